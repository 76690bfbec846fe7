/*
 * Connects LINE login to the SDK's auth route. init reports success at once with 1, as nothing is
 * set up here. auth with type 0 calls LineLoginApi.login with the config's app id as channel. It
 * reports the access token and user id, or failure code 0 with LINE's message. Type 1 logs out and
 * reports an empty Bundle.
 */
package com.lanrato.riversdk.functions.line.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.listener.AuthListener;
import com.lanrato.riversdk.router.annotation.RiverRoute;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

/**
 * LINE login with the channel id of the config (PlatformInfo.setLine). Type 0 logs in (result
 * Bundle: accessToken, userId), 1 logs out (empty Bundle); other types do nothing.
 */
@RiverRoute(path = "/line/auth")
public class LineAuthHandler extends AuthHandler {
    private static final String TAG = "LineAuthHandler";

    @Override
    public void init(Context context) {
    }

    @Override
    public String getName() {
        return "LineAuth";
    }

    @Override
    public void init(Context applicationContext, PlatformInfo.PlatformConfig config, AuthListener<Integer> listener) {
        if (listener != null) {
            listener.onSuccess(1);
        }
    }

    @Override
    public void auth(Activity activity, PlatformInfo.PlatformConfig config, int type, AuthListener<Bundle> listener) {
        // The short form passes an empty extra Bundle, which the long form never reads.
        auth(activity, config, type, new Bundle(), listener);
    }

    @Override
    public void auth(Activity activity, PlatformInfo.PlatformConfig config, int type, Bundle bundle,
                     AuthListener<Bundle> listener) {
        LogHelper.d(TAG, "auth type = " + type);
        // Without a listener, neither login nor logout runs.
        if (listener == null) {
            return;
        }
        // Only types 0 and 1 are handled; any other type returns without calling the listener.
        if (type == 0) {
            // A null config passes a null channel id on to LINE.
            LineLoginResult result = LineLoginApi.login(activity, config == null ? null : config.getAppId());
            if (result.isSuccess()) {
                Bundle data = new Bundle();
                data.putString("accessToken", result.getAccessToken());
                data.putString("userId", result.getUserId());
                listener.onSuccess(data);
            } else {
                listener.onFailure(0, result.getErrorMessage());
            }
        } else if (type == 1) {
            LineLoginApi.logout(activity);
            // Logout success is reported straight after the call, with no result checked.
            listener.onSuccess(new Bundle());
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void dispose(Context applicationContext) {
    }
}
