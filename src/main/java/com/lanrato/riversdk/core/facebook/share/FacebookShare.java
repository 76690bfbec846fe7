/*
 * Runs a server-driven Facebook share as a lazily created singleton. init must run first, since
 * every request joins the stored host with a path and signs with the stored secret key.
 * shareWithImage asks the server for its clock, keeps the offset in the request bundle, and then
 * fetches share content. With an image, that fetch also uploads the compressed file. The returned
 * title, link, thumb and token drive a Facebook share. A successful post is then reported to the
 * server for a reward check. Every outcome ends in exactly one ShareCallback.onFinished call: 1
 * for a rewarded share, 0 for request or server failures, -1 for cancel, and the platform code for
 * share failures or errors.
 */
package com.lanrato.riversdk.core.facebook.share;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.BitmapUtil;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.share.ShareHelper;
import com.lanrato.riversdk.core.social.actions.SocialAction;
import com.lanrato.riversdk.core.social.listener.SocialListener;
import com.lanrato.riversdk.core.social.model.ShareContent;

import java.util.Map;

import org.json.JSONObject;

/**
 * 外部调用，完成调用分享
 */

public class FacebookShare extends ShareHelper {

    public static final String TAG = "FacebookShare";

    private static volatile FacebookShare instance;
    /**
     * The host is joined directly to paths such as common/time, so it must end with a separator.
     */
    private String mFBSocialAppHost;    //FB分享serverApp
    private String mSecretKey;
    /**
     * Shared between calls: it is set in shareWithImage and read only when the timestamp reply
     * arrives, so a newer share call in between replaces the path used.
     */
    private String mImagePath;   //图片路径

    private FacebookShare() {
    }

