/*
 * Integer result codes for the billing flow. FAILED (0) and CANCEL (-1) are general outcomes. The
 * 200xx codes step by tens for each stage: service init at 20000, queries at 20009 to 20011, order
 * id at 20020/20021, purchase at 20030/20031, consume at 20040/20041, delivery at 20050/20051 and
 * resupply at 20060. NETWORK_EXCEPTION sits apart at 10001.
 */
package com.lanrato.riversdk.core.purchase.model;

public class BillingStatusCode {

    /*
     * **********************************************************************
     *
     *          结果状态码
     *
     * **********************************************************************
     */
    public static final int FAILED = 0;                         // 支付失败
    /**
     * -1 is the same value PurchasePresenter passes to its failure path when the user cancels.
     */
    public static final int CANCEL = -1;

    // 网络异常
    public static final int NETWORK_EXCEPTION = 10001;

    // 初始化服务失败
    public static final int SERVICE_INIT_FAIL = 20000;

    // isMobileOpen 失败
    public static final int ISMOBILEOPEN_FAIL = 20001;
    // 获取商品信息失败
    public static final int QUERY_PRODUCT_INFO_FAIL = 20010;

    // CP查询已购商品信息失败
    public static final int QUERY_PURCHASE_FAIL = 20009;

    // 订阅商品信息失败
    public static final int SUBS_QUERY_PRODUCT_INFO_FAIL = 20011;

    // 获取OrderId失败
    public static final int GET_ORDERID_FAIL = 20021;

    // 网络异常
    public static final int GET_ORDERID_NET_EXCEPTION = 20020;

    // 购买失败
    public static final int PURCHASE_FAIL = 20030;

    // 订阅制商品购买失败
    public static final int SUBS_PURCHASE_FAIL = 20031;

    // 消耗商品失败
    public static final int CONSUME_FAIL = 20040;

    // 再次消耗商品失败
    public static final int RE_CONSUME_FAIL = 20041;

    // 发货失败
    public static final int DELIVER_FAIL = 20051;

    // 网络失败
    public static final int DELIVER_NET_EXCEPTION = 20050;

    // 补单失败
    public static final int RESUPPLY_FAIL = 20060;

}
