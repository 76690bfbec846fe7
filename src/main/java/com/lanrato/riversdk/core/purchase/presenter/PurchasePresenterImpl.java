/*
 * Lazily created singleton that turns each purchase-related request into a PurchaseAction,
 * configured through chained setters. It wraps the call to run in a named PurchaseTask and submits
 * it to PurchaseTaskPool. Purchases reuse one cached action held in a field, so cancel() can flag
 * it and destory() can drop it. Product queries, pre-registration rewards and pre-registration
 * checks each build a fresh action that nothing else can reach.
 */
package com.lanrato.riversdk.core.purchase.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.PurchaseAction;
import com.lanrato.riversdk.core.purchase.RiverPurchaseHandler;
import com.lanrato.riversdk.core.purchase.ServerAction;
import com.lanrato.riversdk.core.purchase.actions.NewPrepareResupplyAction;
import com.lanrato.riversdk.core.purchase.actions.NewResupplyAction;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.manager.PurchaseTask;
import com.lanrato.riversdk.core.purchase.manager.PurchaseTaskPool;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.data.annotation.RiverLogger;

import java.util.List;

import org.json.JSONObject;

/**
 * Each request method returns once the task is submitted. Results arrive later through the
 * supplied PurchaseListener.
 */
@RiverLogger
public class PurchasePresenterImpl {

    private static final String TAG = "PurchasePresenterImpl";
    // volatile保证instance对各线程可见，避免拿到未初始化完成的实例
    private static volatile PurchasePresenterImpl instance;

    /**
     * Shared across purchases: set on first purchase(), flagged by cancel(), nulled by destory().
     * A second purchase() reconfigures this same object, replacing its listener and request.
     */
    private PurchaseAction purchaseAction;

    private PurchasePresenterImpl() {
    }

    /**
     * Double-checked locking. The unsynchronised first check skips the lock once the instance
     * exists, and the second check stops two threads that both saw null from creating two
     * instances.
     */
    public static PurchasePresenterImpl getInstance() {
        if (instance == null) {
            synchronized (PurchasePresenterImpl.class) {
                if (instance == null) {
                    instance = new PurchasePresenterImpl();
                }
            }
        }

        return instance;
    }

    public void purchase(Activity activity, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo,
                         ServerAction serverAction, NewResupplyAction.ContactServiceAction contactServiceAction,
                         PurchaseListener<Bundle> purchaseListener) {

        // Reuses the cached action when present, so settings from an earlier purchase stay unless
        // overwritten below.
        purchaseAction = purchaseAction == null ? new PurchaseAction() : purchaseAction;
        purchaseAction.setPlatform(platform)
                .setPurchaseInfo(purchaseInfo)
                .setPurchaseListener(purchaseListener)
                .setServerAction(serverAction)
                .setAfterActions(new NewPrepareResupplyAction("NewPrepareResupplyAction"),
                        new NewResupplyAction("NewResupplyAction", contactServiceAction));

        PurchaseTask task = new PurchaseTask("purchase", purchaseAction) {
            @Override
            public void run() {
                purchaseAction.startPurchase(activity);
            }
        };

        PurchaseTaskPool.getInstance().execute(task);

    }

    public void queryProductIdDetails(
            Activity activity,
            PlatformInfo.Platform platform,
            int purchaseType,
            List<String> ids,
            PurchaseListener<JSONObject> purchaseListener) {

        // A throwaway action with only platform and listener. It has no purchase info, server
        // action or after-actions, and cancel() cannot reach it.
        PurchaseAction queryAction = new PurchaseAction();
        queryAction.setPlatform(platform)
                .setPurchaseListener(purchaseListener);

        PurchaseTask task = new PurchaseTask("queryProductIdDetails", queryAction) {
            @Override
            public void run() {
                queryAction.queryProductDetails(activity, purchaseType, ids);
            }
        };

        PurchaseTaskPool.getInstance().execute(task);
    }

    public void getPreRegisterReward(Activity activity, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo,
                                     ServerAction serverAction, NewResupplyAction.ContactServiceAction contactServiceAction,
                                     PurchaseListener<Bundle> purchaseListener) {

        // Configured like a purchase, including the resupply after-actions, but kept local, so
        // back-press cancellation does not apply to it.
        PurchaseAction rewardAction = new PurchaseAction();
        rewardAction.setPlatform(platform).setPurchaseInfo(purchaseInfo).setServerAction(serverAction).setPurchaseListener(purchaseListener)
                .setAfterActions(new NewPrepareResupplyAction("NewPrepareResupplyAction"),
                        new NewResupplyAction("NewResupplyAction", contactServiceAction));

        PurchaseTask task = new PurchaseTask("getPreRegisterReward", rewardAction) {
            @Override
            public void run() {
                rewardAction.consumeSpectificPurchases(activity);
            }
        };

        PurchaseTaskPool.getInstance().execute(task);
    }

    public void checkUserFromPreRegister(Context context, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo,
                                         PurchaseListener<Bundle> purchaseListener) {

        // Gets neither a server action nor after-actions. It only checks the existing purchase
        // against the context.
        PurchaseAction checkAction = new PurchaseAction();
        checkAction.setPlatform(platform).setPurchaseInfo(purchaseInfo).setPurchaseListener(purchaseListener);

        PurchaseTask task = new PurchaseTask("checkUserFromPreRegister", checkAction) {
            @Override
            public void run() {
                checkAction.checkSpectificPurchase(context);
            }
        };
        PurchaseTaskPool.getInstance().execute(task);
    }

    /**
     * Does nothing before the first purchase() or after destory() has cleared the field.
     */
    public void cancel() {
        LogHelper.e(TAG, "cancel");
        if (purchaseAction != null) {
            purchaseAction.setCancel(true);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        RiverPurchaseHandler.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * The billing handler is disposed before the cached action is released. The next purchase()
     * then builds a new PurchaseAction.
     */
    public void destory(Context context) {
        RiverPurchaseHandler.getInstance().dispose(context);

        purchaseAction = null;
    }

}