    /**
     * Double-checked locking; the volatile field makes sure other threads see a fully built
     * instance.
     */
    public static FacebookShare getInstance() {
        if (instance == null) {
            synchronized (FacebookShare.class) {
                if (instance == null) {
                    instance = new FacebookShare();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化数据,做校验判断
     *
     * @param paramsBundle FBSOCIAL_APP_HOST、SECRETKEY
     */
    public void init(Bundle paramsBundle) {
        // Both keys are required; an empty or missing value throws, leaving the other field
        // possibly set from this call.
        mFBSocialAppHost = paramsBundle.getString("FBSOCIAL_APP_HOST");
        mSecretKey = paramsBundle.getString("SECRETKEY");
        if (StringVerifyUtil.isEmpty(mFBSocialAppHost) ||
                StringVerifyUtil.isEmpty(mSecretKey)) {
            throw new IllegalArgumentException("params is null!");
        }
    }


    public void shareWithImage(Activity activity, ShareAwardInfo shareAwardInfo, String imagePath,
            ShareCallback callback) {

        // No image means the share goes straight to get_share_content as a plain post request.
        // Clearing mImagePath stops the timestamp callback from reusing an earlier image.
        if (TextUtils.isEmpty(imagePath)) {
            // 不带图片分享，清除上次分享的图片路径
            mImagePath = null;
            getServerTimestamp(activity, getShareParams(shareAwardInfo), callback);
        } else {
            // The share proceeds only when this returns true; otherwise nothing further is started
            // here.
            if(hasStoragePermission(activity, imagePath, callback)){
                //检验参数非空
                checkShareParams(shareAwardInfo);
                mImagePath = imagePath;
                getServerTimestamp(activity, getShareParams(shareAwardInfo), callback);
            }
        }

    }

    /**
     * 获取服务器时间戳
     *
     * @param bundle 请求参数
     */
    private void getServerTimestamp(final Activity activity, final Bundle bundle, final ShareCallback callback) {
        // The server time is used to build every later timestamp, so signed requests match the
        // server clock even when the device clock is off.
        String url = mFBSocialAppHost + "common/time";
        requestServerTimestamp(activity, url, mSecretKey, bundle, new ResultCallback<Long>() {

            @Override
            public void onSuccess(int statusCode, Long serverTimeMillis) {
                // Both values are in seconds. For example, a server value of 1000 and a local
                // value of 990 give a difference of 10.
                long currentTimeMillis = System.currentTimeMillis() / 1000;
                long difference = serverTimeMillis - currentTimeMillis;
                LogHelper.i(TAG, "requestServerTimestamp callbackSuccess "
                        + "serverTimeMillis:" + serverTimeMillis + " difference:" + difference);
                // Stored in the bundle so later requests can rebuild a server-aligned timestamp
                // without asking again.
                bundle.putLong("difference", difference);
                // The image path is read here, when the reply arrives, not captured at call time.
                if(!TextUtils.isEmpty(mImagePath)) {
                    requestServerUploadFile(activity, mImagePath, bundle, callback);
                }else{
                    requestServerForShareContent(activity, bundle, callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                callback.onFinished(statusCode, errorMsg);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFinished(code, msg);
            }
        });
    }

    /**
     * 向服务器获取对应分享内容
     */
    private void requestServerForShareContent(final Activity activity, final Bundle requestBundle, final ShareCallback callback) {

        RequestEntity requestEntity = new RequestEntity(requestBundle);
        String url = mFBSocialAppHost + "ingame/get_share_content";
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        long diff = requestBundle.getLong("difference");
        // Local seconds plus the stored offset. With a difference of 10, a local 1005 gives "1005
        // + 10 = 1015".
        String timestamp = String.valueOf(currentTimeMillis + diff);
        requestEntity.put("timestamp", timestamp);
        // The signature is computed after the timestamp is added, so the timestamp is covered by
        // it. The sign field itself is added afterwards.
        String sign = getSignature(requestEntity, mSecretKey);
        requestEntity.put("sign", sign);
        DoRequestUtil.getInstance().doPostRequest(activity, url, requestEntity, true,
                new NetCallback<JSONObject>() {

                    @Override
                    public void callbackSuccess(JSONObject response) {
                        // 成功分支处理
                        handleGetShareContentSuccess(activity, response, requestBundle, callback);
                    }

                    @Override
                    public void callbackError(String error) {
                        //失败
                        callback.onFinished(0, error);
                    }
                });

    }

    /**
     * 向服务器获取对应分享内容,上传文件
     */
    private void requestServerUploadFile(final Activity activity, final String imgPath, final Bundle requestBundle, final ShareCallback callback) {

        // Signs the same way as requestServerForShareContent, but posts the image as the multipart
        // field pic to the same get_share_content endpoint.
        RequestEntity requestEntity = new RequestEntity(requestBundle);
        String url = mFBSocialAppHost + "ingame/get_share_content";
        // 获取时间戳
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        long diff = requestBundle.getLong("difference");
        String timestamp = String.valueOf(currentTimeMillis + diff);

        requestEntity.put("timestamp", timestamp);
        String sign = getSignature(requestEntity, mSecretKey);
        requestEntity.put("sign", sign);

        //文件压缩
        BitmapUtil.imageCompress(imgPath);

        //上传图片
        DoRequestUtil.getInstance().uploadFile(activity, url, "pic", imgPath, requestEntity, true,
                new NetCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject response) {
                //成功
                handleGetShareContentSuccess(activity, response, requestBundle, callback);
            }

            @Override
            public void callbackError(String error) {
                //失败
                callback.onFinished(0, error);
            }
        });

    }

    /**
     * 处理获取分享内容后续操作
     * @param activity
     * @param response
     * @param requestBundle
     * @param callback
     */
    private void handleGetShareContentSuccess(final Activity activity, JSONObject response, Bundle requestBundle, ShareCallback callback){

        // 解析返回结果
        boolean isSuccess = paraseResultAndCallback(response, null);
        // Share goes ahead only when the parsed result succeeded and a data object exists.
        // Otherwise the server msg is passed on with code 0.
        JSONObject data = response.optJSONObject("data");

        if (isSuccess && data != null) {
            LogHelper.i(TAG, "requestServerForShareContent onSocialSuccess object=" + data.toString());

            String title = data.optString("TITLE");
            String link = data.optString("LINK");
            String thumb = data.optString("THUMB");
            String description = data.optString("DESCRIPTION");
            // optString returns an empty string for missing keys, so absent fields reach the share
            // as empty text rather than null.
            String token = data.optString("TOKEN");

            //透传使用的token
            requestBundle.putString("token", token);

            // fb分享
            requestFBShare(activity, title, description, thumb, link, requestBundle, callback);
        } else {
            callback.onFinished(0, response.optString("msg"));
        }
    }


    /**
     * 调用FB 分享
     *
     * @param activity
     * @param title
     * @param desc
     * @param imageUrl
     * @param contentUrl
     * @param params
     */
    private void requestFBShare(final Activity activity,
                                String title, String desc,
                                String imageUrl, String contentUrl, final Bundle params, final ShareCallback callback) {

        ShareContent shareContent = new ShareContent();
        shareContent.title = title;
        shareContent.description = desc;
        shareContent.imageUrl = imageUrl;
        shareContent.contentUrl = contentUrl;

        //调用FB分享
        new SocialAction().setPlatform(PlatformInfo.Platform.FACEBOOK).share(activity, shareContent, new SocialListener<Bundle>() {
            @Override
            public void onFailure(int code, String msg) {
                //分享失败
                LogHelper.w(TAG, "requestFBShare onFailed code = " + code + " msg = " + msg);
                callback.onFinished(code, msg);

            }

            @Override
            public void onCancel() {
                //分享取消
                LogHelper.w(TAG, "requestFBShare onCancel");
                // Cancel is reported as -1, which callers can tell apart from 0 (request failure)
                // and 1 (rewarded).
                callback.onFinished(-1, "cancel");

            }

            @Override
            public void onError(int code, String msg, Map<String, Object> params) {
                //分享异常
                LogHelper.w(TAG, "requestFBShare onError code = " + code + " msg = " + msg);
                callback.onFinished(code, msg);
            }

            @Override
            public void onSuccess(Bundle result) {
                //分享成功后，走服务器校验分享
                requestServerShared(activity, result.getString("postId"), params, callback);
            }
        });

    }


    /**
     * 分享成功后，回调告诉服务器，分享是否成功，服务器进行验证及进行返回奖励
     *
     * @param activity
     * @param postId
     * @param params
     */
    private void requestServerShared(Activity activity, String postId, Bundle params, final ShareCallback callback) {

        String url = mFBSocialAppHost + "ingame/get_share_reward";

        RequestEntity requestEntity = new RequestEntity(params);
        // A fresh timestamp is computed here because time has passed during the Facebook share;
        // the stored offset keeps it in line with the server clock.
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        long diff = params.getLong("difference");
        String successTimestamp = String.valueOf(currentTimeMillis + diff);
        requestEntity.put("timestamp", successTimestamp);

        String sign = getSignature(requestEntity, mSecretKey);
        requestEntity.put("sign", sign);

        // The signature is computed before postId is added, so postId is not among the signed
        // fields. An empty postId is left out entirely.
        if (!StringVerifyUtil.isEmpty(postId)) {
            //添加分享成功后的"postId"字段，作为校验
            requestEntity.put("postId", postId);
        }

        DoRequestUtil.getInstance().doPostRequest(activity, url, requestEntity, true,
                new NetCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject response) {
                //成功走方法
                String msg = response.optString("msg");
                int code = response.optInt("result");
                // Only a result of exactly 1 counts as success. Any other value, including a
                // missing result field (optInt gives 0), reports 0 with the server message.
                if (code == 1) {
                    callback.onFinished(1, msg);
                } else {
                    callback.onFinished(0, msg);
                }
            }

            @Override
            public void callbackError(String error) {
                //失败
                callback.onFinished(0, error);
            }
        });
    }

}
