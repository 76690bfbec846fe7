/*
 * Lets page JavaScript call into the app and lets the app call back into the page, holding the
 * host Activity and WebView only through weak references. The page calls
 * callSDKMethodWithParameters, which hops to the UI thread and then uses reflection in
 * invokeMethod to run a one-String-argument method named by the page. invokeJSMethod goes the
 * other way and runs JavaScript through an SDKWebView. setActivity and setWebView must be called
 * before the getters, since both references start out null.
 */
package com.lanrato.riversdk.core.webveiew.model;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.webveiew.SDKWebView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * @Description  JS函数委托实现类
 */
public class SDKJSMethod {
    public static final String TAG = "SDKJSMethod";

    /**
     * Weak so that this bridge, once registered on the WebView, does not keep a finished Activity
     * alive; get() returns null once it has been collected.
     */
    public WeakReference<Activity> mActivityWF;
    public WeakReference<WebView> mWebViewWF;

    /**
     * 设置上下文
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        mActivityWF = new WeakReference<Activity>(activity);
    }

    /**
     * 获取上下文
     *
     * @return
     */
    public Activity getActivity() {
        return mActivityWF.get();
    }

    /**
     * 设置引用webview
     *
     * @param webView
     */
    public void setWebView(WebView webView) {
        mWebViewWF = new WeakReference<WebView>(webView);
    }

    /**
     * 获取webview
     *
     * @return
     */
    public WebView getWebView() {
        return mWebViewWF.get();
    }

    @JavascriptInterface
    public void close() {

    }

    /**
     * 调用SDK相应的函数
     *
     * @param methodName
     * @param params
     */
    @JavascriptInterface
    public void callSDKMethodWithParameters(final String methodName, final String params) {
        // JavaScript interface calls arrive on a WebView background thread, so the work is posted
        // to the UI thread; if the Activity is already gone, the call is silently dropped.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invokeMethod(methodName, params);
                }
            });
        }
    }

    /**
     * 反射调用SDK中对应的方法
     *
     * @param methodName
     * @param params
     */
    public void invokeMethod(String methodName, String params) {
        LogHelper.i(TAG, "invokeMethod methodName = " + methodName + " params = " + params);
        if (!StringVerifyUtil.isEmpty(methodName)) {
            try {
                // getDeclaredMethod searches only methods declared on the runtime class, including
                // private ones but not inherited ones, and only those taking exactly one String.
                // So "showPay" maps to a subclass's showPay(String).
                Method method = this.getClass().getDeclaredMethod(methodName, String.class);
                method.invoke(this, params);

            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.e(TAG, "invokeMethod Exception = " + e);
            }
        }
    }

    /**
     * webView 调用 JS 函数
     *
     * @param jsMethodName
     * @param params
     */
    public void invokeJSMethod(String jsMethodName, String params) {
        // Calls into the page only when the WebView is still alive and is an SDKWebView; any other
        // WebView type is ignored.
        if (getWebView() != null && (getWebView() instanceof SDKWebView)) {
            SDKWebView sdkWebView = (SDKWebView) getWebView();
            sdkWebView.invokeJSMethod(jsMethodName, params);
        }
    }

}
