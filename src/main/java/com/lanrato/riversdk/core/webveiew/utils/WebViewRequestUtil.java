/*
 * Network helpers for the web view's local resource cache, which turn callbacks from DoRequestUtil
 * into ResultCallback calls. getStaticResourceList sends a GET with the configured product id and
 * reduces the JSON envelope to success or error. downloadResource saves one CacheEntry's file to
 * the entry's own path and name.
 */
package com.lanrato.riversdk.core.webveiew.utils;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;

import java.io.File;

import org.json.JSONObject;

public class WebViewRequestUtil {
    private static final String TAG = WebViewRequestUtil.class.getSimpleName();

    /**
     * 一次请求所有静态资源列的json格式
     */
    public static void getStaticResourceList(Context context, String url, final ResultCallback<JSONObject> callback) {
        // The product id from the SDK config map is sent as the "game_id" query parameter; it is
        // the only parameter in the request.
        String gameId = SDKInformation.getInstance().getSdkConfigMap().getStringData("PRODUCTID");
        Bundle requestBundle = new Bundle();
        requestBundle.putString("game_id", gameId);

        final RequestEntity httpRequestEntity = new RequestEntity(requestBundle);

        NetCallback<JSONObject> netCallback = new NetCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.i(TAG, "getStaticResourceList callbackSuccess result:" + StringVerifyUtil.objectToString(result));

                if (result != null) {
                    // optInt returns 0 when "result" is absent or not numeric, so such responses
                    // take the error branch. Only a value of exactly 1 counts as success.
                    int retValue = result.optInt("result");
                    String msg = result.optString("msg");
                    // data is null if the envelope has no "data" object, and onSuccess still
                    // receives it in that case.
                    JSONObject data = result.optJSONObject("data");

                    // Codes passed on are fixed: 1 for success and 0 for any failure, whether a
                    // server-side rejection (msg) or a transport error (error string). A null
                    // result calls neither callback.
                    if (retValue == 1) {
                        callback.onSuccess(1, data);
                    } else {
                        callback.onError(0, msg);
                    }
                }
            }

            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "getStaticResourceList error :" + error);
                callback.onError(0, error);
            }
        };
        DoRequestUtil.getInstance().doGetRequest(context, url, httpRequestEntity, false, netCallback);
    }

    /**
     * 下载资源文件(如js、css等)
     *
     * @param context
     * @param resource : 资源对象实体
     */
    public static void downloadResource(Context context, final CacheEntry resource, final ResultCallback<File> resultCallback) {

        NetCallback<File> netCallback = new NetCallback<File>() {
            @Override
            public void callbackSuccess(File result) {
                LogHelper.i(TAG, "downloadResource success url=" + resource.getUrl());
                resultCallback.onSuccess(1, result);
            }

            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "downloadResource failed msg=" + error + ",url=" + resource.getUrl());
                resultCallback.onError(0, error);
            }
        };

        // The CacheEntry supplies where to fetch from and where to store. The downloaded File is
        // handed to resultCallback unchanged with code 1.
        String url = resource.getUrl();
        String filePath = resource.getFilePath();
        String fileName = resource.getFileName();

        DoRequestUtil.getInstance().downloadFile(context, url, fileName, filePath, false, netCallback);
    }

}
