/*
 * Fetches SKU details for the purchase type and list of product ids given at construction, then
 * ends the chain with the result. A non-null JSONObject goes to the listener's onSuccess; every
 * other outcome goes to onFailure or onCancel. It never retries, uses no cache and never calls
 * proceed.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QueryProductListAction extends PurchaseNameAction<Object> {
    public static final String TAG = "QueryProductListAction";
    /**
     * Passed to the handler, and also used to choose the error code when the result is null.
     */
    private int purchaseType;
    private List<String> productIds;

    public QueryProductListAction(String name, int purchaseType, List<String> productIds) {
        super(name);
        this.purchaseType = purchaseType;
        this.productIds = productIds;
    }

    @Override
    public void run(Chain chain, Object params) {
        final ActionChain realChain = (ActionChain) chain;

        // The params argument is ignored; the query depends only on the constructor fields.
        realChain.purchaseHandler.getSkuDetails(realChain.weakReference.get() ,purchaseType,productIds,new PurchaseListener<JSONObject>() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(TAG, "getSkuDetails onFailure statusCode = " + statusCode + " errorMsg = " + errorMsg);
                handleQueryFailure(realChain, statusCode, errorMsg);
            }

            @Override
            public void onError(int statusCode, String errorMsg, Map<String, Object> errorParams) {
                LogHelper.w(TAG, "getSkuDetails onError statusCode = " + statusCode + " errorMsg = " + errorMsg);
                // An error is turned into onFailure, so its errorParams are dropped.
                handleQueryFailure(realChain, statusCode, errorMsg);
            }

            @Override
            public void onCancel() {
                realChain.purchaseListener.onCancel();

            }

            @Override
            public void onSuccess(JSONObject result) {
                handleQuerySuccess(realChain, result);
            }
        });

    }

    protected void handleQueryFailure(ActionChain realChain, int statusCode, String errorMsg) {
        // msg is only logged; the listener receives the raw code and message.
        String msg = "[ code = " + statusCode + " ] " + errorMsg;
        LogHelper.w(TAG, "getSkuDetails onError msg = " + msg);
        realChain.purchaseListener.onFailure(statusCode, errorMsg);
    }

    protected void handleQuerySuccess(ActionChain realChain, JSONObject result) {
        if (result == null) {
            String msg = "getSkuDetails error! JSONObject is null";
            LogHelper.w(TAG, msg);
            int errorCode = 0;
            // Type 1 maps to 20010 and every other type to 20011; for example, purchaseType 2
            // gives 20011.
            if (purchaseType == 1) {
                errorCode = 20010;
            } else {
                errorCode = 20011;
            }
            realChain.purchaseListener.onFailure(errorCode, msg);
        } else {
            realChain.purchaseListener.onSuccess(result);
        }
    }
}
