/*
 * Checks whether the store holds a purchase record for one given product id, and ends the chain
 * with a success Bundle either way. The Bundle carries PRODUCT_ID when the record is found and is
 * empty when it is not. Purchases are queried through the chain's PurchaseHandler. Failure, cancel
 * and error are forwarded unchanged to the chain's listener. Proceed is never called, so this step
 * acts as the last one.
 */
package com.lanrato.riversdk.core.purchase.actions;

import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;
import java.util.Map;

/**
 * 查询特殊的商品是否有买过
 * CheckSpectificPurchaseAction
 * <br>
 */

public class CheckSpectificPurchaseAction extends PurchaseNameAction<Object> {
    public static final String TAG = "CheckSpectificPurchaseAction";

    /**
     * Product id looked for in the query result; compared with equals against each record's
     * product id.
     */
    private String productId;

    public CheckSpectificPurchaseAction(String name, String productId) {
        super(name);
        this.productId = productId;
    }

    @Override
    public void run(final Chain chain, final Object object) {
        LogHelper.i(TAG, "querySpectificPurchase object=" + StringVerifyUtil.objectToString(object));
        final ActionChain realChain = (ActionChain) chain;
        // The query uses the product id from the chain's PurchaseInfo, while the match below uses
        // the productId field given to the constructor; these are separate values.
        realChain.purchaseHandler.queryPurchases(realChain.weakReference.get(), realChain.purchaseInfo.getProductId(), new PurchaseListener<List<StorePurchaseData>>() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                String errorStr = "querySpectificPurchase error = " + errorMsg;
                LogHelper.e(TAG, errorStr);
                realChain.purchaseListener.onFailure(statusCode, errorMsg);
            }

            @Override
            public void onCancel() {
                LogHelper.w(TAG, "querySpectificPurchase onCancel!!!");
                realChain.purchaseListener.onCancel();
            }

            @Override
            public void onError(int errorCode, String message, Map<String, Object> extraParams) {
                String errorStr = "querySpectificPurchase error = " + message;
                LogHelper.e(TAG, errorStr);
                realChain.purchaseListener.onError(errorCode, message, extraParams);
            }

            @Override
            public void onSuccess(List<StorePurchaseData> result) {
                LogHelper.i(TAG, "querySpectificPurchase onSuccess!!! storePurchaseDataList=" + StringVerifyUtil.objectToString(result));
                handleQueryPurchaseSuccess(realChain, result, object);
            }
        });
    }

    /**
     * 查询成功时处理
     * @param realChain
     * @param storePurchaseDatas
     * @param params
     */
    private void handleQueryPurchaseSuccess(ActionChain realChain, List<StorePurchaseData> storePurchaseDatas, Object params) {
        LogHelper.i(TAG, "querySpectificPurchase success!!!storePurchaseDatas=" + StringVerifyUtil.objectToString(storePurchaseDatas));
        // The first record whose product id matches ends the scan, so later duplicates are not
        // looked at. A null or empty result falls through to the not-purchased case.
        if(null != storePurchaseDatas && storePurchaseDatas.size() > 0){
            for (StorePurchaseData storePurchaseData: storePurchaseDatas) {
                if(storePurchaseData.getProductId().equals(productId)){
                    Bundle bundle = new Bundle();
                    bundle.putString("PRODUCT_ID", productId);
                    realChain.purchaseListener.onSuccess(bundle);
                    return;
                }
            }
        }
        String errorStr = "you have not purchased the product. id=" + productId;
        LogHelper.w(TAG, errorStr);
        // Not purchased is still reported through onSuccess, with an empty Bundle, so callers tell
        // the two cases apart by whether PRODUCT_ID is present.
        realChain.purchaseListener.onSuccess(new Bundle());
    }
}
