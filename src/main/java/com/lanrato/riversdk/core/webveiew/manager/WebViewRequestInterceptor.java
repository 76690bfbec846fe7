package com.lanrato.riversdk.core.webveiew.manager;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.webveiew.model.CacheEntryData;

import java.util.List;

/**
 * Serves web requests from the local cache; a null response lets the WebView load from the net.
 */
public interface WebViewRequestInterceptor {
    WebResourceResponse interceptRequest(WebResourceRequest request);

    WebResourceResponse interceptRequest(String url);

    boolean showIntercept(String url);

    boolean showPreload(String url);

    void setHtmlList(List<String> htmlList);

    void closeIntercept();

    void getStaticResourceList(ResultCallback<CacheEntryData> callback);
}
