/*
 * Implements the global SDK entry point that a game calls for startup, login and account binding,
 * role reporting, purchases, sharing, web pages and activity lifecycle events. Most methods log,
 * store the game's callback in the SDKCallbackInstance registry under a callback type, and then
 * hand off to a manager singleton. That manager's ResultCallback is then turned back into an
 * SDKCallback result. Startup is a graph of tasks in the shared IgniterManager, and onCreate and
 * onResume add further tasks that wait for the task named "ADPluginInitTask". UserInformation's
 * login status gates the user center, FAQ, purchase, logout and game helper calls, and role
 * reporting feeds the float view and Firebase steps.
 */
package com.lanrato.riversdk.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.AssetUtil;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.RiverSDKApplicationProxy;
import com.lanrato.riversdk.core.ad.ADPlugin;
import com.lanrato.riversdk.core.api.RiverSDKBaseApiImpl;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.controler.IntentRequest;
import com.lanrato.riversdk.core.facebook.share.FacebookShare;
import com.lanrato.riversdk.core.firebase.api.FirebaseWrapper;
import com.lanrato.riversdk.core.firebase.dao.FirebaseDao;
import com.lanrato.riversdk.core.firebase.remoteconfig.RemoteConfigManager;
import com.lanrato.riversdk.core.igniter.IgniterManager;
import com.lanrato.riversdk.core.igniter.Task;
import com.lanrato.riversdk.core.init.InitIgniterManager;
import com.lanrato.riversdk.core.kakao.KakaoShare;
import com.lanrato.riversdk.core.login.activity.SDKLoginActivity;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataMap;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.resupply.manager.ResupplyManager;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.share.ShareHelper;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.util.ErrorMsgHandler;
import com.lanrato.riversdk.core.util.SDKUtil;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.data.annotation.RiverLogger;
import com.lanrato.riversdk.global.callback.PrivacyCallback;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;
import com.lanrato.riversdk.global.firebase.GlobalFirebaseManager;
import com.lanrato.riversdk.global.floatview.GameHelperActivity;
import com.lanrato.riversdk.global.floatview.GlobalFloatViewManager;
import com.lanrato.riversdk.global.init.ADPluginInitTask;
import com.lanrato.riversdk.global.init.CallbackTask;
import com.lanrato.riversdk.global.init.FacebookInitTask;
import com.lanrato.riversdk.global.init.InitSDKParamsTask;
import com.lanrato.riversdk.global.init.OtherInitTask;
import com.lanrato.riversdk.global.init.SDKUpdateTask;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.login.manager.GlobalBaseLoginManager;
import com.lanrato.riversdk.global.login.manager.GlobalBindManagerImpl;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.model.GlobalUserInformation;
import com.lanrato.riversdk.global.purchase.manager.GlobalPurchaseManagerImpl;
import com.lanrato.riversdk.global.share.GlobalShareAction;
import com.lanrato.riversdk.global.utils.BusinessCallUtil;
import com.lanrato.riversdk.global.utils.GlobalSDKManager;
import com.lanrato.riversdk.global.utils.GlobalSDKUtils;
import com.lanrato.riversdk.global.utils.LoginTypeUtils;
import com.lanrato.riversdk.global.webview.utils.GlobalWebParamsWrapper;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no instance state besides the static log tag. Login status, role data, stored callbacks
 * and SDK config all live in process-wide singletons, so every call sees what earlier calls left
 * behind, even across different activities.
 */
@RiverLogger
public class GlobalSDKApi extends RiverSDKBaseApiImpl {
    /**
     * Log tag shared by every method in this class, including the anonymous callbacks and tasks it
     * creates.
     */
    public static final String TAG = "GlobalSDKApi";

    /**
     * Builds the startup task graph and starts it running. The game's callback is registered under
     * INIT before any task is queued. A null callback skips registration, so an earlier INIT
     * registration stays in place.
     */
    @Override
    public void sqSDKInit(final Activity activity, SDKCallback callback) {
        LogHelper.d(TAG, "sqSDKInit activity="+activity+" callback="+callback);
        // Every init task gets the application context rather than the activity.
        final Context context = activity.getApplicationContext();

        if (callback != null) {
            SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.INIT, callback);
        }

        // This is the same IgniterManager that onCreate and onResume add their tasks to, so all
        // three share one dependency graph.
        IgniterManager iManager = InitIgniterManager.getInstance().getIgniterManager();
        //设置参数
        InitSDKParamsTask initSDKParamsTask = new InitSDKParamsTask(context, this);
        //初始化SDK广告
        ADPluginInitTask adPluginInitTask = new ADPluginInitTask(context, this);

        FacebookInitTask facebookInitTask = new FacebookInitTask(context, this);
        CallbackTask callbackTask = new CallbackTask(context, this);
        SDKUpdateTask sdkUpdateTask = new SDKUpdateTask(context,this);
        OtherInitTask otherInitTask = new OtherInitTask(context, this);

        // initSDKParamsTask has no dependencies. The ad plugin, update, other and Facebook tasks
        // all list it as a prerequisite, so it must finish first.
        iManager.addTask(initSDKParamsTask);
        iManager.addTask(adPluginInitTask).dependsOn(initSDKParamsTask);


        iManager.addTask(sdkUpdateTask).dependsOn(initSDKParamsTask);

        iManager.addTask(otherInitTask).dependsOn(initSDKParamsTask);

        // The router task is looked up by name in the shared manager rather than created here. The
        // Facebook task then waits for both it and the params task.
        Task routerInit = iManager.findTaskByTaskName("RiverRouterInit");
        iManager.addTask(facebookInitTask).dependsOn(initSDKParamsTask,routerInit);

