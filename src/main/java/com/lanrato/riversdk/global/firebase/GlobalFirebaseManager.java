/*
 * Routes a tapped push notification to the right screen and reports the tap, and keeps the
 * server's copy of the Firebase token current. executeRoute opens nothing unless a user is logged
 * in and a role id is stored, then reads routing keys from the notification bundle and opens
 * either the SDK web view or an external browser. The token path fetches the current token,
 * Base64-encodes it, and compares it with the cached value. It uploads only when they differ, and
 * caches the new value only after the server accepts it. The class is a lazily created singleton.
 */
package com.lanrato.riversdk.global.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.Base64;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.OnBtnClickListener;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.firebase.api.FirebaseWrapper;
import com.lanrato.riversdk.core.firebase.manager.FirebaseManager;
import com.lanrato.riversdk.core.firebase.view.NoticePermissionDialog;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.util.NotificationUtil;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.utils.BusinessCallUtil;
import com.lanrato.riversdk.global.view.GlobalNoticePermDialog;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;

/**
 * 管理推送消息的处理
 */

public class GlobalFirebaseManager extends FirebaseManager {
    private static volatile GlobalFirebaseManager instance;

    private GlobalFirebaseManager() {

    }

    /**
     * Double-checked locking; it works because instance is volatile, so another thread never sees
     * a half-built object.
     */
    public static GlobalFirebaseManager getInstance() {
        if (instance == null) {
            synchronized (GlobalFirebaseManager.class) {
                if (instance == null) {
                    instance = new GlobalFirebaseManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected void executeRoute(Activity activity, Bundle bundle) {
        // The checks run in a fixed order: no bundle, then no login, then no role. Each one
        // returns early, so no route or page is opened until all three pass.
        if (bundle == null) {
            return;
        }

        boolean loginStatus = UserInformation.getInstance().getLoginStatus();
        if (!loginStatus) {
            //显示未登录并直接返回
            ToastUtil.toastByResName(activity, "g1_toast_login_info");
            return;
        }

        //是否有角色信息
        String roleId = GlobalLoginDao.getInstance().getRoleId(activity.getApplicationContext());
        if (StringVerifyUtil.isEmpty(roleId)) {
            //提示用户选择角色并返回
            ToastUtil.toastByResName(activity, "g1_toast_choose_role_info");
            return;
        }

        String functionType = bundle.getString("FUNCTION_TYPE");
        String functionOpen = bundle.getString("FUNCTION_OPEN");
        String forwardLink = bundle.getString("FORWARD_LINK");
        String jumpUrl = bundle.getString("JUMP_URL");

        // The url starts as FORWARD_LINK and is replaced only in the jump-url case. For example,
        // with no FUNCTION_TYPE and JUMP_URL "a", the web view opens "a". With FUNCTION_TYPE set
        // and FUNCTION_OPEN "browser", the browser gets FORWARD_LINK. If FUNCTION_TYPE and
        // JUMP_URL are both empty, the FUNCTION_OPEN checks still run. Any other FUNCTION_OPEN
        // value opens nothing.
        Bundle data = new Bundle();
        data.putString("url", forwardLink);
        if (StringVerifyUtil.isEmpty(functionType) && StringVerifyUtil.isNotEmpty(jumpUrl)) {
            data.putString("url", jumpUrl);
            openWebview(activity, data);
        } else if ("browser".equals(functionOpen)) {
            GlobalWebViewUtil.openBrowser(activity, WebViewUtil.WebType.NOTIFICATION_FUNCTION, data);
        } else if ("webview".equals(functionOpen)) {
            openWebview(activity, data);
        }

    }

    @Override
    protected void statisticNotificationClick(Context context, String roleId) {
        //上报推送消息点击事件到后台
        RiverDataMonitor.getInstance().trackEvent("custom_push", "firebase_push_clicked", "{}");
        BusinessCallUtil.statisticNotificationClick(context, roleId, new ResultCallback<String>() {
            @Override
            public void onSuccess(int code, String msg) {
            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    @Override
    public void showPermssionDialog(final Activity activity) {
        // The texts and button colour come from string and colour resources looked up by name, so
        // they can differ per resource configuration.
        NoticePermissionDialog.DialogParams mParams = new NoticePermissionDialog.DialogParams();
        mParams.title = ResourceUtils.getString(activity, "g1_sdk_notice_permission_dialog_title");
        mParams.content = ResourceUtils.getString(activity, "g1_sdk_notice_permission_dialog_content");
        mParams.comfirmText = ResourceUtils.getString(activity, "g1_sdk_notice_permission_dialog_btn_text");
        mParams.btnColor = ResourceUtils.getColor(activity, "g1_sdk_notice_dialog_confirm_btn_bg");
        GlobalNoticePermDialog permissionDialog = new GlobalNoticePermDialog(activity, mParams);

        mParams.onBtnClickListener = new OnBtnClickListener() {
            @Override
            public void onConfirm() {
                // Confirming sends the user to the system notification settings; cancelling only
                // closes the dialog.
                NotificationUtil.openNotificationSettins(activity);
            }

            @Override
            public void onCancel() {
            }

        };
        permissionDialog.show();
    }

    @Override
    public void uploadFirebaseTokenToServer(final Activity activity) {
        final Context applicationContext = activity.getApplicationContext();
        // The token is fetched with the application context, so the callback holds no reference to
        // the activity itself.
        FirebaseWrapper.getInstance().getInstanceId(applicationContext, new FirebaseWrapper.FirebaseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Tokens are compared and stored in Base64 form, so the cached value must be
                // written in the same encoding for the comparison to match.
                final String newBase64Token = Base64.encode(data.getBytes());
                String localBasBase64Token = mFirebaseDao.getFirebaseToken(applicationContext);
                //对比本地base64后的token，如果不一致再上传给后台
                if (!localBasBase64Token.equals(newBase64Token)) {
                    // Calls the private overload below, which does the network upload.
                    uploadFirebaseTokenToServer(applicationContext, newBase64Token);
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                // A failed token fetch is only logged; nothing is uploaded and the cache stays
                // unchanged.
                LogHelper.d("FirebaseManager", errMsg);
            }
        });

    }


    /**
     * The cache is written only in onSuccess. After a failure or error the old value stays, so the
     * next comparison differs again and the upload is retried.
     */
    private void uploadFirebaseTokenToServer(final Context applicationContext, final String base64Token) {
        BusinessCallUtil.uploadFirebaseTokenToServer(applicationContext, base64Token, new ResultCallback<String>() {
            @Override
            public void onSuccess(int code, String msg) {
                LogHelper.e("FirebaseManager", "uploadFirebaseTokenToServer onSuccess statusCode=" + code + " s=" + msg);
                //写入缓存
                if (mFirebaseDao != null) {
                    mFirebaseDao.setFirebaseToken(applicationContext, base64Token);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                LogHelper.e("FirebaseManager", "uploadFirebaseTokenToServer onFailure statusCode = " + code + "errorMsg = " + msg);
            }

            @Override
            public void onError(int code, String msg) {
                LogHelper.e("FirebaseManager", "uploadFirebaseTokenToServer onError errorMsg = " + msg);
            }
        });
    }

    /**
     * Shared by both web-view routes in executeRoute; it always opens the page with the
     * notification web type, using the "url" set in data.
     */
    public void openWebview(Activity activity, Bundle data) {
        GlobalWebViewUtil.openWebView(activity, WebViewUtil.WebType.NOTIFICATION_FUNCTION, data);

    }
}
