/*
 * Shares game content through a SocialAction bound to the KAKAO platform, with the game server
 * supplying the share content and granting the reward. After init stores the server host and
 * secret key, shareWithImage starts a chain of asynchronous steps: fetch the server time,
 * optionally upload an image through the platform, request signed share content, show the platform
 * share, then request the reward. One Bundle travels through every step and carries the clock
 * offset and the server token from one step to the next. Outcomes reach the ShareCallback as a
 * code and message: 1 for a granted reward, 0 for failure, -1 for cancel and 10001 for network
 * errors, while time-request failures forward that request's own code.
 */
package com.lanrato.riversdk.core.kakao;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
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
 * <p/>
 * 描述：Kakao分享
 */
public class KakaoShare extends ShareHelper {
    public static final String TAG = "KakaoShare";

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    private volatile static KakaoShare instance = null;

    /**
     * Set by init and used as the signing key for every signed server request.
     */
    private String mSecretKey;
    /**
     * Set by init; endpoint paths are appended to it directly, so it must already end with the
     * separator those paths need.
     */
    private String mSocialAppHost;

    private SocialAction kakaoSocialAction;
    /**
     * Image path of the current share; cleared when a share has no image, so an earlier share's
     * path is not reused.
     */
    private String mImagePath;

    private KakaoShare() {
    }

    /**
     * The first check skips the lock once the instance exists, and the second check inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static KakaoShare getInstance() {
        if (instance == null) {
            synchronized (KakaoShare.class) {
                if (instance == null) {
                    instance = new KakaoShare();
                }
            }
        }

        return instance;
    }

    /**
     * Must run before any share, since every request URL and signature uses the values read here.
     * The SocialAction is created before the checks, so it exists even when this throws for an
     * empty host or key.
     */
    public void init(Bundle paramsBundle) {
        mSocialAppHost = paramsBundle.getString("SOCIAL_APP_HOST");
        mSecretKey = paramsBundle.getString("SECRETKEY");

        PlatformInfo.setKakao();
        kakaoSocialAction = new SocialAction().setPlatform(PlatformInfo.Platform.KAKAO);

        if (StringVerifyUtil.isEmpty(mSocialAppHost) || StringVerifyUtil.isEmpty(mSecretKey)) {
            throw new IllegalArgumentException("params is null!");
        }
    }

    /**
     * With no image path the flow starts at once. With a path it starts only when
     * hasStoragePermission returns true; otherwise this method does not start the flow.
     */
    public void shareWithImage(final Activity activity
            , final ShareAwardInfo shareAwardInfo
            , final String imagePath
            , final ShareCallback callback) {
        if (TextUtils.isEmpty(imagePath)) {
            //不带图片分享时，清除上一次分享的图片路径
            mImagePath = null;
            getServerTimestamp(activity, getShareParams(shareAwardInfo), callback);
            return;
        }

        if (hasStoragePermission(activity, imagePath, callback)) {
            checkShareParams(shareAwardInfo);
            mImagePath = imagePath;
            getServerTimestamp(activity, getShareParams(shareAwardInfo), callback);
        }
    }

