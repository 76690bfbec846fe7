/*
 * Drives an SDK WebView's page callbacks. Page start shows an optional progress dialog, and page
 * finish hides it and records the finish time; both steps happen only while the host activity
 * passes CommonUtils.isValidActivity. Resource requests from both the WebResourceRequest overload
 * and the older URL overload go to the WebViewCacheInterceptorInst singleton, and a null answer
 * lets WebView fetch the resource itself. Load errors are logged and reported to RiverDataMonitor.
 * Certificate errors appear in an alert that can only end by cancelling the load.
 */
package com.lanrato.riversdk.core.webveiew;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.Nullable;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.utils.RiverAutoTrackHelper;
import com.lanrato.riversdk.core.webveiew.manager.WebViewCacheInterceptorInst;
import com.lanrato.riversdk.core.webveiew.utils.WebLoadTimeUtils;

public class SDKWebViewClient extends WebViewClient {

    public static final String TAG = "SDKWebViewClient";

    /**
     * Context for the SSL alert, and the activity checked before the progress dialog is shown or
     * dismissed.
     */
    protected Activity mActivity;
    protected SDKWebView mSDKWebView;
    /**
     * Optional progress dialog; it is null after the one-argument constructor, and then showing
     * and dismissing do nothing.
     */
    protected Dialog mProgressDialog ;

    public SDKWebViewClient(Activity activity) {
        this(activity, null);
    }

    public SDKWebViewClient(Activity activity , Dialog dialog) {
        this.mActivity = activity;
        this.mProgressDialog = dialog;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        LogHelper.i(TAG, "SDKWebViewClient onPageStarted: " + url);

        showProgressDialog();
    }

    /**
     * Keeps the platform default, so no URL is diverted away from the WebView here.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String s) {
        return super.shouldOverrideUrlLoading(webView, s);
    }

    /**
     * Shows the primary SSL error in an alert. The cancel button and cancelling the dialog both
     * call handler.cancel, and nothing calls handler.proceed, so the page with the rejected
     * certificate is not loaded.
     */
    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError sslError) {
        LogHelper.e(TAG, "SDKWebViewClient onReceivedSslError error=" + StringVerifyUtil.objectToString(sslError));

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Fallback text, kept when sslError is null or its primary error matches none of the four
        // cases below.
        String errorString = "SSL Certificate error.";
        if (sslError != null) {
            switch (sslError.getPrimaryError()) {
                case SslError.SSL_UNTRUSTED:
                    errorString = "The certificate authority is not trusted.";
                    break;
                case SslError.SSL_EXPIRED:
                    errorString = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    errorString = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_NOTYETVALID:
                    errorString = "The certificate is not yet valid.";
                    break;
            }
        }
        builder.setTitle("SSL Certificate Error");
        builder.setMessage(errorString);
        // Cancelling the dialog, for example with the back key, also settles the handler, so the
        // load is refused even without a button press.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                handler.cancel();
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Records the click with the auto-tracking helper before the load is cancelled.
                RiverAutoTrackHelper.trackDialogClick(dialog, which);
                handler.cancel();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * API 21+ overload. It returns whatever the cache interceptor produces; null means WebView
     * loads the request from the network as usual.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
    }

    /**
     * URL-only overload used by older platforms; it delegates in the same way.
     */
    @Override
    @Nullable
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
    }

    /**
     * Older error callback. Every failure it receives goes to the monitor with the failing URL,
     * description and code.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogHelper.e(TAG, "SDKWebViewClient onReceivedError url: " + failingUrl +  " errorCode:" + errorCode + " description:" + description);
        RiverDataMonitor.getInstance().trackWebLoadError(failingUrl, description, errorCode);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // The request is checked for null, so the URL and method logs print the text null instead
        // of failing.
        LogHelper.e(TAG, "SDKWebViewClient onReceivedError url=" + (request == null ? "null" : StringVerifyUtil.objectToString(request.getUrl())));
        LogHelper.e(TAG, "SDKWebViewClient onReceivedError method=" + (request == null ? "null": request.getMethod()));
        LogHelper.e(TAG, "SDKWebViewClient onReceivedError error=" + StringVerifyUtil.objectToString(error));

        // WebResourceError.getDescription and getErrorCode exist only from API 23, so older
        // devices only log the error. A main-frame error already reached the older callback
        // through super, which reports it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !request.isForMainFrame()){
            // Errors that are not main-frame are reported only here, so each failure is counted
            // once.
            RiverDataMonitor.getInstance().trackWebLoadError(request.getUrl().toString(), error.getDescription().toString(), error.getErrorCode());
        }
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        LogHelper.i(TAG, "SDKWebViewClient onPageFinished: " + s);
        // Hands the current time to WebLoadTimeUtils.getPageFinishTimeDiff; its result is not used
        // here.
        WebLoadTimeUtils.getInstance().getPageFinishTimeDiff(System.currentTimeMillis());

        dismissDialog();
    }

    /**
     * Protected so subclasses can reuse it; the activity check avoids showing a dialog on an
     * activity that fails isValidActivity.
     */
    protected void showProgressDialog() {
        if (mProgressDialog != null && CommonUtils.isValidActivity(mActivity)) {
            mProgressDialog.show();
        }
    }

    protected void dismissDialog() {
        if (mProgressDialog != null && CommonUtils.isValidActivity(mActivity)) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Stores the hosting SDKWebView for subclasses; nothing in this class reads it.
     */
    public void setSDKWebView(SDKWebView sdkWebView) {
        this.mSDKWebView = sdkWebView;
    }
}
