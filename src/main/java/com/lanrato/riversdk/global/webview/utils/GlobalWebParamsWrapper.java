/*
 * Builds the query parameter maps and URL strings that the SDK's web pages are opened with. Most
 * builders start from getPublicParams, which reads device, game, role and login state from the
 * SDKInformation and UserInformation singletons into a fresh Bundle. Each builder then adds a
 * 'url' entry naming the target page and wraps the Bundle in a RequestEntity, which is returned as
 * a Map<String, String>. Some pages are first rendered to a string, which is then passed as
 * 'forward' to getDirLoginParamsMap; that map points at the passport dirLogin endpoint and carries
 * a signed token. GlobalWebViewUtil.getUrl picks one builder per page type.
 */
package com.lanrato.riversdk.global.webview.utils;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.ad.ADPlugin;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;

import java.util.Map;

public class GlobalWebParamsWrapper {

    public static final String TAG = "GlobalWebParamsWrapper";

    /**
     * Type numbers that are sent to the web pages as 'originUserType'. They do not follow the
     * UserType enum order, and no constant here takes 3.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int FB_TYPE = 1;
    public static final int GOOGLE_TYPE = 2;
    public static final int TW_TYPE = 5;
    public static final int LINE_TYPE = 6;
    public static final int NAVER_TYPE = 7;
    public static final int ANYNOMOUS_TYPE = 4;
    /**
     * 获得FAQ
     *
     * @return
     */
    public static Map<String, String> getFAQMap() {


        // The support page is rendered with the public params first. That whole string then
        // becomes the 'forward' of a direct-login map, so the FAQ is reached through the passport
        // dirLogin endpoint.
        Bundle bundle = getPublicParams();

        //重定向链接
        String forward = GlobalUrlConstant.getAbresHost() + "platform/support.html#/mylist";
        bundle.putString("url", forward);
        String url = WebViewUtil.parseMap2URLString(new RequestEntity(bundle));

        //使用直接登录方式
        Map<String, String> map = getDirLoginParamsMap(url);
        return map;
    }

    /**
     * 获取参数Map
     *
     * @param bundle
     * @return
     */
    public static Map<String, String> getRechargeParams(Context context, Bundle bundle) {

        // Only 'purchase_info' is read from the caller's bundle. The local variable is then
        // pointed at a new Bundle, so the caller's bundle is left unchanged and its other keys are
        // not forwarded. If the entry is missing, info is null and getPublicRechargeParams throws
        // NullPointerException.
        PurchaseInfo purchaseInfo = (PurchaseInfo) bundle.getSerializable("purchase_info");

        //重定向链接
        String forward = GlobalUrlConstant.getAbresHost() + "platform/store.html#/pay";
        bundle = getPublicRechargeParams(forward, purchaseInfo);

        return new RequestEntity(bundle);
    }

    /**
     * 获取选择充值方式的参数
     *
     * @param bundle
     * @return
     */
    public static Map<String, String> getSelectRechargeParams(Context context, Bundle bundle) {

        // Same as getRechargeParams except for the store route it points to.
        PurchaseInfo purchaseInfo = (PurchaseInfo) bundle.getSerializable("purchase_info");

        //重定向链接
        String forward = GlobalUrlConstant.getAbresHost() + "platform/store.html#/select";
        bundle = getPublicRechargeParams(forward, purchaseInfo);

        return new RequestEntity(bundle);
    }

    /**
     * 获取隐私政策URL
     *
     * @return
     */
    public static String getPrivacyUrl() {
        // Privacy and service pages live on the passport host. Unlike the FAQ they are not wrapped
        // in direct login, so the URL carries only the public params.
        String url = GlobalUrlConstant.getPassportHost();
        Bundle bundle = GlobalWebParamsWrapper.getPublicParams();

        String forward = url + "center/servicePrivicy/privicy";
        bundle.putString("url", forward);

        String urlStr = GlobalWebViewUtil.parseMap2URLString(new RequestEntity(bundle));
        return urlStr;
    }

    /**
     * 获服务条款URL
     *
     * @return
     */
    public static String getServiceUrl() {
        String url = GlobalUrlConstant.getPassportHost();
        Bundle bundle = GlobalWebParamsWrapper.getPublicParams();

        String forward = url + "center/servicePrivicy/service";
        bundle.putString("url", forward);

        String urlStr = GlobalWebViewUtil.parseMap2URLString(new RequestEntity(bundle));

        return urlStr;
    }

