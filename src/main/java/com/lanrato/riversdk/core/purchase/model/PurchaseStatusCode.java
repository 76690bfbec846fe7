/*
 * Older, deprecated set of purchase result codes in the 100xx range, plus SUCCESS (1), FAILED (0)
 * and CANCEL (-1). The same names in BillingStatusCode carry different numbers (SERVICE_INIT_FAIL
 * is 10000 here and 20000 there), so read a code against the class that produced it.
 */
package com.lanrato.riversdk.core.purchase.model;

@Deprecated
public final class PurchaseStatusCode {

    /**
     * The same value PurchasePresenter passes to SDKCallback.onResult on success.
     */
    public static final int SUCCESS = 1;                  // 支付成功
    public static final int FAILED = 0;                   // 支付失败
    public static final int CANCEL = -1;

    public static final int SERVICE_INIT_FAIL = 10000;    // 初始化服务失败
    public static final int QUERY_PRODUCT_INFO_FAIL = 10001; // 获取商品信息失败
    public static final int GET_ORDERID_FAIL = 10003;     // 获取OrderId失败
    public static final int PURCHASE_FAIL = 10004;        // 购买失败
    public static final int SUBS_PURCHASE_FAIL = 10012;
    public static final int SUBS_PURCHASE_SERVICE_INIT_FAIL = 10011;
    public static final int SUBS_QUERY_PRODUCT_INFO_FAIL = 10012;
    public static final int CONSUME_FAIL = 10005;         // 消耗商品失败
    public static final int RESUPPLY_FAIL = 10013;            //发货失败
    public static final int CONSUME_MULTI_FAIL = 10007;    // 消耗多件商品失败
    public static final int SEND_GOOD_FAIL = 10006;       // 发货失败
    public static final int THRIDPAYMENT_CANCEL = 10008;  // 取消支付
    public static final int NETWORK_EXCEPTION = 10009;    // 网络异常
    public static final int SERVER_EXCEPTION = 10010;    // 服务器异常

    public static final int NOT_PURCHASE_THE_PRODUCT = 10014;//未购买该商品


}
