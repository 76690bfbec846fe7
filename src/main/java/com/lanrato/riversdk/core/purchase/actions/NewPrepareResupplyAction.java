/*
 * A chain step that receives the store purchases and maps each one, through the chain's server
 * action, to the stored delivery request. It then passes the resulting list to the next step.
 */
package com.lanrato.riversdk.core.purchase.actions;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.resupply.model.ResupplyPurchaseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the purchases whose delivery failed into stored delivery requests for NewResupplyAction.
 */
public class NewPrepareResupplyAction extends PurchaseNameAction<List<StorePurchaseData>> {
    public static final String TAG = "NewPrepareResupplyAction";

    public NewPrepareResupplyAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, List<StorePurchaseData> purchases) {
        // Casts to ActionChain to reach its context, purchase info and server action; any other
        // Chain implementation throws ClassCastException here.
        ActionChain realChain = (ActionChain) chain;
        // The context comes from a weak reference and is null if it has been collected; it is
        // passed on to getDeliverParams as it is.
        Context context = realChain.weakReference.get();
        List<ResupplyPurchaseInfo> resupplyPurchaseInfos = new ArrayList<>();
        // A null purchase list goes forward as an empty list rather than stopping the chain.
        if (purchases != null) {
            for (StorePurchaseData purchase : purchases) {
                resupplyPurchaseInfos.add(new ResupplyPurchaseInfo(
                        realChain.serverAction.getDeliverParams(context, realChain.purchaseInfo, purchase)));
            }
        }
        LogHelper.i(TAG, "prepare resupply size = " + resupplyPurchaseInfos.size());
        // Always continues the chain, even with zero entries, which is the size logged just above.
        realChain.proceed(resupplyPurchaseInfos);
    }
}
