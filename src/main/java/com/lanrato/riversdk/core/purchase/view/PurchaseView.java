/*
 * Abstract base for purchase screens. It forwards each activity lifecycle event, activity results
 * and back presses to a BasePurchasePresenter, and does nothing while presenter is null.
 * Subclasses are expected to assign presenter. purchase takes the PURCHASE callback from
 * SDKCallbackInstance, or a fallback that only logs. It removes that entry and hands the callback,
 * together with mBundle, to the presenter's startPurchase.
 */
package com.lanrato.riversdk.core.purchase.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.purchase.presenter.BasePurchasePresenter;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.data.annotation.RiverLogger;

import java.util.Map;

public abstract class PurchaseView extends IView {

    public static final String TAG = "PurchaseView";

    public static final String PURCHASEINFO = "PURCHASEINFO";
    public static final String API_KEY = "API_KEY";

    /**
     * Never assigned in this class. Until a subclass sets it, every forwarding method and purchase
     * do nothing.
     */
    protected BasePurchasePresenter presenter;

    public PurchaseView(Activity activity, Bundle paramsBundle) {
        super(activity, paramsBundle);

    }

    /**
     * INVISIBLE keeps the view's layout space, unlike GONE.
     */
    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Activity activity) {
        if (presenter != null) {
            presenter.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (presenter != null) {
            presenter.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (presenter != null) {
            presenter.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (presenter != null) {
            presenter.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (presenter != null) {
            presenter.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (presenter != null) {
            presenter.onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if (presenter != null) {
            presenter.onRestart(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (presenter != null) {
            presenter.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (presenter != null){
            presenter.onBackPressed();
        }
    }

    /**
     * The alpha goes from 1 to 0 in 800 ms, then from 0 back to 1 in 800 ms, and repeats without
     * end. The duration set on the AnimatorSet applies to its single child. No reference to the
     * set is kept.
     */
    protected void showAnim(ImageView ivLoading) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivLoading, "alpha", 1f, 0);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.play(animator);
        animatorSet.setDuration(800);
        animatorSet.start();
    }

    @RiverLogger
    protected void purchase(final Activity activity) {
        LogHelper.d(TAG, "purchase activity=" + activity);
        if (presenter != null) {
            // The anonymous fallback is only used when no PURCHASE callback is returned. It logs
            // the status code and the "msg" entry, and does nothing else.
            SDKCallback purchaseCallback = (SDKCallback) SDKCallbackInstance.getInstance().getCallbackOrDefault(SDKCallbackInstance.SDKCallbackType.PURCHASE, new SDKCallback() {
                @Override
                public void onResult(int statusCode, Map<String, String> paramsMap) {

                    final String msg = paramsMap.get("msg");
                    LogHelper.e(TAG, "purchase callback is null!! the purchase statusCode:" + statusCode + " the purchase msg:" + msg);
                }
            });
            // The PURCHASE entry is cleared straight after it is read, so the callback goes to
            // this one purchase only. A later purchase needs a callback registered again.
            SDKCallbackInstance.getInstance().removeCallback(SDKCallbackInstance.SDKCallbackType.PURCHASE);
            // mBundle comes from IView, and the presenter receives it unchanged.
            presenter.startPurchase(activity, mBundle, purchaseCallback);
        }
    }
}
