/*
 * Runs a server-backed Twitter share, followed by a reward check, as a chain of asynchronous
 * requests. A share first fetches the server time and stores the server-minus-device offset in the
 * request Bundle; each later request signs a timestamp corrected by that offset. Without an image
 * it posts for share content; with one it compresses the image and uploads it to the same
 * endpoint. The reply's title, link, thumbnail, description and token feed a Twitter share through
 * SocialAction, and the resulting post id goes to a reward request. init must run first to set the
 * host and secret key.
 */
package com.lanrato.riversdk.core.twitter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.BitmapUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.controler.DebugController;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.share.ShareHelper;
import com.lanrato.riversdk.core.social.actions.SocialAction;
import com.lanrato.riversdk.core.social.listener.SocialListener;
import com.lanrato.riversdk.core.social.model.ShareContent;

import java.util.Map;

import org.json.JSONObject;

public class TwitterShare extends ShareHelper {
    public static final String TAG = "TwitterShare";

    private String mSocialAppHost;
    private String mSecretKey;
    private String mImagePath;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object. The
     * single instance also keeps mImagePath between a share call and its asynchronous callbacks.
     */
    private volatile static TwitterShare instance = null;

    private TwitterShare() {

    }
    /**
     * The outer null check skips locking once the instance exists; the inner one stops two threads
     * that both passed the first check from creating two instances.
     */
    public static TwitterShare getInstance() {
        if (instance == null) {
            synchronized (TwitterShare.class) {
                if (instance == null) {
                    instance = new TwitterShare();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the host and secret key from params, and the Twitter consumer key and secret from app
     * string resources. Twitter is registered with PlatformInfo before the check, so that
     * registration still happens when init then throws IllegalArgumentException for an empty host
     * or key.
     */
    @Override
    public void init(Activity activity, Bundle params) {
        mSocialAppHost = params.getString("SOCIAL_APP_HOST");
        mSecretKey = params.getString("SECRETKEY");

        String consumerKey = ResourceUtils.getString(activity, "com.twitter.sdk.android.CONSUMER_KEY");
        String consumerSecret = ResourceUtils.getString(activity, "com.twitter.sdk.android.CONSUMER_SECRET");
        //初始化开关
        PlatformInfo.setTwitter(consumerKey, consumerSecret , DebugController.isDebug());

        if(StringVerifyUtil.isEmpty(mSocialAppHost) || StringVerifyUtil.isEmpty(mSecretKey)){
            throw new IllegalArgumentException("params is null!");
        }
    }

    /**
     * An empty imagePath clears mImagePath so that the timestamp callback takes the plain content
     * request. Otherwise nothing proceeds unless hasStoragePermission returns true, and
     * checkShareParams runs only on this image branch.
     */
    @Override
    public void shareWithImage(Activity activity, ShareAwardInfo shareAwardInfo, String imagePath, ShareCallback callback) {
        if (TextUtils.isEmpty(imagePath)) {
            mImagePath = null;
            Bundle params = getShareParams(shareAwardInfo);
            getServerTimestamp(activity, params, callback);
        } else {
            boolean permission = hasStoragePermission(activity, imagePath, callback);
            if (permission) {
                checkShareParams(shareAwardInfo);
                mImagePath = imagePath;
                Bundle params = getShareParams(shareAwardInfo);
                getServerTimestamp(activity, params, callback);
            }
        }
    }

    /**
     * The host and path are joined by plain concatenation, so any separator must already be part
     * of mSocialAppHost.
     */
    private void getServerTimestamp(final Activity activity, final Bundle bundle, final ShareCallback callback) {
        String url = mSocialAppHost + "common/time";
        requestServerTimestamp(activity, url, mSecretKey, bundle, new ResultCallback<Long>() {
            @Override
            public void onSuccess(int statusCode, Long data) {
                // Both values are treated as seconds despite the names; the device value is millis
                // divided by 1000. Example: server 5000 and device 4990 give a difference of 10,
                // and a device clock running ahead gives a negative value.
                long nativeTimeMillis = System.currentTimeMillis() / 1000;
                long serverTimeMillis = data;
                long difference = serverTimeMillis - nativeTimeMillis;//差值可正可负
                LogHelper.i(TAG,"requestServerTimestamp callbackSuccess serverTimeMillis:" +serverTimeMillis +" difference:"+difference);
                bundle.putLong("difference", difference);

                // mImagePath is read here, after the asynchronous reply, so it must still hold the
                // value set by shareWithImage when this fires.
                if (!TextUtils.isEmpty(mImagePath)) {
                    requestServerUploadFile(activity, mImagePath, bundle, callback);
                } else {
                    requestServerForShareContent(activity, bundle, callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // Failure and error both pass the server status code through unchanged.
                callback.onFinished(statusCode, errorMsg);
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                callback.onFinished(statusCode, errorMsg);
            }
        });
    }

    /**
     * 请求服务器取分享所需的参数
     */
    private void requestServerForShareContent(final Activity activity, final Bundle requestBundle, final ShareCallback callback) {
        RequestEntity entity = new RequestEntity(requestBundle);
        String url = mSocialAppHost + "ingame/get_twitter_content";
        // Server time is recomputed at send time: device 4995 plus a difference of 10 gives
        // timestamp 5005. timestamp is put before sign, so the signature covers it.
        long nativeTimeMillis = System.currentTimeMillis() / 1000;
        long serverTimeMillis = nativeTimeMillis +requestBundle.getLong("difference");
        String nowTimestamp = String.valueOf(serverTimeMillis);
        entity.put("timestamp", nowTimestamp);
        String signature = getSignature(entity, mSecretKey);
        entity.put("sign", signature);

        DoRequestUtil.getInstance().doPostRequest(activity, url, entity, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                handleGetShareContentSuccess(activity, result, requestBundle, callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onFinished(0, error);
            }
        });
    }

    /**
     * 请求服务器取分享所需的参数
     */
    private void requestServerUploadFile(final Activity activity, String filePath, final Bundle requestBundle, final ShareCallback callback) {
        // Uses the same endpoint as the plain content request, but also sends the image as a file
        // under the field name pic, alongside the signed fields.
        RequestEntity entity = new RequestEntity(requestBundle);
        String url = mSocialAppHost + "ingame/get_twitter_content";

        long nativeTimeMillis = System.currentTimeMillis() / 1000;
        long serverTimeMillis = nativeTimeMillis + requestBundle.getLong("difference");
        String nowTimestamp = String.valueOf(serverTimeMillis);
        entity.put("timestamp", nowTimestamp);
        String signature = getSignature(entity, mSecretKey);
        entity.put("sign", signature);

        // The image is compressed before its path is handed to uploadFile.
        BitmapUtil.imageCompress(filePath);

        DoRequestUtil.getInstance().uploadFile(activity, url, "pic", filePath, entity, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                handleGetShareContentSuccess(activity, result, requestBundle, callback);
            }

            @Override
            public void callbackError(String error) {
                // Network errors carry no status, so state 0 is used.
                callback.onFinished(0, error);
            }
        });
    }

    private void handleGetShareContentSuccess(final Activity activity, JSONObject result, final Bundle requestBundle, final ShareCallback callback) {
        // If parsing fails or "data" is missing, the server's message goes back with state 0.
        boolean flag = paraseResultAndCallback(result, null);
        JSONObject object = result.optJSONObject("data");
        if (flag && object != null) {
            LogHelper.i(TAG,"requestServerForShareContent onSocialSuccess object="+ object.toString());
            String fbTitle = object.optString("TITLE");
            String fbUrl = object.optString("LINK");
            String fbImgUrl = object.optString("THUMB");
            String fbDes = object.optString("DESCRIPTION");
            String token = object.optString("TOKEN");
            // token goes into requestBundle, so the reward request, whose entity is built from the
            // same Bundle, sends it back.
            requestBundle.putString("token", token);
            requestTwitterShare(activity, fbTitle, fbDes, fbImgUrl, fbUrl, requestBundle, callback);
        } else {
            callback.onFinished(0, result.optString("msg"));
        }
    }

    private void requestTwitterShare(final Activity activity, String title,String description, String imageUrl,String contentUrl,
                                     final Bundle params, final ShareCallback callback) {

        ShareContent shareContent = new ShareContent();
        shareContent.title = title;
        shareContent.description = description;
        shareContent.imageUrl = imageUrl;
        shareContent.contentUrl = contentUrl;

        // SocialListener outcomes map to ShareCallback states: failure and error keep the platform
        // code, cancel uses -1, and success moves on to the reward request.
        new SocialAction().setPlatform(PlatformInfo.Platform.TWITTER).share(activity, shareContent, new SocialListener<Bundle>() {
            @Override
            public void onFailure(int code, String msg) {
                LogHelper.w(TAG,"requestTwitterShare onFailed code = " +code +" msg = "+msg);
                callback.onFinished(code, msg);
            }

            @Override
            public void onCancel() {
                LogHelper.w(TAG,"requestTwitterShare onCancel");
                callback.onFinished(-1, "cancel");
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> map) {
                LogHelper.w(TAG,"requestTwitterShare onError code = " +code+" msg = "+msg);
                callback.onFinished(code, msg);
            }

            @Override
            public void onSuccess(Bundle bundle) {
                // postId may be absent; requestServerShared then sends no postId field.
                String postId = bundle.getString("postId");
                requestServerShared(activity, postId, params, callback);
            }
        });
    }

    private void requestServerShared(final Activity activity, String postId, final Bundle params, final ShareCallback callback) {
        String url = mSocialAppHost + "ingame/get_twitter_reward";

        RequestEntity entity = new RequestEntity(params);
        long nativeTimeMillis = System.currentTimeMillis() / 1000;
        long serverTimeMillis = nativeTimeMillis + params.getLong("difference");
        String nowTimestamp = String.valueOf(serverTimeMillis);
        entity.put("timestamp", nowTimestamp);
        String signature = getSignature(entity, mSecretKey);
        entity.put("sign", signature);
        // postId is added after sign is computed, so the signature covers only the Bundle fields
        // and the timestamp.
        if (!StringVerifyUtil.isEmpty(postId)) {
            entity.put("postId", postId);
        }

        DoRequestUtil.getInstance().doPostRequest(activity, url, entity, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                String msg = result.optString("msg");
                // Only a result of 1 reports success with state 1. Any other value, including a
                // missing result that optInt reads as 0, reports state 0 with the server msg.
                int data = result.optInt("result");
                if (data == 1) {
                    callback.onFinished(1, msg);
                } else {
                    callback.onFinished(0, msg);
                }
            }

            @Override
            public void callbackError(String error) {
                callback.onFinished(0, error);
            }
        });
    }
}