        // The callback task waits only for the ad plugin task, so it cannot run before the ad SDK
        // step has finished. The refresh call that follows this line is what starts executing the
        // queued tasks.
        iManager.addTask(callbackTask).dependsOn(adPluginInitTask);
        //执行队列任务
        iManager.refresh();
    }

    /**
     * Builds a signed request bundle and passes it, along with the raw config map, to ADPlugin.
     * The sign is the MD5 of gameId + gameCode + timestamp + secret key, concatenated in that
     * order. For example, gameId "7", gameCode "gc", timestamp "1000" and key "k" produce the MD5
     * of "7gc1000k". The key is used only inside the hash and is never put in the bundle.
     */
    public void initAdSdk(Context context, DataMap sdkConfigMap) {
        LogHelper.d(TAG,"initAdSdk context="+context+" sdkConfigMap="+sdkConfigMap);
        // The request URL is the passport host with "install_info" appended.
        String activateApp = GlobalUrlConstant.getPassportHost() + "install_info";
        // The same timestamp string goes into both the hash and the "timeStamp" entry, so the
        // receiver can recompute the sign from the bundle plus its own copy of the key.
        String gameTimestamp = CommonUtils.getSystemTimeMillis();
        String gameKey = sdkConfigMap.getStringData("SECRETKEY");
        String gameId = sdkConfigMap.getStringData("PRODUCTID");
        String gameCode = sdkConfigMap.getStringData("GAMECODE");
        // Changing this order or the set of fields changes every sign produced, so it must match
        // whatever checks the sign.
        String auth = gameId + gameCode + gameTimestamp + gameKey;
        String gameAuth = MD5Util.getMd5(auth);
        Bundle params = new Bundle();
        params.putString("gameId", gameId);
        params.putString("timeStamp", gameTimestamp);
        params.putString("gameCode", gameCode);
        params.putString("sign", gameAuth);
        params.putString("url", activateApp);
        ADPlugin.getInstance().initAdSdk(context, sdkConfigMap, params);
    }

    /**
     * Stores the numeric region code on UserInformation, then lets SDKUtil build a locale
     * Configuration for it. The language and country of that locale are then pushed into the
     * app-language setting.
     */
    @Override
    public void sqSDKSetLocalLanguage(Activity activity, int regionCode) {
        LogHelper.d(TAG,"sqSDKSetLocalLanguage activity="+activity+" iso="+regionCode);
        UserInformation.getInstance().setAppLocale(regionCode);
        //设置当前语言
        Configuration curConfig = SDKUtil.configSDKLocale(activity.getApplicationContext(), regionCode);
        GlobalSDKUtils.configAppLanguage(curConfig.locale.getLanguage(), curConfig.locale.getCountry());
    }

    /**
     * A repeated call that CommonUtils treats as a fast click returns without touching the
     * callback. Otherwise the privacy dialog may be shown first, and auto login runs only once the
     * user accepts it. If the user refuses, this only logs, so the game's callback is never
     * invoked.
     */
    @Override
    public void sqSDKAutoLogin(final Activity activity, final SDKCallback callback) {
        LogHelper.d(TAG,"sqSDKAutoLogin activity="+activity+" callback="+callback);
        if (CommonUtils.isFastClick()) {
            LogHelper.w(TAG,"sqSDKAutoLogin click too fast!");
            return;
        } else{
            GlobalSDKManager.getInstance().showPrivacyDialogIfNeed(activity, new PrivacyCallback() {
                @Override
                public void onAcceptPrivacy() {
                    LogHelper.i(TAG,"login showPrivacyDialog onAcceptPrivacy");
                    autoLogin(activity, callback);
                }

                @Override
                public void onRefusePrivacy() {
                    LogHelper.w(TAG,"login showPrivacyDialog onRefusePrivacy");
                }
            });
        }
    }

    /**
     * Registers the callback under LOGIN before the request, then asks GlobalLoginManager to log
     * in with stored credentials. Both failure and error go to the same fallback, which shows the
     * message and opens the manual login view.
     */
    private void autoLogin(final Activity activity, final SDKCallback callback) {
        LogHelper.d(TAG,"autoLogin activity="+activity+" callback="+callback);
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.LOGIN,callback);
        GlobalLoginManager.getInstance().autoLogin(activity, new ResultCallback<Map<String,String>>() {
            @Override
            public void onSuccess(int msgCode, Map<String, String> serverParams) {
                LogHelper.i(TAG,"sqSDKAutoLogin success-------->");
                LogHelper.i(TAG,msgCode,serverParams);
                // On success the welcome toast is shown, the server parameters are delivered to
                // the game through callback2Game, and only after that is the LOGIN registration
                // removed.
                GlobalLoginManager.getInstance().showWelcomeToast(activity);
                GlobalLoginManager.getInstance().callback2Game(serverParams,callback);
                SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.LOGIN);

                // Only the exact string "1" opens the profile-completion page. A missing key gives
                // null, and equals on the literal simply returns false instead of throwing.
                String need_complete = serverParams.get("NEED_COMPLETE");
                if("1".equals(need_complete)){
                    GlobalBaseLoginManager.showWriteUserInfoPage(activity);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                LogHelper.w(TAG,"autologin fail! statusCode = " + errorCode + " errorMsg="+msg);
                handleAutoLoginFailed(activity, msg, callback);
            }

            @Override
            public void onError(int errorCode, String msg) {
                LogHelper.w(TAG,"autologin error! statusCode = " + errorCode + " errorMsg="+msg);
                handleAutoLoginFailed(activity, msg, callback);
            }
        });
    }

    /**
     * Shows the server message as a toast, then falls back to the login screen.
     * sqSDKPresentLoginView stores the same callback under LOGIN again, so the screen's eventual
     * result reaches the game.
     */
    private void handleAutoLoginFailed(Activity activity,String msg, SDKCallback callback) {
        LogHelper.d(TAG,"handleAutoLoginFailed activity="+activity+" errorMsg="+msg+" callback="+callback);
        ToastUtil.toastByData(activity, msg);
        sqSDKPresentLoginView(activity, callback);
    }

    /**
     * presentLoginView takes no callback. The login screen's outcome is reported through the LOGIN
     * entry in SDKCallbackInstance, which is why it is set first.
     */
    @Override
    public void sqSDKPresentLoginView(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG,"sqSDKPresentLoginView activity="+activity+" callback="+callback);
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.LOGIN,callback);
        GlobalLoginManager.getInstance().presentLoginView(activity);
    }

    /**
     * Guest login: the same shared login flow, with the anonymous user type.
     */
    @Override
    public void sqSDKGuestLogin(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG,"sqSDKGuestLogin activity="+activity+" callback="+callback);
        login(activity, UserType.ANYNOMOUS_TYPE, callback);
    }

    /**
     * Facebook login through the shared login flow.
     */
    @Override
    public void sqSDKFacebookLogin(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG,"sqSDKFacebookLogin activity="+activity+" callback="+callback);
        login(activity, UserType.FACEBOOK_TYPE, callback);
    }

    /**
     * Google login through the shared login flow.
     */
    @Override
    public void sqSDKGoogleLogin(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG,"sqSDKGoogleLogin activity="+activity+" callback="+callback);
        login(activity, UserType.GOOGLE_TYPE, callback);
    }

    /**
     * Twitter login through the shared login flow.
     */
    @Override
    public void sqSDKTwitterLogin(Activity activity, SDKCallback callback) {
        LogHelper.d(TAG,"sqSDKTwitterLogin activity="+activity+" callback="+callback);
        login(activity, UserType.TWITTER_TYPE, callback);
    }

    /**
     * Line login runs only when LoginTypeUtils lists LINE_TYPE as supported for this app.
     * Otherwise the call only logs an error, and the callback is never invoked.
     */
    @Override
    public void sqSDKLineLogin(Activity activity, SDKCallback callback){
        LogHelper.d(TAG,"sqSDKLineLogin activity="+activity+" callback="+callback);
        if(LoginTypeUtils.containSupportLoginType(activity.getApplicationContext(), UserType.LINE_TYPE)){
            login(activity, UserType.LINE_TYPE, callback);
        }else{
            LogHelper.e(TAG,"Line Login Unsupported!!!");
        }
    }

    /**
     * Naver login is gated by supported types the same way as Line. An unsupported type only logs
     * and never answers the callback.
     */
    @Override
    public void sqSDKNaverLogin(Activity activity, SDKCallback callback){
        LogHelper.d(TAG,"sqSDKNaverLogin activity="+activity+" callback="+callback);
        if(LoginTypeUtils.containSupportLoginType(activity.getApplicationContext(), UserType.NAVER_TYPE)){
            login(activity, UserType.NAVER_TYPE, callback);
        }else{
            LogHelper.e(TAG,"Naver Login Unsupported!!!");
        }
    }

    /**
     * Runs a platform login of the given type and hands the outcome straight to the game's
     * callback. Unlike autoLogin, this path never stores or removes a LOGIN entry in
     * SDKCallbackInstance. Failure and error both go through the inherited errorCallback with the
     * manager's code and message.
     */
    private void login(final Activity activity, final UserType userType, final SDKCallback callback) {
        LogHelper.d(TAG,"login activity="+activity+" userType="+userType+" callback="+callback);
        GlobalLoginManager.getInstance().doLoginAction(activity, userType, null, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int msgCode, Map<String, String> serverParams) {
                LogHelper.i(TAG,"login success! userType = " + userType.name());
                LogHelper.i(TAG,msgCode,serverParams);
                GlobalLoginManager.getInstance().showWelcomeToast(activity);
                GlobalLoginManager.getInstance().callback2Game(serverParams, callback);
                // When the login was started from the SDK's own login screen, that screen is
                // closed after the game has been told of the success.
                if (activity != null && activity instanceof SDKLoginActivity){
                    activity.finish();
                }

                // Same profile-completion rule as in autoLogin: only the exact value "1" opens the
                // page.
                String need_complete = serverParams.get("NEED_COMPLETE");
                if("1".equals(need_complete)){
                    GlobalBaseLoginManager.showWriteUserInfoPage(activity);
                }
            }

            @Override
            public void onFailure(int msgCode, String msg) {
                LogHelper.w(TAG,"login failed! userType = " + userType.name()
                        + "statusCode = " + msgCode + " errorMsg="+msg);
                errorCallback(msgCode, msg, callback);
            }

            @Override
            public void onError(int errorCode, String msg) {
                LogHelper.e(TAG,"login error! userType = " + userType.name()
                        + " errorMsg="+msg);
                errorCallback(errorCode, msg, callback);
            }
        });
    }

    /**
     * Binds the current account to another platform. On success, the server reply is reshaped by
     * createBindInfo before it reaches the game. The success path calls callback.onResult
     * directly, so it needs a non-null callback.
     */
    @Override
    public void sqSDKBindPlatform(Activity activity, final UserType userType, final SDKCallback callback){
        LogHelper.d(TAG,"sqSDKBindPlatform activity="+activity+" userType="+userType+" callback="+callback);
        GlobalBindManagerImpl.getInstance().bindPlatform(activity, userType, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int msgCode, Map<String, String> serverParams) {
                LogHelper.i(TAG,"bind success! userType = " + userType.name());
                LogHelper.i(TAG, msgCode, serverParams);
                Map<String, String> params = createBindInfo(userType, serverParams);
                callback.onResult(msgCode,params);
            }

            @Override
            public void onFailure(int msgCode, String errorMsg) {
                LogHelper.w(TAG,"bind fail! userType = " + userType +
                        "statusCode = " + msgCode + " errorMsg=" + errorMsg);
                // Failure and error both report through errorCallback with the manager's code and
                // message.
                errorCallback(msgCode, errorMsg,callback);
            }

            @Override
            public void onError(int errorCode, String msg) {
                LogHelper.e(TAG,"bind error! userType = " + userType
                        + " errorMsg=" + msg);
                errorCallback(errorCode, msg,callback);
            }
        });
    }

    /**
     * Mirror of sqSDKBindPlatform for unbinding. The reply uses the same createBindInfo layout, so
     * the game can read both results the same way.
     */
    @Override
    public void sqSDKUnbindPlatform(Activity activity, final UserType userType, final SDKCallback callback){
        LogHelper.d(TAG,"sqSDKUnbindPlatform activity="+activity+" userType="+userType+" callback="+callback);
        GlobalBindManagerImpl.getInstance().unBindPlatform(activity, userType, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int msgCode, Map<String, String> serverParams) {
                LogHelper.i(TAG,"unbind success! userType = " + userType.name());
                LogHelper.i(TAG,msgCode,serverParams);
                Map<String, String> params = createBindInfo(userType, serverParams);
                callback.onResult(msgCode,params);
            }

            @Override
            public void onFailure(int msgCode, String errorMsg) {
                LogHelper.w(TAG,"unbind fail! userType = " + userType +
                        "statusCode = " + msgCode + " errorMsg=" + errorMsg);
                errorCallback(msgCode, errorMsg,callback);
            }

            @Override
            public void onError(int errorCode, String msg) {
                LogHelper.e(TAG,"unbind error! userType = " + userType
                        + " errorMsg=" + msg);
                errorCallback(errorCode, msg,callback);
            }
        });
    }

    /**
     * Merges the bind or unbind reply with local SDK state into the flat map the game receives.
     * Server keys are renamed as they are copied: "PID" becomes "pid", "IS_BIND_GP" becomes
     * "is_gp_bind", "GP_NAME" becomes "gp_name", and so on, while "SID" keeps its name.
     */
    private Map<String,String> createBindInfo(UserType userType,Map<String,String> serverParams){
        LogHelper.d(TAG,"createBindInfo userType="+userType+" serverParams="+serverParams);
        Map<String, String> params = new HashMap<>();
        params.put("userType", userType.toString());
        // A reply without "msg" stores a null value, which HashMap accepts.
        String msg  = serverParams.get("msg");
        params.put("msg", msg);
        String userId = UserInformation.getInstance().getUserId();
        params.put("userId", userId);
        String device = SDKInformation.getInstance().getDeviceType();
        params.put("device", device);
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        params.put("gameCode", gameCode);
        String channelId = SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.PublishPlatform");
        params.put("channelId", channelId);
        // Missing SID and PID become "", for example a reply {SID:"s1"} yields SID "s1" and pid
        // "". The bind flags and names below have no such guard and come through as null when
        // absent.
        String sid = serverParams.containsKey("SID") ? serverParams.get("SID") : "";
        params.put("SID", sid);
        String pid = serverParams.containsKey("PID") ? serverParams.get("PID") : "";
        params.put("pid", pid);
        String gpid = SDKInformation.getInstance().getGpid();
        params.put("uniqueId", gpid);
        // Adds the ADPlugin apps identifier under "afid" and the stored gpid under "uniqueId", so
        // the game gets device identifiers alongside the account data.
        String afid = ADPlugin.getInstance().getApps();
        params.put("afid",afid);
        params.put("is_gp_bind", serverParams.get("IS_BIND_GP"));
        params.put("is_fb_bind", serverParams.get("IS_BIND_FB"));
        params.put("is_tw_bind", serverParams.get("IS_BIND_TW"));
        params.put("gp_name", serverParams.get("GP_NAME"));
        params.put("fb_name", serverParams.get("FB_NAME"));
        params.put("tw_name", serverParams.get("TW_NAME"));
        return params;
    }


    /**
     * The base class receives the callback before the null check, so it still sees a null. Only
     * the SWITCH entry in SDKCallbackInstance is protected from being overwritten by null.
     */
    @Override
    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
        LogHelper.d(TAG,"sqSDKSetSwitchAccountCallback callback="+callback);
        super.sqSDKSetSwitchAccountCallback(callback);
        if(null == callback){
            LogHelper.e(TAG,"sqSDKSetSwitchAccountCallback the callback is null!");
            return;
        }
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.SWITCH,callback);
    }

    /**
     * Same pattern as the switch callback. The base class is always told, and only a non-null
     * callback replaces the ACCOUNT_BINDINFO entry.
     */
    @Override
    public void sqSDKSetAccountBindCallback(SDKCallback callback) {
        LogHelper.d(TAG,"sqSDKSetAccountBindCallback callback="+callback);
        super.sqSDKSetAccountBindCallback(callback);
        if(null == callback){
            LogHelper.e(TAG,"sqSDKSetAccountBindCallback the callback is null!");
            return;
        }
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.ACCOUNT_BINDINFO,callback);
    }

    /**
     * The short form has no level, VIP or currency data, so those three are sent on as empty
     * strings.
     */
    @Override
    public void sqSDKReportServerCode(Activity activity, String serverID, String roleID, String roleName) {
        LogHelper.d(TAG,"sqSDKReportServerCode activity="+activity+" serverCode="+serverID+" roleId="+roleID+" roleName="+roleName);
        handleReportServerApi(activity, serverID, roleID, roleName, "", "", "");
    }

    /**
     * Reads role fields from the bundle. Any missing key becomes "", and the currency amount is
     * read from the "diamonds" key. A null bundle only logs and returns, so nothing is stored or
     * reported.
     */
    @Override
    public void sqSDKReportServerCode(Activity activity, Bundle paramsBundle) {
        LogHelper.d(TAG,"sqSDKReportServerCode activity="+activity+" paramsBundle="+paramsBundle);
        LogHelper.i(TAG,"sqSDKReportServerCode activity="+activity);
        LogHelper.i(TAG,"sqSDKReportServerCode activity="+(paramsBundle == null ? "NULL" :paramsBundle.toString()));
        if (paramsBundle == null) {
            // This error is logged under the tag "msg" rather than TAG.
            LogHelper.e("msg","params is null!!!");
            return;
        }
        String serverCode = paramsBundle.getString("serverCode","");
        String roleId = paramsBundle.getString("roleId","");
        String roleName = paramsBundle.getString("roleName","");
        String roleLevel = paramsBundle.getString("roleLevel","");
        String vipLevel = paramsBundle.getString("vipLevel","");
        String money = paramsBundle.getString("diamonds","");
        handleReportServerApi(activity, serverCode, roleId, roleName, roleLevel, vipLevel, money);
    }

    /**
     * Runs every step that depends on the player having picked a server and role. One RoleData
     * instance is shared by the server report and the float view. The role is saved locally first,
     * with level but without VIP or currency, and the report request is sent asynchronously with
     * its result not awaited. After that, the float view, resupply dialog, Firebase hooks and
     * pre-registration reward check all run on the same thread, in the order written.
     */
    private void handleReportServerApi(Activity activity, String serverCode, String roleId, String roleName, String roleLevel, String vipLevel, String money) {
        LogHelper.d(TAG,"handleReportServerApi activity="+activity+" serverCode="+serverCode+" roleId="+roleId+" roleName="+roleName+" roleLevel="+roleLevel+" vipLevel="+vipLevel+" diamonds="+money);
        final RoleData roleData = new RoleData(serverCode, roleId, roleName, roleLevel, vipLevel, money);

        //存储Role信息
        GlobalLoginDao.getInstance().saveRoleInfo(activity, serverCode, roleId, roleName, roleLevel);
        //上报区服Id的请求
        reportServerCodeAndRoleInfo(activity, roleData);
        //设置当前登录角色信息,存储角色信息
        GlobalFloatViewManager.getInstance().setRoleData(roleData);
        //显示悬浮窗
        GlobalFloatViewManager.getInstance().show(activity);
        //加载悬浮窗功能列表
        GlobalFloatViewManager.getInstance().getFunctionList(activity);
        //弹出重充奖励对话框
        ResupplyManager.getInstance().showReInGameResupplyDialog(activity);
        //firebase
        GlobalFirebaseManager.getInstance().checkPermissionStatusInterGame(activity);
        // The Firebase permission check, server-code hook and token upload all run on every role
        // report, not just the first.
        GlobalFirebaseManager.getInstance().onReportServerCode(activity);
        // This re-uploads the token on each report. sqSDKLogout clears the stored token, so the
        // next report after a new login sends a fresh one.
        GlobalFirebaseManager.getInstance().uploadFirebaseTokenToServer(activity);

        //google预注册奖励的补发逻辑
        GlobalPurchaseManagerImpl.getGooglePreRegisterRewardIfNeed(activity, serverCode, roleId, roleName);
    }

    /**
     * 上传区服信息
     * @param activity
     */
    private void reportServerCodeAndRoleInfo(final Activity activity, final RoleData roleData) {
        // Sends the role report to the backend. The outcome is never passed to the game. Success
        // is only logged, while a failure is tracked on RiverDataMonitor with code 10002 and an
        // error with code 10001, each carrying the message.
        LogHelper.d(TAG,"reportServerCodeAndRoleInfo activity="+activity+" roleData="+roleData);
        BusinessCallUtil.reportServerCodeAndRoleInfo(activity, roleData, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int msgCode, JSONObject serverParams) {
                LogHelper.e(TAG, "sqSDKReportServerCode onSuccess");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // 10002 marks an answered but unsuccessful request, and 10001 below marks the
                // onError branch, so the tracking data can tell the two apart.
                RiverDataMonitor.getInstance().trackAddServerFailed(roleData, 10002, errorMsg);
                LogHelper.e(TAG, "sqSDKReportServerCode onFailure statusCode = " + errorCode + "errorMsg = " + errorMsg);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                RiverDataMonitor.getInstance().trackAddServerFailed(roleData, 10001, errorMsg);
                LogHelper.e(TAG, "sqSDKReportServerCode onError errorMsg = " + errorMsg);
            }
        });
    }

    /**
     * Requires a logged-in user; otherwise a localized toast is shown and the callback is not
     * stored or called. When logged in, the callback is stored under WEBVIEW before the account
     * page opens, so that web view can report back through the registry.
     */
    @Override
    public void sqSDKPresentUserCenterView(Activity activity, ShowViewCallback callback) {
        LogHelper.d(TAG,"sqSDKPresentUserCenterView activity="+activity+" callback="+callback);
        boolean loginStatus = UserInformation.getInstance().getLoginStatus();
        if(!loginStatus){
            ToastUtil.toastByResName(activity, "g1_toast_login_info");
            return;
        }
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW,callback);
        GlobalWebViewUtil.openWebView(activity, WebViewUtil.WebType.ACCOUNT, null);
    }

    /**
     * Requires login like the user center. The FAQ URL is built for the FAQ web type and opened in
     * an external browser rather than the SDK web view.
     */
    @Override
    public void sqSDKPresentFAQView(Activity activity, ShowViewCallback callback) {
        LogHelper.d(TAG,"sqSDKPresentFAQView activity="+activity+" callback="+callback);
        boolean loginStatus = UserInformation.getInstance().getLoginStatus();
        if(!loginStatus){
            ToastUtil.toastByResName(activity, "g1_toast_login_info");
            return;
        }
        String openUrl = GlobalWebViewUtil.getUrl(activity, WebViewUtil.WebType.FAQ, null);
        GlobalWebViewUtil.openBrowser(activity, openUrl);
    }

    /**
     * Does not check login. The FAQ page is looked up in the app's assets, and if it is there it
     * is loaded from the APK through the Android asset URL prefix. If no asset exists, the call
     * only logs and returns.
     */
    @Override
    public void sqSDKPresentLocalFAQView(Activity activity, ShowViewCallback callback) {
        LogHelper.d(TAG,"sqSDKPresentLocalFAQView activity="+activity+" callback="+callback);
        String localFAQUrl = GlobalSDKUtils.getLocalFAQAssetPath(activity.getApplicationContext());
        if(AssetUtil.exists(activity.getApplicationContext(), localFAQUrl)) {
            localFAQUrl = "file:///android_asset/" + localFAQUrl;
            // The WEBVIEW callback is stored only when the asset exists, so an unsupported game's
            // callback stays untouched.
            SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW,callback);
            GlobalWebViewUtil.openWebView(activity, localFAQUrl);
        }else{
            LogHelper.e(TAG,"the game is not supported the local FAQ function!!!");
            return;
        }

    }

    /**
     * Shortest purchase overload: fills cpProductId with "" and purchaseType with 1, then
     * delegates to the full overload.
     */
    @Override
    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverId,
                                   String productId, String cpOrderId, String remark, SDKCallback callback) {
        LogHelper.d(TAG,"sqSDKInAppPurchase activity="+activity+" roleId="+roleId+" roleName="+roleName+" roleLevel="+roleLevel+" serverId="+serverId+" productId="+productId+" cpOrderId="+cpOrderId+" remark="+remark+" callback="+callback);
        sqSDKInAppPurchase(activity, roleId, roleName, roleLevel, serverId, productId, cpOrderId, "", remark, 1,  callback);
    }

    /**
     * Fills only cpProductId with "", keeping the caller's purchaseType.
     */
    @Override
    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverId,
                                   String productId, String cpOrderId, String remark, int purchaseType, SDKCallback callback) {
        LogHelper.d(TAG,"sqSDKInAppPurchase activity="+activity+" roleId="+roleId+" roleName="+roleName+" roleLevel="+roleLevel+" serverId="+serverId+" productId="+productId+" cpOrderId="+cpOrderId+" remark="+remark+" purchaseType="+purchaseType+" callback="+callback);
        sqSDKInAppPurchase(activity, roleId, roleName, roleLevel, serverId, productId, cpOrderId, "", remark, purchaseType, callback);
    }

    /**
     * Full positional purchase entry point. A fast repeat tap and a logged-out user both return
     * before any purchase starts; the first is silent and the second shows a toast. In both cases
     * the callback is not called.
     */
    @Override
    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverId,
                                   String productId, String cpOrderId, String cpProductId, String remark, int purchaseType, SDKCallback callback) {
        LogHelper.d(TAG,"sqSDKInAppPurchase activity="+activity+" roleId="+roleId+" roleName="+roleName+" roleLevel="+roleLevel+" serverId="+serverId+" productId="+productId+" cpOrderId="+cpOrderId+" cpProductId="+cpProductId+" remark="+remark+" pruchaseType="+purchaseType+" callback="+callback);
        if (CommonUtils.isFastClick()) {
            LogHelper.w(TAG,"sqSDKInAppPurchase click too fast!");
            return;
        }

        boolean loginStatus = UserInformation.getInstance().getLoginStatus();
        if(!loginStatus){
            ToastUtil.toastByResName(activity, "g1_toast_login_info");
            return;
        }

        PurchaseInfo purchaseInfo = new PurchaseInfo(roleId,roleName,roleLevel,serverId,
                productId,cpOrderId,cpProductId,remark, purchaseType);
        handlePurchase(activity, purchaseInfo, callback);
    }

    /**
     * SDK 内购接口
     */
    @Override
    public void sqSDKInAppPurchase(Activity activity, Bundle paramsBundle, SDKCallback callback) {
        // Bundle form of the purchase call, with the same fast-click and login guards as the
        // positional form. The bundle's fields are mapped into a PurchaseInfo by
        // convertPurchaseInfo.
        LogHelper.d(TAG,"sqSDKInAppPurchase activity="+activity+" paramsBundle="+paramsBundle+" callback="+callback);
        LogHelper.i(TAG,"sqSDKInAppPurchase activity = " +activity+" callback = "+callback);
        LogHelper.i(TAG,"sqSDKInAppPurchase paramsBundle="+(paramsBundle == null ? "NULL": paramsBundle.toString()));
        if (CommonUtils.isFastClick()) {
            LogHelper.w(TAG,"sqSDKInAppPurchase click too fast!");
            return;
        }

        boolean loginStatus = UserInformation.getInstance().getLoginStatus();
        if(!loginStatus){
            ToastUtil.toastByResName(activity, "g1_toast_login_info");
            return;
        }

        // Unlike the guards above, a null bundle does answer the game: code 0 and a map whose
        // "msg" is "params is null!!!". This line dereferences the callback, so a null callback
        // here would throw.
        if (paramsBundle == null) {
            Map<String,String> result = new HashMap<>(4);
            result.put("msg","params is null!!!");
            callback.onResult(0, result);
            return;
        }

        PurchaseInfo purchaseInfo = convertPurchaseInfo(paramsBundle);
        handlePurchase(activity, purchaseInfo,callback);
    }

    /**
     * Shared tail of all purchase calls. The PURCHASE registry entry holds the ErrorMsgHandler
     * wrapper built with the theme color, while GlobalPurchaseManagerImpl.purchase receives the
     * game's own callback. Which of the two carries a given result depends on the purchase
     * manager.
     */
    private void handlePurchase(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback) {
        LogHelper.d(TAG,"handlePurchase activity="+activity+" purchaseInfo="+purchaseInfo+" callback="+callback);
        // The dialog color is resolved by resource name at call time, so the host app's resources
        // must define g1_sdk_purchase_error_dialog_theme_color.
        int themeColor = activity.getResources().getColor(ResourceUtils.getColorId(activity, "g1_sdk_purchase_error_dialog_theme_color"));
        //设置内购回调, 显示错误码
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE,
                ErrorMsgHandler.wrapPurchaseSDKCallback(activity,themeColor,callback));
        //显示内购
        GlobalPurchaseManagerImpl.purchase(activity,purchaseInfo,callback);
    }

    /**
     * Logs out the current user type. If nobody is logged in, errorCallback reports code 0 with
     * the localized "login info" text and no request is made.
     */
    @Override
    public void sqSDKLogout(final Context context,final SDKCallback callback) {
        LogHelper.d(TAG,"sqSDKLogout context="+context+" callback="+callback);
        boolean loginStatus = UserInformation.getInstance().getLoginStatus();
        if(!loginStatus){
            errorCallback(0, ResourceUtils.getString(context, "g1_toast_login_info"), callback);
            return;
        }
        final UserType userType = UserInformation.getInstance().getCurUserType();
        LogHelper.i(TAG,"sqSDKLogout userType = " + userType);
        GlobalLoginManager.getInstance().logout(context, userType, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int msgCode, Map<String, String> serverParams) {
                LogHelper.i(TAG,"sqSDKLogout success!! userType = " + userType);
                LogHelper.i(TAG,msgCode,serverParams);
                // Local session data is cleared only after the server confirms logout: the float
                // view is torn down and its function list, web URL and Firebase token are wiped
                // before the game is told. On failure or error all of it is left in place.
                GlobalFloatViewManager.getInstance().destroy();
                //清除功能列表
                GlobalLoginDao.getInstance().setFloatViewFunInfo(context, null);
                //清除悬浮窗网页地址
                GlobalLoginDao.getInstance().setWebFloatViewUrl(context, "");
                //清除存储的firebase_token
                FirebaseDao.getInstance().setFirebaseToken(context, "");
                callback.onResult(msgCode,serverParams);
            }

            @Override
            public void onFailure(int msgCode, String msg) {
                errorCallback(msgCode, msg, callback);
            }

            @Override
            public void onError(int errorCode, String msg) {
             errorCallback(errorCode, msg, callback);
            }
        });
    }

    /**
     * Configures FacebookShare with the social host and a share key, then shares the base64 image
     * with the award details. Whatever code and message the share reports are passed to the game
     * unchanged, with the message placed under "msg".
     */
    @Override
    public void sqSDKFacebookShare(Activity activity, String awardId, String serverId,
                                   String roleId, String roleName, String imgBase64, final SDKCallback callback) {
        LogHelper.d(TAG,"sqSDKFacebookShare activity="+activity+" id="+awardId+" serverId="+serverId+" roleId="+roleId+" roleName="+roleName+" path="+imgBase64+" callback="+callback);
        Bundle params = new Bundle();
        // FacebookShare reads its host under "FBSOCIAL_APP_HOST", while the Kakao path below uses
        // "SOCIAL_APP_HOST" with the same host getter.
        params.putString("FBSOCIAL_APP_HOST",GlobalUrlConstant.getFBAppsHost());
        params.putString("SECRETKEY","YOUR_SHARE_SECRET_KEY");
        // init runs on every share call, so each share starts with these parameters.
        FacebookShare.getInstance().init(params);
        ShareAwardInfo shareAwardInfo = new ShareAwardInfo(serverId, roleId, roleName, awardId);
        FacebookShare.getInstance().shareWithImage(activity, shareAwardInfo, imgBase64, new ShareHelper.ShareCallback() {
            @Override
            public void onFinished(int errorCode, String errorMsg) {
                LogHelper.i(TAG,"sqSDKFacebookShare onFinished statusCode="+errorCode+" msg="+errorMsg);
                Map<String, String> resultMap = new HashMap<>();
                resultMap.put("msg", errorMsg);
                callback.onResult(errorCode, resultMap);
            }
        });
    }

    /**
     * Same flow as the Facebook share but through KakaoShare, with the host under
     * "SOCIAL_APP_HOST". Its result is again passed on with the message under "msg".
     */
    @Override
    public void sqSDKKakaoShare(Activity activity, String awardId, String serverId, String roleId, String roleName, String imgBase64, final SDKCallback callback) {
        LogHelper.d(TAG,"sqSDKKakaoShare activity="+activity+" id="+awardId+" serverId="+serverId+" roleId="+roleId+" roleName="+roleName+" path="+imgBase64+" callback="+callback);
        Bundle params = new Bundle();
        params.putString("SOCIAL_APP_HOST",GlobalUrlConstant.getFBAppsHost());
        params.putString("SECRETKEY","YOUR_SHARE_SECRET_KEY");
        ShareAwardInfo shareAwardInfo = new ShareAwardInfo(serverId, roleId, roleName, awardId);
        KakaoShare.getInstance().init(params);
        KakaoShare.getInstance().shareWithImage(activity, shareAwardInfo, imgBase64, new ShareHelper.ShareCallback() {
            @Override
            public void onFinished(int errorCode, String errorMsg) {
                LogHelper.i(TAG,"sqSDKKakaoShare onFinished statusCode="+errorCode+" msg="+errorMsg);
                Map<String, String> resultMap = new HashMap<>();
                resultMap.put("msg", errorMsg);
                callback.onResult(errorCode, resultMap);
            }
        });
    }

    /**
     * A new GlobalShareAction is built per call for the chosen social type and given the game's
     * callback directly. This path builds no host or key bundle here.
     */
    @Override
    public void sqSDKShareToSocialAPP(Activity activity, SocialType socialType, String id,
                                      String imagPath,String serverId, String roleId, String roleName, SDKCallback callback) {
        LogHelper.d(TAG,"sqSDKShareToSocialAPP activity="+activity+" socialType="+socialType+" awardId="+id+" imagPath="+imagPath+" serverId="+serverId+" roleId="+roleId+" roleName="+roleName+" callback="+callback);
        ShareAwardInfo shareAwardInfo = new ShareAwardInfo(serverId, roleId, roleName, id);
        new GlobalShareAction(activity, socialType, callback).shareImageWithAward(shareAwardInfo, imagPath);
    }

    /**
     * Opens a login-directed URL in the SDK web view without any login check. The WEBVIEW callback
     * is replaced first so the page can report through it.
     */
    @Override
    public void sqSDKOpenLink(Activity activity, String loginUrl, ShowViewCallback callback) {
        LogHelper.d(TAG,"sqSDKOpenLink activity="+activity+" url="+loginUrl+" callback="+callback);
        SDKCallbackInstance.getInstance().setCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW,callback);
        GlobalWebViewUtil.openWebView(activity, GlobalWebParamsWrapper.getDirLoginURL(loginUrl));
    }

    /**
     * Needs both a logged-in user and a non-empty role id on UserInformation, checked in that
     * order and each with its own toast. Only then does it start GameHelperActivity.
     */
    @Override
    public void sqSDKOpenGameHelper(Activity activity) {
        LogHelper.d(TAG,"sqSDKOpenGameHelper activity="+activity);
        boolean loginStatus = UserInformation.getInstance().getLoginStatus();
        if(!loginStatus){
            ToastUtil.toastByResName(activity, "g1_toast_login_info");
            return;
        }
        if(TextUtils.isEmpty(UserInformation.getInstance().getRoleId())){
            ToastUtil.toastByResName(activity, "g1_toast_choose_role_info");
            return;
        }

        Intent intent = new Intent(activity, GameHelperActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The activity's application context, Application and launch intent are captured now, on the
     * calling thread, for use when the task later runs. The task named "GlobalSDKOnCreate" waits
     * for "ADPluginInitTask". It handles the inbound intent, waits briefly for a usable current
     * activity, starts ADPlugin and refreshes the remote config values.
     */
    @Override
    public void onCreate(final Activity activity) {
        LogHelper.d(TAG,"onCreate activity="+activity);
        final Context applicationContext = activity.getApplicationContext();
        final Application application = activity.getApplication();
        final Intent intent = activity.getIntent();
        IgniterManager iManager = InitIgniterManager.getInstance().getIgniterManager();
        Task onCreateTask = new Task("GlobalSDKOnCreate") {
            @Override
            public void execute() {
                LogHelper.i(TAG,"the app keyhash: " + PackageUtil.getKeyHash(applicationContext));
                // Firebase and the inbound intent handler both receive the launch intent captured
                // when onCreate was called, not any intent delivered later.
                GlobalFirebaseManager.getInstance().onCreate(applicationContext, intent);
                IntentRequest.handleInboundIntent(applicationContext, intent);

                // wait up to three times for a valid current activity
                int retries = 3;
                // Polls for a valid current activity at most three more times, 500 ms apart. If
                // each check fails, retries goes 3, 2, 1, 0 and the loop stops after about 1.5 s.
                // An interrupted sleep skips that round's re-read but still uses up a retry.
                // ADPlugin.onCreate receives whatever activity was read last, even if it is still
                // invalid.
                Activity act = RiverSDKApplicationProxy.getCurrentActivity();
                while(!CommonUtils.isValidActivity(act) && retries > 0) {
                    try {
                        Thread.sleep(500);
                        act = RiverSDKApplicationProxy.getCurrentActivity();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    retries--;
                }
                ADPlugin.getInstance().onCreate(act);
                // Notified with the Application captured in onCreate, after ADPlugin.onCreate has
                // been given the activity.
                ADPlugin.getInstance().notifyAppsflyerInitFinished(application);
                // This call is given the original activity, while the callback only uses the
                // application context.
                FirebaseWrapper.getInstance().initAndUpdateRemoteConfigCallback(activity, new FirebaseWrapper.UpdateRemoteConfigCallback() {
                    @Override
                    public void onComplete(FirebaseRemoteConfig remoteConfig) {
                        // Two remote values drive RemoteConfigManager: the condition event read
                        // under a context-dependent key, and the prediction event read under the
                        // fixed key "predictionfunc".
                        String conditionEvent = remoteConfig.getString(RemoteConfigManager.getConditionKey(applicationContext));
                        String predictionEvent = remoteConfig.getString("predictionfunc");
                        RemoteConfigManager.getInstance().checkPredictionEvent(applicationContext, predictionEvent);
                        RemoteConfigManager.getInstance().setConditionEvent(applicationContext, conditionEvent);
                    }
                });
            }
        };
        // Chained so the new task is added, made to wait for "ADPluginInitTask" by name, and the
        // manager refreshed in one step.
        iManager.addTask(onCreateTask).dependsOn("ADPluginInitTask").refresh();
    }

    /**
     * Every resume enqueues a new "GlobalSDKOnResume" task behind "ADPluginInitTask". When it runs
     * it reloads SDK info, user info and the system language, so values changed while paused are
     * reread.
     */
    @Override
    public void onResume(final Activity activity) {
        LogHelper.d(TAG,"onResume activity="+activity);
        final Context applicationContext = activity.getApplicationContext();
        IgniterManager iManager = InitIgniterManager.getInstance().getIgniterManager();
        Task onResumeTask = new Task("GlobalSDKOnResume") {
            @Override
            public void execute() {
                ADPlugin.getInstance().onResume(applicationContext);
                // The config class is given as a fully qualified string, so renaming or moving
                // that class requires changing this literal.
                SDKInformation.getInstance().reInitData(applicationContext, "com.lanrato.riversdk.core.config.SDKConfig");
                UserInformation.getInstance().init(applicationContext);
                GlobalUserInformation.getInstance().init(applicationContext);
                String language = GlobalSDKUtils.getSystemLan();
                // The language comes from the system setting, which can differ from any locale
                // chosen through sqSDKSetLocalLanguage.
                SDKInformation.getInstance().setLanguage(language);

            }
        };
        //依赖ADPluginInitTask完成后执行
        iManager.addTask(onResumeTask).dependsOn("ADPluginInitTask").refresh();
    }

    /**
     * After the base handling, fetches Firebase Remote Config, cached for up to 3600 s, and
     * compares the reported level with the remote "log_level" threshold. If level is at least the
     * threshold, it logs the event "level_up_<threshold>" with an empty bundle. For example, level
     * "12" with threshold "10" logs "level_up_10", while level "5" logs nothing.
     */
    @Override
    public void sqSDKReportGoogleEvent(Context activity, final String player, final String level) {
        LogHelper.d(TAG,"sqSDKReportGoogleEvent context="+activity+" label="+player+" value="+level);
        super.sqSDKReportGoogleEvent(activity, player, level);
        final Context applicationContext = activity.getApplicationContext();
        //Firebase远程配置
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        // The settings are applied again on every call before fetchAndActivate starts.
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<Boolean> task) {
                        // The threshold is read even when the fetch failed, in which case the last
                        // activated or default value is used.
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            LogHelper.d(TAG, "Config params updated: " + updated);
                        }
                        try {
                            String log_level_key = "log_level";
                            String log_level = mFirebaseRemoteConfig.getString(log_level_key);
                            // A level or threshold that is not an integer throws
                            // NumberFormatException. That exception is caught below, so no event
                            // is logged and the error is only printed.
                            int levelValue = Integer.parseInt(level);
                            int log_levelValue = Integer.parseInt(log_level);
                            if(levelValue >= log_levelValue) {
                                // The event name carries the threshold, not the player's level, so
                                // every level at or above the threshold logs the same event name.
                                String l = String.format("level_up_%s", log_levelValue);
                                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext);
                                Bundle bundle = new Bundle();
                                firebaseAnalytics.logEvent(l, bundle);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Only logs and lets the base class handle the pause.
     */
    @Override
    public void onPause(Activity activity) {
        LogHelper.d(TAG,"onPause activity="+activity);
        super.onPause(activity);
    }

    /**
     * Only logs and defers to the base class.
     */
    @Override
    public void onStop(Activity activity) {
        LogHelper.d(TAG,"onStop activity="+activity);
        super.onStop(activity);
    }

    /**
     * The base class runs first, then the Firebase manager receives the new intent. The launch
     * intent captured in onCreate is not updated.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        LogHelper.d(TAG,"onNewIntent activity="+activity+" intent="+intent);
        super.onNewIntent(activity, intent);
        GlobalFirebaseManager.getInstance().onNewIntent(activity,intent);
    }

    /**
     * After the base teardown, the float view is destroyed and GlobalUserInformation is reset. The
     * float view returns only after a later role report calls show again.
     */
    @Override
    public void onDestroy(Activity activity) {
        LogHelper.d(TAG,"onDestroy activity="+activity);
        super.onDestroy(activity);
        GlobalFloatViewManager.getInstance().destroy();
        GlobalUserInformation.getInstance().resetUserInformation();
    }

    /**
     * Every result is forwarded to GlobalLoginManager after the base class, whatever its
     * requestCode, so the login manager must ignore codes it did not start.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogHelper.d(TAG,"onActivityResult activity="+activity+" requestCode="+requestCode+" resultCode="+resultCode+" data="+data);
        super.onActivityResult(activity, requestCode, resultCode, data);
        GlobalLoginManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

}
