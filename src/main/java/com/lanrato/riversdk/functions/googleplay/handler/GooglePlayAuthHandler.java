/*
 * Handles Google Play sign-in and sign-out by launching GoogleActivity for a result and turning
 * that result into listener callbacks. auth stores the listener in a field and starts the activity
 * with request code 80000 for sign-in or 80001 for sign-out. onActivityResult later picks a
 * handler first by request code, then by result code 30002, 30003 or 30004. Because the listener
 * lives in one field, a second auth call before the first result arrives replaces it, and the
 * earlier caller gets no callback. No callback fires unless onActivityResult is forwarded to this
 * handler.
 */
package com.lanrato.riversdk.functions.googleplay.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.listener.AuthListener;
import com.lanrato.riversdk.functions.googleplay.login.GoogleActivity;
import com.lanrato.riversdk.functions.googleplay.login.GoogleLoginApi;
import com.lanrato.riversdk.router.annotation.RiverRoute;

@RiverRoute(path = "/googleplay/auth")
public class GooglePlayAuthHandler extends AuthHandler {
    public static final String TAG = "GooglePlayAuthHandler";

    public GoogleLoginApi loginApi = new GoogleLoginApi();
    private int type;

    /**
     * Set on each auth call and read by every result handler. When it is null, results are dropped
     * without any callback.
     */
    private AuthListener<Bundle> authListener;

    @Override
    public String getName() {
        return "GooglePlayAuth";
    }

    @Override
    public void init(Context context) {
    }

    /**
     * 不需要做处理，默认直接回调成功
     */
    @Override
    public void init(Context context, PlatformInfo.PlatformConfig platformConfig, AuthListener<Integer> authListener) {
        // Reports success with the value 1 at once because no setup is done here. A null listener
        // is skipped.
        if (authListener != null) {
            authListener.onSuccess(1);
        }
    }

    @Override
    public void auth(Activity context, PlatformInfo.PlatformConfig platformConfig, int type, AuthListener<Bundle> authListener) {
        auth(context, platformConfig, type, new Bundle(), authListener);
    }

    @Override
    public void auth(Activity activity, PlatformInfo.PlatformConfig platformConfig, int type, Bundle initBundle, AuthListener<Bundle> authListener) {
        LogHelper.d(TAG, "login");

        this.type = type;

        // Saved before the switch so that the later onActivityResult path reaches this listener.
        this.authListener = authListener;

        // Type 1 signs out. Type 2 (profile fetch) fails at once with 80002 and launches nothing.
        // Every other value, including 0, signs in. The request code chosen here is what
        // onActivityResult later switches on.
        switch (type) {
            case 1://登出
                // The config's app id is passed as the server client id, and its ext string is
                // used as the screen orientation.
                startActivity(activity, platformConfig.getAppId(), 80001, platformConfig.getExt());
                break;
            case 2://获取信息
                //暂时不支持获取信息
                if (authListener != null) {
                    authListener.onFailure(80002, "GOOGLEPLAY NOT SUPPORT GET_PROFILE!!");
                }
                break;
            default: //登录
                startActivity(activity, platformConfig.getAppId(), 80000, platformConfig.getExt());
                break;
        }
    }

