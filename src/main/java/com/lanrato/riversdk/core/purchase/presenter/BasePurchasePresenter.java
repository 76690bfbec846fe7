/*
 * Gives purchase presenters a shared base: each subclass supplies the store-specific steps
 * (starting a purchase, claiming and checking a pre-register reward, pulling an error code out of
 * a message) and all of them share one PurchaseDao. Failures reach the game through errorCallback,
 * which turns a code and optional text into the callback's map. The screen lifecycle and
 * back-press hooks are empty defaults that a subclass may override.
 */
package com.lanrato.riversdk.core.purchase.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter of a purchase screen: the purchase jobs, and the screen's lifecycle (no-ops here).
 */
public abstract class BasePurchasePresenter {
    /**
     * Created with each presenter instance and shared by all of its methods; subclasses use it
     * directly.
     */
    protected PurchaseDao purchaseDao = new PurchaseDao();

    public abstract void startPurchase(Activity activity, Bundle optionBundle, SDKCallback purchaseCallback);

    public abstract void getPreRegisterReward(Activity activity, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo,
                                              PurchaseListener<Bundle> purchaseListener);

    public abstract void checkUserFromPreRegister(Context context, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo,
                                                  PurchaseListener<Bundle> purchaseListener);

    /**
     * The store's error code inside a message, "" when there is none.
     */
    public abstract String getErrorCode(String msg);

    /**
     * Reports a failed purchase to the game: code, and "msg" when there is text.
     */
    protected void errorCallback(int code, String msg, SDKCallback callback) {
        // With a null callback the failure is dropped: nothing is reported and no exception is
        // raised.
        if (callback != null) {
            Map<String, String> result = new HashMap<>();
            // Example: errorCallback(3, "timeout", cb) calls cb.onResult(3, {"msg":"timeout"});
            // when msg has no text the game still gets onResult(3, {}) with an empty map, never a
            // null one.
            if (StringVerifyUtil.isNotEmpty(msg)) {
                result.put("msg", msg);
            }
            callback.onResult(code, result);
        }
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /**
     * Empty default, so a result meant for the presenter only arrives if a subclass overrides
     * this.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }
}