    /**
     * 获取越南服的隐私政策地址
     *
     * @return
     */
    public static String getVGMPrivacyUrl() {
        // Returns the bare page address, with no session or query parameters added.
        String url = GlobalUrlConstant.getAbresHost() + "privicy/vn.html";
        return url;
    }

    /**
     * 获取越南服的服务条款地址
     *
     * @return
     */
    public static String getVGMServiceUrl() {
        String url = GlobalUrlConstant.getAbresHost() + "service/vn.html";
        return url;
    }

    /**
     * 获得安装服务Url
     *
     * @return
     */
    public static String getInstallServicesUrl() {
        String url = GlobalUrlConstant.getAbresHost();
        Bundle bundle = getPublicParams();

        //重定向链接
        String forward = url + "platform/passport.html#/installService";
        bundle.putString("url", forward);

        //不使用直接登录方式
        String homeUrl = GlobalWebViewUtil.parseMap2URLString(new RequestEntity(bundle));
        return homeUrl;
    }

    /**
     * 获得找回密码URL
     *
     * @return
     */
    public static String getFindPwdUrl() {
        String url = GlobalUrlConstant.getAbresHost();

        //重定向链接
        String forward = url + "platform/passport.html#/findPwd";
        // Going through getUserCenterMap means that building this URL also records a user center
        // 'open' event and adds 'originUserType'.
        Map<String, String> params = getUserCenterMap(forward);

        //不使用直接登录方式
        String homeUrl = GlobalWebViewUtil.parseMap2URLString(params);
        return homeUrl;
    }

    /**
     * 获得用户中心参数
     *
     * @return
     */
    public static Map<String, String> getUserCenterMap(String forward) {
        // The tracking call runs every time a map is built, including when getFindPwdUrl only
        // builds a URL string.
        RiverDataMonitor.getInstance().trackUserCenter("open");
        Bundle bundle = getPublicParams();
        // Replaces the timeStamp already set by getPublicParams with a fresh reading, because
        // Bundle.putString overwrites an existing key.
        String timeStamp = CommonUtils.getSystemTimeMillis();
        bundle.putString("timeStamp", timeStamp);
        //重定向链接
        bundle.putString("url", forward);
        bundle.putString("originUserType",getOriginUserType() + "");
        return new RequestEntity(bundle);
    }

    /**
     * 将当前用户类型转换为网页使用的类型编号
     */
    public static int getOriginUserType(){
        // Starts at the anonymous number, so any UserType without a case below maps to 4. For
        // example, FACEBOOK_TYPE gives 1 and TWITTER_TYPE gives 5. A null current user type makes
        // the enum switch throw NullPointerException.
        int type = ANYNOMOUS_TYPE;
        UserType userType = UserInformation.getInstance().getCurUserType();
        switch (userType) {
            case NORMAL_TYPE:
                type = NORMAL_TYPE;
                break;
            case FACEBOOK_TYPE:
                type = FB_TYPE;
                break;
            case GOOGLE_TYPE:
                type = GOOGLE_TYPE;
                break;
            case TWITTER_TYPE:
                type = TW_TYPE;
                break;
            case LINE_TYPE:
                type = LINE_TYPE;
                break;
            case NAVER_TYPE:
                type = NAVER_TYPE;
                break;
            default:
                break;
        }

        return type;
    }

    /**
     * 获得使用直接登录参数Map
     *
     * @param forward   重定向链接
     * @return
     */
    public static Map<String, String> getDirLoginParamsMap(String forward) {


        // Config and session values are read again on every call; this class caches none of them.
        String productId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        String zone = UserInformation.getInstance().getAppLanguage();

        //游戏服
        String serverId = UserInformation.getInstance().getServerId();
        //时间搓
        String timeStamp = CommonUtils.getSystemTimeMillis();

        String loginName = UserInformation.getInstance().getLoginAccount();
        //UID
        String uid = UserInformation.getInstance().getUserId();
        //从登录请求中返回的Token
        String loginToken = UserInformation.getInstance().getLoginToken();
        //Passport服密钥
        String passportKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("PASSPORTKEY");
        //加密的帐号
        String encryptLoginName = loginName + "*" + productId + "*" + serverId;


        Bundle bundle = new Bundle();
        //MD5(uid+loginSign+gameCode+timeStamp+sdkConfig中的secretKey)
        String sign = MD5Util.getMd5(uid + loginToken + gameCode + timeStamp + secretKey);
        // Here 'url' is the passport dirLogin endpoint, not the target page; the target page goes
        // into 'forward'.
        bundle.putString("url", GlobalUrlConstant.getPassportHost() + "login/dirLogin");
        bundle.putString("loginName",loginName);
        bundle.putString("loginToken",loginToken);
        bundle.putString("uid", uid);
        bundle.putString("sign", sign);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("zone", zone);
        bundle.putString("serverId", serverId);
        bundle.putString("gameId", productId);
        bundle.putString("gameCode", gameCode);

        // An empty or null forward is left out, which is how getDirLoginURL() builds a login-only
        // URL.
        if (StringVerifyUtil.isNotEmpty(forward)) {
            bundle.putString("forward", forward);
        }

        Map<String, String> map = new RequestEntity(bundle);
        return map;
    }

