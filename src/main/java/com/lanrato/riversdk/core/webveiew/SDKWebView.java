package com.lanrato.riversdk.core.webveiew;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lanrato.riversdk.core.webveiew.utils.WebLoadTimeUtils;
import com.lanrato.riversdk.core.webveiew.utils.WebViewLog;

/**
 * WebView for the SDK's H5 pages: JavaScript and DOM storage on, load progress shown in the given
 * bar (hidden at 100%), scrolls reported to a callback, and JS functions called by name.
 */
public class SDKWebView extends WebView {

    public interface WebviewScroolCallback {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    private WebviewScroolCallback mScrollCallback;

    @SuppressLint("SetJavaScriptEnabled")
    public SDKWebView(Context context, final ProgressBar progressBar) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    public void setWebviewScroolCallback(WebviewScroolCallback callback) {
        mScrollCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollCallback != null) {
            mScrollCallback.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    public void loadUrl(String url) {
        WebLoadTimeUtils.getInstance().setPageStartTime(System.currentTimeMillis());
        super.loadUrl(url);
    }

    /**
     * Runs jsMethodName(params) in the page on the UI thread. params is spliced in as written, so
     * it may be one JSON value or a comma-separated argument list.
     */
    public void invokeJSMethod(String jsMethodName, String params) {
        final String script = jsMethodName + "(" + (params == null ? "" : params) + ")";
        WebViewLog.d("invokeJSMethod " + script);
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }
}
