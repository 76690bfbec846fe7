/*
 * Business logic behind the page bridge: each public method parses the page's JSON with org.json,
 * runs a login, bind, switch, logout, payment, copy or browser action through SDK singletons, and
 * reports back through the BusinessCallback. Bind and switch flows, plus initPageInfo, answer the
 * page with buildPlatBindInfo, which packs the current platform bindings, user info and a result
 * code into JSON. Successful binds and switches also notify the game through callbacks registered
 * in SDKCallbackInstance. In every method that parses JSON, unparseable input is logged and the
 * method returns without calling the page back. User and binding state is read from the
 * UserInformation and GlobalUserInformation singletons rather than stored here.
 */
package com.lanrato.riversdk.global.webview.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.facebook.AccessToken;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.GsonWrapper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.callback.BaseCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.firebase.dao.FirebaseDao;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.constants.CallLoginType;
import com.lanrato.riversdk.core.presenter.IJSBusinessPresenter;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.data.annotation.RiverLogger;
import com.lanrato.riversdk.global.login.manager.GlobalBindManagerImpl;
import com.lanrato.riversdk.global.login.manager.GlobalLoginManager;
import com.lanrato.riversdk.global.login.view.WelcomeDialog;
import com.lanrato.riversdk.global.model.BindInfo;
import com.lanrato.riversdk.global.model.GlobalUserInformation;
import com.lanrato.riversdk.global.model.JsUserInfo;
import com.lanrato.riversdk.global.model.PlatBindInfo;
import com.lanrato.riversdk.global.purchase.manager.GlobalPurchaseManagerImpl;
import com.lanrato.riversdk.global.utils.LoginTypeUtils;
import com.lanrato.riversdk.global.webview.model.JSParams;
import com.lanrato.riversdk.global.webview.utils.GlobalWebParamsWrapper;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 全球版 js 业务presenter
 */
@RiverLogger
public class GlobalJSPresenter extends IJSBusinessPresenter {
    public static final String TAG = "GlobalJSPresenter";

    /**
     * Key for an integer flag in openBrowser; a value of 1 appends the SDK's public parameters to
     * the URL, and anything else leaves it untouched.
     */
    public static final String APPENDPARAMS ="appendParams";


    public static final String CALLBACK = "callback";
    public static final String URL = "url";
    public static final String TYPE = "type";

    /**
     * Key under which the page sends the migrate code for an account switch.
     */
    public static final String EXTEND="extend";
    /**
     * Key for the password that goes with the migrate code.
     */
    public static final String PASSWORD="pw";

    /**
     * Key naming the payment route; only GOOGLEPLAY_RECHAGRE_WAY selects the store purchase, and
     * every other value goes to third-party recharge.
     */
    public static final String RECHAGRE_WAY = "way";
    public static final String THRID_RECHAGRE_WAY = "thridType";
    public static final String GOOGLEPLAY_RECHAGRE_WAY = "googlePay";
    public static final String CODE = "code";

    public static final String CONTENT = "content";

    /**
     * Key for an integer flag in openBrowser; a value of 1 wraps the URL with the login directory.
     */
    public static final String LOGINDIR = "loginDir";

    public void initPageInfo(final Activity activity, String jsonParams, final BusinessCallback callback) {
        LogHelper.d(TAG,"initPageInfo activity=" + activity+" jsonParams="+jsonParams+" callback="+callback);
        JSONObject json = null;
        try {
            // A parse failure returns before the callback is invoked, so the page gets no reply.
            json = new JSONObject(jsonParams);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            LogHelper.e(TAG, "initPageInfo Exception = " + e);
            return;
        }

        // optString yields an empty string when "callback" is absent, and that name is passed on
        // unchanged.
        String methodName = json.optString(CALLBACK);
        String msg = ResourceUtils.getString(activity.getApplicationContext(), "g1_sdk_init_success");
        // Result 1 with the localized init-success text, plus the full binding snapshot.
        String params =  buildPlatBindInfo(activity.getApplicationContext(), 1, msg);
        LogHelper.d(TAG, "initPageInfo callback js params = " + params);
        callback.onFinished(methodName, params);
    }

