/*
 * Base page of WebViewActivity that binds an SDKWebView to the activity lifecycle, driven by
 * DataBundle extras. A subclass must assign sdkWebView before it calls initJSData. initJSData gets
 * a bridge object from the JS_METHOD_CLASS_PATH extra and exposes it to page scripts. onCreate
 * then loads the URL extra. Resume and pause are passed on to the web view. onDestroy detaches and
 * destroys the view and clears the field, so any later lifecycle or back call finds null and does
 * nothing.
 */
package com.lanrato.riversdk.core.webveiew.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.model.DataBundle;
import com.lanrato.riversdk.core.util.ObjectUtil;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;

/**
 * Content of WebViewActivity. A subclass builds its views and then calls createSDKWebView, which
 * sets sdkWebView and calls initJSData. onCreate loads the URL extra; back goes back in the page
 * history, then closes the activity.
 */
public abstract class IContentView extends IView implements SDKWebView.WebviewScroolCallback {
    public static final String TAG = "IContentView";

    protected DataBundle dataBundle;
    protected SDKWebView sdkWebView;
    protected SDKJSMethod sdkJSMethod;

    public IContentView(Activity activity, DataBundle dataBundle) {
        super(activity);
        this.dataBundle = dataBundle;
    }

    public abstract void createSDKWebView();

    /**
     * Injects the JS bridge named by the JS_METHOD_CLASS_PATH extra under INJECT_OBJECT_NAME; nothing
     * is injected when either is empty.
     */
    public void initJSData() {
        String classPath = dataBundle == null ? null : dataBundle.getStringData(WebViewActivity.JS_METHOD_CLASS_PATH);
        String objectName = dataBundle == null ? null : dataBundle.getStringData(WebViewActivity.INJECT_OBJECT_NAME);
        // A missing web view, class path or object name each skip injection quietly, without the
        // error log below.
        if (sdkWebView == null || StringVerifyUtil.isEmpty(classPath) || StringVerifyUtil.isEmpty(objectName)) {
            return;
        }
        Object obj = ObjectUtil.getObject(classPath);
        // Only an SDKJSMethod result is used; any other result, null included, is logged and
        // nothing is injected.
        if (obj instanceof SDKJSMethod) {
            sdkJSMethod = (SDKJSMethod) obj;
            // Activity and web view are set before addJavascriptInterface, so the object holds
            // both before page scripts can reach it.
            sdkJSMethod.setActivity(mActivity);
            sdkJSMethod.setWebView(sdkWebView);
            sdkWebView.addJavascriptInterface(sdkJSMethod, objectName);
        } else {
            LogHelper.e(TAG, "initJSData no SDKJSMethod for " + classPath);
        }
    }

    public void addChild(View childView) {
        if (childView != null) {
            addView(childView);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    @Override
    public void onCreate(Activity activity) {
        String url = dataBundle == null ? null : dataBundle.getStringData(WebViewActivity.URL);
        LogHelper.d(TAG, "onCreate url=" + url);
        // A missing bundle or an empty URL leaves the web view blank with no error.
        if (sdkWebView != null && StringVerifyUtil.isNotEmpty(url)) {
            sdkWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; the activity finishes only when no history is left or
        // there is no web view.
        if (sdkWebView != null && sdkWebView.canGoBack()) {
            sdkWebView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        if (sdkWebView != null) {
            sdkWebView.onResume();
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (sdkWebView != null) {
            sdkWebView.onPause();
        }
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
        if (sdkWebView != null) {
            // The view is removed from its parent before destroy, so the hierarchy no longer holds
            // a destroyed view.
            if (sdkWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) sdkWebView.getParent()).removeView(sdkWebView);
            }
            sdkWebView.destroy();
            // Clearing the field makes the resume, pause, back and destroy paths skip the web view
            // from here on.
            sdkWebView = null;
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
