/*
 * Handles the global login flows. doLoginAction first checks the network, then routes by UserType
 * to anonymous device login, to migration-code login, or to the inherited auth step, which is used
 * for Facebook, Google, Twitter, Line and Naver. The tokens returned by those platforms are sent
 * on through the requestServerFor overrides here. Each server call posts a Bundle of credentials,
 * game code, game id, a millisecond timestamp and an MD5 over a concatenated string that ends with
 * the configured secret key. Every reply goes through handleCallbackSuccess, which stores profile
 * data through GlobalLoginDao on result 1 and otherwise routes to loginFailedCallback for fallback
 * or re-authentication. Logout clears the shared singletons before the platform logout, and the
 * static dialog helpers work with onActivityResult to keep prompting the user to complete their
 * profile.
 */
package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.DeviceUUIDFactory;
import com.lanrato.riversdk.common.utils.NetUtil;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.LoginNetCallbackWrapper;
import com.lanrato.riversdk.core.login.manager.LoginManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.view.MaterialDialog;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.data.annotation.RiverLogger;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;
import com.lanrato.riversdk.global.model.GlobalUserInformation;
import com.lanrato.riversdk.global.view.TransFullScreenDialog;
import com.lanrato.riversdk.global.webview.utils.GlobalWebViewUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends LoginManager and supplies its server-side requestServerFor hooks, while auth, delAuth
 * and isThirdPlatLogin come from the parent. The public autoLogin, normalLogin, register and
 * presentLoginView methods have empty bodies here, so calling them on this class does nothing and
 * never invokes the callback unless a subclass overrides them.
 */
public class GlobalBaseLoginManager extends LoginManager {

    /**
     * Log tag used by every LogHelper call in this class.
     */
    public static final String TAG = "GlobalBaseLoginManager";

    public static final int REQUEST_LOGIN = 100;
    /**
     * Request code passed by openWriteUserInfoPage to openWebViewForResult. onActivityResult
     * matches the result of that page against this same value, so the two must stay equal.
     */
    public static final int REQUEST_WTITE_USER_INFO = 111;

    /** 需要完善用户信息 */
    public static final int RESULT_NEED_COMPLETE_USER_INFO = 222;

    /** 保存用户类型 */
    public static final String USERTYPE = "USERTYPE";
    public static final String LOGIN_USERNAME = "LOGIN_USERNAME";
    public static final String LOGIN_PWD = "LOGIN_PWD";
    public static final String FB_LOGINBEHAVIOR = "FB_LOGINBEHAVIOR";

    /**
     * DataBundle key that migrateCodeLogin reads for the migration code. The code is sent as the
     * "code" parameter and is included in the signature.
     */
    public static final String MIGRATE_CODE = "MIGRATE_CODE";
    /**
     * DataBundle key for the migration password. migrateCodeLogin sends it as "pw" but leaves it
     * out of the signed string.
     */
    public static final String MIGRATE_CODE_PWD = "MIGRATE_CODE_PWD";

    // Facebook token过期错误码
    public static final String FACEBOOK_TOKEN_EXPIRE_CODE = "190";

    /**
     * Twitter 授权过期错误码为89
     */
    public static final String TWITTER_SESSION_EXPIRE_CODE = "89";

    /**
     * Event name tracked by onActivityResult when the profile page returns resultCode 100.
     */
    public static final String COMPLETE_USER_INFO = "custom_complete_user_info";
    /**
     * Event name tracked each time showWriteUserInfoPage shows its prompt dialog.
     */
    public static final String SHOW_USER_INFO_TIP_DIALOG = "custom_show_userinfo_tip_dialog";
    /**
     * Event name tracked each time showTransFullScreenDialog shows the transparent overlay.
     */
    public static final String SHOW_TRANSPARENT_VIEW = "custom_show_transparent_view";

    /**
     * 自动登录
     *
     * @param activity      上下文
     * @param loginCallback 自定义的回调
     */
    public void autoLogin(Activity activity, ResultCallback<Map<String, String>> loginCallback) {}

    /**
     * 登录
     *
     * @param activity      登录界面上下文
     * @param loginCallback 登录回调结果
     */
    public void normalLogin(Activity activity, DataBundle dataBundle, ResultCallback<Map<String, String>> loginCallback) {}

    /**
     * 注册
     *
     * @param activity      注册界面上下文
     * @param loginCallback 注册回调结果
     */
    public void register(Activity activity, DataBundle dataBundle, ResultCallback<Map<String, String>> loginCallback) {}

    /**
     * Empty body, so calling this on this class shows nothing.
     */
    public void presentLoginView(Activity activity) {}

