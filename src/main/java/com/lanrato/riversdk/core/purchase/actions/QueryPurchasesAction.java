/*
 * Checks for existing purchases before the chain continues, and never stops the chain because of a
 * query problem. Failure and error proceed with the original params, so a failed query is passed
 * over. When purchases come back, each one matching the chain's product id inserts a
 * ReConsumeAction at the chain's current index before the list is forwarded. Only cancel goes to
 * the listener.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;
import java.util.Map;

public class QueryPurchasesAction extends PurchaseNameAction<Object> {
    public static final String TAG = "QueryPurchasesAction";

    public QueryPurchasesAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, final Object object) {
        final ActionChain realChain = (ActionChain) chain;
        realChain.purchaseHandler.queryPurchases(realChain.weakReference.get() ,realChain.purchaseInfo.getProductId(), new PurchaseListener<List<StorePurchaseData>>() {
            @Override
            public void onFailure(int code, String msg) {
                String error = "queryPurchase error = " + msg;
                LogHelper.e(TAG, error);
                // Proceeds with the incoming params as if the query had not happened.
                realChain.proceed(object);
            }

            @Override
            public void onCancel() {
                realChain.purchaseListener.onCancel();

            }

            @Override
            public void onError(int code, String msg, Map<String, Object> errorParams) {
                String error = "queryPurchase error = " + msg;
                LogHelper.e(TAG, error);
                realChain.proceed(object);
            }

            @Override
            public void onSuccess(List<StorePurchaseData> storePurchaseDatas) {
                handleQueryPurchaseSuccess(realChain, storePurchaseDatas, object);
            }
        });
    }

    private void handleQueryPurchaseSuccess(ActionChain realChain, List<StorePurchaseData> storePurchaseDatas, Object object) {
        if (storePurchaseDatas != null && storePurchaseDatas.size() > 0) {
            reconsume(realChain, storePurchaseDatas);
        } else {
            // A null or empty list is forwarded as is, so the next step receives that instead of
            // the original params.
            realChain.proceed(storePurchaseDatas);
        }

    }

    private void reconsume(ActionChain realChain, List<StorePurchaseData> storePurchaseDatas) {
        for (StorePurchaseData data : storePurchaseDatas) {
            // getProductId() is called on every returned purchase, so each must carry a product
            // id; two matching purchases insert two consume actions.
            if (data.getProductId().equals(realChain.purchaseInfo.getProductId())) {
                ConsumeAction reconsumeAction = new ConsumeAction("ReConsumeAction");
                // Inserted at realChain.index, so it comes before the steps already queued from
                // that position.
                realChain.insertAction(realChain.index ,reconsumeAction);
            }
        }
        // The full list is forwarded, including purchases for other products.
        realChain.proceed(storePurchaseDatas);
    }
}
