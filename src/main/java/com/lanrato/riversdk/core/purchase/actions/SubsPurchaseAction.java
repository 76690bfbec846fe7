/*
 * Starts the store's subscription purchase for one order as a step of an action chain, and turns
 * the store's callbacks into either the chain's next step or a call on the chain's purchase
 * listener. A null order fails at once with code 20031. Otherwise the hosting activity is taken
 * from the chain's weak reference and the order is handed to the chain's purchase handler.
 * Failure, cancel and error reach the listener unchanged, while a success continues the chain with
 * the purchase wrapped in a list.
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

public class SubsPurchaseAction extends PurchaseNameAction<OrderInfo>{

    public static final String TAG = "SubsPurchaseAction";

    public SubsPurchaseAction(String name) {
        super(name);
    }

    /**
     * Runs as one chain step. The chain must be an ActionChain, because its listener, handler,
     * purchase info and activity reference are read directly.
     */
    @Override
    public void run(final Chain chain, OrderInfo orderInfo) {
        LogHelper.i(TAG, "launchSubscriptionPurchaseFlow orderInfo:" + StringVerifyUtil.objectToString(orderInfo));
        final ActionChain realChain = (ActionChain) chain;
        if (orderInfo == null) {
            String errorMsg = "launchSubscriptionPurchaseFlow error! orderId is null!";
            LogHelper.e(TAG, errorMsg);
            realChain.purchaseListener.onFailure(20031, errorMsg);
        } else {
            // The weak reference yields null once the activity has been collected, and that null
            // is passed to the handler as it is.
            Activity activity = (Activity) realChain.weakReference.get();
            realChain.purchaseHandler.launchSubscriptionPurchaseFlow(activity, orderInfo, new PurchaseListener<StorePurchaseData>() {
                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    LogHelper.w(TAG, "subsPurchase onFailure[" + realChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode +" errorMsg = " + errorMsg);
                    realChain.purchaseListener.onFailure(statusCode,errorMsg);
                }

                @Override
                public void onCancel() {
                    LogHelper.w(TAG, "subsPurchase onCancel!!");
                    realChain.purchaseListener.onCancel();
                }

                @Override
                public void onError(int statusCode, String errorMsg, Map<String, Object> params) {
                    LogHelper.w(TAG, "subsPurchase onError[" + realChain.purchaseInfo.getProductId() + "] statusCode = " + statusCode +" errorMsg = " + errorMsg);
                    realChain.purchaseListener.onError(statusCode,errorMsg,params);
                }

                @Override
                public void onSuccess(StorePurchaseData purchase) {
                    LogHelper.w(TAG, "subsPurchase onSuccess!!!! purchase=" + StringVerifyUtil.objectToString(purchase));
                    // The next step receives a one-element list holding this purchase, rather than
                    // the purchase itself.
                    List<StorePurchaseData> purchaseList = new ArrayList<>();
                    purchaseList.add(purchase);
                    realChain.proceed(purchaseList);
                }
            });
        }
    }

}
