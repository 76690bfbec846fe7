/*
 * Decides which WebView requests are answered from local copies, and serves them. A URL qualifies
 * when it starts with http, interception is open and the optional WebResourceInterceptor approves
 * it. It must also either have its pre-'?' part in the HTML list, or have an extension that
 * CacheExtensionConfig allows and does not count as media. Listed pages are read from the SD cache
 * under an MD5-derived name. Other resources come from the assets directory first, then from
 * SDCacheManager. On a miss the method returns null so WebView fetches normally, and queues a
 * DownloadManager task to store a copy.
 */
package com.lanrato.riversdk.core.webveiew.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.lanrato.riversdk.common.encrypt.MD5Util;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.webveiew.config.CacheExtensionConfig;
import com.lanrato.riversdk.core.webveiew.model.CacheEntry;
import com.lanrato.riversdk.core.webveiew.model.SDUrlCache;
import com.lanrato.riversdk.core.webveiew.utils.MimeTypeMapUtils;
import com.lanrato.riversdk.core.webveiew.utils.StreamUtils;
import com.lanrato.riversdk.core.webveiew.utils.WebLoadTimeUtils;
import com.lanrato.riversdk.core.webveiew.utils.WebViewLog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class WebViewCacheInterceptor implements WebViewRequestInterceptor {
    public static final String TAG = WebViewCacheInterceptor.class.getSimpleName();

    /**
     * Directory for cached files; it has to be set on the config, because the constructor passes
     * it straight to new File.
     */
    protected String mCachePath;
    protected Context mContext;
    protected CacheExtensionConfig mCacheExtensionConfig;
    protected String mAssetsDir;
    protected WebResourceInterceptor mWebResourceInterceptor;
    /**
     * Set by closeIntercept; once true, showIntercept rejects every URL and all requests fall
     * through to WebView.
     */
    protected boolean mCloseIntercept;

    /**
     * URL prefixes (the text before '?') of pages cached as HTML. It starts empty, so no page is a
     * target until setHtmlList is called.
     */
    private List<String> mHtmList = new ArrayList<>();

    public WebViewCacheInterceptor(InterceptorConfig interceptorConfig) {
        this.mCachePath = interceptorConfig.mCachePath;
        this.mCacheExtensionConfig = interceptorConfig.mCacheExtensionConfig;
        this.mAssetsDir = interceptorConfig.mAssetsDir;
        this.mContext = interceptorConfig.mContext;
        this.mWebResourceInterceptor = interceptorConfig.mWebResourceInterceptor;

        // Creates the cache directory and any missing parents before SDUrlCache is initialised
        // with it.
        File file = new File(mCachePath);
        if (file != null && !file.exists()) {
            file.mkdirs();
        }
        //Sd cache init
        SDUrlCache.getInstance().init(mCachePath);

        // AssetsHelper is set up only when an assets directory was given; otherwise the asset
        // lookup in interceptRequest is skipped.
        if (isEnableAssets()) {
            AssetsHelper.getInstance().init(mContext).setDir(mAssetsDir);
        }
    }

    private boolean isEnableAssets() {
        return mAssetsDir != null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        // Only the URL is used, so the method and headers never affect caching.
        String url = request.getUrl().toString();
        return interceptRequest(url);
    }

    /**
     * 1.检查资源类型 判断是否需要拦截
     * <p>
     * 2.html缓存SD ,取缓存
     * <p>
     * 3.其他静态资源,  assets ,sd cache ,
     * <p>
     * 4.动态资源使用系统请求
     */
    @Override
    public WebResourceResponse interceptRequest(String url) {
        // Start time for the cache-hit timing logs.
        long requestBegin = System.currentTimeMillis();
        WebResourceResponse response = null;
        if (showIntercept(url)) {
            //被拦截的请求
            if (isTargetHtml(url)) {
                //拦截html
                WebViewLog.d("intercept html url=" + url);
                String key = url.substring(0, url.indexOf("?"));
                // Uses the same naming as downloadHtml, which receives this key, so a finished
                // download is found here on a later request.
                String htmlName = MD5Util.getMd5(key) + ".html";

                CacheEntry htmlCacheEntry = new CacheEntry(key);
                htmlCacheEntry.setFileName(htmlName);
                htmlCacheEntry.setFilePath(SDUrlCache.getInstance().getSDCachePath());

                InputStream inputStream = StreamUtils.getInputStream(htmlCacheEntry);
                if (inputStream != null) {
                    //命中SD缓存
                    WebViewLog.d("interceptRequest by SD Cache，url=" + url);
                    response = new WebResourceResponse("text/html", "utf-8", inputStream);
                    WebLoadTimeUtils.logDiffTime("加载html缓存花费：", requestBegin);
                } else {
                    //下载后做缓存
                    WebViewLog.d("interceptRequest by net，url=" + url);
                    // The response stays null, so this request goes to the network through WebView
                    // while the key is handed to downloadHtml.
                    downloadHtml(key);
                }

            } else {
                //拦截静态资源
                String mimeType = MimeTypeMapUtils.getMimeTypeFromUrl(url) ;
                if (isEnableAssets()) {
                    InputStream assetStream = AssetsHelper.getInstance().getResByUrl(url);
                    if (assetStream != null) {
                        WebViewLog.d("interceptRequest by Assets，url=" + url);
                        // An asset hit returns at once with an empty encoding and skips the timing
                        // log.
                        return new WebResourceResponse(mimeType, "", assetStream);
                    }
                }

                // SD卡中匹配
                InputStream inputStream = StreamUtils.getInputStream(SDCacheManager.getInstance().getResource(mContext, url));
                // A null stream means neither the assets nor the SD cache hold this URL.
                if (null != inputStream) {
                    WebViewLog.d("interceptRequest by SD Cache，url=" + url);
                    response = new WebResourceResponse(mimeType, "", inputStream);
                    WebLoadTimeUtils.logDiffTime("加载静态资源缓存花费：", requestBegin);
                } else {
                    //下载后做缓存
                    WebViewLog.d("interceptRequest by net，url=" + url);
                    // Same fallback as for pages: the network serves this request, and a stored
                    // copy is queued for later.
                    downloadResource(url);
                }
            }
        }else{
            WebViewLog.d("no interceptRequest url=" + url);
            WebLoadTimeUtils.logTime("no interceptRequest:" + url);
        }

        return response;
    }

    @Override
    public boolean showIntercept(String url) {
        if (TextUtils.isEmpty(url)
                || !url.startsWith("http")
                || mCloseIntercept  //是否关闭缓存
                || (mWebResourceInterceptor != null && !mWebResourceInterceptor.interceptor(url))
                ) {
            return false;
        }

        if (isTargetHtml(url)) {
            //针对Html类型特殊处理
            return true;
        }

        String reqExt = MimeTypeMapUtils.getFileExtensionFromUrl(url);
        //其他资源文件
        return !TextUtils.isEmpty(reqExt) && !mCacheExtensionConfig.isMedia(reqExt) && mCacheExtensionConfig.canCache(reqExt);
    }

    /**
     * Only asks whether the extension is cacheable; the scheme, the close flag, the media check
     * and the external interceptor are not consulted.
     */
    @Override
    public boolean showPreload(String url) {
        String reqExt = MimeTypeMapUtils.getFileExtensionFromUrl(url);
        return mCacheExtensionConfig.canCache(reqExt) ;
    }

    @Override
    public void setHtmlList(List<String> list) {
        this.mHtmList = list;
    }

    @Override
    public void closeIntercept() {
        mCloseIntercept = true;
    }

    /**
     * 下载资源文件到默认位置
     */
    private void downloadResource(String url) {
        LogHelper.i(TAG, "fallback downloadResource url=" + url);

        CacheEntry htmlCacheEntry = new CacheEntry(url);

        String mResourceCachePath = SDUrlCache.getInstance().getSDCachePath();
        String resourceName = url.substring(url.lastIndexOf("/") + 1);

        htmlCacheEntry.setFilePath(mResourceCachePath);
        htmlCacheEntry.setFileName(resourceName);

        DownloadManager.getInstance().runTask(mContext, htmlCacheEntry);
    }


    /**
     * 将html文件下载到默认位置
     */
    private void downloadHtml(String url) {
        LogHelper.i(TAG, "fallback downloadHtml url=" + url);
        CacheEntry htmlCacheEntry = new CacheEntry(url);

        String mResourceCachePath = SDUrlCache.getInstance().getSDCachePath();
        // Computed from the query-free key, which matches the name interceptRequest looks up.
        String ResourceName = MD5Util.getMd5(url) + ".html";

        // Marks the entry as a page for the download task.
        htmlCacheEntry.setHtml(true);
        htmlCacheEntry.setFilePath(mResourceCachePath);
        htmlCacheEntry.setFileName(ResourceName);

        DownloadManager.getInstance().runTask(mContext, htmlCacheEntry);
    }

    private boolean isTargetHtml(String url) {
        int start = url.indexOf("?");
        String host = "";
        if (start >= 0) {
            host = url.substring(0, start);
        }
        return !TextUtils.isEmpty(host) && mHtmList.contains(host);
    }

    /**
     * Builder for the constructor's settings. The context and a default CacheExtensionConfig are
     * set at creation, and the remaining references start as null.
     */
    public static class InterceptorConfig {
        private Context mContext;
        private String mCachePath;
        private String mAssetsDir;
        private boolean mDebugable = true;
        private CacheExtensionConfig mCacheExtensionConfig;
        private WebResourceInterceptor mWebResourceInterceptor;

        public InterceptorConfig(Context context) {
            this.mContext = context;
            this.mCacheExtensionConfig = new CacheExtensionConfig();
        }

        //设置资源缓存路径
        public InterceptorConfig setCachePath(String cachePath) {
            mCachePath = cachePath;
            return this;
        }

        //设置资源后缀
        public InterceptorConfig setCacheExtensionConfig(CacheExtensionConfig config) {
            mCacheExtensionConfig = config;
            return this;
        }

        //本地静态资源，需要配置
        public InterceptorConfig setAssetDir(String assetDir) {
            mAssetsDir = assetDir;
            return this;
        }

        public InterceptorConfig setWebResourceInterceptor(WebResourceInterceptor webResourceInterceptor){
            mWebResourceInterceptor = webResourceInterceptor ;
            return this ;
        }

        public InterceptorConfig setDebug(boolean debug) {
            mDebugable = debug;
            return this;
        }
    }
}
