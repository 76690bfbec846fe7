/*
 * A mutable product description tagged with the store platform it came from. The platform is fixed
 * at construction, while every other field is set one at a time. Getters exist only for the
 * platform, productId, jsonData, currencyCode and priceMicros.
 */
package com.lanrato.riversdk.core.purchase.model;

import com.lanrato.riversdk.component.core.model.PlatformInfo;

/**
 * A store product. Stored and returned to the game as Gson JSON, so the field names are part of that format.
 */
public class PurchaseProductDetails {
    /**
     * Has no setter, so it keeps the value given to the constructor.
     */
    private PlatformInfo.Platform platform;
    private String itemType;
    private String productId;
    private String type;
    /**
     * The price as display text, set separately from priceMicros and currencyCode.
     */
    private String price;
    private String title;
    private String description;
    /**
     * Product data as JSON text, kept alongside the separate fields and readable through
     * getJsonData.
     */
    private String jsonData;
    private String currencyCode;
    /**
     * The price in millionths of the currency unit, kept as a string, so 990000 stands for 0.99 in
     * currencyCode.
     */
    private String priceMicros;

    public PurchaseProductDetails(PlatformInfo.Platform platform) {
        this.platform = platform;
    }

    public PlatformInfo.Platform getPlatform() {
        return platform;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getPriceMicros() {
        return priceMicros;
    }

    public void setPriceMicros(String priceMicros) {
        this.priceMicros = priceMicros;
    }

    @Override
    public String toString() {
        // Omits itemType, title, description and jsonData from the output.
        return "PurchaseProductDetails{platform=" + platform + ", productId='" + productId + "', type='" + type
                + "', price='" + price + "', currencyCode='" + currencyCode + "', priceMicros='" + priceMicros + "'}";
    }
}
