/*
 * Provides one shared object per process that handles login, registration, logout and activity
 * results by forwarding each call to a GlobalBaseLoginManager implementation. That implementation
 * is chosen from the user mode and then cached in a field, so every later call reuses it. The user
 * mode comes from the SDK config map when it is set there, and it is then stored through
 * GlobalLoginDao. Otherwise the mode comes from the value GlobalLoginDao stored earlier. Switching
 * platform accounts runs a platform logout and then a new login through the same implementation,
 * and callback2Game turns server fields and shared user and SDK state into the result map for the
 * game.
 */
package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.ad.ADPlugin;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.data.annotation.RiverLogger;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.model.GlobalUserInformation;

import java.util.HashMap;
import java.util.Map;

/**
 * Only one instance exists because the constructor is private, and callers reach it through
 * getInstance.
 */
@RiverLogger
public class GlobalLoginManager {
    public static final String TAG = "GlobalLoginManager";

    static {
        LogHelper.d();
    }

    // 管理登录对象
    private volatile GlobalBaseLoginManager loginManager;

    private GlobalLoginManager() {
    }

    /**
     * The field must be volatile for the double-checked locking in getInstance, so that another
     * thread never sees a reference to an object that is only partly built.
     */
    private static volatile GlobalLoginManager instance = null;

