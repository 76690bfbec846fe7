/*
 * Requests an SDK order id from the server for the product details handed over by the previous
 * step. The returned OrderInfo is passed to the next step. Null details end the chain with failure
 * code 20021. Server failure, cancel and error are forwarded to the chain's listener without
 * proceeding.
 */
package com.lanrato.riversdk.core.purchase.actions;

import android.app.Activity;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;

import java.util.Map;

/**
 * 向服务端获取订单号
 * <br>
 */

public class GetOrderIdAction extends PurchaseNameAction<PurchaseProductDetails> {
    public static final String TAG = "GetOrderIdAction";

    public GetOrderIdAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, final PurchaseProductDetails productDetails) {
        LogHelper.i(TAG, "getSDKOrderId productDetails:" + StringVerifyUtil.objectToString(productDetails));
        final ActionChain realChain = (ActionChain) chain;
        if (productDetails == null) {
            LogHelper.w(TAG, "getSDKOrderId request store server error\uff01the productDetails is null!");
            realChain.purchaseListener.onFailure(20021, "request store server error\uff01the productDetails is null!");
            return;
        }

        // The chain's context is cast to Activity before the server call, so it must be an
        // Activity.
        Activity activity = (Activity) realChain.weakReference.get();
        realChain.serverAction.getSDKOrderId(activity, realChain.purchaseInfo, productDetails, new PurchaseListener<OrderInfo>() {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                LogHelper.w(TAG, "getSDKOrderId onFailure[" + productDetails.toString() + "] statusCode = " + statusCode + " errorMsg = " + errorMsg);
                realChain.purchaseListener.onFailure(statusCode, errorMsg);
            }

            @Override
            public void onCancel() {
                LogHelper.i(TAG, "getSDKOrderId onCancel");
                realChain.purchaseListener.onCancel();
            }

            @Override
            public void onError(int errorCode, String message, Map<String, Object> extraParams) {
                // Passed through with its extra parameters intact, and the chain stops here.
                realChain.purchaseListener.onError(errorCode, message, extraParams);
            }

            @Override
            public void onSuccess(OrderInfo riverOrderInfo) {
                LogHelper.i(TAG, "getSDKOrderId onSuccess orderInfo=" + StringVerifyUtil.objectToString(riverOrderInfo));
                // Only success moves the chain forward, with the OrderInfo as the next step's
                // input.
                realChain.proceed(riverOrderInfo);
            }
        });
    }
}
