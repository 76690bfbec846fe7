/*
 * Asks the server, through the chain's ServerAction, to deliver each received purchase, with one
 * request per purchase in list order. Only the callbacks for the final list entry act on the
 * chain. Success reports a Bundle with the delivered PRODUCT_ID, failure and cancel go to the
 * listener, and error passes the purchases that errored to the next step. Callbacks for earlier
 * entries only log, or on error add their purchase to failPurchases.
 */
package com.lanrato.riversdk.core.purchase.actions;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.purchase.ServerAction;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.DeliverInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通知服务器发货
 * DeliverAction
 */

public class DeliverAction extends PurchaseNameAction<List<StorePurchaseData>> {
    public static final String TAG = "DeliverAction";

    /**
     * Collects purchases whose delivery errored. It is a field, so it lasts as long as the action
     * instance, and it is passed on when the last entry's request errors.
     */
    private final List<StorePurchaseData> failPurchases = new ArrayList<>();

    public DeliverAction(String name) {
        super(name);
    }

    @Override
    public void run(final Chain chain, List<StorePurchaseData> originalPurchases) {
        LogHelper.i(TAG, "deliver run purchases:" + StringVerifyUtil.objectToString(originalPurchases));
        ActionChain realChain = (ActionChain) chain;
        // Nothing to deliver is reported as an error with code 20030, and the chain ends.
        if (originalPurchases == null || originalPurchases.size() == 0) {
            LogHelper.e(TAG, "deliver error! the originalPurchase is empty!");
            unKnownErrorCallback(20030, realChain.purchaseListener);
            return;
        }

        for (int i = 0; i < originalPurchases.size(); i++) {
            // Requests are sent without waiting for each other; the lastone flag marks the final
            // list entry, not the request that answers last.
            deliver(realChain, originalPurchases.get(i), i == originalPurchases.size() - 1);
        }
    }

    private void deliver(final ActionChain realChain, final StorePurchaseData purchase, final boolean lastone) {
        LogHelper.i(TAG, "deliver purchase:" + StringVerifyUtil.objectToString(purchase) + " lastone:" + lastone);
        // The chain's context is cast to Activity, so the chain must be started from an Activity.
        Activity activity = (Activity) realChain.weakReference.get();
        ServerAction serverAction = realChain.serverAction;
        serverAction.deliver(activity, realChain.purchaseInfo, purchase, new PurchaseListener<DeliverInfo>() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(TAG, "devliver onFailure[" + purchase.toString() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                if (lastone) {
                    realChain.purchaseListener.onFailure(statusCode, errorMsg);
                }
            }

            @Override
            public void onCancel() {
                LogHelper.w(TAG, "devliver onFailure[" + purchase.toString() + "] onCancel!!");
                if (lastone) {
                    realChain.purchaseListener.onCancel();
                }
            }

            @Override
            public void onError(int errorCode, String message, Map<String, Object> extraParams) {
                LogHelper.e(TAG, "devliver onError[" + purchase.toString() + "] statusCode = " + errorCode + " errorMsg = " + message);
                // Recorded before the lastone check, so errors from earlier entries are included
                // when the last entry errors and the list is passed on.
                failPurchases.add(purchase);
                if (lastone) {
                    realChain.proceed(failPurchases);
                }
            }

            @Override
            public void onSuccess(DeliverInfo deliverInfo) {
                LogHelper.i(TAG, "devliver onSuccess!! devliver=" + StringVerifyUtil.objectToString(deliverInfo));
                // Example: with purchases p1 and p2, if p1 errors and p2 succeeds, only p2's
                // success is reported and p1 stays in failPurchases.
                if (lastone) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PRODUCT_ID", deliverInfo.getProductId());
                    realChain.purchaseListener.onSuccess(bundle);
                }
            }
        });
    }
}
