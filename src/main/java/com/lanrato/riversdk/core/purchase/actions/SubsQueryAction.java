/*
 * Queries the store for the details of the chain's subscription product, passes them along the
 * action chain, and caches each successful result by product id. A failure or error is retried
 * once by rerunning the chain from the previous index. After that, a cached copy of the details
 * continues the chain if one exists; otherwise the listener gets the failure. A cancel goes
 * straight to the listener without a retry. The retry counter lives on the instance, so every run
 * of the same action object shares it.
 */
package com.lanrato.riversdk.core.purchase.actions;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.utils.PurchaseDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 订阅商品查询
 */
public class SubsQueryAction extends PurchaseNameAction<Object> {

    public static final String TAG = "SubsQueryAction";

    /**
     * In this class the counter only goes from 0 to 1, so one instance retries at most once over
     * its lifetime.
     */
    protected AtomicInteger mQueryRetryTimes = new AtomicInteger(0);

    public SubsQueryAction(String name) {
        super(name);
    }

    @Override
    public void run(final Chain chain, Object obj) {
        LogHelper.i(TAG, "querySubsInventory params:" + StringVerifyUtil.objectToString(obj));
        final ActionChain realChain = (ActionChain) chain;
        realChain.purchaseHandler.querySubscriptionInventory(realChain.weakReference.get(), realChain.purchaseInfo.getProductId(), new PurchaseListener<PurchaseProductDetails>() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // The retry count is added only to the logged message; handleQueryFailure gets the
                // store's original text.
                String errMsg = errorMsg + " retryTimes="+mQueryRetryTimes.get();
                LogHelper.w(TAG, "querySubsInventory onFailure[" + realChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode +" errorMsg = " + errMsg);
                handleQueryFailure(realChain, statusCode,errorMsg);
            }

            @Override
            public void onError(int statusCode, String errorMsg, Map<String, Object> params) {
                String errMsg = errorMsg + " retryTimes="+mQueryRetryTimes.get();
                LogHelper.w(TAG, "querySubsInventory onError[" + realChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode +" errorMsg = " + errMsg);
                handleQueryFailure(realChain, statusCode,errorMsg);
            }

            @Override
            public void onCancel() {
                LogHelper.w(TAG, "subsQuery onCancel!!");
                realChain.purchaseListener.onCancel();
            }

            @Override
            public void onSuccess(PurchaseProductDetails productDetails) {
                LogHelper.w(TAG, "subsQuery onSuccess!!productDetails=" + StringVerifyUtil.objectToString(productDetails));
                handleQuerySuccess(realChain, productDetails);
            }
        });
    }

    /**
     * Trace: the first failure sees 0, sets the counter to 1 and reruns the chain from index - 1
     * with null input. A second failure sees 1 and falls back to the cache, read through the
     * application context.
     */
    protected void handleQueryFailure(ActionChain actionChain, int statusCode, String errorMsg){
        if(mQueryRetryTimes.get() == 0){
            mQueryRetryTimes.getAndIncrement();
            LogHelper.i(TAG, "subsQueryFailure retry again!!");
            actionChain.proceed(null, actionChain.index - 1);
        }else{
            Context appContext = actionChain.weakReference.get().getApplicationContext();
            PurchaseProductDetails cacheProductDetails = PurchaseDao.getProductDetails(appContext, actionChain.purchaseInfo.getProductId());
            if (cacheProductDetails != null) {
                LogHelper.i(TAG, "subsQueryFailure use cache productDetails=" + cacheProductDetails.toString());
                List<PurchaseProductDetails> cacheProductList = new ArrayList<>();
                cacheProductList.add(cacheProductDetails);
                // The cached details are passed on as a one-element list, unlike the success path,
                // which passes the details object itself.
                actionChain.proceed(cacheProductList);
            } else {
                // The coded message is built only for the log; the listener receives the plain
                // message with the same status code.
                String errorMsg1 = "[ code = " + statusCode + " ] " + errorMsg;
                LogHelper.w(TAG, "querySubsInventory onError msg = " + errorMsg1);
                actionChain.purchaseListener.onFailure(statusCode, errorMsg);
            }
        }
    }

    private void handleQuerySuccess(ActionChain actionChain, PurchaseProductDetails productDetails){
        // A success with null details is treated as a failure with code 20011 and is not retried.
        if (productDetails == null) {
            String failureMsg = "query subs inventory error! productDetails is null";
            LogHelper.w(TAG, failureMsg);
            actionChain.purchaseListener.onFailure(20011, failureMsg);
        } else {
            LogHelper.i(TAG, "subsQuerySuccess retryTimes=" + mQueryRetryTimes.get() + " productDetails=" + productDetails.toString());
            Context appContext = actionChain.weakReference.get().getApplicationContext();
            // Saving under the product id is what lets a later failing query for the same product
            // fall back to these details in handleQueryFailure.
            PurchaseDao.saveProductDetails(appContext, actionChain.purchaseInfo.getProductId(), productDetails);
            actionChain.proceed(productDetails);
        }
    }
}