    /**
     * 根据登录类型执行登录
     *
     * @param activity      上下文
     * @param callback      自定义的回调
     */
    @RiverLogger
    public void doLoginAction(Activity activity,
                              UserType loginType,
                              DataBundle dataBundle,
                              ResultCallback<Map<String, String>> callback) {
        // The log line and the monitor event both run before the network check, so an attempt made
        // while offline is still recorded as an executed login.
        LogHelper.d(TAG, "doLoginAction activity=" + activity + " loginType=" + loginType + " dataBundle=" + dataBundle + " callback=" + callback);
        // 监控登录数据
        RiverDataMonitor.getInstance().trackEvent("custom_sdk_login",
                                                  "execute_login",
                                                  "");

        // 检测网络连通性
        if (!NetUtil.hasNetwork(activity)) {
            // When there is no network, no request is made for any login type. The callback gets
            // code 10001 with a localized message, so the callback must be non-null.
            String networkErrorMsg = ResourceUtils.getString(activity, "g1_network_error_notice");
            callback.onError(10001, networkErrorMsg);
        } else {
            // loginType must be non-null, because switching on a null enum throws
            // NullPointerException before any case runs.
            switch (loginType) {
                case NORMAL_TYPE:
                    // normalLogin has an empty body in this class, so NORMAL_TYPE only gets a
                    // result if a subclass overrides it.
                    normalLogin(activity, dataBundle, callback);
                    break;
                case ANYNOMOUS_TYPE:
                    // Anonymous login needs no DataBundle, and dataBundle is ignored on this path.
                    directLogin(activity, callback);
                    break;
                case FACEBOOK_TYPE:
                    // Facebook is the only platform that uses the Bundle form of auth. A null
                    // dataBundle is replaced with an empty Bundle, so callers may omit extras
                    // here.
                    Bundle bundle = dataBundle == null ? new Bundle() : dataBundle.getData();
                    auth(activity, loginType, bundle, callback);
                    break;
                case GOOGLE_TYPE:
                    // Google, Twitter, Line and Naver all use the three-argument auth with no
                    // extra data.
                    auth(activity, loginType, callback);
                    break;
                case TWITTER_TYPE:
                    auth(activity, loginType, callback);
                    break;
                case MIGRATE_CODE:
                    // migrateCodeLogin reads keys from dataBundle without a null check, so this
                    // type needs a non-null DataBundle that holds MIGRATE_CODE and
                    // MIGRATE_CODE_PWD.
                    migrateCodeLogin(activity, dataBundle, callback);
                    break;
                case LINE_TYPE:
                    auth(activity, loginType, callback);
                    break;
                case NAVER_TYPE:
                	auth(activity, loginType, callback);
                    break;
                // Any other type, such as NULL_TYPE, falls through without calling the callback,
                // so the caller gets no result at all.
                default:
                    break;
            }
        }
    }

    /**
     * 直接登录
     *
     * @param activity      上下文
     * @param loginCallback 登录回调结果
     */
    @RiverLogger
    protected void directLogin(Activity activity, ResultCallback<Map<String, String>> loginCallback) {
        // Anonymous device login. It uses the stored GPID as the login id, creates one from the
        // device UUID if none exists, signs the request and posts it to the direct_login path.
        LogHelper.d(TAG, "directLogin activity=" + activity + " loginCallback=" + loginCallback);
        // Tags the shared UserInformation singleton with this platform label before the request.
        // The label stays set even if the request later fails.
        UserInformation.getInstance().setThirdPlatform("mac");

        // Millisecond time as a string. The same value is sent as timeStamp and included in the
        // signature, so both must come from this single call.
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String secretId = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        String gpid = SDKInformation.getInstance().getGpid();
        // When no GPID is cached, a device UUID is generated and saved through setGpid. Later
        // calls, including migrateCodeLogin, then reuse it instead of creating a new id.
        if (StringVerifyUtil.isEmpty(gpid)) {
            gpid = new DeviceUUIDFactory(activity).getDeviceUUID().toString();
            SDKInformation.getInstance().setGpid(activity, gpid);
        }
        // The login id and the gpid parameter are the same value, and both are sent.
        String loginId = gpid;
        // Fields are joined with no separators. For example, loginId "abc", gameCode "g1",
        // timeStamp "1700" and secret "s" give "abcg11700s", which is then hashed with MD5. The
        // server must concatenate the same fields in the same order.
        String sign = loginId + gameCode + timeStamp + secretId;
        String md5 = MD5Util.getMd5(sign);

        Bundle params = new Bundle();
        params.putString("loginId", loginId);
        params.putString("timeStamp", timeStamp);
        params.putString("gpid", gpid);
        params.putString("gameCode", gameCode);
        params.putString("gameId", gameId);
        params.putString("sign", md5);

        RequestEntity httpRequestEntity = new RequestEntity(params);

        // Endpoint path appended to the passport host. Each login type here posts to its own path
        // on that host.
        final String requestUrl = GlobalUrlConstant.getPassportHost() + "direct_login";

        // A final alias of the activity is captured by the anonymous callback below and passed to
        // handleCallbackSuccess.
        final Activity activityWrapper = activity;
        NetCallback<JSONObject> callback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                // A successful HTTP reply is still judged by its "result" field in
                // handleCallbackSuccess, so the caller may receive either success or failure from
                // this path.
                handleCallbackSuccess(activityWrapper, UserType.ANYNOMOUS_TYPE, response, loginCallback);
            }

