/*
 * A WebView client that keeps the base behaviour and, after each page finishes loading, passes its
 * URL to the web operation tracker.
 */
package com.lanrato.riversdk.global.webview;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;

import com.lanrato.riversdk.core.monitor.WebOperationTrackManager;
import com.lanrato.riversdk.core.webveiew.SDKWebViewClient;

public class GlobalWebviewClient extends SDKWebViewClient {

    public GlobalWebviewClient(Activity context) {
        super(context);
    }

    public GlobalWebviewClient(Activity context, final Dialog progressDialog) {
        super(context, progressDialog);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The base handling runs first, so the tracker sees the URL only after it.
        super.onPageFinished(view, url);

        WebOperationTrackManager.getInstance().interceptUrl(url);

    }
}
