package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.actions.PurchaseNameAction;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.List;

/**
 * 充值功能的管理类
 * 调用时可以根据不同的需求,选择不同的方法进行调用
 */
public class PurchaseAction {
    /**
     * Holds the parameters of one purchase request. The setters return this so calls can be
     * chained. The start and query methods hand this object to the RiverPurchaseHandler singleton,
     * which keeps it as the latest action.
     */
    public static final String TAG = "PurchaseAction";
    private PurchaseInfo purchaseInfo;
    private ServerAction serverAction;
    private PurchaseListener purchaseListener;
    private PurchaseNameAction[] preActions;
    private PurchaseNameAction[] afterActions;
    private PlatformInfo.Platform platform;
    /**
     * Only stored and returned here. Nothing in this class reads it.
     */
    private boolean cancel = false;


    /**
     * 设置需要充值的平台
     * @param platform 平台枚举
     */
    public PurchaseAction setPlatform(PlatformInfo.Platform platform) {
        this.platform = platform;
        return this;
    }

    public PlatformInfo.Platform getPlatform() {
        return this.platform;
    }

    /**
     * 获取充值信息
     * @return 充值所需要的参数信息
     */
    public PurchaseInfo getPurchaseInfo() {
        return purchaseInfo;
    }

    /**
     * 设置充值所需要的充值类型 和 商品id 等信息
     * @param purchaseInfo 充值所需要的参数信息
     * @return 充值action的管理类
     */
    public PurchaseAction setPurchaseInfo(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
        return this;
    }

    /**
     * 获取服务端信息
     * @return 服务器信息
     */
    public ServerAction getServerAction() {
        return serverAction;
    }

    /**
     * 设置服务器信息
     * @param serverAction 服务器信息
     * @return 充值action的管理类
     */
    public PurchaseAction setServerAction(ServerAction serverAction) {
        this.serverAction = serverAction;
        return this;
    }

    /**
     * 获取充值监听者
     * @return 充值监听者
     */
    public PurchaseListener getPurchaseListener() {
        return purchaseListener;
    }

    /**
     * 设置充值监听者,充值的结果会通过监听者进行回调
     * @param purchaseListener 调用者的回调实例
     * @return 充值action的管理类
     */
    public PurchaseAction setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
        return this;
    }

    /**
     * 获取pre actions
     * @return 前置任务组
     */
    public PurchaseNameAction[] getPreActions() {
        return preActions;
    }

    /**
     * 添加pre actions
     * @param preActions 前置任务组
     * @return 充值action的管理类
     */
    public PurchaseAction setPreActions(PurchaseNameAction... preActions) {
        // Calling this with no arguments stores an empty array, not null.
        this.preActions = preActions;
        return this;
    }

    /**
     * 获取后置任务组
     * @return 后置任务组
     */
    public PurchaseNameAction[] getAfterActions() {
        return afterActions;
    }

    /**
     * 设置后置任务组
     * @param afterActions 后置任务组
     * @return 充值action的管理类
     */
    public PurchaseAction setAfterActions(PurchaseNameAction... afterActions) {
        this.afterActions = afterActions;
        return this;
    }

    /**
     * 判断充值管理类是否被取消
     * @return 是否被取消的标志位
     */
    public boolean isCancel() {
        return cancel;
    }

    /**
     * 取消当前充值管理对象
     * @param cancel 是否被取消的标志位
     */
    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    /**
     * 开始充值
     * @param activity
     */
    public void startPurchase(Activity activity) {
        // The purchase type in the purchase info picks the flow: 1 for in-app, 2 for subscription.
        RiverPurchaseHandler.getInstance().startPurchase(activity, this);
    }

    /**
     * 查询产品详细信息
     * 注:productIds允许同时放入多个商品id
     * @param context
     * @param type
     * @param productIds
     */
    public void queryProductDetails(Context context, int type, List<String> productIds) {
        // productIds may hold several ids at once.
        RiverPurchaseHandler.getInstance().queryProductDetails(context, type, productIds, this);
    }

    /**
     * 补单消耗接口
     * @param activity
     */
    public void consumeSpectificPurchases(Activity activity) {
        // Uses the product id in the purchase info.
        RiverPurchaseHandler.getInstance().consumeSpectificPurchases(activity,this);
    }

    /**
     * 补单查询接口 即查询某个商品是否充值成功
     * @param context
     */
    public void checkSpectificPurchase(Context context) {
        // Runs with the application context, so no activity is needed.
        RiverPurchaseHandler.getInstance().checkSpectificPurchase(context, this);
    }
}
