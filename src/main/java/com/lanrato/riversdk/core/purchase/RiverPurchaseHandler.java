/*
 * Singleton that routes purchase requests from PurchaseAction to the platform-specific
 * PurchaseHandler. It does this by building an ordered list of steps and running it through an
 * ActionChain. Each public entry first stores the given action in the shared purchaseAction field.
 * It then checks the platform through the purchase ConfigHelper, and for Activity flows it also
 * checks that the activity is valid. Next it looks up the platform's config and handler in static
 * maps keyed by platform. Each chain starts with InitAction and runs with that config. Failures
 * found here go straight to the action's listener through onFailure. onActivityResult and dispose
 * forward to the handler of the last stored action's platform.
 */
package com.lanrato.riversdk.core.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.component.core.RiverComponentHandler;
import com.lanrato.riversdk.component.core.model.ComponentType;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.actions.ActionChain;
import com.lanrato.riversdk.core.purchase.actions.CheckSpectificPurchaseAction;
import com.lanrato.riversdk.core.purchase.actions.ConsumeAction;
import com.lanrato.riversdk.core.purchase.actions.ConsumeSpectificPurchasesAction;
import com.lanrato.riversdk.core.purchase.actions.DeliverAction;
import com.lanrato.riversdk.core.purchase.actions.GetOrderIdAction;
import com.lanrato.riversdk.core.purchase.actions.InAppPurchaseAction;
import com.lanrato.riversdk.core.purchase.actions.InitAction;
import com.lanrato.riversdk.core.purchase.actions.PurchaseNameAction;
import com.lanrato.riversdk.core.purchase.actions.QueryProductAction;
import com.lanrato.riversdk.core.purchase.actions.QueryProductListAction;
import com.lanrato.riversdk.core.purchase.actions.QueryPurchases2Action;
import com.lanrato.riversdk.core.purchase.actions.QueryPurchasesAction;
import com.lanrato.riversdk.core.purchase.actions.SubsInitAction;
import com.lanrato.riversdk.core.purchase.actions.SubsPurchaseAction;
import com.lanrato.riversdk.core.purchase.actions.SubsQueryAction;
import com.lanrato.riversdk.data.annotation.RiverLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地充值模块请求信息转发转发实现类
 */
public class RiverPurchaseHandler extends RiverComponentHandler {
    private static final String TAG = "RiverPurchaseHandler";
    /**
     * volatile makes other threads see a fully built instance once the double-checked lock in
     * getInstance has assigned it.
     */
    private volatile static RiverPurchaseHandler instance;
    /**
     * Last action given to any public entry, replaced by each new call. onActivityResult and
     * dispose use its platform, and they do nothing before the first call.
     */
    private PurchaseAction purchaseAction;

