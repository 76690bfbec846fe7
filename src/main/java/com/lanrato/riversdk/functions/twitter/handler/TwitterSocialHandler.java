/*
 * Shares text, links and images to Twitter for the SDK's social layer through the
 * "/twitter/social" route, using a TwitterApi from TwitterApi.getInstance(). Each share overload
 * checks its arguments and re-initialises the TwitterApi from the given config. It then starts a
 * compose call whose success, failure and cancel callbacks map one-to-one onto the SocialListener.
 * Activity results and dispose are passed through to the same TwitterApi.
 */
package com.lanrato.riversdk.functions.twitter.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.social.SocialHandler;
import com.lanrato.riversdk.core.social.listener.SocialListener;
import com.lanrato.riversdk.core.social.model.ShareContent;
import com.lanrato.riversdk.functions.twitter.TwitterApi;
import com.lanrato.riversdk.functions.twitter.callback.TweetComposeCallback;
import com.lanrato.riversdk.router.annotation.RiverRoute;

@RiverRoute(path = "/twitter/social")
public class TwitterSocialHandler extends  SocialHandler {

    public static final String TAG = "TwitterSocialHandler";

    private TwitterApi twitterApi = TwitterApi.getInstance();

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void init(Context context) {
    }

    private void init(Context context, PlatformInfo.PlatformConfig platformConfig) {
        // There is no null check here because each caller tests config first. The cast throws
        // ClassCastException for any config that is not an APPIDPlatformConfig.
        PlatformInfo.APPIDPlatformConfig config = (PlatformInfo.APPIDPlatformConfig) platformConfig;
        twitterApi.init(context, config.getAppKey(), config.getAppSecret(), config.isDebug);
    }

    @Override
    public void share(Activity activity, PlatformInfo.PlatformConfig config, ShareContent content, SocialListener<Bundle> listener) {
        LogHelper.i(TAG, "share config = " + StringVerifyUtil.objectToString(config));
        LogHelper.i(TAG, "share content = " + StringVerifyUtil.objectToString(content));
        // If config, content or listener is null, the call returns silently and the listener is
        // never called.
        if (config != null && content != null && listener != null) {
            init(activity.getApplicationContext(), config);

            // Only the title and the contentUrl of the ShareContent are passed to the composer.
            twitterApi.share(activity, content.title, content.contentUrl, new TweetComposeCallback<Bundle>() {

                @Override
                public void onSuccess(Bundle result) {
                    listener.onSuccess(result);
                }

                @Override
                public void onFailed(int errorCode, String errorDesc) {
                    // Composer error codes are passed on unchanged, unlike the auth handler, which
                    // reports the fixed codes -1 and -2.
                    listener.onFailure(errorCode, errorDesc);
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }
            });
        }

    }

    @Override
    public void share(Activity activity, PlatformInfo.PlatformConfig config, String imgPath, SocialListener<Bundle> listener) {
        LogHelper.i(TAG, "share config = " + StringVerifyUtil.objectToString(config));
        LogHelper.i(TAG, "share imgPath = " + StringVerifyUtil.objectToString(imgPath));
        // This is an image-only share. Config, imgPath and listener must all be non-null, or
        // nothing happens.
        if (config != null && imgPath != null && listener != null) {
            init(activity.getApplicationContext(), config);
            twitterApi.shareImage(activity,imgPath, new TweetComposeCallback<Bundle>() {

                @Override
                public void onSuccess(Bundle result) {
                    listener.onSuccess(result);
                }

                @Override
                public void onFailed(int errorCode, String errorDesc) {
                    listener.onFailure(errorCode, errorDesc);
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }
            });
        }

    }

    @Override
    public void share(Activity activity, PlatformInfo.PlatformConfig config, String text, String imgPath, SocialListener<Bundle> listener) {
        LogHelper.i(TAG, "share config = " + StringVerifyUtil.objectToString(config));
        LogHelper.i(TAG, "share text = " + text);
        LogHelper.i(TAG, "share imgPath = " + StringVerifyUtil.objectToString(imgPath));
        // Text is not part of the null check, so a null text still reaches shareImageAndText. Only
        // config, imgPath and listener gate the call.
        if (config != null && imgPath != null && listener != null) {
            init(activity.getApplicationContext(), config);
            twitterApi.shareImageAndText(activity,text,imgPath, new TweetComposeCallback<Bundle>() {

                @Override
                public void onSuccess(Bundle result) {
                    listener.onSuccess(result);
                }

                @Override
                public void onFailed(int errorCode, String errorDesc) {
                    listener.onFailure(errorCode, errorDesc);
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                }
            });
        }

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity argument is not passed on; only the request code, result code and intent
        // reach twitterApi.
        if (twitterApi != null) {
            twitterApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void dispose(Context context) {
        // Unlike the empty init(Context), this hands the given context to twitterApi.dispose.
        twitterApi.dispose(context);
    }


}
