/*
 * Fetches the static-resource manifest for web view caching from "webview_op/pull" on the events
 * host and parses it into CacheEntryData. Relative html paths are rewritten to absolute URLs on
 * the abres host. Then either interception is turned off, or a network-tracking filter is
 * registered, the html list is stored and the resources are saved through SDCacheManager. Request
 * failures and errors are passed to the caller unchanged, and parse problems arrive as onError
 * with code 0.
 */
package com.lanrato.riversdk.global.webview;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.GsonWrapper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;
import com.lanrato.riversdk.core.webveiew.manager.SDCacheManager;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptor;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;
import com.lanrato.riversdk.core.webveiew.utils.WebViewRequestUtil;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GlobalWebviewInterceptor extends WebViewCacheInterceptor {


    public GlobalWebviewInterceptor(InterceptorConfig config){
        super(config);
    }

    /** 获取静态资源列表 **/
    @Override
    public void getStaticResourceList(final ResultCallback<CacheEntryData> callback){
        // Only a successful response goes through parsing. Failure and error codes and messages
        // reach the caller's callback as they are.
        WebViewRequestUtil.getStaticResourceList(mContext, GlobalUrlConstant.getEventsHost() + "webview_op/pull", new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject data) {
                handleSuccessResult(mContext, data, callback);
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }


    /** 下载回调 **/
    private void handleSuccessResult(Context context, JSONObject data, ResultCallback<CacheEntryData> callback){
        Gson gson = GsonWrapper.getGson();
        CacheEntryData cacheEntryData;
        try{
            // A parse exception is reported as onError with code 0 and the exception text, and
            // nothing is stored.
            cacheEntryData = gson.fromJson(data.toString(), CacheEntryData.class);
        }catch (Exception e){
            e.printStackTrace();
            callback.onError(0, e.toString());
            return;
        }

        // A null parse result is also reported as onError with code 0, after the raw data is
        // logged.
        if(cacheEntryData == null){
            LogHelper.e(TAG, "cacheEntryData is null!! 'gson.fromJson(data.toString(), CacheEntryData.class)' invoke failed!!!!");
            LogHelper.e(TAG, "cacheEntryData is null!! 'data = " + StringVerifyUtil.objectToString(data));
            callback.onError(0, "unknown error!!");
            return;
        }

        // 下载回来的url修改请求host
        List<String> htmlList = cacheEntryData.getHtmls();
        final List<String> modifiedHtmlList = new ArrayList<String>();
        for(String html : htmlList){
            StringBuilder newHtml = new StringBuilder(html);
            // 不是http链接修改成请求地址
            if(!html.startsWith("http")){
                String newHost = GlobalUrlConstant.getAbresHost();
                // The trailing "/" of the host is dropped before joining, so a relative path must
                // start with "/". For example, host "H/" and entry "/page/a.html" give
                // "H/page/a.html". Entries starting with "http", which includes https, are kept as
                // they are.
                newHtml.insert(0, newHost.substring(0, newHost.length() - 1));//newHost最后一位为"/"
            }
            LogHelper.d(TAG, "modified html url=" + newHtml);
            modifiedHtmlList.add(newHtml.toString());
        }
        cacheEntryData.setHtmls(modifiedHtmlList);

        // 开关关闭预读取拦截
        if(cacheEntryData.getPreload() != 1){
            closeIntercept();

            LogHelper.i(TAG, "the preload feature is cloesd.");
            callback.onSuccess(1, cacheEntryData);
            return;
        }else{ // 设置拦截网络结果
            // The filter claims a requested URL when that URL is a substring of a rewritten html
            // URL or of any cache entry URL. It reads cacheEntryData at each call.
            RiverDataMonitor.getInstance().addTrackNetworkInterceptor(new TrackNetworkInterceptor() {
                @Override
                public boolean intercept(String url) {

                    if(modifiedHtmlList != null){
                        for (String html : modifiedHtmlList){
                            if(html.contains(url)){
                                return true;
                            }
                        }
                    }
                    if(cacheEntryData.getLists() != null){
                        for (CacheEntry cacheEntry : cacheEntryData.getLists()){
                            if(cacheEntry.getUrl().contains(url)){
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });

            // The html list is set and the resources are saved before onSuccess, so that work is
            // done by the time the caller is notified.
            setHtmlList(modifiedHtmlList); // 设置html地址
            SDCacheManager.getInstance().saveAllResources(context, cacheEntryData);
            callback.onSuccess(1, cacheEntryData);
        }

    }


}
