/*
 * Opens SDK web pages inside WebViewActivity, or in a browser, starting from either a page type or
 * a ready URL. For a page type, getUrl picks the matching GlobalWebParamsWrapper builder and
 * renders its map to a string. Every in-app path ends in getOpenWebviewIntent. It sets the same JS
 * method class, injected object name, presenter and content view paths, then the activity is
 * started normally or for a result.
 */
package com.lanrato.riversdk.global.webview.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;

public class GlobalWebViewUtil extends WebViewUtil {

    public static final String TAG = "GlobalWebViewUtil";

    /**
     * The bundle used to build the URL is also attached to the Intent as extras.
     */
    public static void openWebView(Activity activity, WebType type, Bundle bundle) {
        String url = getUrl(activity, type, bundle);
        openWebView(activity, url, "com.lanrato.riversdk.global.webview.view.GlobalWebContentView", bundle);
    }

    public static void openWebViewForResult(Activity activity, WebType type, Bundle bundle, int requestCode){
        String url = getUrl(activity, type, bundle);
        openWebViewForResult(activity, url, "com.lanrato.riversdk.global.webview.view.GlobalWebContentView", bundle, requestCode);
    }

    /**
     * The bundle holds the purchase under 'purchase_info', the key getSelectRechargeParams reads.
     * The same bundle is also passed on to the activity as extras.
     */
    public static void openSelectPaymentWebView(Activity activity, PurchaseInfo info){
        Bundle bundle = new Bundle();
        bundle.putSerializable("purchase_info", info);
        String url = getUrl(activity, WebType.SELECT_RECHARGE, bundle);
        String contentView = "com.lanrato.riversdk.global.webview.view.GlobalWebContentView";
        openWebView(activity, url, contentView, bundle);
    }

    /**
     * No extra bundle is attached here, so the URL must already contain any parameters the page
     * needs.
     */
    public static void openWebView(Activity activity, String url) {
        String contentView = "com.lanrato.riversdk.global.webview.view.GlobalWebContentView";
        openWebView(activity, url, contentView, null);
    }

    public static void openWebViewForResult(Activity activity, String url, int requestCode) {
        String contentView = "com.lanrato.riversdk.global.webview.view.GlobalWebContentView";
        openWebViewForResult(activity, url, contentView, null, requestCode);
    }

    /**
     * 打开一个WebView页面
     *
     * @param context
     */
    private static void openWebView(Activity context, String url, String contentView, Bundle bundle) {
        Intent intent = getOpenWebviewIntent(context, url, contentView, bundle);
        // A null intent means the URL was empty; nothing is started and only a log line is
        // written.
        if(intent != null){
            context.startActivity(intent);
        }
    }

    private static void openWebViewForResult(Activity context, String url, String contentView, Bundle bundle, int requestCode){
        Intent intent = getOpenWebviewIntent(context, url, contentView, bundle);
        if(intent != null){
            context.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Returns null for an empty URL. The caller's bundle is merged after 'URL' and the path keys
     * are set, so a bundle holding any of those keys replaces their values.
     */
    private static Intent getOpenWebviewIntent(Activity context, String url, String contentView, Bundle bundle){
        Intent intent = null;
        if (StringVerifyUtil.isEmpty(url)) {
            LogHelper.i(TAG, "openWebView the url is empty!");
        } else {
            intent = new Intent(context, WebViewActivity.class);

            intent.putExtra("JS_METHOD_CLASS_PATH", "com.lanrato.riversdk.global.webview.model.GlobalJSMethod");
            intent.putExtra("INJECT_OBJECT_NAME", "sdkCtrl");
            intent.putExtra("ACTIVITY_PRESENTER_CLASS_PATH", "com.lanrato.riversdk.global.webview.presenter.WVActivityPresenter");
            intent.putExtra("CONTENT_VIEW_PATH", contentView);

            intent.putExtra("URL", url);
            if (null != bundle) {
                intent.putExtras(bundle);
            }
        }
        return intent;
    }

    public static void openBrowser(Activity activity, WebType type, Bundle bundle){
        String url = getUrl(activity, type, bundle);
        openBrowser(activity, url);
    }

    /**
     * Any type not matched below falls to default and yields an empty string, which the open
     * methods then refuse. A null type throws NullPointerException in the switch. RECHARGE and
     * SELECT_RECHARGE also need a bundle that holds 'purchase_info'.
     */
    public static String getUrl(Context context, WebType type, Bundle bundle){
        StringBuilder sb = new StringBuilder();
        switch (type) {
            case FAQ:
                sb.append(parseMap2URLString(GlobalWebParamsWrapper.getFAQMap()));
                break;
            case RECHARGE:
                sb.append(parseMap2URLString(GlobalWebParamsWrapper.getRechargeParams(context, bundle)));
                break;
            case SELECT_RECHARGE:
                sb.append(parseMap2URLString(GlobalWebParamsWrapper.getSelectRechargeParams(context, bundle)));
                break;
            case ACCOUNT:
                // The account home goes through getUserCenterMap, so opening it is tracked as a
                // user center open and is not wrapped in direct login.
                String forward = GlobalUrlConstant.getAbresHost() + "platform/passport.html#/home";
                sb.append(parseMap2URLString(GlobalWebParamsWrapper.getUserCenterMap(forward)));
                break;
            case NOTIFICATION_FUNCTION:
                sb.append(parseMap2URLString(GlobalWebParamsWrapper.getNotificationFunctionMap(context,bundle)));
                break;
            case FLOATVIEW_MENU:
                sb.append(parseMap2URLString(GlobalWebParamsWrapper.getFloatViewMenuMap(context,bundle)));
                break;
            case WRITE_USER_INFO:
                sb.append(parseMap2URLString(GlobalWebParamsWrapper.getWriterUserInfoMap(context)));
                break;
            default:
                break;
        }
        return sb.toString();
    }

   
}
