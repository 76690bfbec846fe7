/*
 * Drives a third-party sign-in or sign-out through a fresh AuthAction and hands the platform's
 * result to the concrete subclass. auth builds a listener, action maps the UserType to a Platform
 * and registers that platform's credentials with configPlatform if needed, and the action is
 * started with code 0. On success requestServer reads the platform's keys from the result Bundle
 * and calls the matching abstract requestServerFor method. delAuth follows the same route with
 * code 1 and flattens the result Bundle into a string map. The host forwards activity results
 * through onActivityResult to the shared RiverAuthHandler.
 */
package com.lanrato.riversdk.core.login.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.core.model.PlatformInfo.Platform;
import com.lanrato.riversdk.core.auth.RiverAuthHandler;
import com.lanrato.riversdk.core.auth.actions.AuthAction;
import com.lanrato.riversdk.core.auth.listener.AuthListener;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.controler.DebugController;
import com.lanrato.riversdk.core.login.AuthListenerWrapper;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;

import java.util.HashMap;
import java.util.Map;

/**
 * Third-party login base: runs the platform auth (RiverAuthHandler, action 0 login / 1 sign out)
 * and hands the auth result to the subclass's server request.
 * Auth result keys: Google authCode, idToken; Facebook accessToken, businessToken; Twitter userId,
 * userName, authToken, authSecret; Line/Naver accessToken.
 */
public abstract class LoginManager {

    private static final String TAG = "LoginManager";

    /**
     * Reads the in-memory flag of the UserInformation singleton, which init may have reloaded from
     * storage; static, so no manager instance is needed.
     */
    public static boolean hasLogin() {
        return UserInformation.getInstance().getLoginStatus();
    }

    /**
     * True only for the five types toPlatform maps (Facebook, Google, Twitter, Line, Naver); null
     * and any other type, such as guest, give false.
     */
    public boolean isThirdPlatLogin(UserType userType) {
        return toPlatform(userType) != null;
    }

    /**
     * Starts a login with an empty extra Bundle; see the four-argument overload.
     */
    public void auth(Activity activity, UserType userType, ResultCallback<Map<String, String>> callback) {
        auth(activity, userType, new Bundle(), callback);
    }

