package com.lanrato.riversdk.core.facebook.utils;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.share.ShareAwardInfo;
import com.lanrato.riversdk.core.share.ShareHelper;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Signed requests to the social/award servers. A request carries "timestamp" (server-aligned
 * seconds) and "sign" = MD5 of "key=value&" for every other key in key order, followed by the
 * secret key.
 */
public class WebRequestUtil {

    private static final String TAG = "WebRequestUtil";

    /** Share helpers that need the activity at init override this; the base only logs. */
    public void init(Activity activity, Bundle params) {
        LogHelper.w(TAG, "init(Activity, Bundle) not supported by " + getClass().getSimpleName());
    }

    /** Award share entry of the share helpers; the base only logs. */
    public void shareWithImage(Activity activity, ShareAwardInfo shareAwardInfo, String imagePath,
                               ShareHelper.ShareCallback callback) {
        LogHelper.w(TAG, "shareWithImage not supported by " + getClass().getSimpleName());
    }

    /**
     * Asks url (".../common/time") for the server time. The reply {"result":1,"data":{"time":seconds}}
     * gives onSuccess(1, seconds); any other result goes to onFailure, a network error to onError(10001).
     */
    public void requestServerTimestamp(Activity activity, String url, String secretKey, Bundle params,
                                       final ResultCallback<Long> callback) {
        DoRequestUtil.getInstance().doPostRequest(activity, url, getRequestEntity(secretKey, params), true,
                new NetCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject result) {
                        if (paraseResultAndCallback(result, callback)) {
                            JSONObject data = result.optJSONObject("data");
                            if (data != null && data.has("time")) {
                                callback.onSuccess(1, data.optLong("time"));
                            } else {
                                callback.onFailure(0, "no server time");
                            }
                        }
                    }

                    @Override
                    public void callbackError(String msg) {
                        LogHelper.e(TAG, "requestServerTimestamp error=" + msg);
                        callback.onError(10001, msg);
                    }
                });
    }

    /**
     * The bundle's keys plus the public parameters, a timestamp (local seconds plus the bundle's
     * "difference") and the sign.
     */
    public RequestEntity getRequestEntity(String secretKey, Bundle params) {
        RequestEntity entity = new RequestEntity(params == null ? new Bundle() : params);
        long difference = params == null ? 0 : params.getLong("difference");
        entity.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000 + difference));
        entity.put("sign", getSignature(entity, secretKey));
        return entity;
    }

    public String getSignature(RequestEntity entity, String secretKey) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(entity).entrySet()) {
            if (!"sign".equals(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue()).append('&');
            }
        }
        sb.append(secretKey);
        return MD5Util.getMd5(sb.toString());
    }

    /**
     * True when the reply's "result" is 1. Otherwise the callback, if any, gets
     * onFailure(result, msg); a null reply gives onFailure(0, "server error!").
     */
    public boolean paraseResultAndCallback(JSONObject result, ResultCallback<?> callback) {
        if (result != null && result.optInt("result") == 1) {
            return true;
        }
        LogHelper.w(TAG, "server result failed: " + result);
        if (callback != null) {
            if (result == null) {
                callback.onFailure(0, "server error!");
            } else {
                callback.onFailure(result.optInt("result"), result.optString("msg"));
            }
        }
        return false;
    }
}
