/*
 * Connects the SDK's auth layer, reached through the "/twitter/auth" route, to a TwitterApi
 * obtained from TwitterApi.getInstance(). Each auth request first re-runs init with its config so
 * that key, secret and debug flag are applied. An action code then picks login, session clearing
 * or a refused profile request. Login results return through a TwitterRequestCallback to the
 * AuthListener, and activity results are handed to the same TwitterApi.
 */
package com.lanrato.riversdk.functions.twitter.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.listener.AuthListener;
import com.lanrato.riversdk.functions.twitter.TwitterApi;
import com.lanrato.riversdk.functions.twitter.callback.TwitterRequestCallback;
import com.lanrato.riversdk.router.annotation.RiverRoute;

@RiverRoute(path = "/twitter/auth")
public class TwitterAuthHandlder extends AuthHandler {
    public static final String TAG = "TwitterAuthHandlder";
    private TwitterApi twitterApi = TwitterApi.getInstance();

    @Override
    public void init(Context context) {

    }

    @Override
    public void init(Context context, PlatformInfo.PlatformConfig platformConfig, AuthListener<Integer> listener) {
        LogHelper.i(TAG, "init config = " + StringVerifyUtil.objectToString(platformConfig));
        if (platformConfig != null) {
            PlatformInfo.APPIDPlatformConfig config = (PlatformInfo.APPIDPlatformConfig) platformConfig;
            twitterApi.init(context, config.getAppKey(), config.getAppSecret(), config.isDebug);
            if (listener != null) {
                // 默认认为init 立即执行当返回
                listener.onSuccess(1);
            }
        }
    }


    @Override
    public void auth(Activity activity, PlatformInfo.PlatformConfig config, int action, AuthListener<Bundle> listener) {
        auth(activity, config, action, new Bundle(), listener);
    }

    @Override
    public void auth(Activity activity, PlatformInfo.PlatformConfig config, int action, Bundle params, AuthListener<Bundle> listener) {
        LogHelper.d(TAG, "auth type = " + action + " config = " + StringVerifyUtil.objectToString(config));
        if (twitterApi != null) {
            // Passing null as the listener leaves the init result unreported. The activity must be
            // non-null so the application context can be taken from it.
            init(activity.getApplicationContext(), config, null);
            switch (action) {
                // Action 0 starts login, 1 clears the session and 2 fails with code -2. Any other
                // value returns without calling the listener.
                case 0:
                    auth(activity, listener);
                    break;
                case 1:
                    deleAuth(listener);
                    break;
                case 2:
                    if (listener != null) {
                        listener.onFailure(-2, "TWITTER NOT SUPPORT GET_PROFILE!!");
                    }
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (twitterApi != null) {
            twitterApi.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void dispose(Context context) {
    }

    @Override
    public String getName() {
        return "TwitterAuth";
    }

    private void auth(Activity activity, final AuthListener<Bundle> listener) {
        // With a null listener, login is never started. Login failures reach the listener with
        // code -1, which keeps them apart from the -2 profile refusal.
        if (listener != null) {
            twitterApi.login(activity, new TwitterRequestCallback<Bundle>() {

                @Override
                public void onSuccess(Bundle result) {
                    listener.onSuccess(result);
                }

                @Override
                public void onFailed(String errorDesc) {
                    listener.onFailure(-1, errorDesc);
                }
            });
        }
    }


    /**
     * 解绑
     */
    private void deleAuth(AuthListener<Bundle> listener) {
        // The session is cleared even when no listener is given. The success result is an empty
        // Bundle.
        twitterApi.clearActiveSession();
        if (listener != null) {
            listener.onSuccess(new Bundle());
        }
    }


}