    /**
     * Login with a platform. A cancel reaches the callback as onFailure(-1, r1_user_cancel).
     */
    public void auth(final Activity activity, final UserType userType, Bundle bundle,
                     final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "auth activity=" + activity + " userType=" + userType);
        // This listener is wrapped in an AuthListenerWrapper together with the user type before
        // the action gets it, so results reach it through that wrapper.
        AuthListener<Bundle> listener = new AuthListener<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                // A null result is swapped for an empty Bundle, so requestServer's getString calls
                // return null values instead of failing on a null Bundle.
                requestServer(activity, userType, result == null ? new Bundle() : result, callback);
            }

            @Override
            public void onCancel() {
                callback.onFailure(-1, ResourceUtils.getString(activity, "r1_user_cancel"));
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onError(int code, String msg, Map<String, String> params) {
                // The params map from the auth layer is dropped; only the code and message reach
                // the callback.
                callback.onError(code, msg);
            }
        };
        // Code 0 selects login, and the caller's bundle is passed along with it.
        action(activity, userType, new AuthListenerWrapper(userType, listener)).auth(activity, 0, bundle);
    }

    /**
     * Signs out of the platform; the handler's result goes to the callback (may be null).
     */
    public void delAuth(final Activity activity, UserType userType, final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "delAuth activity=" + activity + " userType=" + userType);
        // Unlike auth, no AuthListenerWrapper is used here. Every branch checks callback for null,
        // so a sign-out without a callback is allowed.
        action(activity, userType, new AuthListener<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                if (callback != null) {
                    Map<String, String> map = new HashMap<>();
                    if (result != null) {
                        for (String key : result.keySet()) {
                            // Each value is turned into text with String.valueOf, so a null value
                            // becomes the string "null" and other objects use their toString form.
                            map.put(key, String.valueOf(result.get(key)));
                        }
                    }
                    // Success is reported with code 1 and the flattened map, which is empty when
                    // the handler returned no Bundle.
                    callback.onSuccess(1, map);
                }
            }

            @Override
            public void onCancel() {
                // Routed through this listener's own onFailure, so the null check on callback also
                // covers a cancel.
                onFailure(-1, ResourceUtils.getString(activity, "r1_user_cancel"));
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onFailure(code, msg);
                }
            }

            @Override
            public void onError(int code, String msg, Map<String, String> params) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        }).auth(activity, 1);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Forwards to the process-wide RiverAuthHandler singleton rather than to any per-manager
        // object, so any LoginManager instance can relay the result.
        RiverAuthHandler.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Each call builds a new AuthAction, and configPlatform runs first so credentials are
     * registered before the action starts. A null platform from an unsupported type is still
     * passed to setPlatform.
     */
    private AuthAction action(Activity activity, UserType userType, AuthListener listener) {
        Platform platform = toPlatform(userType);
        configPlatform(activity, platform);
        return new AuthAction().setPlatform(platform).setAuthListener(listener);
    }

    /**
     * Key names follow the auth result keys listed on the class. Missing keys arrive as null
     * arguments: for example, a Facebook result without businessToken becomes
     * requestServerForFacebook(activity, token, null, false, callback).
     */
    private void requestServer(Activity activity, UserType userType, Bundle b, ResultCallback<Map<String, String>> callback) {
        switch (userType) {
            case FACEBOOK_TYPE:
                requestServerForFacebook(activity, b.getString("accessToken"), b.getString("businessToken"), false, callback);
                break;
            case GOOGLE_TYPE:
                requestServerForGoogle(activity, b.getString("authCode"), b.getString("idToken"), false, callback);
                break;
            case TWITTER_TYPE:
                requestServerForTwitter(activity, b.getString("userId"), b.getString("userName"),
                        b.getString("authToken"), b.getString("authSecret"), false, callback);
                break;
            case LINE_TYPE:
                requestServerForLine(activity, b.getString("accessToken"), false, callback);
                break;
            case NAVER_TYPE:
                requestServerForNaver(activity, b.getString("accessToken"), false, callback);
                break;
            default:
                // Types with no platform end here with code 0 and the type in the message.
                callback.onFailure(0, "unsupported login type " + userType);
                break;
        }
    }

    /**
     * Registers a login platform not configured yet, from the same sources the other paths use:
     * config FACEBOOK_APP_ID, string resources for Google (riversdk_google_client_id), Twitter, Line
     * (riversdk_line_channelId) and Naver.
     */
    private void configPlatform(Activity activity, Platform platform) {
        // Because && binds tighter than ||, this returns when platform or activity is null, or
        // when the platform is configured and is either not LINE or LINE with a non-null app id. A
        // LINE config with a null app id therefore falls through and is set again.
        if (platform == null || activity == null || PlatformInfo.APPID_CONFIGS.get(platform).isConfigured()
                && (platform != Platform.LINE || PlatformInfo.APPID_CONFIGS.get(platform).getAppId() != null)) {
            return;
        }
        switch (platform) {
            case FACEBOOK:
                // Facebook's app id comes from the SDK config map, not from string resources.
                PlatformInfo.setFacebook(SDKInformation.getInstance().getSdkConfigMap().getStringData("FACEBOOK_APP_ID"));
                break;
            case GOOGLEPLAY:
                String clientId = ResourceUtils.getString(activity, "riversdk_google_client_id");
                // An empty client id leaves Google without a setGoogleLogin call.
                if (StringVerifyUtil.isNotEmpty(clientId)) {
                    boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    // Orientation is read when Google is registered: portrait passes 2, and
                    // landscape or any other orientation passes 1.
                    PlatformInfo.setGoogleLogin(clientId, portrait ? 2 : 1);
                }
                break;
            case TWITTER:
                PlatformInfo.setTwitter(ResourceUtils.getString(activity, "com.twitter.sdk.android.CONSUMER_KEY"),
                        ResourceUtils.getString(activity, "com.twitter.sdk.android.CONSUMER_SECRET"), DebugController.isDebug());
                break;
            case LINE: // the share path may have set LINE up without the channel id that login needs
                PlatformInfo.setLine(ResourceUtils.getString(activity, "riversdk_line_channelId"));
                break;
            case NAVER:
                PlatformInfo.setNaver(ResourceUtils.getString(activity, "riversdk_naver_cafeId"),
                        ResourceUtils.getString(activity, "riversdk_naver_clientId"),
                        ResourceUtils.getString(activity, "riversdk_naver_clientSecret"), PackageUtil.getAppName(activity));
                break;
            default:
                break;
        }
    }

    /**
     * Shared by isThirdPlatLogin and action. Any type outside the five third-party ones maps to
     * null.
     */
    private static Platform toPlatform(UserType userType) {
        if (userType == null) {
            return null;
        }
        switch (userType) {
            case FACEBOOK_TYPE:
                return Platform.FACEBOOK;
            case GOOGLE_TYPE:
                return Platform.GOOGLEPLAY;
            case TWITTER_TYPE:
                return Platform.TWITTER;
            case LINE_TYPE:
                return Platform.LINE;
            case NAVER_TYPE:
                return Platform.NAVER;
            default:
                return null;
        }
    }

    /**
     * Subclass hooks that send the platform credentials on and report to callback. isAutoLogin is
     * false on every call made from this class.
     */
    protected abstract void requestServerForFacebook(Activity activity, String accessToken, String businessToken,
                                                     boolean isAutoLogin, ResultCallback<Map<String, String>> callback);

    protected abstract void requestServerForGoogle(Activity activity, String googleCode, String idToken,
                                                   boolean isAutoLogin, ResultCallback<Map<String, String>> callback);

    protected abstract void requestServerForTwitter(Activity activity, String twitterUserID, String twitterUserName,
                                                    String authToken, String authSecret, boolean isAutoLogin,
                                                    ResultCallback<Map<String, String>> callback);

    protected abstract void requestServerForLine(Activity activity, String accessToken, boolean isAutoLogin,
                                                 ResultCallback<Map<String, String>> callback);

    protected abstract void requestServerForNaver(Activity activity, String accessToken, boolean isAutoLogin,
                                                  ResultCallback<Map<String, String>> callback);
}
