/*
 * Runs an image share with a reward through Facebook, Kakao or Twitter, chosen by the social type
 * fixed at construction. Subclasses supply the reward server host, the secret key and which social
 * types they allow. shareImageWithAward checks support, then dispatches to one per-platform
 * method. Each of these builds a Bundle with host and key, passes it to that platform's singleton
 * init, then calls shareWithImage. It turns the platform's (state, msg) result into a map with a
 * single "msg" entry for the SDKCallback.
 */
package com.lanrato.riversdk.core.share;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.facebook.share.FacebookShare;
import com.lanrato.riversdk.core.kakao.KakaoShare;
import com.lanrato.riversdk.core.twitter.TwitterShare;

import java.util.HashMap;
import java.util.Map;

/**
 * 目前FACEBOOK_TYPE,KAKAO_TYPE,TWITTER_TYPE支持了分享带奖
 */
public abstract class ShareAction {

    /**
     * Fixed at construction; decides which branch shareImageWithAward takes on every call.
     */
    private SocialType socialType;
    private Activity activity;
    /**
     * Receives the final result of every share path.
     */
    private SDKCallback callback;

    public ShareAction(Activity activity, SocialType socialType, SDKCallback callback) {
        this.activity = activity;
        this.socialType = socialType;
        this.callback = callback;
    }

    /**
     * 获取分享带奖的服务器
     */
    protected abstract String getAwardHost();

    /**
     * 获取分享带奖的秘钥
     */
    protected abstract String getSecretKey();

    /**
     * 确认是否支持平台分享带奖
     */
    protected abstract boolean isSupportShareAward(SocialType socialType);

    /**
     * 带奖进行图片分享
     *
     * @param shareAwardInfo 分享带奖参数
     * @param imgPath        分享的图片路径
     */
    public void shareImageWithAward(ShareAwardInfo shareAwardInfo, String imgPath) {
        // The subclass check runs first, so a subclass can refuse even one of the three types
        // handled below.
        if (!isSupportShareAward(socialType)) {
            throw new IllegalArgumentException("the social type " + socialType + " is not supported to shareImageWithAward");
        }
        switch (socialType) {
            case FACEBOOK_TYPE: {
                fbShareImageWithAward(shareAwardInfo, imgPath);
                break;
            }
            case KAKAO_TYPE: {
                kakaoShareImageWithAward(shareAwardInfo, imgPath);
                break;
            }
            case TWITTER_TYPE: {
                twitterShareImageWithAward(shareAwardInfo, imgPath);
                break;
            }
            // Reached when the subclass reports a type as supported but no branch here handles it;
            // the same exception is thrown as for an unsupported type.
            default: {
                throw new IllegalArgumentException("the social type " + socialType + " is not supported to shareImageWithAward");
            }
        }
    }

    /**
     * fb带奖分享图片
     */
    private void fbShareImageWithAward(ShareAwardInfo shareAwardInfo, String imgPath) {
        Bundle paramsBundle = new Bundle();
        // Facebook's host is stored under the literal key "FBSOCIAL_APP_HOST", whereas Kakao and
        // Twitter use ShareHelper.SOCIAL_APP_HOST.
        paramsBundle.putString("FBSOCIAL_APP_HOST", getAwardHost());
        paramsBundle.putString(ShareHelper.SECRETKEY, getSecretKey());
        // init runs before each share with freshly built params, so the share call sees the
        // current host and key from the subclass.
        FacebookShare.getInstance().init(paramsBundle);
        FacebookShare.getInstance().shareWithImage(activity, shareAwardInfo, imgPath, new ShareHelper.ShareCallback() {
            @Override
            public void onFinished(int state, String msg) {
                Map<String, String> resultMap = new HashMap<>();
                resultMap.put("msg", msg);
                // The platform's state code is forwarded unchanged; only the message is wrapped
                // into the map.
                callback.onResult(state, resultMap);
            }
        });

    }

    /**
     * kakao带奖分享图片
     */
    private void kakaoShareImageWithAward(ShareAwardInfo shareAwardInfo, String imgPath) {
        Bundle paramsBundle = new Bundle();
        paramsBundle.putString(ShareHelper.SOCIAL_APP_HOST, getAwardHost());
        paramsBundle.putString(ShareHelper.SECRETKEY, getSecretKey());
        KakaoShare.getInstance().init(paramsBundle);
        KakaoShare.getInstance().shareWithImage(activity, shareAwardInfo, imgPath, new ShareHelper.ShareCallback() {
            @Override
            public void onFinished(int state, String msg) {
                Map<String, String> resultMap = new HashMap<>();
                resultMap.put("msg", msg);
                // Same result mapping as the Facebook path.
                callback.onResult(state, resultMap);
            }
        });

    }

    /**
     * twitter带奖分享图片
     */
    private void twitterShareImageWithAward(ShareAwardInfo shareAwardInfo, String imgPath) {
        Bundle paramsBundle = new Bundle();
        paramsBundle.putString(ShareHelper.SOCIAL_APP_HOST, getAwardHost());
        paramsBundle.putString(ShareHelper.SECRETKEY, getSecretKey());
        // Unlike the Facebook and Kakao helpers, Twitter's init also takes the activity.
        TwitterShare.getInstance().init(activity, paramsBundle);
        TwitterShare.getInstance().shareWithImage(activity, shareAwardInfo, imgPath, new ShareHelper.ShareCallback() {
            @Override
            public void onFinished(int state, String msg) {
                Map<String, String> resultMap = new HashMap<>();
                resultMap.put("msg", msg);
                callback.onResult(state, resultMap);
            }
        });
    }

}
