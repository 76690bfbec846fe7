/*
 * Asks a server whether a newer game build exists and, if one is flagged, shows a dialog whose
 * button opens a download link. update sends a signed POST through getGameVersionUpdateStatus. On
 * success, handleCallbackSuccess decodes the token fields of the data object.
 * readyShowUpdateDialog then waits in an SDKExecutorService task for a usable activity, and
 * showUpdateDialog builds the dialog on the main thread. Request failures and bad data are only
 * logged, so the caller gets nothing back and no dialog appears.
 */
package com.lanrato.riversdk.core.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lanrato.riversdk.common.encrypt.Base64DecoderException;
import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.SDKExecutorService;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.view.MaterialDialog;
import com.lanrato.riversdk.data.annotation.RiverLogger;

import org.json.JSONObject;

/**
 * SDK-WEB升级处理类
 *
 */
public class UpdatePlugin {

    public static final String TAG = "UpdatePlugin";
    /**
     * SDK-WEB Update 方法调用
     *
     * @param applicationContext 上下文，Application的Context
     * @param url SDK-WEB升级链接
     * @param updateTitle 更新弹框标题
     * @param updateMessage 更新弹框消息内容
     * @param confirmButton 更新弹框按钮文字, 如：更新
     */
    @RiverLogger
    public static void update(final Context applicationContext, final String url, final String updateTitle,
                              final String updateMessage, final String confirmButton) {
        // With an empty url nothing is requested, and only an error is logged.
        LogHelper.d(TAG, "update applicationContext=" + applicationContext + " url=" + url + " title=" + updateTitle
                + " message=" + updateMessage +" confirmText=" + confirmButton);

        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.e(TAG, "update url is empty!");
        } else {
            // Only the success path has a visible effect; onFailure and onError just log.
            getGameVersionUpdateStatus(applicationContext, url, new ResultCallback<JSONObject>() {
                @Override
                public void onSuccess(int errorCode, JSONObject jsonObject) {
                    handleCallbackSuccess(applicationContext, jsonObject, updateTitle, updateMessage, confirmButton);
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                    LogHelper.w(TAG, "update onFailure statusCode = " + errorCode  + " errorMsg = " + msg);
                }

                @Override
                public void onError(int errorCode, String msg) {
                    LogHelper.e(TAG, "update onError code=" + errorCode + " error=" + msg);
                }
            });
        }
    }


    /**
     * 检查游戏版本更新，请求服务器获取版本更新信息
     *
     * @param context 上下文，Application的Context
     * @param url url
     * @param resultCallback 版本更新请求结果回调
     */
    private static void getGameVersionUpdateStatus(final Context context, String url, final ResultCallback<JSONObject> resultCallback) {
        LogHelper.i(TAG, "getGameVersionUpdateStatus");
        String packageName = context.getPackageName();
        // This package version comes from SDKInformation. handleCallbackSuccess later reads the
        // installed version code through PackageUtil.
        String packageVersion = SDKInformation.getInstance().getPackageVersion();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String deviceType = SDKInformation.getInstance().getDeviceType();
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        StringBuilder stringBuilder = new StringBuilder();
        // The sign is the MD5 of package name, device type, game id, time stamp, package version
        // and secret key, joined in that order with no separator.
        stringBuilder.append(packageName).append(deviceType).append(gameId).append(timeStamp).append(packageVersion).append(secretKey);
        String sign = MD5Util.getMd5(stringBuilder.toString());
        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("gameId", gameId);
        bundle.putString("packageName", packageName);
        bundle.putString("packageVersion", packageVersion);
        // Only time stamp, game id, package name, package version and sign are sent; device type
        // and secret key appear only inside the sign.
        bundle.putString("sign", sign);
        RequestEntity httpRequestEntity = new RequestEntity(bundle);
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.i(TAG, "getGameVersionUpdateStatus callbackSuccess result:" + StringVerifyUtil.objectToString(response));
                // A null response reaches no callback at all, so update neither proceeds nor logs
                // a failure.
                if (response != null) {
                    int status = response.optInt("result");
                    String msg = response.optString("msg");
                    // A result of 1 passes the data object on with code 1. Any other value,
                    // including a missing field that optInt reads as 0, is reported as failure
                    // code 0 with the server's msg.
                    if (status == 1) {
                        JSONObject data = response.optJSONObject("data");
                        resultCallback.onSuccess(1, data);
                    } else {
                        resultCallback.onFailure(0, msg);
                    }
                }
            }

            @Override
            public void callbackError(String msg) {
                LogHelper.e(TAG, "getGameVersionUpdateStatus callbackError:" + msg);
                // Transport errors use the fixed code 10001.
                resultCallback.onError(10001, msg);
            }
        };
        DoRequestUtil.getInstance().doPostRequest(context, url, httpRequestEntity, netCallback);
    }

    /**
     * 版本检测成功，处理检测结果
     *
     * @param context
     * @param data
     * @param updateTitle 更新弹框标题
     * @param updateMessage 更新弹框消息内容
     * @param confirmButton 更新弹框按钮文字, 如：更新
     */
    private static void handleCallbackSuccess(Context context, JSONObject data, String updateTitle, String updateMessage,
                                              String confirmButton) {
        if (data != null) {
            try {
                // Each token is decoded with EncryptUtils.hexBase64ToString. token_u must decode
                // to a number, and only the value 1 leads on to the dialog.
                int needUpdate = Integer.parseInt(EncryptUtils.hexBase64ToString(data.optString("token_u")));
                if (needUpdate == 1) {
                    //需要更新
                    String serverVersion = EncryptUtils.hexBase64ToString(data.optString("token_v"));
                    String url = EncryptUtils.hexBase64ToString(data.optString("token_d"));
                    // The installed and server version codes are parsed only for logging and are
                    // never compared. A value that is not a number still throws
                    // NumberFormatException and stops the dialog.
                    int currVersionCode = Integer.parseInt(PackageUtil.getVersionCode(context));
                    int updateVersionCode = Integer.parseInt(serverVersion);
                    LogHelper.i(TAG, "getGameVersionUpdateStatus url=" + url);
                    LogHelper.i(TAG, "getGameVersionUpdateStatus currVersionCode=" + currVersionCode);
                    LogHelper.i(TAG, "getGameVersionUpdateStatus serverVersion=" + serverVersion);
                    LogHelper.i(TAG, "getGameVersionUpdateStatus updateVersionCode=" + updateVersionCode);
                    LogHelper.i(TAG, "getGameVersionUpdateStatus needUpdate=" + needUpdate);
                    if (StringVerifyUtil.isNotEmpty(url)) {
                        readyShowUpdateDialog(updateTitle, updateMessage, confirmButton, url);
                    }
                }
            } catch (Base64DecoderException e) {
                // Decoding and number errors are printed and dropped, so the user sees no prompt.
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private static void readyShowUpdateDialog(final String updateTitle, final String updateMessage,
                                              final String confirmButton, final String url) {
        // The waiting runs as an SDKExecutorService task, so the sleeps do not happen on the
        // caller's thread.
        Runnable internalRunnable = new Runnable() {
            @Override
            public void run() {
                // With times at 3, times-- > 0 passes for 3, 2 and 1. That allows three waits of
                // 500 ms, so the task gives up after about 1.5 seconds.
                int times = 3;
                Activity currentActivity = RiverSDKApplicationProxy.getCurrentActivity();
                boolean isValidActivity = CommonUtils.isValidActivity(currentActivity);

                while (!isValidActivity && times-- > 0) {
                    try {
                        Thread.sleep(500);
                        currentActivity = RiverSDKApplicationProxy.getCurrentActivity();
                        isValidActivity = CommonUtils.isValidActivity(currentActivity);
                    } catch (InterruptedException e) {
                        // An interrupt still uses up one try, since times was already decremented,
                        // and the loop carries on.
                        e.printStackTrace();
                    }

                }
                // The activity is passed on even if it never became valid; showUpdateDialog checks
                // it again.
                showUpdateDialog(currentActivity, updateTitle, updateMessage, confirmButton, url);
            }
        };
        SDKExecutorService.getInstance().execute(internalRunnable);
    }

    private static void showUpdateDialog(final Activity activity, final String updateTitle, final String updateMessage,
                                         final String confirmButton, final String url) {
        SDKExecutorService.getInstance().executeInMainThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread because the activity may have finished after
                // the background check. An invalid or background activity drops the prompt with no
                // retry.
                final boolean isValidActivity  = CommonUtils.isValidActivity(activity);
                boolean isForeground = RiverSDKApplicationProxy.currentActivityInForeground();
                if (isValidActivity && isForeground) {
                    new MaterialDialog(activity).setTitle(updateTitle).
                            setMessage(updateMessage).
                            setPositiveButton(confirmButton, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The click is reported to RiverDataMonitor before the link is
                                    // opened.
                                    RiverDataMonitor.getInstance().trackViewClick(this, v);
                                    goUpdate(activity, url);
                                }
                            }).
                            show();
                }
            }
        });
    }

    private static void goUpdate(Activity context, String url) {
        // Hands the server-supplied url to whatever app handles ACTION_VIEW; with no handler,
        // the ActivityNotFoundException is logged and nothing is opened.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogHelper.e(TAG, "goUpdate no activity to handle url=" + url);
        }
    }
}
