/*
 * Runs Naver OAuth login and logout through the OAuthLogin singleton. Every auth call first
 * re-runs init with the activity's application context, so the client id, secret and app name from
 * the config are applied before the requested action. Login reports through an OAuthLoginHandler
 * callback that reads the token or the last error from the same singleton. Logout and the
 * unsupported profile request answer at once.
 */
package com.lanrato.riversdk.functions.naver.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.listener.AuthListener;
import com.lanrato.riversdk.router.annotation.RiverRoute;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;

/**
 * Naver login with the client id and secret of the config (PlatformInfo.setNaver: appKey, appSecret,
 * ext = app name). Type 0 logs in (result Bundle: accessToken), 1 logs out (empty Bundle), 2 is
 * rejected; a cancelled login reaches onCancel.
 */
@RiverRoute(path = "/naver/auth")
public class NaverAuthHandler extends AuthHandler {
    private static final String TAG = "NaverAuthHandler";

    /**
     * The one-argument init does nothing; setup needs a config and happens in the three-argument
     * init.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public String getName() {
        return "NaverAuth";
    }

    @Override
    public void init(Context context, PlatformInfo.PlatformConfig platformConfig, AuthListener<Integer> listener) {
        LogHelper.i(TAG, "init config = " + StringVerifyUtil.objectToString(platformConfig));
        // A null config skips setup and the listener is not called. Any config that is not an
        // APPIDPlatformConfig makes the cast throw ClassCastException.
        if (platformConfig != null) {
            PlatformInfo.APPIDPlatformConfig config = (PlatformInfo.APPIDPlatformConfig) platformConfig;
            OAuthLogin.getInstance().init(context, config.getAppKey(), config.getAppSecret(), config.getExt());
            if (listener != null) {
                // Reports 1 once the Naver library has been initialized.
                listener.onSuccess(1);
            }
        }
    }

    @Override
    public void auth(Activity activity, PlatformInfo.PlatformConfig config, int type, AuthListener<Bundle> listener) {
        // Delegates with a fresh empty Bundle.
        auth(activity, config, type, new Bundle(), listener);
    }

    @Override
    public void auth(final Activity activity, PlatformInfo.PlatformConfig config, int type, Bundle bundle,
                     final AuthListener<Bundle> listener) {
        LogHelper.d(TAG, "auth type = " + type + " config = " + StringVerifyUtil.objectToString(config));
        // Re-initializes on every call, passing no listener, so the setup step reports nothing.
        init(activity.getApplicationContext(), config, null);
        switch (type) {
            case 0:
                // Without a listener the Naver login screen is never started.
                if (listener == null) {
                    return;
                }
                OAuthLogin.getInstance().startOauthLoginActivity(activity, new OAuthLoginHandler() {
                    @Override
                    public void run(boolean success) {
                        OAuthLogin login = OAuthLogin.getInstance();
                        if (success) {
                            Bundle data = new Bundle();
                            data.putString("accessToken", login.getAccessToken(activity));
                            listener.onSuccess(data);
                        } else if (login.getLastErrorCode(activity) == OAuthErrorCode.CLIENT_USER_CANCEL) {
                            listener.onCancel();
                        } else {
                            listener.onFailure(0, login.getLastErrorDesc(activity));
                        }
                    }
                });
                break;
            case 1:
                // Logout runs whether or not a listener was given; only the report depends on the
                // listener.
                OAuthLogin.getInstance().logout(activity);
                if (listener != null) {
                    listener.onSuccess(new Bundle());
                }
                break;
            case 2:
                if (listener != null) {
                    // Profile lookup is refused with code -2. Unknown types fall to default, and
                    // no callback fires.
                    listener.onFailure(-2, "NAVER NOT SUPPORT GET_PROFILE!!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is forwarded here; login completes through the OAuthLoginHandler in auth.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void dispose(Context context) {
    }
}
