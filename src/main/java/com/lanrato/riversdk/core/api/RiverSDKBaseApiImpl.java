/*
 * Base class for the SDK's public API that concrete SDK entry classes extend: sqSDKInit(Activity,
 * SDKCallback) is left abstract, many API methods are empty defaults for subclasses to override,
 * and the rest forward to singletons such as SocialShareManager, ADPlugin, PurchasePresenterImpl
 * and RiverDataMonitor. Results go back to the game through SDKCallback.onResult(code, map), and
 * errorCallback turns failure codes and messages into that same shape. Protected and public
 * helpers turn Bundles into RoleData or PurchaseInfo and set up locale, logging, init results and
 * the web resource cache interceptor. The lifecycle hooks keep the shared singletons in step with
 * the host activity: onResume reloads SDKInformation and UserInformation, and onDestroy clears
 * them along with router, login, ad and social state.
 */
package com.lanrato.riversdk.core.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.JsonUtil;
import com.lanrato.riversdk.common.utils.PackageUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.ad.ADPlugin;
import com.lanrato.riversdk.core.auth.actions.AuthAction;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.controler.DebugController;
import com.lanrato.riversdk.core.controler.IntentRequest;
import com.lanrato.riversdk.core.login.dao.LoginDao;
import com.lanrato.riversdk.core.login.manager.LoginManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.presenter.PurchasePresenterImpl;
import com.lanrato.riversdk.core.share.SocialShareManager;
import com.lanrato.riversdk.core.share.SocialType;
import com.lanrato.riversdk.core.social.RiverSocialHandler;
import com.lanrato.riversdk.core.social.actions.SocialAction;
import com.lanrato.riversdk.core.util.SDKUtil;
import com.lanrato.riversdk.core.webveiew.config.CacheExtensionConfig;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptorInst;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.data.annotation.RiverLogger;
import com.lanrato.riversdk.router.RiverRouter;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class RiverSDKBaseApiImpl implements RiverSDKBaseApi {
    public static final String TAG = "RiverSDKBaseApiImpl";

    @Override
    public void sqSDKInit(Activity activity) {
        // Passes a null callback to the abstract two-argument overload, so a subclass's init must
        // accept a missing callback.
        sqSDKInit(activity,null);
    }

    @Override
    public void sqSDKSetLocalLanguage(Activity activity, int iso) {
        LogHelper.i(TAG, "sqSDKSetLocalLanguage iso = " + iso);
        // The chosen locale code is stored in UserInformation before it is applied. initSDKLocale
        // later reads it back and prefers it over the config and system language.
        UserInformation.getInstance().setAppLocale(iso);
        // configSDKLocale builds a Configuration for the code, and its Locale yields both the
        // language (for example "en") and the full toString form (for example "en_US").
        // configAppLanguage receives both.
        Configuration config = SDKUtil.configSDKLocale(activity.getApplicationContext(), iso);
        SDKUtil.configAppLanguage(config.locale.getLanguage(), config.locale.toString());
    }

    @Override
    public void sqSDKGoogleLogin(Activity activity,SDKCallback callback) {
    }


    /**
     * Login Module
     */
    @Override
    public void sqSDKPresentLoginView(Activity activity,SDKCallback callback) {

    }

    @Override
    public void sqSDKTwitterLogin(Activity activity, SDKCallback SDKCallback) {

    }

    @Override
    public void sqSDKNaverLogin(Activity activity, SDKCallback SDKCallback) {
    }

    @Override
    public void sqSDKLineLogin(Activity activity, SDKCallback SDKCallback) {
    }

    @Override
    public void sqSDKBindPlatform(Activity activity, UserType bindType,
                                  SDKCallback SDKCallback) {

    }

    /**
     * 用户解绑接口
     */
    @Override
    public void sqSDKUnbindPlatform(Activity activity, UserType type, SDKCallback SDKCallback) {

    }

    /**
     * 切换账号回调
     */
    @Override
    public void sqSDKSetSwitchAccountCallback(SDKCallback callback) {
    }

    /**
     * 设置账号绑定更新回调
     */
    @Override
    public void sqSDKSetAccountBindCallback(SDKCallback callback) {

    }

    @Override
    public void sqSDKReportServerCode(Activity activity, String serverCode) {
        // Passes empty strings for the last two arguments of the four-argument overload.
        sqSDKReportServerCode(activity, serverCode, "", "");
    }

    @Override
    public void sqSDKReportServerCode(Activity activity, Bundle serverInfo) {
    }

    /**
     * Maps a server or role Bundle onto RoleData. Each key that is missing reads as "". For
     * example, a Bundle holding only serverCode "s1" gives RoleData("s1", "", "", "", "", "").
     */
    public RoleData convertRoleData(Bundle serverInfo) {
        RoleData roleData;

        // A null Bundle yields a RoleData from its no-argument constructor, not one filled with
        // empty strings.
        if (serverInfo == null) {
            roleData = new RoleData();
        } else {
            String serverCode = serverInfo.getString("serverCode", "");
            String roleId = serverInfo.getString("roleId", "");
            String roleName = serverInfo.getString("roleName", "");
            String roleLevel = serverInfo.getString("roleLevel", "");
            String vipLevel = serverInfo.getString("vipLevel", "");
            String diamonds = serverInfo.getString("diamonds", "");

            roleData = new RoleData(serverCode, roleId, roleName, roleLevel, vipLevel, diamonds);
        }

        return roleData;
    }

    @Override
    public void sqSDKPresentUserBindCenter(Activity activity,ShowViewCallback callback) {

    }

    @Override
    public void sqSDKPresentOnlineChatView(Activity activity) {
    }

    /**
     * FAQ Module
     */

    @Override
    public void sqSDKPresentFAQView(Activity activity,ShowViewCallback callback) {

    }

    @Override
    public void sqSDKPresentLocalFAQView(Activity activity, ShowViewCallback callback) {

    }

    @Override
    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverId, String productId, String cpOrderId, String remark, SDKCallback callback) {

    }

    @Override
    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverId, String productId, String cpOrderId, String remark, int purchaseType, SDKCallback callback) {
        // purchaseType 1 is a normal in-app purchase and 2 is a subscription. Any other value is
        // only logged, and the callback is not invoked, so the caller gets no result.
        if(purchaseType == 1){
            sqSDKInAppPurchase(activity,roleId,roleName,roleLevel,serverId,productId,cpOrderId,remark,callback);
        }else if(purchaseType == 2){
            sqSDKSubscriptionPurchase(activity,roleId,roleName,roleLevel,serverId,productId,cpOrderId,remark,callback);
        }else{
            LogHelper.e(TAG,"sqSDKInAppPurchase purchaseType[" + purchaseType + "] error!");
        }
    }

    @Override
    public void sqSDKInAppPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverId, String productId, String cpOrderId, String cpProductId, String remark, int purchaseType, SDKCallback callback) {
    }


    /**
     * Target of purchaseType 2 above. It is empty here, so subscriptions do nothing unless a
     * subclass overrides it.
     */
    public void sqSDKSubscriptionPurchase(Activity activity, String roleId, String roleName, String roleLevel, String serverId, String productId, String cpOrderId, String remark, SDKCallback callback) {
    }

    @Override
    public void sqSDKInAppPurchase(Activity activity, Bundle bundle, SDKCallback callback) {
    }

    /**
     * Builds PurchaseInfo from a Bundle the same way convertRoleData does: each missing string key
     * becomes "".
     */
    public PurchaseInfo convertPurchaseInfo(Bundle serverInfo) {
        PurchaseInfo purchaseInfo;

        // A null Bundle gives a default-constructed PurchaseInfo.
        if (serverInfo == null) {
            purchaseInfo = new PurchaseInfo();
        } else {
            // purchaseType falls back to 1 (in-app) when the key is absent, matching the two-way
            // split in the purchaseType overload above.
            int purchaseType = serverInfo.getInt("purchaseType", 1);
            String roleId = serverInfo.getString("roleId", "");
            String roleName = serverInfo.getString("roleName", "");
            String roleLevel = serverInfo.getString("roleLevel", "");
            String serverId = serverInfo.getString("serverId", "");
            String productId = serverInfo.getString("productId", "");
            String cpOrderId = serverInfo.getString("cpOrderId", "");
            String cpProductId = serverInfo.getString("cpProductId", "");
            String tagCurrency = serverInfo.getString("tagCurrency", "");
            String tagMoney = serverInfo.getString("tagMoney", "");
            String productDesc = serverInfo.getString("productDesc", "");
            // The value under the Bundle key "remark" becomes the PurchaseInfo extInfo argument.
            String extInfo = serverInfo.getString("remark", "");


            purchaseInfo = new PurchaseInfo(purchaseType, roleId, roleName, roleLevel, serverId, productId,
                    cpOrderId, cpProductId, tagCurrency, tagMoney, productDesc, extInfo);
        }

        return purchaseInfo;
    }



    @Override
    public void sqSDKReportGoogleEvent(Context context, String channelId, String levelName) {
    }

    @Override
    public void sqSDKReportFacebookEvent(Context context, String eventName, double purchaseAmount, String currencyType) {

    }

    @Override
    public void sqSDKPresentNoticeView(Context activity,ShowViewCallback callback) {
    }

    /**
     * Facebook Module
     */

    @Override
    public void sqSDKFacebookShare(Activity activity, String shareId, String serverCode, String roleId, String roleName, String descriptionInfo, SDKCallback callback) {
    }

    @Override
    public void sqSDKPresentFacebookSocialCenter(Activity activity, String serverId, String roleId, String roleName) {
    }

    @Override
    public void sqSDKKakaoShare(Activity activity, String id, String serverId, String roleId, String roleName, String path, SDKCallback callback) {
    }

    /**
     * web浮标
     */

    @Override
    public void sqSDKOpenWebFloatView(Activity activity, String serverId, String roleId, String roleName) {

    }

    /**
     * open link url
     */
    @Override
    public void sqSDKOpenLink(Activity activity, String url,ShowViewCallback callback) {
    }

    /**
     * 分享到原生应用
     *
     * @param activity
     * @param title
     * @param shareUrl
     * @param imagePath
     * @param callback
     */
    @Override
    @RiverLogger
    public void sqSDKShareToSocialAPP(Activity activity, SocialType socialType, String title, String shareUrl,
                                      String imagePath, SDKCallback callback) {
        // Delegates entirely to SocialShareManager, which takes the title, link, image path and
        // callback as given.
        SocialShareManager.getInstance().shareToSocialApp(activity, socialType, title, shareUrl, imagePath, callback);
    }

    @Override
    public void sqSDKShareToSocialAPP(Activity activity, SocialType socialType, String awardId, String imagePath,
                                      String serverId, String roleId, String roleName, SDKCallback callback) {

    }

    @RiverLogger
    @Override
    public void sqSDKFBInGameFriendInfo(Activity activity, SDKCallback callback) {
        SocialShareManager.getInstance().getFBFriendInfo(activity, callback);
    }


    @RiverLogger
    @Override
    public void sqSDKInviteFBFriends(Activity activity, String url, String promotionTxt, SDKCallback callback) {
        SocialShareManager.getInstance().inviteFBFriends(activity, url, promotionTxt, callback);
    }

    @RiverLogger
    @Override
    public void sqSDKGetDeepLinkData(Activity activity, Intent intent, SDKCallback callback) {
        // The result map is forwarded unchanged on success. Both failure paths go through
        // errorCallback, so the game sees the numeric code with an optional "msg" entry. The
        // callback must not be null, because the success path calls it directly.
        SocialShareManager.getInstance().getDeepLinkData(activity, intent, new ResultCallback<Map<String, String>>() {

            @Override
            public void onSuccess(int code, Map<String, String> result) {
                callback.onResult(code, result);
            }

            @Override
            public void onFailure(int code, String msg) {
                errorCallback(code, msg, callback);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                errorCallback(errorCode, errorMsg, callback);
            }
        });
    }

    @Override
    public void sqSDKSetAdChannelDataCallback(Activity activity, final SDKCallback callback) {
        // The install conversion data the ad plugin reports (non-organic first launch) goes to the game.
        ADPlugin.getInstance().setInstallConversionResultCallback(new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> result) {
                // The install-conversion map from ADPlugin goes to the game with its own code.
                // Because the callback is registered with the ad plugin, it may fire after this
                // method has returned.
                callback.onResult(code, result);
            }

            @Override
            public void onFailure(int code, String msg) {
                errorCallback(code, msg, callback);
            }

            @Override
            public void onError(int code, String msg) {
                errorCallback(code, msg, callback);
            }
        });
    }

    /**
     * Naver Module
     */

    @RiverLogger
    @Override
    public void sqSDKPresentNaverSDKMainView(Activity activity) {
        // Naver credentials are read from string resources only the first time. Once PlatformInfo
        // reports the Naver entry as configured, this block is skipped and the stored values are
        // reused.
        if (!PlatformInfo.APPID_CONFIGS.get(PlatformInfo.Platform.NAVER).isConfigured()) {
            String cafeId = ResourceUtils.getString(activity.getApplicationContext(), "riversdk_naver_cafeId");
            String clientId = ResourceUtils.getString(activity.getApplicationContext(), "riversdk_naver_clientId");
            String clientSecret = ResourceUtils.getString(activity.getApplicationContext(), "riversdk_naver_clientSecret");

            // Only cafeId and clientId are logged; clientSecret is not.
            LogHelper.i(TAG, "sqSDKPresentNaverSDKMainView cafeId=" + cafeId);
            LogHelper.i(TAG, "sqSDKPresentNaverSDKMainView clientId=" + clientId);

            // If any of the three resource strings is empty, the method logs and returns without
            // showing the Naver view, and it leaves the platform unconfigured so the next call
            // reads the resources again.
            if (!StringVerifyUtil.isNotEmpty(clientId) || !StringVerifyUtil.isNotEmpty(cafeId) || !StringVerifyUtil.isNotEmpty(clientSecret)) {
                LogHelper.e(TAG, "sqSDKPresentNaverSDKMainView the params is empty!");
                return;
            }

            // The app name from PackageUtil is stored together with the three credentials.
            PlatformInfo.setNaver(cafeId, clientId, clientSecret, PackageUtil.getAppName(activity.getApplicationContext()));

        }
        // Runs every time, whether the credentials were loaded just now or earlier.
        new SocialAction().setPlatform(PlatformInfo.Platform.NAVER)
                .showSocialCenter(activity);
    }


    @Override
    public void sqSDKHuaweiLogin(Activity activity, SDKCallback callback) {

    }

    @Override
    public boolean sqSDKhasLogin() {
        // Reports LoginManager's login state directly, with no SDK-level caching here.
        return LoginManager.hasLogin();
    }

    /**
     * 获取Google商品数据 默认为内购类型
     *
     * @param activity
     * @param productIdList
     * @param callback
     */
    @Override
    public void sqSDKRequestGoogleSkuDetail(Activity activity, List<String> productIdList, final SDKCallback callback) {
        // Defaults purchaseType to 1, the in-app product query.
        sqSDKRequestGoogleSkuDetail(activity, 1, productIdList, callback);
    }


    /**
     * 获取Google商品数据
     *
     * @param activity
     * @param purchaseType : 1：内购商品查询；2：订阅商品查询
     * @param productIdList
     * @param callback
     */
    @RiverLogger
    @Override
    public void sqSDKRequestGoogleSkuDetail(Activity activity, int purchaseType, List<String> productIdList, final SDKCallback callback) {
        // One map collects any error message for this request and is also passed as the result
        // payload on every failure path.
        final Map<String,String> param = new HashMap<>();
        // A null or empty list reports code 0 with msg "the skuList is empty!" and never reaches
        // the store.
        if(productIdList == null || productIdList.size() == 0){
            LogHelper.i(TAG,"sqSDKRequestGoogleSkuDetail the skuList is empty");
            param.put("msg","the skuList is empty!");
            callback.onResult(0,param);
            return;
        }

        PlatformInfo.Platform platform;
        // The store is chosen by the manifest meta-data value "RiverSDK.Store". Only the exact
        // string "oneStore" selects ONE store; any other value, including null, falls back to
        // Google Play. The literal is on the left of equals, so a null value cannot throw.
        String storeCode = SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.Store");
        if("oneStore".equals(storeCode)){
            String apiKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("ONESTORE_API_KEY");
            String appId = SDKInformation.getInstance().getSdkConfigMap().getStringData("ONESTORE_APPID");
            // Credentials for the selected store are set again on every query, from the SDK config
            // map.
            PlatformInfo.setOneStore(appId,apiKey);
            platform = PlatformInfo.Platform.ONESTORE;
        }else{
            String apiKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("GOOGLE_API_KEY");
            PlatformInfo.setGooglePlayStore(apiKey);
            platform = PlatformInfo.Platform.GOOGLEPLAY;
        }

        PurchaseListener<JSONObject> purchaseListener = new PurchaseListener<JSONObject>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // Every failure reaches the game as code 0 with the message under "msg". For
                // example, a cancel becomes onResult(0, {msg=cancel}), and the code -1 is dropped.
                param.put("msg",errorMsg);
                callback.onResult(0,param);
            }

            @Override
            public void onCancel() {
                onFailure(-1,"cancel");
            }

            @Override
            public void onError(int code, String msg, Map<String, Object> data) {
                // The extra data map from onError is discarded; only the message is kept.
                onFailure(code,msg);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Success uses code 1, and the product JSON is flattened into a map with
                // JsonUtil.jsonObject2Map.
                callback.onResult(1, JsonUtil.jsonObject2Map(jsonObject));
            }
        };

        PurchasePresenterImpl.getInstance().queryProductIdDetails(activity,platform,purchaseType,productIdList,purchaseListener);
    }

    @Override
    public void sqSDKOpenGameHelper(Activity activity) {
    }

    @Override
    public void sqSDKTrackGameEvent(String viewName, String activeKey, String activeName) {
        LogHelper.i(TAG, "sqSDKTrackGameEvent eventName=" + viewName + ",eventKey=" + activeKey + ",eventValue=" + activeName);
        // Tracking goes straight to RiverDataMonitor. The log line relabels the three arguments as
        // eventName, eventKey and eventValue.
        RiverDataMonitor.getInstance().trackGameEvent(viewName, activeKey, activeName);
    }

    /**
     * SDK 生命周期管理
     */

    @Override
    public abstract void sqSDKInit(Activity activity,SDKCallback callback);

    @Override
    public void onCreate(Activity activity) {
        // Logs the signing key hash PackageUtil computes for this package.
        LogHelper.i(TAG, "the app keyhash: " + PackageUtil.getKeyHash(activity));
        // The launching intent is handled first, before the ad plugin sees onCreate.
        IntentRequest.handleInboundIntent(activity, activity.getIntent());
        ADPlugin.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        LogHelper.i(TAG, "onStart");
        ADPlugin.getInstance().onStart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        LogHelper.i(TAG, "onResume");
        ADPlugin.getInstance().onResume(activity);
        // SDK config and user information are reloaded on every resume, not only once at init, so
        // values changed while the app was in the background are picked up. The config is named by
        // its fully qualified class name string.
        SDKInformation.getInstance().reInitData(activity, "com.lanrato.riversdk.core.config.SDKConfig");
        UserInformation.getInstance().init(activity);
    }

    @Override
    public void onPause(Activity activity) {
        LogHelper.i(TAG, "onPause");
        ADPlugin.getInstance().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        LogHelper.i(TAG, "onStop");
        ADPlugin.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        LogHelper.i(TAG, "onDestroy");

        // Teardown order: router first, then the ad plugin, SDK and user data, the realtime login
        // data and finally the social handler. The data clears use the application context, so
        // they do not depend on the activity being destroyed.
        RiverRouter.getInstance().destroy();

        ADPlugin.getInstance().onDestroy(activity);
        SDKInformation.getInstance().clearData();
        UserInformation.getInstance().clearInfo(activity.getApplicationContext());
        new LoginDao().clearRealtimeLoginData(activity.getApplicationContext());
        RiverSocialHandler.getInstance().dispose(activity.getApplicationContext());
    }

    @Override
    public void onRestart(Activity activity) {
    }


    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @RiverLogger
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        // Every activity result is forwarded to the social handler, which covers login and share
        // flows that return through startActivityForResult.
        RiverSocialHandler.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void sqSDKSetGameVersion(String gameVersion) {
        RiverDataMonitor.getInstance().setGameVersion(gameVersion);
    }

    /**
     * 初始化Facebook相关参数
     *
     * @param activity
     */
    public void facebookInit(Context activity) {
        // FACEBOOK_APP_ID comes from the SDK config map, so that map must be loaded before this
        // runs.
        String appId = SDKInformation.getInstance().getSdkConfigMap().getStringData("FACEBOOK_APP_ID");
        PlatformInfo.setFacebook(appId);
        // The Facebook auth platform is initialised only after PlatformInfo holds the app id.
        new AuthAction().setPlatform(PlatformInfo.Platform.FACEBOOK)
                .init(activity);
    }


    /**
     * Picks the SDK language in priority order: a locale code the user saved (nonzero), then the
     * LANGUAGE value from config, then the system language and country. The first two branches
     * pass Locale.toString, such as "en_US", while the last builds a hyphenated string such as
     * "en-US".
     */
    protected void initSDKLocale(Context activity) {
        int appLocale = UserInformation.getInstance().getAppLocale();
        // A stored locale of 0 means none has been chosen.
        if (appLocale != 0) {
            Configuration config = SDKUtil.configSDKLocale(activity, appLocale);
            SDKUtil.configAppLanguage(config.locale.getLanguage(),config.locale.toString());
        } else {
            //Config中设置的语言
            String language = SDKInformation.getInstance().getSdkConfigMap().getStringData("LANGUAGE");
            if (StringVerifyUtil.isNotEmpty(language)) {
                // The config value must be a decimal integer, or Integer.valueOf throws
                // NumberFormatException. The parsed code is saved so later starts take the first
                // branch.
                appLocale = Integer.valueOf(language);
                UserInformation.getInstance().setAppLocale(appLocale);
                Configuration config = SDKUtil.configSDKLocale(activity, appLocale);
                SDKUtil.configAppLanguage(config.locale.getLanguage(), config.locale.toString());
            }else {
                //系统的国家和语言
                String resLanguage = SDKInformation.getInstance().getLanguage();
                String country = SDKInformation.getInstance().getCountry();
                // For example, language "ko" and country "KR" give "ko-KR". Nothing is saved to
                // UserInformation in this branch.
                String locale = resLanguage +"-"+ country;
                SDKUtil.configAppLanguage(resLanguage,locale);
            }
        }
    }

    /**
     * The TAG parameter hides the class constant TAG here. LOG_TAG is always replaced, but
     * LogHelper.init runs only when debug is true, so with debug false any earlier LogHelper setup
     * is left as it was.
     */
    protected void configSDKValue(Context context, String TAG, boolean debug) {
        LogHelper.LOG_TAG = TAG;
        if (debug) {
            LogHelper.init(context, TAG, debug);
        }
    }

    public void initLogParams(Context context, String log_tag) {
        LogHelper.LOG_TAG = log_tag;
        // Logging is turned on when either the flag stored through LoginDao or the debug
        // controller is true. Unlike configSDKValue, LogHelper.init is called in both cases, with
        // true or false.
        boolean openLog = new LoginDao().getLogOpen(context);
        boolean isDebug=DebugController.isDebug();
        if (openLog || isDebug) {
            LogHelper.init(context, log_tag, true);
        } else {
            LogHelper.init(context, log_tag, false);
        }

    }

    /**
     * Builds the init result for the game. pid and channelId come from the manifest meta-data
     * bundle, and the other fields come from the SDK config map and device info.
     */
    public void handleInit(Context applicationContext, DataBundle metaDataBundle, SDKCallback initCallBack) {
        String pid = metaDataBundle.getStringData("RiverSDK.Pid");
        String channelId = metaDataBundle.getStringData("RiverSDK.PublishPlatform");

        final Map<String, String> initData = new HashMap<>();
        // With a null callback nothing is built or logged, so the meta-data reads above are the
        // only effect.
        if (initCallBack != null) {
            initData.put("packageName", applicationContext.getPackageName());
            initData.put("gid", SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID"));
            initData.put("ptCode", SDKInformation.getInstance().getSdkConfigMap().getStringData("PTCODE"));
            initData.put("device", SDKInformation.getInstance().getDeviceType());
            initData.put("pid", pid);
            initData.put("channelId", channelId);

            LogHelper.i(TAG, "---init callback params---");
            LogHelper.i(TAG, initData);
            LogHelper.i(TAG, "---init callback params---");
            // Init always reports code 1 here; nothing in this method reports a failure.
            initCallBack.onResult(1, initData);
        }
    }

    /**
     * Shared failure adapter. A null callback is ignored, and "msg" is added only when the message
     * is not empty, so the game can receive an empty map along with the code.
     */
    protected void errorCallback(int errorCode, String errorMsg, SDKCallback callback) {
        if (callback != null) {
            Map<String, String> param = new HashMap<>();
            if (StringVerifyUtil.isNotEmpty(errorMsg)) {
                param.put("msg", errorMsg);
            }
            callback.onResult(errorCode, param);
        }
    }

    /**
     * Sets up the web resource cache: files live in a folder named by appId under the app cache
     * dir (for example, appId "abc" gives <cacheDir>/abc), with bundled assets read from the
     * "static" asset directory. The clazz argument must be a WebViewCacheInterceptor type with a
     * public constructor that takes InterceptorConfig.
     */
    public void initWebInterceptor(Context context, String appId, Class clazz) {
        CacheExtensionConfig extensionConfig = new CacheExtensionConfig();
        String cachePath = context.getCacheDir().getAbsolutePath() + File.separator + appId;

        WebViewCacheInterceptor.InterceptorConfig interceptorConfig = new WebViewCacheInterceptor.InterceptorConfig(context);
        interceptorConfig.setAssetDir("static")
                .setCacheExtensionConfig(extensionConfig)
                .setCachePath(cachePath);

        WebViewCacheInterceptor manager = null;
        // The interceptor is created by reflection. On any exception the stack trace is printed
        // and manager stays null, and it is still passed to init below.
        try {
            Constructor constructor = clazz.getConstructor(WebViewCacheInterceptor.InterceptorConfig.class);
            manager = (WebViewCacheInterceptor) constructor.newInstance(interceptorConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }

        WebViewCacheInterceptorInst.getInstance().init(manager);
        // After setup, the static resource list is requested. Success is only logged.
        WebViewCacheInterceptorInst.getInstance().getStaticResourceList(new ResultCallback<CacheEntryData>() {
            @Override
            public void onSuccess(int code, CacheEntryData cacheEntryData) {
                LogHelper.i(TAG, "getStaticResourceList success");
            }

            @Override
            public void onFailure(int code, String msg) {
                // If the resource list cannot be fetched, interception is closed, so web views
                // load resources without the cache.
                WebViewCacheInterceptorInst.getInstance().closeIntercept();
                LogHelper.i(TAG, "getStaticResourceList onFailure msg=" + msg);
            }

            @Override
            public void onError(int code, String msg) {
                WebViewCacheInterceptorInst.getInstance().closeIntercept();
                LogHelper.i(TAG, "getStaticResourceList onError msg=" + msg);
            }
        });
    }
}