    /**
     * 获得充值的参与Map
     *
     * @return
     */
    private static Bundle getPublicRechargeParams(String url, PurchaseInfo info) {
        // Starts from the public params, then overwrites serverId, roleId, roleName, roleLevel and
        // timeStamp. This way the purchase's own values, not the current session's, are sent. info
        // must be non-null.
        Bundle bundle = getPublicParams();
        bundle.putString("url", url);
        bundle.putString("productId", info.getProductId());
        bundle.putString("serverId", info.getServerId());

        bundle.putString("roleId", info.getRoleId());
        bundle.putString("roleName", info.getRoleName());
        bundle.putString("roleLevel", info.getRoleLevel());

        bundle.putString("cpOrderId", info.getCpOrderId());
        bundle.putString("cpProductId", info.getCpProductId());

        bundle.putString("remark", info.getRemark());

        bundle.putString("timeStamp", CommonUtils.getSystemTimeMillis());

        return bundle;
    }

    /**
     * Every call reads the singletons again and returns a new Bundle that the caller may modify.
     * The login account must be non-null because replace is called on it. replace strips every
     * occurrence of the literal prefix from 'userName', while 'loginAccount' keeps the raw name.
     */
    private static Bundle getPublicParams() {
        String productId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String zone = UserInformation.getInstance().getAppLanguage();
        String country = SDKInformation.getInstance().getCountry();

        //游戏服
        String serverId = UserInformation.getInstance().getServerId();
        //角色Id
        String roleId = UserInformation.getInstance().getRoleId();
        //角色名
        String roleName = UserInformation.getInstance().getRoleName();
        //角色等级
        String roleLevel = UserInformation.getInstance().getRoleLevel();

        //设备类型
        String thirdPartyToken = SDKInformation.getInstance().getDeviceType();
        //账号信息
        String loginName = UserInformation.getInstance().getLoginAccount();
        //时间搓
        String timeStamp = CommonUtils.getSystemTimeMillis();


        Bundle bundle = new Bundle();
        //设备号标识
        bundle.putString("devicePlate", thirdPartyToken);

        bundle.putString("gameId", productId);
        //游戏服ID
        bundle.putString("serverId", serverId);
        //角色ID
        bundle.putString("roleId", roleId);
        //角色名称
        bundle.putString("roleName", roleName);
        //角色等级
        bundle.putString("roleLevel", roleLevel);

        bundle.putString("zone", zone);
        bundle.putString("country", country);
        bundle.putString("userName", loginName.replace("MVFN:", ""));
        bundle.putString("apps", ADPlugin.getInstance().getApps());
        bundle.putString("gpid", SDKInformation.getInstance().getGpid());

        //UID
        bundle.putString("loginUID", UserInformation.getInstance().getUserId());
        //从登录请求中返回的Token
        bundle.putString("loginSign", UserInformation.getInstance().getLoginToken());
        //从登录请求中返回的TimeStamp
        bundle.putString("loginTimestamp", UserInformation.getInstance().getLoginTimeStamp());

        bundle.putString("loginAccount", loginName);
        // Carries the same user id as 'loginUID', sent under a second key.
        bundle.putString("userId", UserInformation.getInstance().getUserId());
        // sdkToken comes from the app metadata entry, not from the login response.
        bundle.putString("sdkToken", SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.DeepLink"));

        bundle.putString("timeStamp", timeStamp);
        return bundle;
    }


    /**
     * 获得通知的Map
     *
     * @return
     */
    public static Map<String, String> getNotificationFunctionMap(Context context, Bundle data) {
        // The caller's 'url' extra becomes this bundle's target; if data has no 'url', null is
        // put. 'language' and 'appLanguage' hold the same value, and 'sdkToken' repeats the value
        // getPublicParams already set.
        Bundle bundle = getPublicParams();


        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String language = UserInformation.getInstance().getAppLanguage();
        String appLanguage = UserInformation.getInstance().getAppLanguage();

        String thirdPartyToken = SDKInformation.getInstance().getDeviceType();

        bundle.putString("origin","sdk");
        bundle.putString("sdkToken", SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.DeepLink"));
        bundle.putString("gameCode", gameCode);
        bundle.putString("plat", thirdPartyToken);
        bundle.putString("language", language);
        bundle.putString("appLanguage", appLanguage);
        bundle.putString("cid", "sdk");//渠道ID
        bundle.putString("scid", "sdk");//Static Cid	安装渠道
        bundle.putString("url", data.getString("url"));


        // As in getFAQMap, the assembled page URL becomes the 'forward' target of direct login.
        String url = WebViewUtil.parseMap2URLString(new RequestEntity(bundle));

        //使用直接登录方式
        Map<String, String> map = getDirLoginParamsMap(url);
        return map;
    }

    public static Map<String, String> getFloatViewMenuMap(Context context, Bundle data) {
        // Builds the same parameters as getNotificationFunctionMap; only the caller's 'url'
        // differs.
        Bundle bundle = getPublicParams();


        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String language = UserInformation.getInstance().getAppLanguage();
        String appLanguage = UserInformation.getInstance().getAppLanguage();

        String thirdPartyToken = SDKInformation.getInstance().getDeviceType();

        bundle.putString("origin","sdk");
        bundle.putString("sdkToken", SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.DeepLink"));
        bundle.putString("gameCode", gameCode);
        bundle.putString("plat", thirdPartyToken);
        bundle.putString("language", language);
        bundle.putString("appLanguage", appLanguage);
        bundle.putString("cid", "sdk");//渠道ID
        bundle.putString("scid", "sdk");//Static Cid	安装渠道
        bundle.putString("url", data.getString("url"));


        String url = WebViewUtil.parseMap2URLString(new RequestEntity(bundle));

        //使用直接登录方式
        Map<String, String> map = getDirLoginParamsMap(url);
        return map;
    }

    /**
     * 获得填写信息的Map
     *
     * @return
     */
    public static Map<String, String> getWriterUserInfoMap(Context context) {
        Bundle bundle = getPublicParams();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        String passportKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("PASSPORTKEY");
        // This token is separate from the dirLogin sign and hashes account, time and passport key.
        // For example, account 'a', time '100' and key 'k' hash 'a100k'. The same timeStamp is
        // then put, replacing the one from getPublicParams.
        String sign = MD5Util.getMd5(loginAccount + timeStamp + passportKey);
        bundle.putString("loginName", loginAccount);
        //登录MD5 token
        bundle.putString("token", sign);
        bundle.putString("timeStamp", timeStamp);
        //重定向链接
        String forward = GlobalUrlConstant.getAbresHost()+GlobalUrlConstant.WRITE_INFO_URL+"?";
        bundle.putString("url", forward);
        String url = WebViewUtil.parseMap2URLString(new RequestEntity(bundle));

        //使用直接登录方式
        Map<String, String> map = getDirLoginParamsMap(url);
        return map;
    }

    /**
     * 获得直接登录URL
     *
     * @return
     */
    public static String getDirLoginURL() {
        // Passes an empty forward, so the map has no 'forward' key and the URL only performs the
        // login.
        String url = GlobalWebViewUtil.parseMap2URLString(getDirLoginParamsMap(""));
        return url;
    }

    /**
     * 获得参与的参数的直接登录URL
     *
     * @param url 参数的URL
     * @return
     */
    public static String getDirLoginURL(String url) {
        // The argument becomes 'forward'; an empty or null url gives the same result as the
        // no-argument overload.
        String tempUrl = GlobalWebViewUtil.parseMap2URLString(getDirLoginParamsMap(url));
        return tempUrl;
    }

    /**
     * 往URL添加公共参数
     *
     * @return
     */
    public static String putPublicParams2URL(String url) {


        // getPublicParams sets no 'url' key, so the given url is simply added.
        Bundle bundle = getPublicParams();
        bundle.putString("url", url);
        String urlString = GlobalWebViewUtil.parseMap2URLString(new RequestEntity(bundle));

        return urlString;
    }

}