    /**
     * to start app activity
     *
     * @param context                context
     * @param serverClientId         google client id
     * @param requestCode            google request code
     * @param screenOrientationValue screen orientation value
     */
    private void startActivity(Activity context, String serverClientId, int requestCode, String screenOrientationValue) {
        Intent googlePlayIntent = new Intent(context, GoogleActivity.class);
        googlePlayIntent.putExtra("SERVER_CLIENT_ID", serverClientId);
        googlePlayIntent.putExtra("REQUEST_CODE", requestCode);

        //默认为竖屏
        int screenOrientation = 1;
        try {
            if (screenOrientationValue != null) {
                screenOrientation = Integer.parseInt(screenOrientationValue);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        googlePlayIntent.putExtra("SCREEN_ORIENTATION", screenOrientation);
        // The result comes back to onActivityResult with this same request code.
        context.startActivityForResult(googlePlayIntent, requestCode);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.i(TAG, "onActivityResult");
        // Any other request code is ignored, so results from unrelated activities never reach the
        // listener.
        if (requestCode == 80000) {//登录
            handleActivityResultByLogin(activity, requestCode, resultCode, data);
        } else if (requestCode == 80001) {//登出 | 切换账号
            handleActivityResultByLogout(activity, requestCode, resultCode, data);
        }
    }

    private void handleActivityResultByLogin(Activity activity, int requestCode, int resultCode, Intent data) {
        // Result codes other than 30002, 30003 and 30004 fall through without any callback,
        // leaving the caller waiting.
        switch (resultCode) {
            case 30004:
                handleLoginError(activity);
                break;
            case 30002:
                handleLoginFailed(activity, data);
                break;
            case 30003:
                handleLoginSuccess(activity, data);
                break;
        }
    }

    private void handleLoginSuccess(Activity activity, Intent data) {


        if (authListener != null) {
            Bundle bundle = new Bundle();
            // A success result with no data is reported as the sign-in failure 80003 rather than
            // as success.
            if (data != null) {
                String authCode = data.getStringExtra("authCode");
                // getStringExtra yields null for a missing extra, and such nulls are passed on in
                // the bundle as they are.
                String idToken = data.getStringExtra("idToken");
                bundle.putString("authCode", authCode);
                bundle.putString("idToken", idToken);
                bundle.putString("msg", ResourceUtils.getString(activity, "r1_gp_login_success"));
                authListener.onSuccess(bundle);
                return;
            }
            handleLoginError(activity);
        }
    }

    private void handleLoginError(Activity activity) {
        if (authListener != null) {
            String signInFailedMsg = ResourceUtils.getString(activity, "r1_gp_login_fail");
            authListener.onFailure(80003, signInFailedMsg);
        }
    }

    private void handleLoginFailed(Activity activity, Intent data) {
        if (authListener != null) {
            // A missing or empty msg extra is replaced by the localized service-connection failure
            // text. Code 80002 is the same one used for an unsupported profile request.
            String message = data == null ? "" : data.getStringExtra("msg");
            String gooleSesConFail = ResourceUtils.getString(activity, "r1_gp_service_connect_fail");
            message = StringVerifyUtil.isEmpty(message) ? gooleSesConFail : message;
            authListener.onFailure(80002, message);
        }
    }

    private void handleActivityResultByLogout(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 30004:
                handleLogoutError(activity);
                break;
            case 30002:
                handleLogoutFailed(activity, data);
                break;
            case 30003:
                handleLogoutSuccess(activity, data);
                break;
        }
    }

    private void handleLogoutSuccess(Activity activity, Intent data) {
        if (authListener != null) {
            Bundle bundle = new Bundle();
            // Unlike sign-in, sign-out still succeeds when there is no data, and delivers an empty
            // bundle.
            if (data != null) {//注销成功时返回数据
                bundle.putString("code", data.getStringExtra("code"));
                bundle.putString("msg", data.getStringExtra("msg"));
            }
            authListener.onSuccess(bundle);
        }
    }

    private void handleLogoutError(Activity activity) {
        if (authListener != null) {
            String signOutFailedMsg = ResourceUtils.getString(activity, "r1_gp_logout_fail");
            authListener.onFailure(80007, signOutFailedMsg);
        }
    }

    private void handleLogoutFailed(Activity activity, Intent data) {
        if (authListener != null) {
            String message = data == null ? "" : data.getStringExtra("msg");
            String gooleSesConFail = ResourceUtils.getString(activity, "r1_gp_service_connect_fail");
            message = StringVerifyUtil.isEmpty(message) ? gooleSesConFail : message;
            // A failed sign-out uses 80006 and an errored one uses 80007. It applies the same
            // message fallback as the sign-in failure path.
            authListener.onFailure(80006, message);
        }
    }

    @Override
    public void dispose(Context context) {
    }
}