    /**
     * Finds the offset between the server clock and the device clock in seconds, so later signed
     * requests carry a server-aligned timestamp. Example: the server returns 1000 and the device
     * reads 990 seconds, so difference is 10; a request made when the device reads 1005 then sends
     * 1015.
     */
    private void getServerTimestamp(final Activity activity, final Bundle bundle, final ShareCallback callback) {
        String url = mSocialAppHost + "common/time";
        final String imagePath = mImagePath;

        requestServerTimestamp(activity, url, mSecretKey, bundle, new ResultCallback<Long>() {
            @Override
            public void onSuccess(int statusCode, Long serverTimeMillis) {
                long localTimeMillis = System.currentTimeMillis() / 1000;
                long difference = serverTimeMillis - localTimeMillis;
                LogHelper.i(TAG, "requestServerTimestamp callbackSuccess serverTimeMillis:" + serverTimeMillis + " difference:" + difference);
                bundle.putLong("difference", difference);

                // This uses the path captured when the request started, so the path passed to
                // shareWithImage is the one used.
                if (!TextUtils.isEmpty(imagePath)) {
                    uploadImage2Kakao(activity, imagePath, bundle, callback);
                } else {
                    requestServerGetShareContent(activity, null, bundle, callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg) {
                shareCallbackResult(statusCode, errorMsg, callback);
            }

            @Override
            public void onError(int code, String msg) {
                shareCallbackResult(code, msg, callback);
            }
        });
    }

    /**
     * 上传图片
     */

    private void uploadImage2Kakao(final Activity activity
            , final String imagePath
            , final Bundle requestBundle
            , final ShareCallback callback) {
        LogHelper.i(TAG, "uploadImage");

        // The upload result bundle supplies RESOURCE_URL, which becomes the shared image URL.
        kakaoSocialAction.uploadFile2PlatServer(activity, imagePath, new SocialListener<Bundle>() {
            @Override
            public void onError(int code, String msg, Map<String, Object> params) {
                // Errors are routed through onFailure, so they are also reported with code 0 and
                // their own code is dropped.
                onFailure(code, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                shareCallbackResult(0, msg, callback);
            }

            @Override
            public void onCancel() {
                shareCallbackResult(-1, "user cancel!", callback);
            }

            @Override
            public void onSuccess(Bundle params) {
                String resUrl = params.getString("RESOURCE_URL");
                requestServerGetShareContent(activity, resUrl, requestBundle, callback);
            }
        });
    }

    /**
     * 根据上传图片的地址获取返分享所需的具体分享Content
     *
     * @param imgUrl   上传返回图片地址
     */
    private void requestServerGetShareContent(final Activity activity
            , final String imgUrl
            , final Bundle requestBundle
            , final ShareCallback callback) {
        RequestEntity requestEntity = new RequestEntity(requestBundle);
        String url = mSocialAppHost + "ingame/get_kakao_content";

        //计算时间戳。
        long localTimeMillis = System.currentTimeMillis() / 1000;
        // getLong returns 0 when the key is absent; getServerTimestamp stores the value before
        // this request is ever made.
        long difference = requestBundle.getLong("difference");
        String timestamp = String.valueOf(localTimeMillis + difference);
        // The timestamp is added before the signature, so it is part of what is signed; sign is
        // added afterwards and is not an input to its own calculation.
        requestEntity.put("timestamp", timestamp);

        //计算签名
        String sign = getSignature(requestEntity, mSecretKey);
        requestEntity.put("sign", sign);

        DoRequestUtil.getInstance().doPostRequest(activity, url, requestEntity, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                parseShareContent(activity, imgUrl, requestBundle, response, callback);
            }

            @Override
            public void callbackError(String error) {
                // Network errors report 10001 with a localized message, and the raw error text is
                // not passed on.
                shareCallbackResult(10001, ResourceUtils.getString(activity, "r1_network_error"), callback);
            }
        });
    }

    /**
     * 解析分享内容
     */
    private void parseShareContent(Activity activity, String imgUrl, Bundle requestBundle, JSONObject result, ShareCallback callback) {
        // Sharing goes ahead only when result is 1 and a data object is present. A null response
        // or missing data reports "server error!", and any other result reports the server's msg.
        if (result == null) {
            shareCallbackResult(0, "server error!", callback);
        } else if (1 == result.optInt("result")) {
            JSONObject data = result.optJSONObject("data");

            if (data != null) {
                String title = data.optString("TITLE");
                String link = data.optString("LINK");
                String thumb = data.optString("THUMB");
                String description = data.optString("DESCRIPTION");
                String token = data.optString("TOKEN");

                // Stored in the shared bundle so that the reward request, which is built from the
                // same bundle, carries it.
                requestBundle.putString("token", token);

                ShareContent shareContent = new ShareContent();
                shareContent.title = title;
                // An uploaded image URL takes priority over the server's THUMB; when no image was
                // uploaded, the thumbnail is shared.
                if (imgUrl != null){
                    shareContent.imageUrl = imgUrl;
                }else {
                    shareContent.imageUrl = thumb;
                }
                shareContent.contentUrl = link;
                shareContent.description = description;
                kakaoShare(activity, shareContent, requestBundle, callback);
            } else {
                shareCallbackResult(0, "server error!", callback);
            }
        } else {
            shareCallbackResult(0, result.optString("msg"), callback);
        }
    }

    /**
     * 分享
     */
    private void kakaoShare(final Activity activity, ShareContent shareContent, final Bundle requestBundle, final ShareCallback callback) {
        // If init never ran, the action is null and the flow stops here without calling the
        // callback.
        if (kakaoSocialAction != null) {
            kakaoSocialAction.share(activity, shareContent, new SocialListener<Bundle>() {
                @Override
                public void onError(int code, String msg, Map<String, Object> params) {
                    onFailure(code, msg);
                }

                @Override
                public void onFailure(int code, String msg) {
                    shareCallbackResult(0, msg, callback);
                }

                @Override
                public void onCancel() {
                    shareCallbackResult(-1, "user cancel!", callback);
                }

                @Override
                public void onSuccess(Bundle params) {
                    // The reward is requested only after the platform reports that the share
                    // succeeded.
                    requestServerShared(activity, requestBundle, callback);
                }
            });
        }
    }

    /**
     * 请求服务端。
     */
    private void requestServerShared(final Activity activity, Bundle requestBundle, final ShareCallback callback) {
        // Uses the same timestamp and signature steps as the content request, but the bundle now
        // also holds the token.
        RequestEntity requestEntity = new RequestEntity(requestBundle);
        String url = mSocialAppHost + "ingame/get_kakao_reward";

        long localTimeMillis = System.currentTimeMillis() / 1000;
        long difference = requestBundle.getLong("difference");
        String timestamp = String.valueOf(localTimeMillis + difference);
        requestEntity.put("timestamp", timestamp);

        String sign = getSignature(requestEntity, mSecretKey);
        requestEntity.put("sign", sign);

        DoRequestUtil.getInstance().doPostRequest(activity, url, requestEntity, true, new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                parseShareReward(response, callback);
            }

            @Override
            public void callbackError(String error) {
                shareCallbackResult(10001, ResourceUtils.getString(activity, "r1_network_error"), callback);
            }
        });
    }

    /**
     * 解析回调的数据。
     */
    private void parseShareReward(JSONObject result, ShareCallback callback) {
        // A result of 1 maps to code 1 and anything else maps to 0, each with the server's msg.
        if (result == null) {
            shareCallbackResult(0, "server error!", callback);
        } else {
            String msg = result.optString("msg");
            if (1 == result.optInt("result")) {
                shareCallbackResult(1, msg, callback);
            } else {
                shareCallbackResult(0, msg, callback);
            }
        }
    }

    /**
     * Every outcome ends here; when callback is null, the result is dropped.
     */
    private void shareCallbackResult(int shareResultCode, String shareResultMsg, ShareCallback callback) {
        if (callback != null) {
            callback.onFinished(shareResultCode, shareResultMsg);
        }
    }
}
