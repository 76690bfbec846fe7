/*
 * Sends POST requests to the game service for role and server entry, third-party payment status,
 * game version checks, Firebase token upload, notification-click counting and SDK configuration.
 * The methods that build requests read shared values at call time from the SDKInformation config
 * map (keys GAMECODE, PRODUCTID, SECRETKEY) and from the UserInformation singleton. Each such
 * method fills a Bundle, wraps it in a RequestEntity and posts it through the DoRequestUtil
 * singleton to a GlobalUrlConstant host plus a path. The JSON reply is read as result, msg and
 * data, where a result of 1 means success, and is mapped onto the caller's ResultCallback. Some
 * calls are signed with an MD5 over concatenated fields and the secret key.
 */
package com.lanrato.riversdk.global.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.data.annotation.RiverLogger;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;

import org.json.JSONObject;

/**
 * 调用游戏服务接口的网络请求部分
 */
public class BusinessCallUtil {
    public static final String TAG = "BusinessCallUtil";

    /**
     * 发送进服信息
     */
    public static void reportServerCodeAndRoleInfo(
            Activity activity, String serverCode, String roleId, String roleName,
            final ResultCallback<JSONObject> callback){
        // The three values are wrapped in a RoleData; role level, VIP level and diamonds are left
        // to what its three-argument constructor sets.
        LogHelper.i(TAG, "reportServerCode serverCode=" + serverCode + " roleId=" + roleId + " roleName=" + roleName);
        RoleData roleData = new RoleData(serverCode, roleId, roleName);
        reportServerCodeAndRoleInfo(activity, roleData, callback);
    }

    /**
     * Posts the role's server entry to the passport host's add_server path; roleData must be
     * non-null, since the log tolerates null but the bundle reads its getters directly.
     */
    @RiverLogger
    public static void reportServerCodeAndRoleInfo( Activity activity, final RoleData roleData, final ResultCallback<JSONObject> callback){
        LogHelper.i(TAG, "reportServerCodeAndRoleInfo roleData=" + (roleData==null ? "NULL" : roleData.toString()));
        // Login account and user id come from whatever user UserInformation holds when this runs.
        String loginAccount = UserInformation.getInstance().getLoginAccount();
        String uid = UserInformation.getInstance().getUserId();
        // The same timestamp string goes into both the signature and the bundle, so the server can
        // recompute the sign.
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");

        // The signature is plain concatenation with no separators, in this exact order; for
        // example "acct"+"42"+"gc"+ts+key is hashed, and the server must rebuild the same string.
        // The secret key only enters the hash and is never put in the request.
        String signSource = loginAccount + uid + gameCode + timeStamp + secretKey;
        String sign = MD5Util.getMd5(signSource);

        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);

        // Role fields are copied from roleData as they are; any null getter value goes into the
        // bundle as null.
        bundle.putString("gameServerId", roleData.getServerId());
        bundle.putString("loginName", loginAccount);
        bundle.putString("uid", uid);
        bundle.putString("roleId", roleData.getRoleId());
        bundle.putString("roleName", roleData.getRoleName());
        bundle.putString("roleLevel", roleData.getRoleLevel());
        bundle.putString("vipLevel", roleData.getVipLevel());
        bundle.putString("diamonds", roleData.getDiamonds());