    public void bindAccount(final Activity activity, String jsonParams, final BusinessCallback callback) {
        LogHelper.d(TAG,"bindAccount activity=" + activity+" jsonParams="+jsonParams+" callback="+callback);
        JSONObject json = null;
        try {
            json = new JSONObject(jsonParams);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            LogHelper.e(TAG, "bindAccount Exception = " + e);
            return;
        }

        String methodName = json.optString(CALLBACK);
        // Short platform code such as "fb", converted to a UserType in requestBindAccount.
        String type = json.optString(TYPE);
        requestBindAccount(activity, type, methodName, callback);
    }

    private void requestBindAccount(final Activity activity, String type, final String methodName,
            final BusinessCallback callback) {
        LogHelper.d(TAG,"requestBindAccount activity=" + activity+" bindType="+type+" callbackMethod="+methodName+" callback="+callback);
        // Unrecognized codes become NULL_TYPE, and the bind call still proceeds with that type.
        final UserType userType = toUserType(type);
        RiverDataMonitor.getInstance().trackCallBind(CallLoginType.get(userType));
        final Context applicationContext = activity.getApplicationContext();
        // All three outcomes answer the page with a fresh binding snapshot; success uses result 1
        // and the "msg" entry of the params map, while failure and error forward the manager's own
        // code and message.
        GlobalBindManagerImpl.getInstance().bindPlatform(activity, toUserType(type), new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> params) {
                String msg = params.get("msg");
                String jsParams = buildPlatBindInfo(applicationContext, 1, msg);
                LogHelper.e(TAG, "bindPlat jsParams = " + jsParams);
                // The page is answered before the game is told, so the page's snapshot is built
                // from whatever binding state is current at that moment.
                callback.onFinished(methodName, jsParams);
                // Only on success; failures reach the page but not the game.
                callbackAccountBindInfo2Game(userType, msg);
            }

            @Override
            public void onFailure(int code, String msg) {
                String jsParams = buildPlatBindInfo(applicationContext, code, msg);
                callback.onFinished(methodName, jsParams);
            }

            @Override
            public void onError(int code, String msg) {
                String jsParams = buildPlatBindInfo(applicationContext, code, msg);

                callback.onFinished(methodName, jsParams);
            }

        });
    }

    public void switchAccount(final Activity activity, String jsonParams, final BusinessCallback callback) {
        // params carry the migrate code password, so they are not logged
        LogHelper.d(TAG,"switchAccount activity=" + activity+" callback="+callback);
        JSONObject json = null;
        try {
            json = new JSONObject(jsonParams);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            LogHelper.e(TAG, "reward Exception = " + e);
            return;
        }

        String callbackMethod = json.optString(CALLBACK);
        String type = json.optString(TYPE);
        // The "extend" field carries the migrate code; optString gives an empty string when it is
        // absent.
        String code = json.optString(EXTEND);
        String pwd = json.optString(PASSWORD);

        requestSwitchAccount(activity, type,code, pwd, callbackMethod, callback);

    }

    private void requestSwitchAccount(final Activity activity, String type,String code,String pwd, final String callbackMethod,
            final BusinessCallback callback) {
        LogHelper.d(TAG,"requestSwitchAccount activity=" + activity+" type="+type+" extend="+code+" callbackMethod="+callbackMethod+" callback="+callback);
        final UserType userType = toUserType(type);

        String channelSource = CallLoginType.get(userType);
        RiverDataMonitor.getInstance().trackCallLogin(channelSource);
        // Login behaviour flag for the login manager: 1 by default, and 2 only for Facebook when
        // an access token already exists. For example, "fb" with a live token gives 2, "fb"
        // without one gives 1, and "gp" always gives 1.
        int fbLoginBehavior = 1;
        if(UserType.FACEBOOK_TYPE == userType) {
            if (AccessToken.getCurrentAccessToken() != null) {
                fbLoginBehavior = 2;
            } else {
                fbLoginBehavior = 1;
            }
        }
        // The keys USERTYPE, FB_LOGINBEHAVIOR, MIGRATE_CODE and MIGRATE_CODE_PWD form the contract
        // with switchPlatAccount; for non-migrate types the code and password are usually empty
        // strings.
        DataBundle dataBundle = new DataBundle();
        dataBundle.putStringData("USERTYPE", userType.toString());
        dataBundle.putIntData("FB_LOGINBEHAVIOR", fbLoginBehavior);
        dataBundle.putStringData("MIGRATE_CODE",code);
        dataBundle.putStringData("MIGRATE_CODE_PWD",pwd);

        GlobalLoginManager.getInstance().switchPlatAccount(activity,dataBundle, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> params) {
                String msg = params.get("msg");
                String jsParams = buildPlatBindInfo(activity, 1, msg);
                // The page is answered first, then the stored Firebase token is overwritten with
                // an empty string, and then the game is notified.
                callback.onFinished(callbackMethod, jsParams);
                FirebaseDao.getInstance().setFirebaseToken(activity.getApplicationContext(),"");
                String succMsg = ResourceUtils.getString(activity,"g1_sdk_switch_account_success");
                // Code 1 takes the success branch in switchAccountCallback2Game, which forwards
                // the login params and shows the welcome dialog.
                switchAccountCallback2Game(activity,userType,1,succMsg,params);

            }

            @Override
            public void onFailure(int code, String msg) {
                String jsParams = buildPlatBindInfo(activity, code, msg);
                callback.onFinished(callbackMethod, jsParams);
            }

            @Override
            public void onError(int code, String msg) {
                String jsParams = buildPlatBindInfo(activity, code, msg);
                callback.onFinished(callbackMethod, jsParams);
            }
        });
    }


    public void switchAccountCallback2Game(Activity activity,UserType userType, int code,String errorMsg, Map<String, String> loginParams){
        LogHelper.d(TAG,"switchAccountCallback2Game activity=" + activity+" userType="+userType+" code="+code+" errorMsg="+errorMsg+" loginParams="+loginParams);
        // If the game registered no SWITCH callback, nothing happens at all, not even the tracking
        // call.
        BaseCallback switchCallback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
        if(null != switchCallback){

            RiverDataMonitor.getInstance().trackLoginCallback(CallLoginType.get(userType));

            // Code 1 forwards the login params to the game and shows the welcome dialog; any other
            // code reports result 0 with a map holding only "msg".
            if(1 == code) {
                GlobalLoginManager.getInstance().callback2Game(loginParams, switchCallback);
                showWelcomDialog(activity);
            }else{
                Map<String,String> errorcallbackParams = new HashMap<>();
                errorcallbackParams.put("msg",errorMsg);
                switchCallback.onResult(0,errorcallbackParams);
            }
        }
    }

    /**
     * 切换账号成功后展示欢迎弹窗
     * @param activity
     */
    private void showWelcomDialog(final Activity activity){
        LogHelper.d(TAG,"showWelcomDialog activity=" + activity);
        if(null != activity){
            // The page content is hidden so only the welcome toast is visible, and the activity
            // finishes once the dialog signals it is done.
            View contentView=activity.getWindow().getDecorView().findViewById(android.R.id.content);
            contentView.setVisibility(View.GONE);
            GlobalLoginManager.getInstance().showWelcomeToast(activity, new WelcomeDialog.FinishCallback() {
                @Override
                public void onFinished() {
                    activity.finish();
                }
            });
        }
    }

    /**
     * Builds the page reply: binding entries in a fixed order (gp, fb, tw, gc, ln, nv), current
     * user info, supported bind types and the login path, wrapped in JSParams. The result is
     * serialized as a string, so 1 becomes "1".
     */
    private String buildPlatBindInfo(Context context, int result, String msg) {
        LogHelper.d(TAG,"buildPlatBindInfo context=" + context+" result="+result+" msg="+msg);
        List<PlatBindInfo> bindInfos = new ArrayList<PlatBindInfo>();
        PlatBindInfo gpBindInfo = new PlatBindInfo("gp", GlobalUserInformation.getInstance().isBindGooglePlay(), GlobalUserInformation.getInstance().getGpName());
        bindInfos.add(gpBindInfo);

        PlatBindInfo fbBindInfo = new PlatBindInfo("fb", GlobalUserInformation.getInstance().isBindFacebook(), GlobalUserInformation.getInstance().getFbName());
        bindInfos.add(fbBindInfo);

        PlatBindInfo twBindInfo = new PlatBindInfo("tw", GlobalUserInformation.getInstance().isBindTwitter(), GlobalUserInformation.getInstance().getTwName());
        bindInfos.add(twBindInfo);

        // The "gc" entry is always sent with empty bind flag and name.
        PlatBindInfo gcBindInfo = new PlatBindInfo("gc", "", "");
        bindInfos.add(gcBindInfo);

        PlatBindInfo lineBindInfo = new PlatBindInfo("ln", GlobalUserInformation.getInstance().isBindLine(), GlobalUserInformation.getInstance().getLineName());
        bindInfos.add(lineBindInfo);

        PlatBindInfo VkBindInfo = new PlatBindInfo("nv", GlobalUserInformation.getInstance().isBindNaver(), GlobalUserInformation.getInstance().getNaverName());
        bindInfos.add(VkBindInfo);

        // First and third arguments are sent empty; server id, role name, user id and login
        // account come from UserInformation.
        JsUserInfo userInfo = new JsUserInfo("", UserInformation.getInstance().getServerId(), "",
                UserInformation.getInstance().getRoleName(), UserInformation.getInstance().getUserId(), UserInformation
                .getInstance().getLoginAccount());
        BindInfo bindInfo = new BindInfo();
        bindInfo.setBind_info(bindInfos);
        bindInfo.setUserInfo(userInfo);
        bindInfo.setBind_support(LoginTypeUtils.getSupportBindType(context));
        bindInfo.setLoginPath(GlobalWebParamsWrapper.getDirLoginURL());

        JSParams jsParams = new JSParams();
        jsParams.setData(bindInfo);
        jsParams.setMsg(msg);
        jsParams.setResult(String.valueOf(result));

        return GsonWrapper.getGson().toJson(jsParams);
    }

    /**
     * Case-sensitive mapping of page codes to UserType; for example "fb" gives FACEBOOK_TYPE and
     * "mg" gives MIGRATE_CODE, while "FB", "" or any unlisted code gives NULL_TYPE.
     */
    private UserType toUserType(String type) {
        LogHelper.d(TAG,"toUserType type=" + type);
        UserType userType = UserType.NULL_TYPE;
        if ("fb".equals(type)) {
            userType = UserType.FACEBOOK_TYPE;
        } else if ("tw".equals(type)) {
            userType = UserType.TWITTER_TYPE;
        } else if ("gp".equals(type)) {
            userType = UserType.GOOGLE_TYPE;
        } else if ("mg".equals(type)) {
            userType = UserType.MIGRATE_CODE;
        } else if ("ln".equals(type)) {
            userType = UserType.LINE_TYPE;
        } else if ("nv".equals(type)) {
            userType = UserType.NAVER_TYPE;
        }
        return userType;
    }

    public void openBrowser(final Activity activity, String jsonParams) {
        LogHelper.d(TAG,"openBrowser activity=" + activity+" jsonParams="+jsonParams);
        JSONObject json = null;
        try {
            json = new JSONObject(jsonParams);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            LogHelper.e(TAG, "openBrowser Exception = " + e);
            return;
        }

        // A missing url becomes an empty string, and the two flags are then applied in order. With
        // appendParams=1 and loginDir=1, the public params are added first and the result is then
        // wrapped by getDirLoginURL.
        String url = json.optString(URL);
        //判断是否需要拼接公参
        int appendParam =json.optInt(APPENDPARAMS,0);
        if(1==appendParam){
            url = GlobalWebParamsWrapper.putPublicParams2URL(url);
        }

        //判断是否需要添加dir
        int needDir = json.optInt(LOGINDIR, 0);
        if(needDir == 1) {
            url = GlobalWebParamsWrapper.getDirLoginURL(url);
        }
        GlobalWebViewUtil.openBrowser(activity, url);
    }

    public void logout(final Activity activity) {
        LogHelper.d(TAG,"logout activity=" + activity);
        // The SWITCH callback is looked up before logout starts; logout results go to that same
        // callback.
        final BaseCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.SWITCH);
        GlobalLoginManager.getInstance().logout(activity, UserInformation.getInstance().getCurUserType(),
                new ResultCallback<Map<String, String>>() {
                    @Override
                    public void onSuccess(int code, Map<String, String> params) {
                        LogHelper.i(TAG, "changeAccount success!");
                        FirebaseDao.getInstance().setFirebaseToken(activity.getApplicationContext(),"");
                        // The activity is finished before the game is notified. The manager's
                        // params map is changed in place by adding isLogout=1.
                        activity.finish();
                        if (null != callback) {
                            //SDK 需要用来做判断的参数
                            params.put("isLogout","1");
                            callback.onResult(code, params);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Failure and error are only logged; the page and the game hear nothing.
                        LogHelper.e(TAG, "changeAccount fail! msg=" + msg);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        LogHelper.e(TAG, "changeAccount error! msg=" + msg);
                    }
                });
    }

    public void openRecharge(final Activity activity, String jsonParams, PurchaseInfo purchaseInfo) {
        LogHelper.d(TAG,"openRecharge activity=" + activity+" jsonParams="+jsonParams+" purchaseInfo="+purchaseInfo);
        JSONObject json = null;
        try {
            json = new JSONObject(jsonParams);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            LogHelper.e(TAG, "openRecharge Exception = " + e);
            return;
        }

        String way = json.optString(RECHAGRE_WAY);
        // For example, way "googlePay" opens the store purchase, while a missing way (empty
        // string) or any other value opens third-party recharge.
        if (GOOGLEPLAY_RECHAGRE_WAY.equals(way)) {
            openStoreRecharge(activity, purchaseInfo);
        } else {
            openThridRecharge(activity, purchaseInfo);
        }
    }

    private void openThridRecharge(final Activity activity, PurchaseInfo purchaseInfo) {
        LogHelper.d(TAG,"openThridRecharge activity=" + activity+" purchaseInfo="+purchaseInfo);
        RiverDataMonitor.getInstance().trackConcretePurchase(purchaseInfo, "third_part");

        Bundle bundle = new Bundle();
        // The purchase travels to the recharge WebView serialized in the bundle under
        // "purchase_info".
        bundle.putSerializable("purchase_info", purchaseInfo);
        GlobalWebViewUtil.openWebView(activity, WebViewUtil.WebType.RECHARGE, bundle);
    }

    private void openStoreRecharge(final Activity activity, PurchaseInfo purchaseInfo) {
        LogHelper.d(TAG,"openStoreRecharge activity=" + activity+" purchaseInfo="+purchaseInfo);
        RiverDataMonitor.getInstance().trackConcretePurchase(purchaseInfo, "google");
        // This changes the same PurchaseInfo object the caller passed in, so the channel source
        // stays "thirdPage" for later uses of it.
        purchaseInfo.setChannelSource("thirdPage");
        GlobalPurchaseManagerImpl.openPurchaseActivity(activity, purchaseInfo);

        // The WEBVIEW callback is removed and this page is finished, handing control to the
        // purchase activity.
        SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.WEBVIEW);
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 点击复制控件触发此方法
     *
     * @param activity
     * @param jsonParams
     */
    public void copyText(final Activity activity, String jsonParams) {
        LogHelper.d(TAG,"copyText activity=" + activity+" jsonParams="+jsonParams);
        JSONObject json = null;
        try {
            json = new JSONObject(jsonParams);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            LogHelper.e(TAG, "copyText Exception = " + e);
            return;
        }

        String text = json.optString(CONTENT);
        // Empty or absent content copies nothing and shows no toast.
        if(StringVerifyUtil.isNotEmpty(text)) {
            CommonUtils.copy2Clipboard(activity.getApplicationContext(), text);
            ToastUtil.toastByResName(activity, "g1_sdk_copy_success");
        }
    }

    /**
     * 游戏与平台绑定成功后，回调接口
     *
     * @param userType
     */
    private void callbackAccountBindInfo2Game(UserType userType,String msg) {
        LogHelper.d(TAG,"callbackAccountBindInfo2Game userType=" + userType+" msg="+msg);
        // With no ACCOUNT_BINDINFO callback registered, the game is not notified and nothing is
        // tracked.
        if (SDKCallbackInstance.getInstance().hasCallback(SDKCallbackInstance.SDKCallbackType.ACCOUNT_BINDINFO)) {
            BaseCallback callback = SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.ACCOUNT_BINDINFO);
            Map<String, String> serverParams = new HashMap<>(8);
            // USER_TYPE is the current login type from UserInformation, not the platform just
            // bound; the bound type is used only for tracking.
            serverParams.put("USER_TYPE", UserInformation.getInstance().getCurUserType().toString());
            serverParams.put("msg", msg);
            serverParams.put("UID", UserInformation.getInstance().getUserId());
            serverParams.put("GAME_TOKEN", UserInformation.getInstance().getGameToken());
            serverParams.put("TIMESTAMP", UserInformation.getInstance().getLoginTimeStamp());

            RiverDataMonitor.getInstance().trackBindCallback(CallLoginType.get(userType));
            GlobalLoginManager.getInstance().callback2Game(serverParams, callback);
        }
    }

}
