/*
 * Holds the result of one delivery. Only productId is kept, and toString shows it for logging.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * What the game server delivered.
 */
public class DeliverInfo {
    private String productId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return "DeliverInfo{productId='" + productId + "'}";
    }
}
