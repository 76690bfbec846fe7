/*
 * Minimal IContentView: a plain SDKWebView with a default SDKWebViewClient that fills the whole
 * page, ready for onCreate to load the URL extra.
 */
package com.lanrato.riversdk.core.webveiew.view;

import android.app.Activity;

import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.SDKWebViewClient;

/**
 * Plain full-screen page, used when WebViewActivity is given no content view class.
 */
public class DefaultWebContentView extends IContentView {

    public DefaultWebContentView(Activity activity, DataBundle dataBundle) {
        super(activity, dataBundle);
        createSDKWebView();
    }

    @Override
    public void createSDKWebView() {
        sdkWebView = new SDKWebView(mActivity, null);
        sdkWebView.setWebviewScroolCallback(this);
        sdkWebView.setWebViewClient(new SDKWebViewClient(mActivity));
        // This call must follow the assignment above, because initJSData returns early while
        // sdkWebView is null.
        initJSData();
        addChild(sdkWebView);
    }
}
