/*
 * Declares the attribution events the SDK reports: a registration by user type, a count of active
 * days, the first purchase, and an amount in dollars.
 */
package com.lanrato.riversdk.core.monitor.handler;

import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

/**
 * Events sent to Firebase for ad attribution.
 */
public interface ISDKAdEventHandler {

    void trackSDKRegister(UserType userType);

    void trackUserActiveDays(int days);

    void trackFirstPurchase(PurchaseInfo purchaseInfo);

    void trackNDollars(float dollars);
}