        RequestEntity httpRequestEntity = new RequestEntity(bundle);
        String browseUrl = GlobalUrlConstant.getPassportHost() + "add_server";
        NetCallback<JSONObject> jsonNetCallback = new NetCallback<JSONObject>() {

            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.w(TAG, "reportServerCodeAndRoleInfo callbackSuccess result:" + StringVerifyUtil.objectToString(response));
                // A null response returns here without calling the callback, so the caller is
                // never told about it; every handler in this class does the same.
                if (response == null) {
                    return;
                }
                // 1.解析result码
                int retValue = response.optInt("result");
                // 2.解析msg
                String msg = response.optString("msg");
                // optInt yields 0 when "result" is missing or not a number, so only an explicit 1
                // counts as success; the "data" object passed on may be null.
                if (retValue == 1) {
                    LogHelper.i(TAG, "reportServerCodeAndRoleInfo Enter Server Success!");
                    callback.onSuccess(1, response.optJSONObject("data"));
                } else {
                    // 进服失败返回错误码msg
                    LogHelper.i(TAG, "reportServerCodeAndRoleInfo fail msg = " + msg);
                    // A server refusal goes to onFailure with code 0 and the server msg, separate
                    // from transport errors.
                    callback.onFailure(0, msg);
                }
            }

            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "reportServerCodeAndRoleInfo error :" + error);
                // Transport errors always reach the caller through onError with code 10001 and the
                // raw error text; every method in this class uses this code.
                callback.onError(10001, error);
            }
        };
        DoRequestUtil.getInstance().doPostRequest(activity, browseUrl, httpRequestEntity,
                jsonNetCallback);

    }


    /**
     * 获取当前三方支付状态
     */
    public static void doGetThirdPaymentStatus(Activity activity, PurchaseInfo purchaseInfo, final ResultCallback<JSONObject> callback){
        // purchaseInfo must be non-null: only the log guards against null, and the bundle reads it
        // directly.
        LogHelper.i(TAG, "doGetThirdPaymentStatus purchaseInfo = " + (purchaseInfo == null ? "null" : purchaseInfo.toString()));
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        // Device type and, below, net type are read only for the signature; neither is added to
        // the bundle.
        String devicePlate = SDKInformation.getInstance().getDeviceType();
        String loginAccount = UserInformation.getInstance().getLoginAccount();

        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putString("serverId", purchaseInfo.getServerId());
        bundle.putString("roleLevel", purchaseInfo.getRoleLevel());
        bundle.putString("gameCode", gameCode);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("roleId", purchaseInfo.getRoleId());
        bundle.putString("roleName", purchaseInfo.getRoleName());
        bundle.putString("productId", purchaseInfo.getProductId());
        bundle.putString("loginAccount", loginAccount);
        bundle.putString("tagCurrency", purchaseInfo.getTagCurrency());
        bundle.putString("tagMoney", purchaseInfo.getTagMoney());
        bundle.putString("productDesc", purchaseInfo.getProductDesc());
        bundle.putString("cpOrderId", purchaseInfo.getCpOrderId());
        bundle.putString("cpProductId", purchaseInfo.getCpProductId());

        String netType = SDKInformation.getInstance().getNetType();
        // Signature order: secretKey, gameId, serverId, roleLevel, devicePlate, netType,
        // productId, timeStamp, with the secret first, unlike the other signed calls; currency,
        // money, description and the cp fields are sent but not signed.
        String signStr = secretKey + gameId + purchaseInfo.getServerId() + purchaseInfo.getRoleLevel() + devicePlate + netType + purchaseInfo.getProductId() + timeStamp;
        String sign = MD5Util.getMd5(signStr);
        bundle.putString("sign", sign);

        RequestEntity httpRequestEntity = new RequestEntity(bundle);
        // Payment status is asked of the store host, not the passport host.
        String thirdPaymentUlr = GlobalUrlConstant.getStoreHost() + "isMobileOpen2";
        NetCallback<JSONObject> jsonNetCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.w(TAG, "doGetThirdPaymentStatus callbackSuccess result:" + StringVerifyUtil.objectToString(response));
                if (response == null) {
                    return;
                }
                // 1.解析result码
                int retValue = response.optInt("result");
                // 2.解析msg
                String msg = response.optString("msg");
                // 3.解析data
                JSONObject dataObj = response.optJSONObject("data");
                if (retValue == 1) {
                    // Success forwards the data object without checking it, so it can be null.
                    callback.onSuccess(1, dataObj);
                } else {
                    callback.onFailure(0, msg);
                }
            }

            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "doGetThirdPaymentStatus error :" + error);
                callback.onError(10001, error);
            }
        };
        // This call uses the overload with an extra boolean flag, passing false.
        DoRequestUtil.getInstance().doPostRequest(activity, thirdPaymentUlr,
                httpRequestEntity, false, jsonNetCallback);
    }

    /**
     * 请求服务器版本校验
     */
    public static void requestServerGameVerify(Activity activity, final ResultCallback<JSONObject> callback){
        LogHelper.i(TAG, "requestServerGameVerify");
        String timeStamp = CommonUtils.getSystemTimeMillis();
        String gameCode = SDKInformation.getInstance().getSdkConfigMap().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");

        // Shortest signature here: gameId, timeStamp and secretKey only, with no user fields.
        String signSource = gameId + timeStamp + secretKey;
        String sign = MD5Util.getMd5(signSource);

        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putString("gameCode", gameCode);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);

        RequestEntity httpRequestEntity = new RequestEntity(bundle);
        String browseUrl =
                GlobalUrlConstant.getPassportHost() + "game_verify";

        NetCallback<JSONObject> jsonNetCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.w(TAG, "requestServerGameVerify callbackSuccess result:" + StringVerifyUtil.objectToString(response));
                if (response == null) {
                    return;
                }
                // 1.解析result码
                int retValue = response.optInt("result");
                // 2.解析msg
                String msg = response.optString("msg");
                // 3.解析data
                JSONObject dataObj = response.optJSONObject("data");
                // Unlike the other calls, success also needs a data object; a result of 1 with no
                // data goes to onFailure with the server msg.
                if (retValue == 1 && dataObj != null) {
                    dataObj.optString("version");
                    callback.onSuccess(1, dataObj);
                } else {
                    callback.onFailure(0, msg);
                }
            }

            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "requestServerGameVerify error :" + error);
                callback.onError(10001, error);
            }
        };
        // This is the only call in the class that passes true as the boolean flag.
        DoRequestUtil.getInstance().doPostRequest(activity, browseUrl,
                httpRequestEntity, true, jsonNetCallback);
    }

    /* firebase token上传 */
    public static void uploadFirebaseTokenToServer(Context context, String firebaseToken, final ResultCallback<String> callback){
        // The token upload carries no timestamp and no signature; it only names the game, user,
        // device platform and token.
        LogHelper.i(TAG, "uploadTokenToServer firebaseToken=" + firebaseToken);
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        SDKInformation.getInstance().getSdkConfigMap().getStringData("SECRETKEY");
        String loginName = UserInformation.getInstance().getLoginAccount();
        String uid = UserInformation.getInstance().getUserId();
        // The sender id is read from the app string resource named gcm_defaultSenderId and sent as
        // firebaseProjectId.
        String projectId = ResourceUtils.getString(context, "gcm_defaultSenderId");

        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putString("loginAccount", loginName);
        // The platform is the fixed string "android", not SDKInformation's device type.
        bundle.putString("devicePlate", "android");
        bundle.putString("firebaseToken", firebaseToken);
        bundle.putString("userId", uid);
        bundle.putString("firebaseProjectId", projectId);

        RequestEntity httpRequestEntity = new RequestEntity(bundle);

        String browseUrl =
                GlobalUrlConstant.getEventsHost() + "game_message/collect_token";
        NetCallback<JSONObject> jsonNetCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.w(TAG, "uploadFirebaseTokenToServer callbackSuccess result:" + StringVerifyUtil.objectToString(response));
                if (response == null) {
                    return;
                }
                // 1.解析result码
                int retValue = response.optInt("result");
                // 2.解析msg
                String msg = response.optString("msg");
                // 3.解析data
                response.optJSONObject("data");
                // Success hands back msg as the String result, and a non-1 result goes to onError
                // with code 0 rather than onFailure, so callers see codes 0 and 10001 both as
                // errors.
                if (retValue == 1) {
                    callback.onSuccess(1, msg);
                } else {
                    callback.onError(0, msg);
                }
            }

            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "uploadFirebaseTokenToServer error :" + error);
                callback.onError(10001, error);
            }
        };
        DoRequestUtil.getInstance().doPostRequest(context, browseUrl, httpRequestEntity,
                false, jsonNetCallback);
    }

    /* remote message上报点击行为 */
    @RiverLogger
    public static void statisticNotificationClick(Context context, String sendId, final ResultCallback<String> callback){
        // Only the send id is posted, under the upper-case key SEND_ID; there is no game id, user
        // or signature.
        Bundle bundle = new Bundle();
        bundle.putString("SEND_ID", sendId);

        RequestEntity httpRequestEntity = new RequestEntity(bundle);

        String browseUrl =
                GlobalUrlConstant.getEventsHost() + "game_message/open_times";
        NetCallback<JSONObject> jsonNetCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.w(TAG, "statisticNotificationClick callbackSuccess result:" + StringVerifyUtil.objectToString(response));
                if (response == null) {
                    return;
                }
                // 1.解析result码
                int retValue = response.optInt("result");
                // 2.解析msg
                String msg = response.optString("msg");
                // 3.解析data
                response.optJSONObject("data");
                // Same reply mapping as the token upload: msg on success, onError with code 0
                // otherwise.
                if (retValue == 1) {
                    callback.onSuccess(1, msg);
                } else {
                    callback.onError(0, msg);
                }
            }

            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "statisticNotificationClick error :" + error);
                callback.onError(10001, error);
            }
        };
        DoRequestUtil.getInstance().doPostRequest(context, browseUrl, httpRequestEntity,
                false, jsonNetCallback);
    }

    /**
     * 请求SDK配置信息
     */
    public static void requestSDKConfig(Context context, final ResultCallback<JSONObject> callback){
        LogHelper.i(TAG, "requestSDKConfig");
        // The config request sends only the game id, unsigned.
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");

        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);

        RequestEntity httpRequestEntity = new RequestEntity(bundle);

        String browseUrl =
                GlobalUrlConstant.getEventsHost() + "sdkInit";

        NetCallback<JSONObject> jsonNetCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject response) {
                LogHelper.w(TAG, "requestSDKConfig callbackSuccess result:" + StringVerifyUtil.objectToString(response));
                if (response == null) {
                    return;
                }
                // 1.解析result码
                int retValue = response.optInt("result");
                // 2.解析msg
                String msg = response.optString("msg");
                // 3.解析data
                JSONObject dataObj = response.optJSONObject("data");
                // Success forwards the data object, which may be null; a server refusal goes to
                // onError with code 0, not onFailure.
                if (retValue == 1) {
                    callback.onSuccess(1, dataObj);
                } else {
                    callback.onError(0, msg);
                }
            }

            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "requestSDKConfig error :" + error);
                callback.onError(10001, error);
            }
        };
        DoRequestUtil.getInstance().doPostRequest(context, browseUrl, httpRequestEntity,
                false, jsonNetCallback);
    }

}
