/*
 * Bridge between a web page and the SDK's global-edition presenter: each entry point takes the
 * page's JSON string, logs it, and hands it to GlobalJSPresenter together with the hosting
 * activity. Results that must reach the page come back through a BusinessCallback, which calls
 * invokeJSMethod with the callback name and JSON the presenter chose. Only the no-argument
 * closeWebview carries the JavascriptInterface annotation here. UI work such as finishing or
 * closing the activity is posted with runOnUiThread. The purchaseInfo field is set by the host
 * before payment pages run and is read by startPayPage and trackSelectThird.
 */
package com.lanrato.riversdk.global.webview.model;

import android.webkit.JavascriptInterface;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.monitor.WebOperationTrackManager;
import com.lanrato.riversdk.core.presenter.IJSBusinessPresenter;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.model.SDKJSMethod;
import com.lanrato.riversdk.global.webview.presenter.GlobalJSPresenter;
import com.google.gson.Gson;

import java.util.Map;

/**
 * js 总方法入口
 */

public class GlobalJSMethod extends SDKJSMethod {

    /**
     * Result code that improveUserInfoSuccess sets on the activity just before finishing it, so
     * the activity that started it receives 100.
     */
    public static final int RESULT_FINISH_USER_INFO = 100;

    public static final String TAG = "GlobalJSMethod";

    /**
     * Held for payment pages; it stays null until setPurchaseInfo is called, and is passed on
     * as-is.
     */
    protected PurchaseInfo purchaseInfo;

    /**
     * One presenter per bridge instance; it keeps no per-call state of its own here.
     */
    protected GlobalJSPresenter presenter = new GlobalJSPresenter();

    /**
     * 获取购买商品参数
     *
     * @return
     */
    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    /**
     * 设置支付信息
     *
     * @param purchaseInfo
     */
    public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }

    /**
     * 关闭页面
     */
    @JavascriptInterface
    public void closeWebview() {
        // With no activity there is nothing to close, so the call is dropped silently.
        if (getActivity() == null) {
            return;
        }
        // JavascriptInterface methods are invoked on a WebView background thread, so closing the
        // page is moved to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.closeWebView(getActivity());
            }
        });
    }

    /**
     * 打开浏览器
     *
     * @param jsonParams
     */
    public void openBrowser(String jsonParams) {
        LogHelper.i(TAG, "bindAccount params = " + jsonParams);
        presenter.openBrowser(getActivity(), jsonParams);
    }

    /**
     * 账号绑定
     *
     * @param jsonParams 绑定普台信息
     */
    public void bindAccount(String jsonParams) {
        // fb
        // {"type":"fb","callback":"bind"}
        LogHelper.i(TAG, "bindAccount params = " + jsonParams);
        // The presenter decides both the JS callback name (taken from the page's "callback" field)
        // and the JSON payload; this just relays them to the page.
        presenter.bindAccount(getActivity(), jsonParams, new IJSBusinessPresenter.BusinessCallback() {
            @Override
            public void onFinished(String jsMethodName, String params) {
                invokeJSMethod(jsMethodName, params);
            }
        });
    }

    /**
     * 切换账号
     *
     * @param jsonParams
     */
    public void switchAccount(String jsonParams) {
        // params carry the migrate code password, so they are not logged
        LogHelper.i(TAG, "swittchAccount");
        // Same relay as bindAccount: whatever the switch flow reports is sent back to the page
        // under the callback name the page supplied.
        presenter.switchAccount(getActivity(), jsonParams, new IJSBusinessPresenter.BusinessCallback() {
            @Override
            public void onFinished(String jsMethodName, String params) {
                invokeJSMethod(jsMethodName, params);
            }
        });
    }

    /**
     * 退出账号
     *
     * @param jsonParams
     */
    public void logout(String jsonParams) {
        LogHelper.i(TAG, "logout");
        // Nothing is sent back to the page; on success the presenter finishes the activity and
        // notifies the game.
        presenter.logout(getActivity());

    }

    /**
     * Overload for pages that pass a JSON argument; the argument is ignored.
     */
    public void closeWebview(String jsonParams) {
        closeWebview();

    }

    /**
     * 展示第三方充值页面
     *
     * @param jsonParams
     */
    public void startPayPage(String jsonParams) {
        // The presenter reads "way" from the JSON to pick the store or third-party flow, using the
        // purchaseInfo stored on this bridge.
        presenter.openRecharge(getActivity(), jsonParams, purchaseInfo);
    }

    /**
     * 拷贝
     *
     * @param jsonParams
     */
    public void copyText(String jsonParams) {
        presenter.copyText(getActivity(), jsonParams);
    }

    /**
     * 初始化页面回调接口
     *
     * @param jsonParams
     */
    public void initPageInfo(String jsonParams) {
        // The reply carries the current binding state of every platform, built in the presenter.
        LogHelper.i(TAG, "initPageInfo params = " + jsonParams);
        presenter.initPageInfo(getActivity(), jsonParams, new IJSBusinessPresenter.BusinessCallback() {
            @Override
            public void onFinished(String jsMethodName, String params) {
                invokeJSMethod(jsMethodName, params);
            }
        });
    }

    /**
     * 性能统计回调
     *
     * @param jsonParams
     */
    @SuppressWarnings("unchecked")
    public void trackLoadTime(String jsonParams) {
        LogHelper.i(TAG, "trackLoadTime params = " + jsonParams);
        try {
            // Gson turns the JSON object into a map whose numbers become Double; malformed JSON,
            // or a null map from null input, throws and lands in the outer catch.
            final Map<String, Object> reportMap = new Gson().fromJson(jsonParams, Map.class);
            if(reportMap.get("url") == null) {
                // If the page reports no url, the WebView's current URL is read on the UI thread.
                // A cleared weak reference throws there and is swallowed by the catch.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            reportMap.put("url", mWebViewWF.get().getUrl());
                            RiverDataMonitor.getInstance().trackWebLoadTime(reportMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Reporting happens inside the posted runnable, so returning here keeps the load
                // time from being reported twice.
                return;
            }
            // The page supplied its own url, so the map is reported as parsed.
            RiverDataMonitor.getInstance().trackWebLoadTime(reportMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完善信息
     *
     * @param jsonParams
     */
    public void improveUserInfoSuccess(String jsonParams) {
        LogHelper.i(TAG, "improveUserInfoSuccess");
        // setResult must run before finish so the caller receives RESULT_FINISH_USER_INFO.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().setResult(RESULT_FINISH_USER_INFO);
                getActivity().finish();
            }
        });
    }

    public void pushOpStack(String jsonParams) {
        LogHelper.i(TAG, "pushOpStack=" + jsonParams);
        // The raw JSON string is stored unparsed; the operation tracker interprets it.
        WebOperationTrackManager.getInstance().addOperation(jsonParams);
    }

    /**
     * H5 成功回调接口
     */
    public void changeStoreStatus(String jsonParams) {
        LogHelper.i(TAG, "changeStoreStatus=" + jsonParams);
        // The page's result JSON is forwarded as a third-party payment result.
        WebOperationTrackManager.getInstance().reportThirdPartPayResult(jsonParams);
    }

    public void trackSelectThird(String params) {
        LogHelper.i(TAG, "trackSelectThird");
        // The argument is ignored; this records a "third_part" purchase choice for the current
        // purchaseInfo, the same tag the presenter uses when it opens third-party recharge.
        RiverDataMonitor.getInstance().trackConcretePurchase(purchaseInfo, "third_part");
    }
}
