/*
 * Sends floating-icon requests to the server and hands the results back through callbacks. Three
 * methods send an action name (GET_SDK_PARAM, CLEAR_RED_POINT or FB_SHARE) with a JSON params
 * string and the product id to the events host's river_sdk/execute path. reportClick instead sends
 * a flat tracking query to the collect-data host's ps.gif. Every request reads the product id from
 * the SDKInformation config map and the login account from UserInformation, so both singletons
 * should be filled before these calls. A reply counts as success only when its result field equals
 * 1; getFunctionList and getShareReward pass data or failure to the caller, while the other two
 * only log.
 */
package com.lanrato.riversdk.global.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;

import org.json.JSONObject;

/**
 * 悬浮icon相关的一些业务处理
 */
public class GlobalFloatViewUtils {
    /**
     * Log tag for every message in this class, taken from the simple class name.
     */
    public static final String TAG = GlobalFloatViewUtils.class.getSimpleName();

    //获取悬浮icon各个功能列表的操作
    public static final String GET_SDK_PARAM = "get_sdk_param";
    //设置未读红点状态信息
    public static final String CLEAR_RED_POINT = "clear_red_point";
    //查询是否显示兑换码
    public static final String SERIAL_EXCHANGE = "serial_exchange";
    //领取fb分享礼包
    public static final String FB_SHARE = "fb_share";

    //WebView中Js Bridge方法事件
    public static final String OPEN_WINDOW = "open_window";
    public static final String SHOW_WINDOW = "show_window";
    public static final String HIDE_WINDOW = "hide_window";
    public static final String BIND_AWARD = "bind_award";

    //配置上用户中心的url
    public static final String USER_CENTER = "user_center";
    //配置上的用户协议类型
    public static final String USER_POLICY = "user_policy";
    public static final String CUSTOM = "custom";
    public static final String SUPPORT = "support";

    /**
     * 获取对应悬浮按钮的相关信息,统一处理起来
     * @param context
     * @param callback
     */
    public static void getFunctionList(Context context, final ResultCallback<JSONObject> callback) {
        // The product id comes from the PRODUCTID entry of the SDK config map and is sent as
        // game_id, outside the params JSON.
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        Bundle bundle = new Bundle();
        bundle.putString("game_id", gameId);

        JSONObject newParams = new JSONObject();
        // An exception while filling the JSON is only printed, so any fields already put are still
        // sent and the request goes ahead.
        try {
            newParams.put("device", SDKInformation.getInstance().getDeviceType());//设备id
            newParams.put("user", UserInformation.getInstance().getLoginAccount());//用户信息
            newParams.put("role_id", UserInformation.getInstance().getRoleId());//角色信息
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The server receives params as one serialized JSON string holding device, user and
        // role_id, sent next to the action name.
        bundle.putString("params", newParams.toString());
        bundle.putString("action", GET_SDK_PARAM);
        // setUnreadState and getShareReward use the same endpoint; only the action value and the
        // params contents differ between the three.
        final String url = GlobalUrlConstant.getEventsHost() + "river_sdk/execute";
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(final JSONObject response) {
                LogHelper.i(TAG, "getFunctionList[url = " + GET_SDK_PARAM + "] result = " + StringVerifyUtil.objectToString(response));
                if (response != null) {
                    // optInt returns 0 when result or code is missing, so a reply without result
                    // takes the failure branch and reports code 0.
                    final int result = response.optInt("result");
                    final String msg = response.optString("msg");
                    final int code = response.optInt("code");
                    if (result == 1) {
                        LogHelper.i(TAG, "getFunctionList[action = " + GET_SDK_PARAM + "] callbackSuccess!");
                        // optJSONObject yields null when data is absent or not an object, so
                        // onSuccess may receive null even though result was 1.
                        JSONObject jsonData = response.optJSONObject("data");
                        // The state code passed on success is always 1, whatever the reply carries
                        // in its code field.
                        callback.onSuccess(1, jsonData);
                    } else {
                        LogHelper.i(TAG, "getFunctionList[action = " + GET_SDK_PARAM + "] fail! msg = " + msg);
                        callback.onFailure(code, msg);
                    }
                }
            }
            @Override
            public void callbackError(final String error) {
                LogHelper.e(TAG, "getFunctionList[action = " + GET_SDK_PARAM + "] callbackError! msg = " + error);
                // Transport errors are reported with the fixed code 10001 together with the raw
                // error text.
                callback.onError(10001, error);
            }
        };
        RequestEntity requestEntity = new RequestEntity(bundle);
        // Sent as a GET through DoRequestUtil using the application context; the reply arrives
        // later in netCallback.
        DoRequestUtil.getInstance().doGetRequest(context.getApplicationContext(), url, requestEntity, netCallback);
    }

