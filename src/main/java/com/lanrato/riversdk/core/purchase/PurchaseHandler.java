package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.component.handler.ComponentHandler;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 充值功能handler的抽象接口类, 该类继承了ComponentHandler, 功能更具有针对性
 * 各个内购平台sdk 需要继承这个类管理充值功能的各项接口
 */
public abstract class PurchaseHandler implements ComponentHandler {
    /**
     * 初始化方法
     *
     * @param context        android应用程序环境
     * @param configInfo     充值的基础配置信息
     * @param purchaseListener 充值的监听者
     */
    public abstract void init(Context context, PlatformInfo.PlatformConfig configInfo, final PurchaseListener<Integer> purchaseListener);

    /**
     * @param activity  当前activity
     * @param mOrderModel 订单信息
     * @param listener 充值的监听者
     */
    public abstract void launchPurchaseFlow(Activity activity, OrderInfo mOrderModel, PurchaseListener<StorePurchaseData> listener);

    /**
     * 关闭与各个商店sdk交互相应的服务
     * @param context
     */
    public abstract void dispose(Context context);

    /**
     * 订阅校验
     *
     * @return 是否支持订阅
     */
    public abstract boolean isSubscriptionsSupported();

    /**
     * 查询订阅商品详情信息
     *
     * @param context                  官方sdk 的上下文类
     * @param subscriptionId           订阅商品的id
     * @param subscriptionInfoListener 查询订阅商品返回的结果集合
     */
    public abstract void querySubscriptionInventory(Context context, String subscriptionId, PurchaseListener<PurchaseProductDetails> subscriptionInfoListener);

    /**
     * 开启订阅流程
     *
     * @param activity 信息来源方
     * @param model    订单相关信息
     * @param listener 充值监听者
     */
    public abstract void launchSubscriptionPurchaseFlow(Activity activity, OrderInfo model, PurchaseListener<StorePurchaseData> listener);

    /**
     * 查询商品信息集合的详细信息
     * @param context  官方sdk 的上下文类
     * @param product_id 待查询的商品id集合
     * @param inventoryQueryListener 查询的结果回调
     */
    public abstract void queryInventory(Context context, String product_id, PurchaseListener<PurchaseProductDetails> inventoryQueryListener);

    /**
     * 查询发生的未被独立应用消耗的充值集合
     * @param context  官方sdk 的上下文类
     * @param product_id 商品的id
     * @param purchaseListener 查询的结果回调
     */
    public abstract void queryPurchases(Context context, final String product_id, PurchaseListener<List<StorePurchaseData>> purchaseListener);

    /**
     * 设置充值返回的结果
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * 消耗数据回调接口,在查询补单之后,可以对补单进行远程消耗结果的回调
     * @param context
     * @param purchases
     * @param purchaseListener
     */
    public abstract void consumeAsync(Context context, List<StorePurchaseData> purchases, PurchaseListener<Map<String, Object>> purchaseListener);

    /**
     * 获取商品的详情信息, 已弃用, 使用 {@link #getSkuDetails(Context, int, List, PurchaseListener)}
     * @param context        官方sdk 的上下文类
     * @param productIdList            productIdList待查询的商品id集合
     * @param skuDetailsListener 查询的结果回调
     */
    @Deprecated
    public void getSkuDetails(Context context, List<String> productIdList, final PurchaseListener<JSONObject> skuDetailsListener) {

    }

    /**
     * 获取商品的详情信息
     * @param context        官方sdk 的上下文类
     * @param productType    使用哪种类型的查询请求方式（订阅或内购）
     * @param productIdList            productIdList待查询的商品id集合
     * @param skuDetailsListener 查询的结果回调
     */
    public void getSkuDetails(Context context, int productType, List<String> productIdList, final PurchaseListener<JSONObject> skuDetailsListener) {

    }

}
