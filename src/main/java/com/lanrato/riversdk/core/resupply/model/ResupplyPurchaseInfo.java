package com.lanrato.riversdk.core.resupply.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A delivery request that did not reach the game server: its params, including the "url" to post them to.
 */
public class ResupplyPurchaseInfo {
    private final Map<String, String> purchaseRequestEntity;

    public ResupplyPurchaseInfo(Map<String, String> purchaseRequestEntity) {
        this.purchaseRequestEntity = purchaseRequestEntity != null ? purchaseRequestEntity : new HashMap<String, String>();
    }

    public Map<String, String> getPurchaseRequestEntity() {
        return purchaseRequestEntity;
    }
}
