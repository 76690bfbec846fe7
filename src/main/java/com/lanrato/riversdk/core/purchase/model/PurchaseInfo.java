/*
 * A serializable description of one purchase request: role, server, product, order and remark
 * fields, plus defaults for purchase type, reward flag, channel source and overseas price tags.
 * The presenter reads it back out of an intent Bundle under "PURCHASEINFO" and copies part of it
 * into an OrderInfo. Its constructor overloads set different subsets of fields. Anything a
 * constructor does not set keeps its field initialiser, and channelSource can only be changed
 * through its setter.
 */
package com.lanrato.riversdk.core.purchase.model;

import java.io.Serializable;

/**
 * Each field is a plain String or int with no validation, so null, empty or malformed values pass
 * through unchanged.
 */
public class PurchaseInfo implements Serializable {

    public static final String CHANNELSOURCE_0 = "0";//默认的给0
    public static final String CHANNELSOURCE_THIRDPAGE = "thirdPage";// 与后台约定的参数，用于第三方的支付页面

    /**
     * Compared as a string, not as a number: isReward() returns the raw field, and the default
     * value of that field is "0".
     */
    public static final String REWARD = "1";//为0则表示预注册，为1则表示预约

    /**
     * Keep this fixed: the object travels through a Bundle as Serializable, and changing the id
     * breaks deserialization of instances written with the old one.
     */
    private static final long serialVersionUID = 138912381290388976L;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String productId;
    private String cpOrderId;
    private String remark;
    /**
     * Stays "" unless the twelve-argument constructor, the nine-argument constructor or the setter
     * assigns it.
     */
    private String cpProductId = "";
    /**
     * Evaluates to the string "0", not an empty string.
     */
    private String isReward = ""+0;//为1则表示预约
    /**
     * Default type 1, which the seven-argument constructors also set explicitly.
     */
    private int purchaseType = 1;

    /**
     * No constructor assigns this, so every new instance starts at CHANNELSOURCE_0 until
     * setChannelSource is called.
     */
    private String channelSource = "0";    //渠道来源，用于通知后台标识通知数据，默认给0
    private String tagCurrency  = ""; // 海外第三方平台的货币标签
    private String tagMoney     = ""; // 海外第三方平台订单的金额大小
    private String productDesc = ""; // 内部充值的info。

    public PurchaseInfo() {
    }

    /**
     * The only constructor that fills the overseas tags and productDesc. Passing null for them
     * replaces the "" defaults with null. isReward and channelSource keep "0".
     */
    public PurchaseInfo(int type, String roleId, String roleName, String roleLevel,
                        String serverId, String productId, String cpOrderId, String cpProductId,
                        String tagCurrency, String tagMoney, String productDesc, String remark) {
        this.purchaseType = type;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.cpProductId = cpProductId;
        this.tagCurrency = tagCurrency;
        this.tagMoney = tagMoney;
        this.productDesc = productDesc;
        this.remark = remark;
    }

    /**
     * Fixes purchaseType to 1 and leaves cpProductId, the tags and productDesc at "".
     */
    public PurchaseInfo(String roleId, String roleName, String roleLevel, String serverId,
                        String productId, String cpOrderId, String remark) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.remark = remark;
        this.purchaseType = 1;
    }

    /**
     * Same as the seven-argument form, but the caller chooses purchaseType.
     */
    public PurchaseInfo(String roleId, String roleName, String roleLevel, String serverId,
                        String productId, String cpOrderId, String remark, int type) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.remark = remark;
        this.purchaseType = type;
    }

    /**
     * Adds cpProductId to the typed form. The tags and productDesc still default to "".
     */
    public PurchaseInfo(String roleId, String roleName, String roleLevel, String serverId,
                        String productId, String cpOrderId, String cpProductId, String remark, int type) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverId = serverId;
        this.productId = productId;
        this.cpOrderId = cpOrderId;
        this.cpProductId = cpProductId;
        this.remark = remark;
        this.purchaseType = type;
    }

    /**
     * Chains to the seven-argument constructor, so purchaseType is 1, then overrides the default
     * "0" reward flag.
     */
    public PurchaseInfo(String roleId, String roleName, String roleLevel, String serverId,
                        String productId, String cpOrderId, String remark, String isReward) {
        this(roleId, roleName, roleLevel, serverId, productId, cpOrderId, remark);
        this.isReward = isReward;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public String getCpProductId() {
        return cpProductId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    /**
     * Returns the String flag itself, not a boolean, so callers must compare it, for example
     * against REWARD.
     */
    public String isReward() {
        return isReward;
    }

    public void setReward(String reward) {
        isReward = reward;
    }

    public String getChannelSource() {
        return channelSource;
    }

    public void setChannelSource(String channelSource) {
        this.channelSource = channelSource;
    }

    public String getTagCurrency() {
        return tagCurrency;
    }

    public void setTagCurrency(String tagCurrency) {
        this.tagCurrency = tagCurrency;
    }

    public String getTagMoney() {
        return tagMoney;
    }

    public void setTagMoney(String tagMoney) {
        this.tagMoney = tagMoney;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    @Override
    public String toString() {

        // Prints every field, including role data. The presenter concatenates this into its debug
        // log lines.
        return "PurchaseInfo{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", productId='" + productId + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", cpProductId='" + cpProductId + '\'' +
                ", remark='" + remark + '\'' +
                ", isReward='" + isReward + '\'' +
                ", purchaseType=" + purchaseType +
                ", channelSource='" + channelSource + '\'' +
                ", tagCurrency='" + tagCurrency + '\'' +
                ", tagMoney='" + tagMoney + '\'' +
                ", productDesc='" + productDesc + '\'' +
                '}';
    }
}
