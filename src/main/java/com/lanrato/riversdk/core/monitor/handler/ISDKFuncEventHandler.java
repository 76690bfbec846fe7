/*
 * Declares one report per step of the main SDK flow: initialisation, privacy display, login and
 * bind requests and their callbacks, purchase calls, server entry, sharing, invites and
 * user-center actions.
 */
package com.lanrato.riversdk.core.monitor.handler;

import com.lanrato.riversdk.core.model.RoleData;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.share.SocialType;

/**
 * @Description:SDK关键流程上报
 */
public interface ISDKFuncEventHandler {

    void trackSDKInit();

    void trackShowPrivacy();

    void trackCallLogin(String userType);

    void trackLoginCallback(String userType);

    void trackCallBind(String userType);

    void trackBindCallback(String userType);

    void trackCallPurchase(PurchaseInfo purchaseInfo);

    /**
     * purchaseChannelType names the payment channel and is reported as type.
     */
    void trackConcretePurchase(PurchaseInfo purchaseInfo, String purchaseChannelType);

    void trackAddServer(RoleData roleData);

    /**
     * status is reported as given, with the social type's name.
     */
    void trackShare(SocialType socialType, String status);

    void trackInvite(SocialType socialType, String status);

    void trackUserCenter(String eventType);
}
