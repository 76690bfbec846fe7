/*
 * Routes account authorization requests to a FacebookWrapper: login (type 0), binding (type 2,
 * which sets needsUserInfo) and clearing authorization (type 1). The three-argument init marks the
 * handler ready and initializes the SDK, and auth calls it lazily with a null listener if it has
 * not yet run. Wrapper callbacks are forwarded one-to-one to the caller's AuthListener.
 * onActivityResult hands the host Activity's result to the same wrapper instance that started the
 * login.
 */
package com.lanrato.riversdk.functions.facebook.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.auth.AuthHandler;
import com.lanrato.riversdk.core.auth.listener.AuthListener;
import com.lanrato.riversdk.functions.facebook.FacebookWrapper;
import com.lanrato.riversdk.router.annotation.RiverRoute;

/**
 * Facebook 授权类
 * <p/>
 * 功能1：使用Facebook三方账号授权登录
 * 功能2：使用Facebook绑定账号
 * 功能3: 删除Facebook授权信息
 */
@RiverRoute(path = "/facebook/auth")
public class FacebookAuthHandler extends AuthHandler {
    public static final String TAG = "FacebookAuthHandler";

    /**
     * Set by the three-argument init; auth checks it so that an explicit init is not repeated.
     */
    private boolean isInit = false;

    private FacebookWrapper facebookWrapper;

    public FacebookAuthHandler() {
        facebookWrapper = new FacebookWrapper();
    }

    /**
     * No-op; initFacebookSDK is called only from the three-argument overload below.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * 初始化Facebook 授权
     *
     * @param context
     * @param config
     * @param authListener
     */
    @Override
    public void init(Context context, PlatformInfo.PlatformConfig config, final AuthListener<Integer> authListener) {
        LogHelper.i(TAG, "init config = " + StringVerifyUtil.objectToString(config));

        if (facebookWrapper == null) {
            return;
        }
        isInit = true;
        facebookWrapper.initFacebookSDK(context);
        if (authListener != null) {
            // Reports 1 as the success value; config is only logged and is never passed to the
            // wrapper.
            authListener.onSuccess(1);
        }
    }

    /**
     * 调用 Facebook SDK 授权登录
     *
     * @param activity
     * @param config
     * @param authType
     * @param authListener
     */
    @Override
    public void auth(Activity activity, PlatformInfo.PlatformConfig config, int authType, AuthListener<Bundle> authListener) {
        // An empty Bundle has no FB_LOGINBEHAVIOR key, so logins through this overload use the
        // default value 1.
        auth(activity, config, authType, new Bundle(), authListener);
    }

    /**
     * 调用 Facebook SDK 授权登录
     *
     * @param activity
     * @param config
     * @param authType     0、授权登录
     *                     1、删除授权信息
     *                     2、绑定账号
     * @param bundle       Bundle[{"key":"value"}]   目前支持
     *                     key值                           对应value类型
     *                     FB_LOGINBEHAVIOR                   int
     * @param authListener
     */
    @Override
    public void auth(Activity activity, PlatformInfo.PlatformConfig config, int authType, Bundle bundle, AuthListener<Bundle> authListener) {
        LogHelper.i(TAG, "auth type = " + authType + " config = " + StringVerifyUtil.objectToString(config));

        if (facebookWrapper == null) {
            return;
        }
        if (!isInit) {
            // Lazy init passes a null listener, so no init callback reaches the caller; it uses
            // the application context rather than the activity.
            init(activity.getApplicationContext(), config, null);
        }
        switch (authType) {
            case 0:
                fbAuth(activity, false, bundle, authListener);
                break;
            case 1:
                delFBAuth(authListener);
                break;
            case 2:
                fbAuth(activity, true, bundle, authListener);
                break;
            // Any other authType does nothing, and authListener is never called.
            default:
                break;
        }
    }

    /**
     * 调用FB 登录授权接口登录
     *
     * @param activity
     * @param needsUserInfo
     * @param b
     * @param authListener
     */
    private void fbAuth(Activity activity, boolean needsUserInfo, Bundle b, final AuthListener<Bundle> authListener) {
        // Without a listener the login is never started, unlike delFBAuth, which still logs out.
        if (authListener == null) {
            return;
        }
        // Example: a bundle with FB_LOGINBEHAVIOR = 2 passes 2; a null bundle or a missing key
        // passes 1.
        int loginBehavior = 1;
        if (b != null) {
            loginBehavior = b.getInt("FB_LOGINBEHAVIOR", 1);
        }
        facebookWrapper.facebookLogin(activity, needsUserInfo, loginBehavior, new FacebookWrapper.FBCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                authListener.onSuccess(bundle);
            }

            @Override
            public void onFailed(int error, String msg) {
                authListener.onFailure(error, msg);
            }

            @Override
            public void onCancel() {
                authListener.onCancel();
            }
        });
    }

    /**
     * 调用FB 删除授权信息
     */
    private void delFBAuth(AuthListener<Bundle> authListener) {
        facebookWrapper.logoutByFB();
        if (authListener != null) {
            // Success is reported with an empty Bundle as soon as logoutByFB returns, with no
            // callback from the wrapper involved.
            authListener.onSuccess(new Bundle());
        }
    }

    /**
     * 交给 Facebook SDK 处理登录回调
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (facebookWrapper != null) {
            facebookWrapper.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public String getName() {
        return "FacebookAuth";
    }

    @Override
    public void dispose(Context context) {

    }

}
