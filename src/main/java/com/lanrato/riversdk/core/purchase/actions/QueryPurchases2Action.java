/*
 * Looks up purchases the user already owns for the chain's product. When any exist, the chain
 * skips ahead to the step named ConsumeAction and passes them on. Failure, error and cancel from
 * the handler go straight to the listener. A null or empty result ends the chain as a failure with
 * code 0.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;
import java.util.Map;

public class QueryPurchases2Action extends PurchaseNameAction<Object> {
    public static final String TAG = "QueryPurchases2Action";

    public QueryPurchases2Action(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, final Object object) {
        LogHelper.i(TAG, "queryInventory2 params:" + StringVerifyUtil.objectToString(object));
        final ActionChain realChain = (ActionChain) chain;
        // The query uses only the chain's product id; the params are logged but not sent to the
        // handler.
        realChain.purchaseHandler.queryPurchases(realChain.weakReference.get(), realChain.purchaseInfo.getProductId(),
                new PurchaseListener<List<StorePurchaseData>>() {
            @Override
            public void onFailure(int code, String msg) {
                String error = "queryPurchase2 error = " + msg;
                LogHelper.e(TAG, error);
                realChain.purchaseListener.onFailure(code, msg);
            }

            @Override
            public void onCancel() {
                LogHelper.w(TAG, "queryPurchase2 onCancel!!!!");
                realChain.purchaseListener.onCancel();

            }

            @Override
            public void onError(int code, String msg, Map<String, Object> errorParams) {
                String error = "queryPurchase2 error = " + msg;
                LogHelper.e(TAG, error);
                realChain.purchaseListener.onError(code, msg, errorParams);
            }

            @Override
            public void onSuccess(List<StorePurchaseData> storePurchaseDatas) {
                handleQueryPurchaseSuccess(realChain, storePurchaseDatas, object);
            }
        });
    }

    private void handleQueryPurchaseSuccess(ActionChain realChain, List<StorePurchaseData> storePurchaseDatas, Object object) {
        LogHelper.i(TAG, "queryPurchase2 success storePurchaseData:" + StringVerifyUtil.objectToString(storePurchaseDatas));
        // When nothing is owned, the job ends as a failure (code 0), which frees the task pool.
        if (storePurchaseDatas != null && storePurchaseDatas.size() > 0) {
            // jump straight to the consume step with the owned purchases
            int index = realChain.nameOfActionIndex("ConsumeAction");
            // Example: if ConsumeAction sits at index 4, the chain resumes there with the owned
            // list, and every step in between is skipped.
            realChain.proceed(storePurchaseDatas, index);

        } else {
            LogHelper.w(TAG, "you dont own any product. ");
            // Callers can recognize this case by code 0 and its fixed message, apart from the
            // store's own codes.
            realChain.purchaseListener.onFailure(0, "you dont own any product.");

        }
    }
}
