/*
 * Consumes only those received purchases whose product id is in a configured list, then hands a
 * list to the next chain step. An empty input or an empty id list skips consumption and passes the
 * input on unchanged. After the consume call, failure moves on with the full input, while error
 * and success move on with only the matched subset. Cancel ends the chain through the listener.
 * Failed consumptions are logged from the result map.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseResult;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 消耗特定的商品
 * <br>
 */

public class ConsumeSpectificPurchasesAction extends PurchaseNameAction<List<StorePurchaseData>> {
    public static final String TAG = "ConsumeSpectificPurchasesAction";

    /**
     * Product ids to consume; membership is tested with List.contains, so an id must equal a
     * record's product id exactly. Its size is read on every run, so it must be non-null.
     */
    private List<String> productIdList;

    public ConsumeSpectificPurchasesAction(String name, List<String> productIdList) {
        super(name);
        this.productIdList = productIdList;
    }

    @Override
    public void run(Chain chain, final List<StorePurchaseData> purchases) {
        LogHelper.i(TAG, "comsumeSpectificPurchases purchases:" + StringVerifyUtil.objectToString(purchases));
        final ActionChain realChain = (ActionChain) chain;
        if (purchases == null || purchases.size() == 0) {
            LogHelper.w(TAG, "comsumeSpectificPurchases error! the purchases is empty!");
            realChain.proceed(purchases);
            return;
        }

        final List<StorePurchaseData> needConsumeList = new ArrayList<>();
        // With no ids configured, nothing is consumed and the whole input continues; example: 3
        // purchases in and an empty id list give the next step all 3.
        if(productIdList.size() == 0){
            LogHelper.w(TAG, "the spectific productIdList is empty!");
            realChain.proceed(purchases);
        }else{
            // Filters by id; example: purchases with ids a, b, c and productIdList [b, d] give
            // needConsumeList [b]. Several records with the same id are all kept.
            for (StorePurchaseData storePurchaseData: purchases) {
                if(productIdList.contains(storePurchaseData.getProductId())){
                    needConsumeList.add(storePurchaseData);
                }
            }

            realChain.purchaseHandler.consumeAsync(realChain.weakReference.get(), needConsumeList, new PurchaseListener<Map<String, Object>>() {
                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    LogHelper.w(TAG, "comsumeSpectificPurchases error! code=" + statusCode + " errorMsg=" + errorMsg);
                    // Failure continues with the full input list, unlike onError and onSuccess
                    // below, which continue with the matched subset.
                    realChain.proceed(purchases);
                }

                @Override
                public void onCancel() {
                    LogHelper.w(TAG, "comsumeSpectificPurchases onCancel!!!");
                    realChain.purchaseListener.onCancel();
                }

                @Override
                public void onError(int errorCode, String message, Map<String, Object> extraParams) {
                    LogHelper.w(TAG, "comsumeSpectificPurchases error! code=" + errorCode + " errorMsg=" + message);
                    // Continues with only the matched purchases, so the next step sees the subset
                    // that was sent for consumption.
                    realChain.proceed(needConsumeList);
                }

                @Override
                public void onSuccess(Map<String, Object> result) {
                    LogHelper.i(TAG, "comsumeSpectificPurchases onSuccess!!!");
                    LogHelper.i(TAG, result);
                    // Only CONSUME_FAIL_MAP is used, for logging; a null result map skips it.
                    if (result != null) {
                        List<StorePurchaseData> successList = (List<StorePurchaseData>) result.get("CONSUME_SUCCESS_LIST");
                        Map<StorePurchaseData, PurchaseResult> failMap = (Map<StorePurchaseData, PurchaseResult>) result.get("CONSUME_FAIL_MAP");
                        handleConsumeFailed(failMap);
                    }
                    realChain.proceed(needConsumeList);
                }
            });
        }
    }

    /**
     * 消耗失败处理
     * @param failMap
     */
    private void handleConsumeFailed(Map<StorePurchaseData, PurchaseResult> failMap) {
        // Logs each failed purchase with its PurchaseResult between start and end markers; nothing
        // is logged for a null or empty map.
        LogHelper.i(TAG, "comsumeSpectificPurchases failMap:" + StringVerifyUtil.objectToString(failMap));

        if (failMap != null && failMap.size() > 0) {
            Iterator iter = failMap.entrySet().iterator();
            LogHelper.w(TAG, "comsumeSpectificPurchases Faild data start!");
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                StorePurchaseData riverStorePurchaseData = (StorePurchaseData) entry.getKey();
                PurchaseResult purchaseResult = (PurchaseResult) entry.getValue();
                LogHelper.w(TAG, "----------");
                LogHelper.w(TAG, "StorePurchaseData = " + StringVerifyUtil.objectToString(riverStorePurchaseData));
                LogHelper.w(TAG, "purchaseResult = " + StringVerifyUtil.objectToString(purchaseResult));
            }
            LogHelper.w(TAG, "comsumeSpectificPurchases Faild data end!");
        }
    }
}