    /**
     * 被点击icon的点击事件上报
     * @param context
     * @param ext 单值，功能url的id或者tabId
     * @param functionName 点击的具体入口，上报为e2
     * @param functionType 点击icon的类型，上报为e1
     */
    public static void reportClick(Context context, String ext, String functionName, String functionType) {
        // Tracking fields use short keys: gid for the product id, la for the login account, id for
        // the event kind, ext for the item id, and e1/e2 for icon type and entry name.
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        final Bundle bundle = new Bundle();
        bundle.putString("gid", gameId);//sdk配置上的游戏id
        bundle.putString("la", UserInformation.getInstance().getLoginAccount());//用户登录信息
        bundle.putString("id", "1");//点击为打点
        bundle.putString("ext", ext);//配置的id、额外信息
        bundle.putString("e1", functionType);//点击icon类型
        bundle.putString("e2", functionName);//点击入口功能
        // Unlike the other requests, this one goes to the collect-data host as a flat query, with
        // no action and no params JSON.
        final String url = GlobalUrlConstant.getCollectDataHost() + "ps.gif";
        NetCallback<JSONObject> callback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(final JSONObject response) {
                LogHelper.i(TAG, "reportClick[url = " + url + "] result = " + StringVerifyUtil.objectToString(response));
                if (response != null) {
                    final int result = response.optInt("result");
                    final String msg = response.optString("msg");
                    final int code = response.optInt("code");
                    // The outcome is only logged; the caller gets no result back, and the code
                    // read above is not used.
                    if (result == 1) {
                        LogHelper.i(TAG, "reportClick[url = " + url + "] callbackSuccess!");
                    } else {
                        LogHelper.i(TAG, "reportClick[url = " + url + "] fail! msg = " + msg);
                    }
                }
            }

            @Override
            public void callbackError(final String error) {
                LogHelper.e(TAG, "reportClick[url = " + url + "] callbackError! msg = " + error);
            }
        };
        RequestEntity requestEntity = new RequestEntity(bundle);
        DoRequestUtil.getInstance().doGetRequest(context.getApplicationContext(), url, requestEntity, callback);
    }

    /**
     * 设置某一具体项打开了的状态——更新服务器上的状态信息
     * @param activity
     * @param configId
     */
    public static void setUnreadState(Activity activity, final String configId) {
        // Builds the same game_id, params and action bundle as getFunctionList, but params carry
        // the config_id of the opened item instead of a role id.
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        Bundle bundle = new Bundle();
        bundle.putString("game_id", gameId);

        JSONObject newParams = new JSONObject();
        try {
            newParams.put("device", SDKInformation.getInstance().getDeviceType());
            newParams.put("user", UserInformation.getInstance().getLoginAccount());
            newParams.put("config_id", configId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("params", newParams.toString());
        // With action CLEAR_RED_POINT, success or failure is only logged, with the server code
        // added to the failure message.
        bundle.putString("action", CLEAR_RED_POINT);
        String url = GlobalUrlConstant.getEventsHost() + "river_sdk/execute";
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(final JSONObject response) {
                LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] result = " + StringVerifyUtil.objectToString(response));
                if (response != null) {
                    final int result = response.optInt("result");
                    final String msg = response.optString("msg");
                    final int code = response.optInt("code");
                    if (result == 1) {
                        LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] callbackSuccess!");
                    } else {
                        LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] fail! msg = " + msg + " code = " + code);
                    }
                }
            }

            @Override
            public void callbackError(final String error) {
                LogHelper.i(TAG, "setUnreadState[configId = " + configId + "] callbackError! msg = " + error);
            }
        };
        RequestEntity requestEntity = new RequestEntity(bundle);
        // The activity itself, not its application context, is handed to the request here.
        DoRequestUtil.getInstance().doGetRequest(activity, url, requestEntity, netCallback);
    }

    /**
     * 领取fb分享礼包
     * @param context
     * @param roleData
     * @param callback
     */
    public static void getShareReward(Context context, RoleData roleData, final ResultCallback<JSONObject> callback) {
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        Bundle bundle = new Bundle();
        bundle.putString("game_id", gameId);

        JSONObject newParams = new JSONObject();
        try {
            newParams.put("device", SDKInformation.getInstance().getDeviceType());
            newParams.put("user", UserInformation.getInstance().getLoginAccount());
            // When roleData is null, role_name, role_id, role_level and sid are all sent as empty
            // strings rather than left out.
            newParams.put("role_name", roleData == null ? "" : roleData.getRoleName());
            newParams.put("role_id", roleData == null ? "" : roleData.getRoleId());
            newParams.put("role_level", roleData == null ? "" : roleData.getRoleLevel());
            newParams.put("sid", roleData == null ? "" : roleData.getServerId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("params", newParams.toString());
        // FB_SHARE is the action value for claiming the share reward on the shared endpoint.
        bundle.putString("action", FB_SHARE);
        String url = GlobalUrlConstant.getEventsHost() + "river_sdk/execute";
        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(final JSONObject response) {
                LogHelper.i(TAG, "doRequest[url = " + GET_SDK_PARAM + "] result = " + StringVerifyUtil.objectToString(response));
                if (response != null) {
                    final int result = response.optInt("result");
                    final String msg = response.optString("msg");
                    final int code = response.optInt("code");
                    // Same result handling as getFunctionList: result 1 passes data with state
                    // code 1, and anything else passes the reply's code and msg to onFailure.
                    if (result == 1) {
                        LogHelper.i(TAG, "getShareReward callbackSuccess!");
                        JSONObject jsonData = response.optJSONObject("data");
                        callback.onSuccess(1, jsonData);
                    } else {
                        LogHelper.i(TAG, "getShareReward fail! msg = " + msg);
                        callback.onFailure(code, msg);
                    }
                }
            }

            @Override
            public void callbackError(final String error) {
                LogHelper.e(TAG, "getShareReward callbackError! msg = " + error);
                // Network errors use the same fixed code 10001 as getFunctionList.
                callback.onError(10001, error);
            }
        };
        RequestEntity requestEntity = new RequestEntity(bundle);
        DoRequestUtil.getInstance().doGetRequest(context.getApplicationContext(), url, requestEntity, netCallback);
    }

}