            @Override
            public void callbackError(String error) {
                LogHelper.w(TAG, "callbackError error=" + error);
                // Transport errors reach the caller as onError with code 10001 and the raw error
                // text, and they skip the failure tracking in loginFailedCallback.
                loginCallback.onError(10001, error);
            }
        };
        // The inner callback is wrapped in a LoginNetCallbackWrapper tagged with the user type,
        // and the wrapper is what the request layer calls back.
        DoRequestUtil.getInstance().doPostRequest(activityWrapper,
                                                  requestUrl,
                                                  httpRequestEntity,
                                                  true,
                                                  new LoginNetCallbackWrapper(UserType.ANYNOMOUS_TYPE, callback));
    }

    /**
     * @param activity      上下文
     * @param accessToken   Facebook授权的accessToken
     * @param callback      登录结果回调
     */
    @Override
    @RiverLogger
    protected void requestServerForFacebook(final Activity activity,
                                            String accessToken,
                                            String businessToken,
                                            boolean isAutoLogin,
                                            ResultCallback<Map<String, String>> callback) {
        // Facebook path. The access and business tokens from the inherited auth step are signed
        // and posted to facebook/sdk_login, and isAutoLogin is only written to the log as 1 or 0.
        LogHelper.d(TAG, "requestServerForFacebook activity=" + activity + " isAutoLogin=" + (isAutoLogin ? 1 : 0) + " callback=" + callback);
        // Records "fb" as the current platform on the shared UserInformation before the request.
        UserInformation.getInstance().setThirdPlatform("fb");

        String timeStamp = CommonUtils.getSystemTimeMillis();

        String appId = SDKInformation.getInstance().getSdkConfigMap().getStringData("FACEBOOK_APP_ID");
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String secretId = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        // Signature order is appId, businessToken, accessToken, gameCode, timeStamp, then the
        // secret. A null token is joined as the text "null" by Java string concatenation.
        String sign = appId + businessToken + accessToken + gameCode + timeStamp + secretId;
        String md5 = MD5Util.getMd5(sign);

        Bundle params = new Bundle();
        params.putString("accessToken", accessToken);
        params.putString("appId", appId);
        params.putString("businessToken", businessToken);
        params.putString("timeStamp", timeStamp);
        params.putString("gameCode", gameCode);
        params.putString("gameId", gameId);
        params.putString("sign", md5);

        RequestEntity httpRequestEntity = new RequestEntity(params);

        // Facebook-specific endpoint on the passport host.
        final String requestUrl = GlobalUrlConstant.getPassportHost() + "facebook/sdk_login";

        NetCallback<JSONObject> innerCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                // The reply is judged as FACEBOOK_TYPE, so an ERROR_CODE of 190 in a failure reply
                // triggers the logout-and-reauth path in handleFacebookRequestFailed.
                handleCallbackSuccess(activity, UserType.FACEBOOK_TYPE, response, callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }
        };
        // Posted through the same request helper as the other types, tagged FACEBOOK_TYPE.
        DoRequestUtil.getInstance().doPostRequest(activity,
                                                  requestUrl,
                                                  httpRequestEntity,
                                                  true,
                                                  new LoginNetCallbackWrapper(UserType.FACEBOOK_TYPE, innerCallback));
    }

    /**
     * 请求sdk server进行Google登录
     *
     * @param activity      上下文
     * @param googleCode    授权code
     * @param callback      回调接口
     */
    @Override
    @RiverLogger
    public void requestServerForGoogle(final Activity activity,
                                       String googleCode,
                                       String audience,
                                       boolean isAutoLogin,
                                       ResultCallback<Map<String, String>> callback) {
        // Google path. The authorization code and the audience value are signed and posted to
        // google/sdk_login.
        LogHelper.d(TAG, "requestServerForGoogle activity=" + activity + " isAutoLogin=" + (isAutoLogin ? 1 : 0) + " callback=" + callback);
        // Records "google" as the current platform on the shared UserInformation.
        UserInformation.getInstance().setThirdPlatform("google");

        String timeStamp = CommonUtils.getSystemTimeMillis();

        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String secretId = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        // Signature order is googleCode, audience, gameCode, timeStamp, then the secret. The
        // audience value is sent under the "idToken" parameter name.
        String sign = googleCode + audience + gameCode + timeStamp + secretId;
        String md5 = MD5Util.getMd5(sign);

        Bundle params = new Bundle();
        params.putString("code", googleCode);
        params.putString("idToken", audience);
        params.putString("timeStamp", timeStamp);
        params.putString("gameCode", gameCode);
        params.putString("gameId", gameId);
        params.putString("sign", md5);

        RequestEntity httpRequestEntity = new RequestEntity(params);

        // Google-specific endpoint on the passport host.
        final String requestUrl = GlobalUrlConstant.getPassportHost() + "google/sdk_login";

        NetCallback<JSONObject> innerCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                // The reply is judged as GOOGLE_TYPE, so a failure goes to the generic branch
                // unless ERROR_CODE is "1".
                handleCallbackSuccess(activity, UserType.GOOGLE_TYPE, response, callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }
        };
        // Posted through the shared request helper, tagged GOOGLE_TYPE.
        DoRequestUtil.getInstance().doPostRequest(activity,
                                                  requestUrl,
                                                  httpRequestEntity,
                                                  true,
                                                  new LoginNetCallbackWrapper(UserType.GOOGLE_TYPE, innerCallback));
    }

    /**
     * Twitter登录时，请求游戏sdk的服务器验证
     *
     * @param activity        上下文
     * @param twitterUserID   Twitter用户ID
     * @param twitterUserName Twitter用户名
     * @param authToken       Token,用于获取用户信息
     * @param authSecret      Secret,用于获取用户信息
     * @param isAutoLogin     是否自动验证
     * @param callback      回调接口
     */
    @Override
    @RiverLogger
    public void requestServerForTwitter(Activity activity,
                                        String twitterUserID,
                                        String twitterUserName,
                                        String authToken,
                                        String authSecret,
                                        boolean isAutoLogin,
                                        ResultCallback<Map<String, String>> callback) {
        // Twitter path. The request carries authToken and authSecret, while the Twitter user id
        // and name are only written to the log.
        LogHelper.d(TAG, "requestServerForTwitter activity=" + activity + " userId=" + twitterUserID + " userName=" + twitterUserName + " isAutoLogin=" + (isAutoLogin ? 1 : 0) + " callback=" + callback);
        // Records "tw" as the current platform on the shared UserInformation.
        UserInformation.getInstance().setThirdPlatform("tw");

        String timeStamp = CommonUtils.getSystemTimeMillis();

        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String secretId = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        // Signature order is authToken, authSecret, gameCode, timeStamp, then the secret.
        String sign = authToken + authSecret + gameCode + timeStamp + secretId;
        String md5 = MD5Util.getMd5(sign);

        Bundle params = new Bundle();
        params.putString("timeStamp", timeStamp);
        params.putString("authToken", authToken);
        params.putString("authSecret", authSecret);
        params.putString("gameCode", gameCode);
        params.putString("gameId", gameId);
        params.putString("sign", md5);

        RequestEntity httpRequestEntity = new RequestEntity(params);

        // Twitter-specific endpoint on the passport host.
        final String requestUrl = GlobalUrlConstant.getPassportHost() + "twitter/sdk_login";

        final Activity activityWrapper = activity;
        NetCallback<JSONObject> innerCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                // The reply is judged as TWITTER_TYPE, so an ERROR_CODE of 89 leads
                // handleTwitterRequestFailed to drop the stored session and authenticate again.
                handleCallbackSuccess(activityWrapper, UserType.TWITTER_TYPE, response, callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }
        };
        // Posted through the shared request helper, tagged TWITTER_TYPE.
        DoRequestUtil.getInstance().doPostRequest(activity,
                                                  requestUrl,
                                                  httpRequestEntity,
                                                  true,
                                                  new LoginNetCallbackWrapper(UserType.TWITTER_TYPE, innerCallback));
    }

    /**
     * 请求游戏server认证
     *
     * @param activity
     * @param accessToken
     * @param callback
     */
    @Override
    @RiverLogger
    protected void requestServerForLine(Activity activity,
                                        String accessToken,
                                        boolean isAutoLogin,
                                        ResultCallback<Map<String, String>> callback) {
        // Line path. The single access token is signed and posted to line/sdk_login.
        LogHelper.d(TAG, "requestServerForLine activity=" + activity + " isAutoLogin=" + (isAutoLogin ? 1 : 0) + " callback=" + callback);

        // Records "line" as the current platform on the shared UserInformation.
        UserInformation.getInstance().setThirdPlatform("line");

        String timeStamp = CommonUtils.getSystemTimeMillis();

        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String secretId = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        // Signature order is accessToken, gameCode, timeStamp, then the secret. The Naver method
        // uses the same order, so only the platform label and the endpoint differ between the two.
        String sign = accessToken + gameCode + timeStamp + secretId;
        String md5 = MD5Util.getMd5(sign);

        Bundle params = new Bundle();
        params.putString("accessToken", accessToken);
        params.putString("timeStamp", timeStamp);
        params.putString("gameCode", gameCode);
        params.putString("gameId", gameId);
        params.putString("sign", md5);

        RequestEntity httpRequestEntity = new RequestEntity(params);

        // Line-specific endpoint on the passport host.
        final String requestUrl = GlobalUrlConstant.getPassportHost() + "line/sdk_login";

        final Activity activityWrapper = activity;
        NetCallback<JSONObject> innerCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                // The reply is judged as LINE_TYPE, so a failure goes to the generic branch unless
                // ERROR_CODE is "1".
                handleCallbackSuccess(activityWrapper, UserType.LINE_TYPE, response, callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }
        };
        // Posted through the shared request helper, tagged LINE_TYPE.
        DoRequestUtil.getInstance().doPostRequest(activity,
                                                  requestUrl,
                                                  httpRequestEntity,
                                                  true,
                                                  new LoginNetCallbackWrapper(UserType.LINE_TYPE, innerCallback));
    }


    /**
     * 请求游戏server认证
     *
     * @param activity
     * @param accessToken
     * @param callback
     */
    @Override
    @RiverLogger
    protected void requestServerForNaver(Activity activity,
                                        String accessToken,
                                        boolean isAutoLogin,
                                        ResultCallback<Map<String, String>> callback) {
        // Naver path. It matches requestServerForLine except for the "naver" label and the
        // naver/sdk_login endpoint.
        LogHelper.d(TAG, "requestServerForNaver activity=" + activity + " isAutoLogin=" + (isAutoLogin ? 1 : 0) + " callback=" + callback);
        UserInformation.getInstance().setThirdPlatform("naver");

        String timeStamp = CommonUtils.getSystemTimeMillis();

        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String secretId = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        // Signature order is accessToken, gameCode, timeStamp, then the secret, the same as Line.
        String sign = accessToken + gameCode + timeStamp + secretId;
        String md5 = MD5Util.getMd5(sign);

        Bundle params = new Bundle();
        params.putString("accessToken", accessToken);
        params.putString("timeStamp", timeStamp);
        params.putString("gameCode", gameCode);
        params.putString("gameId", gameId);
        params.putString("sign", md5);

        RequestEntity httpRequestEntity = new RequestEntity(params);

        // Naver-specific endpoint on the passport host.
        final String requestUrl = GlobalUrlConstant.getPassportHost() + "naver/sdk_login";

        final Activity activityWrapper = activity;
        NetCallback<JSONObject> innerCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                // The reply is judged as NAVER_TYPE, so a failure goes to the generic branch
                // unless ERROR_CODE is "1".
                handleCallbackSuccess(activityWrapper, UserType.NAVER_TYPE, response, callback);
            }

            @Override
            public void callbackError(String error) {
                callback.onError(10001, error);
            }
        };
        // Posted through the shared request helper, tagged NAVER_TYPE.
        DoRequestUtil.getInstance().doPostRequest(activity,
                                                  requestUrl,
                                                  httpRequestEntity,
                                                  true,
                                                  new LoginNetCallbackWrapper(UserType.NAVER_TYPE, innerCallback));
    }

    /**
     * 迁移码登陆
     *
     * @param rootView 上下文 Activity
     * @param listener 登录回调
     */
    @RiverLogger
    protected void migrateCodeLogin(final Activity rootView,
                                    final DataBundle dataBundle,
                                    final ResultCallback<Map<String, String>> listener) {
        // Migration-code login. It signs the code together with the device GPID, posts both with
        // the password, and routes success through handleMgCodeLoginCallbackSucc so the migrate
        // flag is stored first.
        LogHelper.d(TAG, "migrateCodeLogin activity=" + rootView + " bundle=" + dataBundle + " callback=" + listener);
        String migrateCode = dataBundle.getStringData(GlobalBaseLoginManager.MIGRATE_CODE);
        // This value is the migration password taken from the bundle, despite the variable name.
        // It is sent as "pw".
        String accessToken = dataBundle.getStringData(GlobalBaseLoginManager.MIGRATE_CODE_PWD);
        // Records "migrate_code" as the current platform on the shared UserInformation.
        UserInformation.getInstance().setThirdPlatform("migrate_code");

        String timeStamp = CommonUtils.getSystemTimeMillis();

        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String secretId = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");

        // Unlike directLogin, a missing cached GPID is read back from GlobalLoginDao. No new id is
        // generated here and nothing is written back to SDKInformation.
        String gpid = SDKInformation.getInstance().getGpid();
        if (StringVerifyUtil.isEmpty(gpid)) {
            gpid = GlobalLoginDao.getInstance().getGPId(rootView);
        }

        // Signature order is migrateCode, gpid, gameCode, timeStamp, then the secret. The password
        // is not signed. For example, code "m1" with gpid "d9" begins "m1d9" before the game code.
        String sign = migrateCode + gpid + gameCode + timeStamp + secretId;
        String md5 = MD5Util.getMd5(sign);

        Bundle params = new Bundle();
        params.putString("timeStamp", timeStamp);
        params.putString("code", migrateCode);
        params.putString("pw", accessToken);
        params.putString("loginId", gpid);
        params.putString("gameCode", gameCode);
        params.putString("gameId", gameId);
        params.putString("sign", md5);

        RequestEntity httpRequestEntity = new RequestEntity(params);
        // Migration endpoint on the passport host.
        final String requestUrl = GlobalUrlConstant.getPassportHost() +  "migrate_code";

        // A final alias of rootView that the anonymous callback below uses.
        final Activity activity = rootView;

        NetCallback<JSONObject> productCallback = new NetCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject response) {
                // Success goes through the migrate-specific handler rather than straight to
                // handleCallbackSuccess, so the migrate login state is saved first.
                handleMgCodeLoginCallbackSucc(activity, response, listener);
            }

            @Override
            public void callbackError(String error) {
                listener.onError(10001, error);
            }
        };

        // Posted through the shared request helper, tagged MIGRATE_CODE.
        DoRequestUtil.getInstance().doPostRequest(activity,
                                                  requestUrl,
                                                  httpRequestEntity,
                                                  true,
                                                  new LoginNetCallbackWrapper(UserType.MIGRATE_CODE,
                                                                              productCallback));
    }

    /**
     * 迁移码登录请求成功的回调
     * @param rootView
     * @param result
     * @param listener
     */
    protected void handleMgCodeLoginCallbackSucc(Activity rootView,
                                                 JSONObject result,
                                                 ResultCallback<Map<String, String>> listener) {
        // Logs the raw reply, then saves the migrate-code login flag when the reply's result is 1,
        // before the common handling runs.
        LogHelper.i(TAG, " handleMgCodeLoginCallbackSucc  result = " + StringVerifyUtil.objectToString(result));
        if (result != null) {
            // optInt returns 0 when "result" is missing, so a reply without it does not set the
            // flag.
            int resultNum = result.optInt("result");
            if (resultNum == 1) {
                // Saved before handleCallbackSuccess runs, so the flag is already stored when the
                // caller's onSuccess fires.
                GlobalLoginDao.getInstance().setMigrateCodeLoginState(rootView, true);
            }
        }
        // Always delegates with MIGRATE_CODE, whether or not the flag was set, so success or
        // failure is still decided there.
        handleCallbackSuccess(rootView, UserType.MIGRATE_CODE, result, listener);
    }

    /**
     * 统一认证成功后回调登录方法
     *
     * @param activity     上下文
     * @param result       sdk服务器返回的信息
     * @param loginCallback 回调接口
     */
    protected void handleCallbackSuccess(final Activity activity,
                                         UserType userType,
                                         JSONObject result,
                                         ResultCallback<Map<String, String>> loginCallback) {
        // Common reply handler for every login type. A null result calls no callback at all, so
        // the caller receives nothing in that case.
        LogHelper.i(TAG, " handleCallbackSuccess userType = " + userType + " result = " + StringVerifyUtil.objectToString(result));
        if (result != null) {
            // optInt falls back to 0 when "result" is absent, so only an explicit 1 counts as
            // success.
            int resultCode = result.optInt("result");
            String msg = result.optString("msg");

            // optJSONObject returns null when "data" is missing. The success branch reads data
            // without a check, so a result of 1 needs a data object.
            JSONObject data = result.optJSONObject("data");

            if (resultCode == 1) {
                // 更新登录信息
                GlobalLoginDao.getInstance().updateUserProfileInApps(activity.getApplicationContext(), userType, data);
                // The in-memory profile is updated with two empty strings and only the user type.
                GlobalLoginDao.getInstance().updateUserProfileInMemory(activity.getApplicationContext(), "", "", userType);
                GlobalLoginDao.getInstance().updateUserBindInfo(activity.getApplicationContext(), userType, data);

                String firstPlayFlag = data.optString("FIRST_PLAY");
                // A FIRST_PLAY of "1" marks a new account. It is tracked as an SDK registration in
                // addition to the login success that follows.
                if ("1".equals(firstPlayFlag)) {
                    RiverDataMonitor.getInstance().trackSDKRegister(userType);
                }

                // Success forwards the server message and data so they can be flattened into the
                // result map.
                loginSuccessCallback(activity, userType, msg, data, loginCallback);
            } else {
                // Failures pass isRegister as false, so they are tracked as login failures rather
                // than registration failures.
                loginFailedCallback(activity, userType, false, msg, data, loginCallback);
            }
        }
    }

    /**
     * 登录成功后回调
     *
     * @param activity      上下文
     * @param msg           sdk 服务器返回的提示信息
     * @param data          登录成功后返回的数据的JSONObject
     * @param callback      回调接口
     */
    protected void loginSuccessCallback(Activity activity, UserType userType, String msg, JSONObject data, ResultCallback<Map<String, String>> callback) {
        // Copies fixed keys from data into a string map. org.json optString returns "" for a
        // missing key, so every key below is present in the map, possibly empty.
        Map<String, String> resultData = new HashMap<>();

        String uid = data.optString("UID");
        String timestamp = data.optString("TIMESTAMP");
        String loginAccount = data.optString("LOGIN_ACCOUNT");
        String gameToken = data.optString("GAME_TOKEN");
        String loginToken = data.optString("LOGIN_TOKEN");
        String sid = data.optString("SID");
        String pid = data.optString("PID");
        String needComplete = data.optString("NEED_COMPLETE");
        String remark = data.optString("REMARK");
        // USER_TYPE holds the enum's toString value. For example, a Google login gives
        // "GOOGLE_TYPE" unless UserType overrides toString.
        resultData.put("USER_TYPE", userType.toString());
        resultData.put("UID", uid);
        resultData.put("msg", msg);
        resultData.put("TIMESTAMP", timestamp);
        resultData.put("LOGIN_ACCOUNT", loginAccount);
        resultData.put("GAME_TOKEN", gameToken);
        resultData.put("LOGIN_TOKEN", loginToken);
        resultData.put("SID", sid);
        resultData.put("PID", pid);
        resultData.put("NEED_COMPLETE", needComplete);
        resultData.put("REMARK", remark);

        // The success code is always 1 on this path.
        callback.onSuccess(1, resultData);
    }

    /**
     * Shows a tip dialog asking the user to fill in their profile. "Write" opens the profile web
     * page. "Close" shows a transparent full-screen overlay whose touch brings this dialog back,
     * so the prompt keeps returning until the user chooses to write.
     */
    public static void showWriteUserInfoPage(final Activity activity) {
        final MaterialDialog materialDialog = new MaterialDialog(activity);
        materialDialog.setTitle(ResourceUtils.getString(activity, "sdk_tip"));
        materialDialog.setMessage(ResourceUtils.getString(activity, "sdk_require_write_info_text"));
        materialDialog.setPositiveButton(ResourceUtils.getString(activity, "sdk_write"),
                                         new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 // Each click is reported to the monitor together
                                                 // with the listener and the clicked view.
                                                 RiverDataMonitor.getInstance().trackViewClick(this, v);
                                                 // The page is opened before the dialog is dismissed.
                                                 // Its result returns through onActivityResult with
                                                 // REQUEST_WTITE_USER_INFO.
                                                 openWriteUserInfoPage(activity);
                                                 materialDialog.dismiss();
                                             }
                                         });
        materialDialog.setNegativeButton(ResourceUtils.getString(activity, "sdk_close"),
                                         new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 RiverDataMonitor.getInstance().trackViewClick(this, v);
                                                 materialDialog.dismiss();
                                                 // The dialog is dismissed first so the overlay is
                                                 // not stacked on top of it.
                                                 showTransFullScreenDialog(activity);
                                             }
                                         });
        materialDialog.show();
        // Tracked after show, once for each time the dialog appears.
        RiverDataMonitor.getInstance().trackEvent(SHOW_USER_INFO_TIP_DIALOG, new HashMap<String, Object>());
    }

    /**
     * Opens the profile web page for a result. A null activity is logged and ignored.
     */
    private static void openWriteUserInfoPage(Activity activity) {
        if (activity == null) {
            LogHelper.i(TAG, "openWriteUserInfoPage activity is null!");
            return;
        }
        int requestCode = REQUEST_WTITE_USER_INFO;
        // Uses REQUEST_WTITE_USER_INFO as the request code. onActivityResult uses it to tell a
        // completed page from an abandoned one.
        GlobalWebViewUtil.openWebViewForResult(activity, WebViewUtil.WebType.WRITE_USER_INFO, null, requestCode);
    }

    private static void showTransFullScreenDialog(final Activity activity) {

        // The overlay's callback receives the dialog, re-shows the write prompt and then dismisses
        // the overlay.
        TransFullScreenDialog transFullScreenDialog = new TransFullScreenDialog(activity, new TransFullScreenDialog.Callback() {
            @Override
            public void onTouch(Dialog dialog) {
                showWriteUserInfoPage(activity);
                dialog.dismiss();
            }
        });
        transFullScreenDialog.show();
        // Tracked once for each time the overlay appears, whether it came from the close button or
        // from onActivityResult.
        RiverDataMonitor.getInstance().trackEvent(SHOW_TRANSPARENT_VIEW, new HashMap<String, Object>());
    }

    /**
     * 登录失败后回调
     *
     * @param activity      上下文
     * @param isRegister
     * @param msg           sdk服务器传回的提示信息
     * @param data          sdk服务器返回的数据
     * @param callback      回调接口
     */
    @RiverLogger
    protected void loginFailedCallback(Activity activity,
                                       UserType userType,
                                       boolean isRegister,
                                       String msg,
                                       JSONObject data,
                                       ResultCallback<Map<String, String>> callback) {
        // Records the failure, then chooses a recovery. ERROR_CODE "1" on a third-party login
        // falls back to anonymous login. Otherwise Twitter and Facebook check for expired
        // sessions, and every other case reports onFailure with code 0.
        LogHelper.d(TAG, "loginFailedCallback activity=" + activity + " type=" + userType + " isRegister=" + (isRegister ? 1 : 0) + " msg=" + msg + " data=" + data + " callback=" + callback);
        // Registration and login failures are tracked as different events, both with code 10002
        // and the server message.
        if (isRegister) {
            RiverDataMonitor.getInstance().trackRegisterFailed(10002, msg);
        } else {
            RiverDataMonitor.getInstance().trackLoginFailed(userType, 10002, msg);
        }

        if (data != null) {
            // optString gives "" when ERROR_CODE is missing, which matches neither "1" nor the
            // platform expiry codes.
            String errorCode = data.optString("ERROR_CODE");
            // isThirdPlatLogin comes from the parent class. A Facebook or Twitter reply with
            // ERROR_CODE "1" that does not pass this check still reaches its platform handler
            // below.
            if ("1".equals(errorCode)
                    && isThirdPlatLogin(userType)) {
                handleLoginErrorCode1(activity, userType, callback);
            } else if (userType == UserType.TWITTER_TYPE) {
                handleTwitterRequestFailed(activity, errorCode, msg, callback);
            } else if (userType == UserType.FACEBOOK_TYPE) {
                handleFacebookRequestFailed(activity, errorCode, msg, callback);
            } else {
                callback.onFailure(0, msg);
            }
        } else {
            // Without a data object there is no error code to inspect, so the server message is
            // returned directly.
            callback.onFailure(0, msg);
        }
    }

    @RiverLogger
    protected void handleLoginErrorCode1(final Activity activity, UserType userType, final ResultCallback<Map<String, String>> callback) {
        // Falls back to an anonymous login that reports to the caller's own callback, then logs
        // out of the third-party platform. The logout result is discarded, and neither step waits
        // for the other.
        LogHelper.d(TAG, "handleLoginErrorCode1 activity=" + activity + " userType=" + userType + " callback=" + callback);
        // 匿名登录
        directLogin(activity, callback);
        // 第三方认证退出
        platformLogout(activity, userType, new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(int code, Map<String, String> map) {
                // do nothing
            }

            @Override
            public void onFailure(int code, String msg) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    @RiverLogger
    protected void handleFacebookRequestFailed(final Activity activity, String errorCode, String msg, final ResultCallback<Map<String, String>> callback) {
        // On Facebook's expired-token code, it logs out of Facebook and then runs auth again with
        // the original callback. Any other code fails with the server message.
        LogHelper.d(TAG, "handleFacebookRequestFailed activity=" + activity + " errorCode=" + errorCode + " msg=" + msg + " callback=" + callback);
        if (FACEBOOK_TOKEN_EXPIRE_CODE.equals(errorCode)) {
            /*
                解决FacebookToken过期问题
                1. 先敲一次logout
                2. 再来一次登录
             */
            platformLogout(activity, UserType.FACEBOOK_TYPE, new ResultCallback<Map<String, String>>() {
                @Override
                public void onSuccess(int code, Map<String, String> map) {
                    // 重新登录
                    auth(activity, UserType.FACEBOOK_TYPE, callback);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The failure and error branches pass the logout's own codes through to the
                    // caller.
                    callback.onFailure(code, msg);
                }

                @Override
                public void onError(int code, String msg) {
                    callback.onError(code, msg);
                }
            });
        } else {
            callback.onFailure(0, msg);
        }
    }

    /**
     * Twitter授权过期处理
     */
    @RiverLogger
    protected void handleTwitterRequestFailed(Activity activity, String errorCode, String msg, final ResultCallback<Map<String, String>> callback) {
        // On Twitter's expired-session code, the stored authorization is deleted and auth starts
        // again right away. Any other code fails with the server message.
        LogHelper.d(TAG, "handleTwitterRequestFailed activity=" + activity + " errorCode=" + errorCode + " msg=" + msg + " callback=" + callback);
        if (TWITTER_SESSION_EXPIRE_CODE.equals(errorCode)) {
            /*
                去除本地存储的Token信息
             */
            delAuth(activity, UserType.TWITTER_TYPE, null);
            /*
                重新认证授权
             */
            auth(activity, UserType.TWITTER_TYPE, callback);
        } else {
            callback.onFailure(0, msg);
        }
    }

    /**
     * Reads the stored auto-login flag. clearLoginInfo sets it to false, so this returns false
     * after logout.
     */
    public boolean canAutoLogin(Context context) {
        return GlobalLoginDao.getInstance().getAutoLoginFlag(context);
    }

    /**
     * 登出接口
     *
     * @param callback 回调接口
     */
    @RiverLogger
    public void logout(Context context, UserType userType, ResultCallback<Map<String, String>> callback) {
        // Local login state is cleared before the platform logout. The callback therefore fires
        // after the local data is already gone, and it receives the platform logout's result.
        LogHelper.d(TAG, "logout context=" + context + " userType=" + userType + " callback=" + callback);

        clearLoginInfo(context);

        // The context must be an Activity, because platformLogout casts it.
        platformLogout(context, userType, callback);
    }

    /**
     * 处理完善用户信息页面的返回结果
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The parent class handles the result first, then the profile-page cases are checked.
        super.onActivityResult(activity, requestCode, resultCode, data);
        if (requestCode == REQUEST_WTITE_USER_INFO) {
            // A resultCode of 100 from the profile page counts as completed and is tracked. Any
            // other result shows the overlay again, which leads back to the write prompt.
            if (resultCode == 100) {
                RiverDataMonitor.getInstance().trackEvent(COMPLETE_USER_INFO, new HashMap<String, Object>());
            } else {
                showTransFullScreenDialog(activity);
            }
        } else if (resultCode == RESULT_NEED_COMPLETE_USER_INFO) {
            // Any other request code that returns RESULT_NEED_COMPLETE_USER_INFO starts the write
            // prompt.
            showWriteUserInfoPage(activity);
        }
    }

    protected void clearLoginInfo(Context context) {
        // Resets both user singletons and the real-time login data, turns off auto-login and
        // stores NULL_TYPE as the user type.
        UserInformation.getInstance().resetUserInformation();
        GlobalUserInformation.getInstance().resetUserInformation();
        GlobalLoginDao.getInstance().clearRealtimeLoginData(context);
        GlobalLoginDao.getInstance().setAutoLoginFlag(context, false);
        // Storing NULL_TYPE leaves no previous platform recorded for the next login.
        GlobalLoginDao.getInstance().setUserType(context, UserType.NULL_TYPE);
    }

    /**
     * 调用第三方的delAuth方法
     *
     * @param userType
     */
    @RiverLogger
    public void platformLogout(Context context, final UserType userType, ResultCallback<Map<String, String>> callback) {
        // The result map passed to onSuccess is empty. Google and Line pass the callback to
        // delAuth, so their result comes from there. Facebook, Twitter, Naver and all other types
        // report success as soon as the switch runs.
        LogHelper.d(TAG, "platformLogout context=" + context + " userType=" + userType + " callback=" + callback);
        HashMap<String, String> map = new HashMap<>();
        // Casts without a check, so callers must pass an Activity or a ClassCastException is
        // thrown.
        final Activity activity = (Activity) context;
        switch(userType) {
            case GOOGLE_TYPE:
                delAuth(activity, userType, callback);
                break;
            case FACEBOOK_TYPE:
            case TWITTER_TYPE:
                // Deleted with a null callback, and success is reported without waiting for
                // delAuth's outcome. A null callback is allowed on this branch.
                delAuth(activity, userType, null);
                if (callback != null) {
                    // 第三方平台退出继续回调原样返回
                    callback.onSuccess(1, map);
                }
                break;
            case LINE_TYPE:
                delAuth(activity, userType, callback);
                break;
            case NAVER_TYPE:
                delAuth(activity, userType, null);
                if (callback != null) {
                    // 第三方平台退出继续回调原样返回
                    callback.onSuccess(1, map);
                }
                break;
            default:
                // Types without a platform session, such as anonymous or migrate-code logins, just
                // report success. Nothing is deleted for them.
                if (callback != null) {
                    // 默认成功登出
                    callback.onSuccess(1, map);
                }
                break;
        }
    }
}