    public static GlobalLoginManager getInstance() {
        if (instance == null) {
            synchronized (GlobalLoginManager.class) {
                // This second check, inside the lock, stops two threads that both passed the outer
                // null check from each creating an instance.
                if (instance == null) {
                    instance = new GlobalLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取管理登录的接口实现类
     */
    public synchronized GlobalBaseLoginManager getLoginManager(Context context) {
        LogHelper.d(TAG, "getLoginManager context=" + context);
        // Nothing shown here resets the field, so after the first call, changes to USER_MODE in
        // the config or in storage no longer change which implementation is used. The synchronized
        // modifier makes sure only one implementation is built.
        if (loginManager == null) {
            String userMode = SDKInformation.getInstance().getSdkConfigMap().getStringData("USER_MODE");
            // When the config has no mode, the stored mode is used. When the config has a mode, it
            // replaces the stored one, so a later run without that config key still gets the same
            // mode.
            if (StringVerifyUtil.isEmpty(userMode)) {
                userMode = GlobalLoginDao.getInstance().getUserMode(context);
            } else {
                GlobalLoginDao.getInstance().setUserMode(context, userMode);
            }
            //根据不同的登陆模式 使用工厂方法得到对应的LoginManager实现类对象,解耦
            LoginManagerFactory factory = new LoginManagerFactory();
            // Only the string "1" selects NormalLoginManagerImpl. Any other value, including null
            // or empty from storage, selects DirectLoginManagerImpl.
            loginManager = factory.getLoginManager(userMode);
        }
        return loginManager;
    }

    /**
     * 自动登陆
     */

    public void autoLogin(Activity activity, ResultCallback<Map<String, String>> loginCallback) {
        // The application context is used only to look up the implementation, while the activity
        // itself is passed on unchanged so the implementation can show UI or start activities from
        // it.
        LogHelper.d(TAG, "autoLogin activity=" + activity + " loginCallback=" + loginCallback);
        //根据不同的登陆模式 使用工厂方法得到对应的LoginManager实现类对象,解耦
        getLoginManager(activity.getApplicationContext()).autoLogin(activity, loginCallback);
    }

    /**
     * 点击登陆或者注册操作
     *
     * @param userType 登陆方式
     * @param params   登陆参数（账号密码等）
     */

    public void doLoginAction(Activity activity,
                              UserType userType,
                              DataBundle params,
                              ResultCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "doLoginAction activity=" + activity + " type=" + userType + " bundle=" + params + " loginCallback=" + loginCallback);
        //根据不同的登陆模式 使用工厂方法得到对应的LoginManager实现类对象,解耦
        getLoginManager(activity.getApplicationContext()).doLoginAction(activity, userType, params, loginCallback);
    }

    /**
     * 显示登陆页面
     */
    public void presentLoginView(Activity activity) {
        LogHelper.d(TAG, "presentLoginView activity=" + activity);
        //根据不同的登陆模式 使用工厂方法得到对应的LoginManager实现类对象,解耦
        getLoginManager(activity.getApplicationContext()).presentLoginView(activity);

    }

    /**
     * 账号注销
     */
    public void logout(Context context, UserType userType, ResultCallback<Map<String, String>> logoutCallback) {
        LogHelper.d(TAG, "logout context=" + context + " userType=" + userType + " logoutCallback=" + logoutCallback);
        //根据不同的登陆模式 使用工厂方法得到对应的LoginManager实现类对象,解耦
        getLoginManager(context.getApplicationContext()).logout(context, userType, logoutCallback);

    }

    /**
     * Calls the implementation's platformLogout, which is separate from logout. switchPlatAccount
     * relies on this call and waits for its callback before it logs in again.
     */
    public void platformLogout(Context context, UserType userType, ResultCallback<Map<String, String>> logoutCallback) {
        LogHelper.d(TAG, "platformLogout context=" + context + " userType=" + userType + " logoutCallback=" + logoutCallback);
        getLoginManager(context.getApplicationContext()).platformLogout(context, userType, logoutCallback);

    }

    /**
     * Activity的onActivityResult事件
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG, "onActivityResult activity=" + activity + " requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);
        //根据不同的登陆模式 使用工厂方法得到对应的LoginManager实现类对象,解耦
        getLoginManager(activity.getApplicationContext()).onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 注册入口
     */

    public void register(Activity activity,
                         String account,
                         String pwd,
                         ResultCallback<Map<String, String>> loginCallback) {
        LogHelper.d(TAG, "register activity=" + activity + " account=" + account + " callback=" + loginCallback);
        // The keys LOGIN_USERNAME and LOGIN_PWD are the same ones NormalLoginManagerImpl.register
        // reads, so values put in under other keys would be read as empty credentials.
        DataBundle params = new DataBundle();
        params.putStringData("LOGIN_USERNAME", account);
        params.putStringData("LOGIN_PWD", pwd);

        //根据不同的登陆模式 使用工厂方法得到对应的LoginManager实现类对象,解耦
        getLoginManager(activity.getApplicationContext()).register(activity, params, loginCallback);

    }

    /**
     * 登录或注册成功之后，选择显示欢迎信息
     */
    public void showWelcomeToast(Activity activity) {
        LogHelper.d(TAG, "showWelcomeToast activity=" + activity);
        // With a null callback, no one is notified when the dialog closes.
        this.showWelcomeToast(activity, null);
    }

    /**
     * 登录或注册成功之后，选择显示欢迎信息
     *
     * @param callback welcomeDialog关闭后的回调
     */
    public void showWelcomeToast(Activity activity, WelcomeDialog.FinishCallback callback) {
        LogHelper.d(TAG, "showWelcomeToast activity=" + activity + " callback=" + callback);
        // If the activity is not valid, no dialog is built or shown and the callback is never
        // invoked.
        if(CommonUtils.isValidActivity(activity)){
            String userName = GlobalUserInformation.getInstance().getDisplayName();
            WelcomeDialog welcomeDialog = new WelcomeDialog(activity, callback);
            // The display name is preferred. If it is empty, the login account is shown instead
            // without any check, so an empty account still produces a dialog.
            if (StringVerifyUtil.isNotEmpty(userName)) {
                welcomeDialog.show(userName);
            } else {
                userName = UserInformation.getInstance().getLoginAccount();
                welcomeDialog.show(userName);
            }
        }
    }

    public void switchPlatAccount(final Activity activity,
                                  final DataBundle dataBundle,
                                  final ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "switchPlatAccount activity=" + activity + " dataBundle=" + dataBundle + " callback=" + callback);
        // USERTYPE is read here to pick the platform to log out of. doSwitchAccountAction reads it
        // again from the same bundle for the new login, so both steps use the same type.
        UserType userType = UserType.toUserType(dataBundle.getStringData("USERTYPE"));
        // The new login starts only after the platform logout succeeds. On failure or error, the
        // status and message are passed on to the caller and no login is tried.
        platformLogout(activity, userType, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int statusCode, Map<String, String> stringStringMap) {
                doSwitchAccountAction(activity, dataBundle, callback);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                callback.onFailure(statusCode, msg);
            }

            @Override
            public void onError(int statusCode, String msg) {
                callback.onError(statusCode, msg);
            }
        });

    }

    /**
     * 清楚登录信息
     */
    protected void clearLoginInfo(Context context) {
        // The steps reset both in-memory user objects, then the stored realtime login data, then
        // the auto-login flag and the stored user type, so the next autoLogin cannot reuse the
        // previous session.
        LogHelper.d(TAG, "clearLoginInfo context=" + context);
        UserInformation.getInstance().resetUserInformation();
        GlobalUserInformation.getInstance().resetUserInformation();
        GlobalLoginDao.getInstance().clearRealtimeLoginData(context);
        GlobalLoginDao.getInstance().setAutoLoginFlag(context, false);
        GlobalLoginDao.getInstance().setUserType(context, UserType.NULL_TYPE);
    }

