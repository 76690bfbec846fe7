/*
 * Turns the logged-in SDK user's third-party accounts into server bind and unbind requests.
 * bindPlatform checks the login, then starts the inherited auth. The requestServerFor overrides in
 * this class replace LoginManager's own versions, so platform tokens become requests to the BIND_*
 * paths. Every bind or unbind goes through request, which adds the user, game and timestamp fields
 * plus an MD5 sign and posts to the passport host. A reply with result 1 stores the bind data
 * through GlobalLoginDao before the callback fires.
 */
package com.lanrato.riversdk.global.login.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.login.manager.LoginManager;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;
import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Binds a platform account to the logged-in user (platform auth, then POST <platform>/sdk_bind
 * with the same platform params as its login) or unbinds it (POST <platform>/sdk_unbind).
 * Success: onSuccess(1, {msg, every key of the reply's data}) and the bind state is stored.
 */
public class GlobalBindManagerImpl extends LoginManager {

    public static final String TAG = "GlobalBindManagerImpl";

    /**
     * volatile for the double-checked lock in getInstance; all bind work shares this one instance.
     */
    private static volatile GlobalBindManagerImpl instance;

    private GlobalBindManagerImpl() {
    }

    public static GlobalBindManagerImpl getInstance() {
        if (instance == null) {
            synchronized (GlobalBindManagerImpl.class) {
                if (instance == null) {
                    instance = new GlobalBindManagerImpl();
                }
            }
        }
        return instance;
    }

    public void bindPlatform(Activity activity, UserType userType, ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "bindPlatform activity=" + activity + " userType=" + userType);
        // Without a logged-in SDK user there is no userId or loginToken to bind to. The call fails
        // with code 0 and the localized login prompt before any platform UI appears.
        if (!hasLogin()) {
            callback.onFailure(0, ResourceUtils.getString(activity, "g1_toast_login_info"));
            return;
        }
        // Starts the platform's own authorization through the inherited auth.
        auth(activity, userType, callback);
    }

    public void unBindPlatform(Activity activity, UserType userType, ResultCallback<Map<String, String>> callback) {
        LogHelper.d(TAG, "unBindPlatform activity=" + activity + " userType=" + userType);
        if (!hasLogin()) {
            callback.onFailure(0, ResourceUtils.getString(activity, "g1_toast_login_info"));
            return;
        }
        String path = null;
        // A null userType throws NullPointerException at this switch. Types without an unbind
        // path, guest for instance, fail with code 0 and send no request.
        switch (userType) {
            case FACEBOOK_TYPE:
                path = GlobalUrlConstant.UNBUND_FACEBOOK;
                break;
            case GOOGLE_TYPE:
                path = GlobalUrlConstant.UNBUND_GOOOGLE;
                break;
            case TWITTER_TYPE:
                path = GlobalUrlConstant.UNBUND_TWITTER;
                break;
            case LINE_TYPE:
                path = GlobalUrlConstant.UNBUND_LINE;
                break;
            case NAVER_TYPE:
                path = GlobalUrlConstant.UNBUND_NAVER;
                break;
            default:
                callback.onFailure(0, "unsupported bind type " + userType);
                return;
        }
        // Unbind sends no platform fields, and the empty signPart makes the sign md5(userId +
        // gameCode + timeStamp + secret).
        request(activity, userType, path, new Bundle(), "", callback);
    }

    @Override
    protected void requestServerForFacebook(Activity activity, String accessToken, String businessToken,
                                            boolean isAutoLogin, ResultCallback<Map<String, String>> callback) {
        String appId = SDKInformation.getInstance().getSdkConfigMap().getStringData("FACEBOOK_APP_ID");
        Bundle params = new Bundle();
        params.putString("accessToken", accessToken);
        params.putString("appId", appId);
        params.putString("businessToken", businessToken);
        // The sign part joins appId, businessToken and accessToken in that order, which differs
        // from the order they go into params. Changing this order changes the sign.
        request(activity, UserType.FACEBOOK_TYPE, GlobalUrlConstant.BIND_FACEBOOK, params,
                appId + businessToken + accessToken, callback);
    }

    @Override
    protected void requestServerForGoogle(Activity activity, String googleCode, String idToken,
                                          boolean isAutoLogin, ResultCallback<Map<String, String>> callback) {
        Bundle params = new Bundle();
        params.putString("code", googleCode);
        params.putString("idToken", idToken);
        // Sign part: the code followed by the idToken.
        request(activity, UserType.GOOGLE_TYPE, GlobalUrlConstant.BIND_GOOOGLE, params, googleCode + idToken, callback);
    }

    @Override
    protected void requestServerForTwitter(Activity activity, String twitterUserID, String twitterUserName,
                                           String authToken, String authSecret, boolean isAutoLogin,
                                           ResultCallback<Map<String, String>> callback) {
        Bundle params = new Bundle();
        params.putString("authToken", authToken);
        params.putString("authSecret", authSecret);
        // Only the token and secret are sent and signed; the Twitter user id and name are not part
        // of the bind.
        request(activity, UserType.TWITTER_TYPE, GlobalUrlConstant.BIND_TWITTER, params, authToken + authSecret, callback);
    }

    @Override
    protected void requestServerForLine(Activity activity, String accessToken, boolean isAutoLogin,
                                        ResultCallback<Map<String, String>> callback) {
        Bundle params = new Bundle();
        params.putString("accessToken", accessToken);
        // LINE signs just the access token.
        request(activity, UserType.LINE_TYPE, GlobalUrlConstant.BIND_LINE, params, accessToken, callback);
    }

    @Override
    protected void requestServerForNaver(Activity activity, String accessToken, boolean isAutoLogin,
                                         ResultCallback<Map<String, String>> callback) {
        Bundle params = new Bundle();
        params.putString("accessToken", accessToken);
        // Same form as LINE, on the Naver bind path.
        request(activity, UserType.NAVER_TYPE, GlobalUrlConstant.BIND_NAVER, params, accessToken, callback);
    }

    /**
     * Adds the user (userId, loginToken) and the common keys; sign = md5(userId + signPart +
     * gameCode + timeStamp + secret).
     */
    private void request(Activity activity, final UserType userType, String path, Bundle params, String signPart,
                         final ResultCallback<Map<String, String>> callback) {
        // Worked sign: userId "42", signPart "tok", gameCode "g1" and timeStamp "1000" hash
        // "42tokg11000" followed by the secret. A null value joins as the text "null".
        String userId = UserInformation.getInstance().getUserId();
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String secretId = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        // params is filled in place, so the Bundle passed in by the caller gains these keys too.
        params.putString("userId", userId);
        params.putString("loginToken", UserInformation.getInstance().getLoginToken());
        params.putString("timeStamp", timeStamp);
        params.putString("gameCode", gameCode);
        params.putString("gameId", gameId);
        params.putString("sign", MD5Util.getMd5(userId + signPart + gameCode + timeStamp + secretId));

        // The application context is captured for the DAO write, which runs later in the reply
        // callback.
        final Context context = activity.getApplicationContext();
        DoRequestUtil.getInstance().doPostRequest(activity, GlobalUrlConstant.getPassportHost() + path,
                new RequestEntity(params), true, new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject response) {
                        LogHelper.i(TAG, "bind reply userType=" + userType + " response=" + response);
                        String msg = response == null ? "" : response.optString("msg");
                        // A null reply, or any result other than 1, is a failure with code 0 and
                        // the reply's msg. The msg is empty when the reply is null.
                        if (response == null || response.optInt("result") != 1) {
                            callback.onFailure(0, msg);
                            return;
                        }
                        Map<String, String> result = new HashMap<>();
                        JSONObject data = response.optJSONObject("data");
                        if (data != null) {
                            // The bind state is saved before the callback, so the callback can
                            // read it back from GlobalLoginDao.
                            GlobalLoginDao.getInstance().updateUserBindInfo(context, userType, data);
                            Iterator<String> keys = data.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // Each data value is copied as its optString text, so numbers and
                                // nested objects become strings.
                                result.put(key, data.optString(key));
                            }
                        }
                        // Put last, so a data key named msg is replaced by the top-level msg.
                        result.put("msg", msg);
                        callback.onSuccess(1, result);
                    }

                    @Override
                    public void callbackError(String error) {
                        // Network-level errors go to onError with 10001, separate from server
                        // rejections, which go to onFailure.
                        callback.onError(10001, error);
                    }
                });
    }
}
