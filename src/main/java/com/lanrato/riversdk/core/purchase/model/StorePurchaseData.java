/*
 * A mutable record of one store purchase. The platform is final and set in the constructor, and
 * every other field is set through a setter. Getters exist only for the platform, productId,
 * developerPayload, signature and originPurchaseData. toString reports the remaining fields for
 * logs.
 */
package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.component.core.model.PlatformInfo;

/**
 * One purchase as a store reports it. originPurchaseData and signature are what the game server verifies.
 */
public class StorePurchaseData {
    /**
     * Final, so a purchase can never be moved to another store after construction.
     */
    private final PlatformInfo.Platform platform;
    private String orderId;
    private String packageName;
    private String productId;
    /**
     * Kept as text; no time parsing happens in this class.
     */
    private String purchaseTime;
    /**
     * Store-defined state code stored as an int, with no meaning assigned here.
     */
    private int purchaseState;
    private String developerPayload;
    /**
     * Token the store issued for this purchase; it has a setter but no getter.
     */
    private String purchaseToken;
    private String signature;
    /**
     * The purchase data text exactly as it was handed to the setter, read back through
     * getOriginPurchaseData.
     */
    private String originPurchaseData;

    public StorePurchaseData(PlatformInfo.Platform platform) {
        this.platform = platform;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseTime(String purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getOriginPurchaseData() {
        return originPurchaseData;
    }

    public void setOriginPurchaseData(String originPurchaseData) {
        this.originPurchaseData = originPurchaseData;
    }

    @Override
    public String toString() {
        // Omits signature and originPurchaseData, so neither appears in output built from
        // toString.
        return "StorePurchaseData{platform=" + platform + ", orderId='" + orderId + "', packageName='" + packageName
                + "', productId='" + productId + "', purchaseTime='" + purchaseTime + "', purchaseState=" + purchaseState
                + ", developerPayload='" + developerPayload + "', purchaseToken='" + purchaseToken + "'}";
    }
}
