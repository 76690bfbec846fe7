/*
 * A mutable order record filled field by field through setters. Getters exist only for orderId,
 * productDetails and userId. toString prints the order id, product, cpOrderId, server, role and
 * purchase type for logs.
 */
package com.lanrato.riversdk.core.purchase.model;

/**
 * An order the game server opened for one purchase, with the product and role it is for.
 */
public class OrderInfo {
    /**
     * The order id the game server created for this purchase.
     */
    private String orderId;
    /**
     * The full store product this order is for, kept alongside the plain productId string.
     */
    private PurchaseProductDetails productDetails;
    private String productId;
    private String cpOrderId;
    private String remark;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String serverId;
    /**
     * The purchase kind, stored as an int; this class gives its values no meaning.
     */
    private int purchaseType;
    private String gpId;
    private String loginAccount;
    /**
     * userId is one of the few fields here with a getter as well as a setter.
     */
    private String userId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public PurchaseProductDetails getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(PurchaseProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setGpId(String gpId) {
        this.gpId = gpId;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Leaves out productDetails, remark, roleName, roleLevel, gpId, loginAccount and userId,
        // so none of these show up in output built from toString.
        return "OrderInfo{orderId='" + orderId + "', productId='" + productId + "', cpOrderId='" + cpOrderId
                + "', serverId='" + serverId + "', roleId='" + roleId + "', purchaseType=" + purchaseType + '}';
    }
}