    private void doSwitchAccountAction(final Activity activity, DataBundle bundle,
                                       final ResultCallback<Map<String, String>> callback){
        LogHelper.d(TAG, "doSwitchAccountAction activity=" + activity + " params=" + bundle + " callback=" + callback);
        // The whole switch bundle is passed as the login parameters, so it must also carry any
        // credentials that the login type needs, besides USERTYPE.
        UserType loginType = UserType.toUserType(bundle.getStringData("USERTYPE"));
        LogHelper.i(TAG, "doSwitchAccountAction loginType = " + loginType);
        //具体登陆方式的选择依据loginType 分别调用相关的统一方法去做相应的逻辑处理
        getLoginManager(activity.getApplicationContext()).doLoginAction(activity, loginType, bundle, callback);
    }

    /**
     * 回调给CP游戏服务器
     *
     * @param serverParams 服务器返回的数据
     * @param callback     回调给CP游戏服务器
     */

    public void callback2Game(Map<String, String> serverParams, BaseCallback callback) {
        LogHelper.d(TAG, "callback2Game serverParams=" + serverParams + " callback=" + callback);
        // With a null callback, nothing is built or sent.
        if (callback != null) {
            Map<String, String> resultMap = new HashMap<String, String>();
            // Server keys are renamed for the game, for example UID becomes userId and GAME_TOKEN
            // becomes sign. A key that is missing from serverParams gives a null value in the
            // result.
            resultMap.put("userType", serverParams.get("USER_TYPE")); // 第三方登录类型
            resultMap.put("msg", serverParams.get("msg"));
            resultMap.put("userId", serverParams.get("UID"));
            resultMap.put("sign", serverParams.get("GAME_TOKEN"));
            resultMap.put("timeStamp", serverParams.get("TIMESTAMP"));
            resultMap.put("device", SDKInformation.getInstance().getDeviceType());
            resultMap.put("gameCode", SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE"));
            // Unlike the other server fields, SID and PID become "" rather than null when they are
            // missing. For example, a response without PID gives pid "".
            String sid = "";
            if (serverParams.containsKey("SID")) {
                sid = serverParams.get("SID");
            }
            resultMap.put("SID", sid);
            String pid = "";
            if (serverParams.containsKey("PID")) {
                pid = serverParams.get("PID");
            }
            resultMap.put("pid", pid);
            // The remaining entries come from shared SDK, ad and user-information state, not from
            // serverParams, so they show whatever those singletons hold when this is called.
            String uniqueId = SDKInformation.getInstance().getGpid();
            resultMap.put("uniqueId", uniqueId);
            resultMap.put("afid", ADPlugin.getInstance().getApps());
            resultMap.put("channelId", SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.PublishPlatform"));
            resultMap.put("is_gp_bind", GlobalUserInformation.getInstance().isBindGooglePlay());
            resultMap.put("gp_name", GlobalUserInformation.getInstance().getGpName());
            resultMap.put("is_fb_bind", GlobalUserInformation.getInstance().isBindFacebook());
            resultMap.put("fb_name", GlobalUserInformation.getInstance().getFbName());
            resultMap.put("is_tw_bind", GlobalUserInformation.getInstance().isBindTwitter());
            resultMap.put("tw_name", GlobalUserInformation.getInstance().getTwName());
            resultMap.put("is_line_bind", GlobalUserInformation.getInstance().isBindLine());
            resultMap.put("line_name", GlobalUserInformation.getInstance().getLineName());
            resultMap.put("is_naver_bind", GlobalUserInformation.getInstance().isBindNaver());
            resultMap.put("naver_name", GlobalUserInformation.getInstance().getNaverName());
            resultMap.put("remark", serverParams.get("REMARK"));
            // The status passed to onResult is always 1.
            callback.onResult(1, resultMap);
        }
    }

    /**
     * The factory keeps no state and builds a new implementation on each call, but getLoginManager
     * calls it only while the cached field is null.
     */
    private class LoginManagerFactory {
        public GlobalBaseLoginManager getLoginManager(String userMode) {
            if ("1".equals(userMode)) {
                return new NormalLoginManagerImpl();
            }
            return new DirectLoginManagerImpl();
        }
    }
}
