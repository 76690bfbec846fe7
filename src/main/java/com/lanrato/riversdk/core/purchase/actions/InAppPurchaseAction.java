/*
 * Runs the store purchase step of an action chain. It hands the order to the chain's purchase
 * handler, together with the activity held by the chain's weak reference. It then turns the
 * handler's callback into either a move forward along the chain or a final callback on the chain's
 * purchase listener. Failure, cancel and error go straight to the listener and end the chain.
 * Success wraps the single purchase in a list and proceeds, so the next action receives a List of
 * StorePurchaseData.
 */
package com.lanrato.riversdk.core.purchase.actions;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InAppPurchaseAction extends PurchaseNameAction<OrderInfo> {
    public static final String TAG = "InAppPurchaseAction";

    public InAppPurchaseAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, final OrderInfo orderInfo) {
        LogHelper.i(TAG, "launchPurchaseFlow orderInfo:" + StringVerifyUtil.objectToString(orderInfo));
        // The cast assumes the chain is an ActionChain; any other Chain implementation fails here
        // with ClassCastException.
        final ActionChain realChain = (ActionChain) chain;
        if (orderInfo == null) {
            String error = "launchPurchaseFlow error! orderId is null!";
            LogHelper.e(TAG, error);
            // A null order stops the flow with code 20030 before the handler is reached.
            realChain.purchaseListener.onFailure(20030, error);
        } else {
            // get() returns null once the activity has been collected, and that value is passed to
            // the handler unchecked.
            Activity activity = (Activity) realChain.weakReference.get();
            realChain.purchaseHandler.launchPurchaseFlow(activity, orderInfo, new PurchaseListener<StorePurchaseData>() {
                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    LogHelper.w(TAG, "purchase onFailure[" + realChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                    realChain.purchaseListener.onFailure(statusCode, errorMsg);
                }

                @Override
                public void onCancel() {
                    LogHelper.w(TAG, "purchase onCancel!!");
                    realChain.purchaseListener.onCancel();

                }

                @Override
                public void onError(int statusCode, String errorMsg, Map<String, Object> errorParams) {
                    LogHelper.w(TAG, "purchase onError[" + realChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                    realChain.purchaseListener.onError(statusCode, errorMsg, errorParams);
                }

                @Override
                public void onSuccess(StorePurchaseData purchaseData) {
                    LogHelper.i(TAG, "purchase onSuccess purchase=" + StringVerifyUtil.objectToString(purchaseData));
                    List<StorePurchaseData> queryPurchase = new ArrayList<>();
                    // A purchase with an empty developer payload gets the order id as its payload,
                    // so later steps can still tie the purchase to this order.
                    if (StringVerifyUtil.isEmpty(purchaseData.getDeveloperPayload())) {
                        purchaseData.setDeveloperPayload(orderInfo.getOrderId());
                    }
                    // The one-element list matches the List shape that the purchase query actions
                    // forward along the chain.
                    queryPurchase.add(purchaseData);
                    realChain.proceed(queryPurchase);

                }
            });
        }
    }
}
