package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.DeliverInfo;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.Map;

/**
 * The game server's part of a purchase: the order id before paying, and the delivery after it.
 */
public interface ServerAction {
    void getSDKOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, PurchaseListener<OrderInfo> listener);

    void deliver(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, PurchaseListener<DeliverInfo> listener);

    /**
     * The delivery request (including its "url"), kept so a failed delivery can be sent again later.
     */
    Map<String, String> getDeliverParams(Context context, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData);
}
