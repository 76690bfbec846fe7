/*
 * Process-wide holder that passes every WebViewRequestInterceptor call to the interceptor given to
 * init, which lets the WebView client reach the cache without owning it. Until an interceptor is
 * set, requests are not intercepted: responses are null and showIntercept is false. showPreload
 * answers true in that state, and the other calls do nothing.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;

import java.util.List;

public class WebViewCacheInterceptorInst implements WebViewRequestInterceptor {
    /**
     * volatile lets the double-checked creation in getInstance hand a fully built instance to
     * other threads.
     */
    private static volatile WebViewCacheInterceptorInst intance;
    private WebViewRequestInterceptor mInterceptor;

    private WebViewCacheInterceptorInst() {
    }

    public static WebViewCacheInterceptorInst getInstance() {
        if (intance == null) {
            synchronized (WebViewCacheInterceptorInst.class) {
                if (intance == null) {
                    intance = new WebViewCacheInterceptorInst();
                }
            }
        }

        return intance;
    }

    /**
     * A null argument is ignored and keeps any interceptor set earlier; a non-null one replaces
     * it.
     */
    public void init(WebViewCacheInterceptor webViewCacheInterceptor) {
        if (webViewCacheInterceptor != null) {
            mInterceptor = webViewCacheInterceptor;
        }
    }

    @Override
    public void setHtmlList(List<String> htmlList) {
        if(mInterceptor != null){
            mInterceptor.setHtmlList(htmlList);
        }
    }

    @Override
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return mInterceptor != null ? mInterceptor.interceptRequest(request) : null;
    }

    @Override
    public WebResourceResponse interceptRequest(String url) {
        return mInterceptor != null ? mInterceptor.interceptRequest(url) : null;
    }

    @Override
    public void getStaticResourceList(ResultCallback<CacheEntryData> resultCallback) {
        if(mInterceptor != null){
            mInterceptor.getStaticResourceList(resultCallback);
        }
    }

    @Override
    public boolean showIntercept(String url) {
        if(mInterceptor != null){
            return mInterceptor.showIntercept(url);
        }
        return false;
    }

    @Override
    public boolean showPreload(String url) {
        if(mInterceptor != null){
            return mInterceptor.showPreload(url);
        }
        // Without an interceptor, preloading is allowed for every URL, while showIntercept then
        // returns false.
        return true;
    }

    @Override
    public void closeIntercept() {
        if(mInterceptor != null){
            mInterceptor.closeIntercept();;
        }
    }
}
