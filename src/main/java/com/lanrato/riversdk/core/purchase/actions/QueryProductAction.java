/*
 * Queries the store for the details of the chain's product, with one retry and a cached fallback.
 * Success saves the details through PurchaseDao and proceeds with them. The first failure or error
 * re-enters the chain one index back with null params. A later failure proceeds with details
 * cached from an earlier success, or fails the listener if there are none. Cancel goes straight to
 * the listener.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.utils.PurchaseDao;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class QueryProductAction extends PurchaseNameAction<Object> {
    public static final String TAG = "QueryAction";
    /**
     * Counts retries across runs of this action instance and is never reset here, so once a retry
     * has happened, every later failure of the same instance skips retrying.
     */
    protected AtomicInteger mQueryRetryTimes = new AtomicInteger(0);

    public QueryProductAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, Object params) {
        LogHelper.i(TAG, "queryInventory params:" + StringVerifyUtil.objectToString(params));
        final ActionChain realChain = (ActionChain) chain;

        realChain.purchaseHandler.queryInventory(realChain.weakReference.get(),realChain.purchaseInfo.getProductId(), new PurchaseListener<PurchaseProductDetails>() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // reportMsg is only logged; the listener later gets the raw errorMsg.
                String reportMsg = errorMsg + " retryTimes=" + mQueryRetryTimes.get();
                LogHelper.w(TAG, "queryInventory onFailure[" + realChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode + " errorMsg = " + reportMsg);
                handleQueryFailure(realChain, statusCode, errorMsg);
            }

            @Override
            public void onError(int statusCode, String errorMsg, Map<String, Object> errorParams) {
                String reportMsg = errorMsg + " retryTimes=" + mQueryRetryTimes.get();
                LogHelper.w(TAG, "queryInventory onError[" + realChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode + " errorMsg = " + reportMsg);
                handleQueryFailure(realChain, statusCode, errorMsg);
            }

            @Override
            public void onCancel() {
                LogHelper.w(TAG, "queryInventory onCancel[" + realChain.purchaseInfo.getProductId() + "]");
                realChain.purchaseListener.onCancel();

            }

            @Override
            public void onSuccess(PurchaseProductDetails productDetails) {
                LogHelper.w(TAG, "queryInventory onSuccess " + StringVerifyUtil.objectToString(productDetails));
                handleQuerySuccess(realChain, productDetails);
            }
        });
    }

    /**
     * Example: the first failure sees 0, bumps the count to 1 and re-runs; if that run fails too,
     * 1 is not 0, so the cache path is taken.
     */
    protected void handleQueryFailure(ActionChain realChain, int statusCode, String errorMsg) {
        if (mQueryRetryTimes.get() == 0) {
            mQueryRetryTimes.getAndIncrement();
            LogHelper.i(TAG, "queryFailure retry again!!");
            // Re-enters the chain at realChain.index - 1 with null params, so whatever step sits
            // at that index runs again.
            realChain.proceed(null, realChain.index - 1);
        } else {
            // The cache key is the chain's product id, the same key saveProductDetails writes
            // under.
            PurchaseProductDetails productDetails = PurchaseDao.getProductDetails(realChain.weakReference.get().getApplicationContext(),realChain.purchaseInfo.getProductId());
            if (productDetails != null) {
                LogHelper.i(TAG, "queryFailure use cache productDetails=" + productDetails.toString());
                realChain.proceed(productDetails);
            } else {
                String msg = "[ code = " + statusCode + " ] " + errorMsg;
                LogHelper.w(TAG, "queryInventory onError msg = " + msg);
                // With no cache either, the chain ends with the store's original code and message.
                realChain.purchaseListener.onFailure(statusCode, errorMsg);
            }
        }
    }

    protected void handleQuerySuccess(ActionChain realChain, PurchaseProductDetails productDetails) {
        if (productDetails == null) {
            String msg = "query inventory error! productDetails is null";
            LogHelper.w(TAG, msg);
            // Null details count as a failure with code 20010, and nothing is cached.
            realChain.purchaseListener.onFailure(20010, msg);
        } else {
            LogHelper.i(TAG, "querySuccess retryTimes=" + mQueryRetryTimes.get() + " productDetails=" + productDetails.toString());
            // Saved before proceeding, so a later failed query for this product can fall back to
            // it.
            PurchaseDao.saveProductDetails(realChain.weakReference.get().getApplicationContext(),realChain.purchaseInfo.getProductId(), productDetails);
            realChain.proceed(productDetails);
        }
    }
}
