/*
 * Builds a loading screen with its own presenter and starts the purchase when onCreate is called,
 * after the base onCreate has run.
 */
package com.lanrato.riversdk.global.purchase.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.purchase.view.PurchaseView;
import com.lanrato.riversdk.global.purchase.presenter.GlobalPurchasePresenterImpl;

/**
 * The screen GooglePlayV3Activity shows while a purchase runs: a fading loading image. The purchase starts in
 * onCreate.
 */
public class GlobalPurchaseView extends PurchaseView {

    public GlobalPurchaseView(Activity activity, Bundle paramsBundle) {
        super(activity, paramsBundle);
        presenter = new GlobalPurchasePresenterImpl();
        // Inflation must come before showAnim, since findViewById can only find iv_loading once
        // the layout is attached to this view.
        inflate(activity, ResourceUtils.getLayoutId(activity, "g1_sdk_purchase_view"), this);
        showAnim((ImageView) findViewById(ResourceUtils.getResourceId(activity, "iv_loading")));
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        purchase(activity);
    }
}
