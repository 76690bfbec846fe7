/*
 * Consumes every purchase it receives through the chain's PurchaseHandler, then passes the same
 * list to the next step. It does this whether consumption worked, failed or errored. Only a cancel
 * from the handler ends the chain, through the listener's onCancel. Failures for single purchases,
 * returned in the result map, are logged and not acted on.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 消耗所有商品
 * <br>
 */

public class ConsumeAction extends PurchaseNameAction<List<StorePurchaseData>> {
    public static final String TAG = "ConsumeAction";
    public static final String TAG_SECOND = "ReConsumeAction";

    public ConsumeAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, final List<StorePurchaseData> purchases) {
        LogHelper.i(TAG, "comsumeAsyn purchases=" + StringVerifyUtil.objectToString(purchases));
        final ActionChain realChain = (ActionChain) chain;
        // An empty or null list skips the handler call and is handed on unchanged; if no step
        // follows, ActionChain reports a List as a net error and null as an unknown error.
        if (purchases == null || purchases.size() == 0) {
            LogHelper.w(TAG, name + " comsumeAsyn error! the purchases is empty!");
            realChain.proceed(purchases);
            return;
        }
        realChain.purchaseHandler.consumeAsync(realChain.weakReference.get(), purchases, new PurchaseListener<Map<String, Object>>() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(TAG, name + " comsumeAsyn error! code=" + statusCode + " errorMsg=" + errorMsg);
                // Failure is not reported to the listener; the original purchases continue down
                // the chain so later steps still see them.
                realChain.proceed(purchases);
            }

            @Override
            public void onCancel() {
                LogHelper.w(TAG, name + " comsumeAsyn cancel!");
                // Cancel is the one outcome that stops the chain instead of proceeding.
                realChain.purchaseListener.onCancel();
            }

            @Override
            public void onError(int errorCode, String message, Map<String, Object> extraParams) {
                LogHelper.w(TAG, name + " comsumeAsyn error! code=" + errorCode + " errorMsg=" + message);
                realChain.proceed(purchases);
            }

            @Override
            public void onSuccess(Map<String, Object> result) {
                LogHelper.i(TAG, "consume success!!");
                LogHelper.i(TAG, result);
                // The result map carries consumed purchases under CONSUME_SUCCESS_LIST and failed
                // ones under CONSUME_FAIL_MAP; only the fail map is used, for logging, and a null
                // map skips it.
                if (result != null) {
                    List<StorePurchaseData> successList = (List<StorePurchaseData>) result.get("CONSUME_SUCCESS_LIST");
                    Map<StorePurchaseData, PurchaseResult> failMap = (Map<StorePurchaseData, PurchaseResult>) result.get("CONSUME_FAIL_MAP");
                    handleConsumeFailed(failMap);
                }
                // The full input list is passed on, not just the purchases that were consumed.
                realChain.proceed(purchases);
            }
        });
    }

    /**
     * 处理消耗失败
     * @param failMap
     */
    private void handleConsumeFailed(Map<StorePurchaseData, PurchaseResult> failMap) {
        // Logs each failed purchase with its PurchaseResult between start and end markers; nothing
        // is logged for a null or empty map.
        LogHelper.i(TAG, "consumeFailed failMap:" + StringVerifyUtil.objectToString(failMap));

        if (null != failMap && failMap.size() > 0) {
            Iterator iter = failMap.entrySet().iterator();
            LogHelper.w(TAG, name + " consume Faild data start!");
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                StorePurchaseData riverStorePurchaseData = (StorePurchaseData) entry.getKey();
                PurchaseResult purchaseResult = (PurchaseResult) entry.getValue();
                LogHelper.w(TAG, "----------");
                LogHelper.w(TAG, "StorePurchaseData = " + StringVerifyUtil.objectToString(riverStorePurchaseData));
                LogHelper.w(TAG, "purchaseResult = " + StringVerifyUtil.objectToString(purchaseResult));
            }
            LogHelper.w(TAG, name + " consume Faild data end!");
        }
    }
}