    private RiverPurchaseHandler() {
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two threads from each creating one.
     */
    public static RiverPurchaseHandler getInstance() {
        if (instance == null) {
            synchronized (RiverPurchaseHandler.class) {
                if (instance == null) {
                    instance = new RiverPurchaseHandler();
                }
            }
        }
        return instance;
    }

    /**
     * 开始充值操作，自身只是一个简单委托类
     *
     * @param activity 充值使用 的 activity 对象
     * @param action   充值信息承载类，包含本次充值的信息；条用方创建好传递过来就好，不再额外处理
     */
    public void startPurchase(Activity activity, PurchaseAction action) {
        // Fetched before the action is saved, but the action is stored whether or not the checks
        // below pass.
        ConfigHelper configHelper = getConfigHelper(ComponentType.PURCHASE);

        // 保存purchaseAction对象
        this.purchaseAction = action;

        // If either check fails, the listener gets code 0 with the platform name in the message.
        if (configHelper.checked(action.getPlatform()) && CommonUtils.isValidActivity(activity)) {
            // get() is called right away while the activity parameter still holds the object, so
            // it returns that same activity.
            WeakReference<Activity> activityRef = new WeakReference<>(activity);
            PlatformInfo.PlatformConfig config = PlatformInfo.APIKEY_CONFIGS.get(action.getPlatform());
            // The handler is looked up by the same platform key as the config and cast to
            // PurchaseHandler.
            PurchaseHandler purchaseHandler = (PurchaseHandler) RiverComponentHandler.PURCHASE_HANDLER_MAP.get(action.getPlatform());
            // 1：内购，2：订阅
            if (action.getPurchaseInfo().getPurchaseType() == 1) {
                // Purchase type 1 runs the in-app chain and type 2 the subscription chain.
                purchaseWithActionChain(activityRef.get(), config, purchaseHandler, action);
            } else if (action.getPurchaseInfo().getPurchaseType() == 2) {
                subPurchaseWithActionChain(activityRef.get(), config, purchaseHandler, action);
            } else {
                // Any other type fails with code 0. For example, type 3 gives "unknown
                // purchaseType 3".
                action.getPurchaseListener().onFailure(0, "unknown purchaseType " + action.getPurchaseInfo().getPurchaseType());
            }
        } else {
            String errorMsg = "params is empty or the " + action.getPlatform().name() + " jar is not found!";
            action.getPurchaseListener().onFailure(0, errorMsg);
        }
    }

    /**
     * 内购流程：QueryPurchases->orderId->pay->consume->deliver
     *
     * @param activity        activity
     * @param config          PlatformInfo.PlatformConfig
     * @param purchaseHandler 内购渠道具体处理类
     * @param action          purchaseAction
     */
    @RiverLogger
    private void purchaseWithActionChain(Activity activity, PlatformInfo.PlatformConfig config, PurchaseHandler purchaseHandler, PurchaseAction action) {
        LogHelper.d(TAG, "purchaseWithActionChain activity=" + activity + " config=" + config + " purchaseHandler=" + purchaseHandler + " purchaseAction=" + action);

        // List order is the run order: init, query pending purchases, query the product, get an
        // order id, pay, consume, deliver.
        List<PurchaseNameAction> list = new ArrayList<>();
        list.add(new InitAction("InitAction"));
        list.add(new QueryPurchasesAction("QueryPurchasesAction"));
        list.add(new QueryProductAction("QueryAction"));
        list.add(new GetOrderIdAction("GetOrderIdAction"));
        list.add(new InAppPurchaseAction("InAppPurchaseAction"));
        list.add(new ConsumeAction("ConsumeAction"));
        list.add(new DeliverAction("DeliverAction"));
        // The chain starts at index 0, the first list entry. The caller's pre and after action
        // arrays are handed to it before proceed starts it.
        ActionChain actionChain = new ActionChain(activity, list, 0, purchaseHandler, action);
        actionChain.addPreAction(action.getPreActions());
        actionChain.addAfterAction(action.getAfterActions());
        actionChain.proceed(config);
    }


    /**
     * 订阅流程
     *
     * @param activity        activity
     * @param config          PlatformInfo
     * @param purchaseHandler 内购渠道具体处理类
     * @param action          purchaseAction
     */
    private void subPurchaseWithActionChain(Activity activity, PlatformInfo.PlatformConfig config, PurchaseHandler purchaseHandler, PurchaseAction action) {

        // Unlike the in-app flow, this one adds subscription init and query steps and has no
        // consume step before delivery.
        List<PurchaseNameAction> list = new ArrayList<>();
        list.add(new InitAction("InitAction"));
        list.add(new SubsInitAction("SubsInitAction"));
        list.add(new SubsQueryAction("SubsQueryAction"));
        list.add(new GetOrderIdAction("GetOrderIdAction"));
        list.add(new SubsPurchaseAction("SubsPurchaseAction"));
        list.add(new DeliverAction("DeliverAction"));
        ActionChain actionChain = new ActionChain(activity, list, 0, purchaseHandler, action);
        actionChain.addPreAction(action.getPreActions());
        actionChain.addAfterAction(action.getAfterActions());
        actionChain.proceed(config);
    }

    /**
     * 消耗指定的内购商品
     *
     * @param activity 充值使用 的 activity 对象
     * @param action   充值信息承载类，包含本次充值的信息；条用方创建好传递过来就好，不再额外处理
     */
    public void consumeSpectificPurchases(Activity activity, PurchaseAction action) {

        ConfigHelper configHelper = getConfigHelper(ComponentType.PURCHASE);

        // 保存purchaseAction对象
        this.purchaseAction = action;

        if (configHelper.checked(action.getPlatform()) && CommonUtils.isValidActivity(activity)) {

            // As in startPurchase, the reference is dereferenced at once, so the chain receives
            // the activity passed in.
            WeakReference<Activity> activityRef = new WeakReference<>(activity);
            PlatformInfo.PlatformConfig config = PlatformInfo.APIKEY_CONFIGS.get(action.getPlatform());

            PurchaseHandler purchaseHandler = (PurchaseHandler) RiverComponentHandler.PURCHASE_HANDLER_MAP.get(action.getPlatform());

            consumeSpectificPurchaseswithActionChain(activityRef.get(), config, purchaseHandler, action);
        } else {
            String errorMsg = "params is empty or the " + action.getPlatform().name() + " jar is not found!";
            action.getPurchaseListener().onFailure(0, errorMsg);
        }
    }

    /**
     * 补单消耗流程
     *
     * @param activity    activity
     * @param config      PlatformInfo
     * @param purchaseHandler 内购渠道具体处理类
     * @param action      purchaseAction
     */
    private void consumeSpectificPurchaseswithActionChain(Activity activity, PlatformInfo.PlatformConfig config, PurchaseHandler purchaseHandler, PurchaseAction action) {

        List<PurchaseNameAction> list = new ArrayList<>();
        list.add(new InitAction("InitAction"));
        list.add(new QueryPurchases2Action("QueryPurchases2Action"));
        // Only the product id in the action's PurchaseInfo is listed, so this flow consumes
        // purchases for that single product.
        List<String> productIdList = new ArrayList<>();
        productIdList.add(action.getPurchaseInfo().getProductId());
        // This step is given the name "ConsumeAction", the same name the in-app flow's consume
        // step uses.
        list.add(new ConsumeSpectificPurchasesAction("ConsumeAction", productIdList));
        list.add(new DeliverAction("DeliverAction"));
        ActionChain actionChain = new ActionChain(activity, list, 0, purchaseHandler, action);
        actionChain.addPreAction(action.getPreActions());
        actionChain.addAfterAction(action.getAfterActions());
        actionChain.proceed(config);
    }

    /**
     * 补单查询
     *
     * @param context 上下文
     * @param action   充值信息承载类，包含本次充值的信息；条用方创建好传递过来就好，不再额外处理
     */
    public void checkSpectificPurchase(Context context, PurchaseAction action) {

        ConfigHelper configHelper = getConfigHelper(ComponentType.PURCHASE);

        // 保存purchaseAction对象
        this.purchaseAction = action;

        // No activity is needed here, so only the platform is checked. The chain gets the
        // application context.
        if (configHelper.checked(action.getPlatform())) {

            PlatformInfo.PlatformConfig config = PlatformInfo.APIKEY_CONFIGS.get(action.getPlatform());

            PurchaseHandler purchaseHandler = (PurchaseHandler) RiverComponentHandler.PURCHASE_HANDLER_MAP.get(action.getPlatform());

            checkSpectificPurchaserWithActionChain(context.getApplicationContext(), config, purchaseHandler, action);
        } else {
            String errorMsg = "params is empty or the " + action.getPlatform().name() + " jar is not found!";
            action.getPurchaseListener().onFailure(0, errorMsg);
        }
    }

    /**
     * 补单查询流程
     *
     * @param context    context
     * @param config      PlatformInfo
     * @param purchaseHandler 内购渠道具体处理类
     * @param action      purchaseAction
     */
    private void checkSpectificPurchaserWithActionChain(Context context, PlatformInfo.PlatformConfig config, PurchaseHandler purchaseHandler, PurchaseAction action) {

        // Runs init and then the specific-purchase check only. This flow does not add the caller's
        // pre or after actions.
        List<PurchaseNameAction> list = new ArrayList<>();
        list.add(new InitAction("InitAction"));
        String productId = action.getPurchaseInfo().getProductId();
        list.add(new CheckSpectificPurchaseAction("CheckSpectificPurchaseAction", productId));
        ActionChain actionChain = new ActionChain(context, list, 0, purchaseHandler, action);
        actionChain.proceed(config);
    }


    /**
     * 调用平台查询功能
     *
     * @param context 上下文，推荐实现Application的Context
     * @param type 查询类型
     * @param productIds 需要查询的商品id
     * @param action   充值信息承载类，包含本次充值的信息；条用方创建好传递过来就好，不再额外处理
     */
    public void queryProductDetails(Context context, int type, List<String> productIds, PurchaseAction action) {
        ConfigHelper configHelper = getConfigHelper(ComponentType.PURCHASE);

        // 保存purchaseAction对象
        this.purchaseAction = action;

        if (configHelper.checked(action.getPlatform())) {

            PurchaseHandler purchaseHandler = (PurchaseHandler) RiverComponentHandler.PURCHASE_HANDLER_MAP.get(action.getPlatform());

            PlatformInfo.PlatformConfig config = PlatformInfo.APIKEY_CONFIGS.get(action.getPlatform());

            // Init then a product list query with the given type and ids. No pre or after actions
            // are added.
            List<PurchaseNameAction> list = new ArrayList<>();
            list.add(new InitAction("InitAction"));
            list.add(new QueryProductListAction("QueryProductListAction", type, productIds));
            ActionChain actionChain = new ActionChain(context, list, 0, purchaseHandler, action);
            actionChain.proceed(config);
        } else {
            String errorMsg = "params is empty or the " + action.getPlatform().name() + " jar is not found!";
            // Failure code depends on the query type: 20010 for type 1 and 20011 for any other
            // type.
            int code = 20011;
            if (type == 1){
                code = 20010;
            }
            action.getPurchaseListener().onFailure(code, errorMsg);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){

        // Forwards only when a platform has already been stored by an earlier entry call and that
        // platform still passes the config check.
        if (purchaseAction != null) {

            ConfigHelper configHelper = getConfigHelper(ComponentType.PURCHASE);

            if (configHelper.checked(purchaseAction.getPlatform())) {

                PurchaseHandler purchaseHandler = (PurchaseHandler) RiverComponentHandler.PURCHASE_HANDLER_MAP.get(purchaseAction.getPlatform());
                // Goes to the handler of the most recent action's platform, not to the flow that
                // started the activity.
                purchaseHandler.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    public void dispose(Context context){
        // Same guard as onActivityResult, so dispose does nothing until some purchase entry has
        // run.
        if (purchaseAction != null) {

            ConfigHelper configHelper = getConfigHelper(ComponentType.PURCHASE);

            if (configHelper.checked(purchaseAction.getPlatform())) {

                PurchaseHandler purchaseHandler = (PurchaseHandler) RiverComponentHandler.PURCHASE_HANDLER_MAP.get(purchaseAction.getPlatform());
                // Lets the platform handler close its connections to the store SDK.
                purchaseHandler.dispose(context);
            }
        }
    }
}
