/*
 * Gates subscription flows: when the handler reports subscriptions as unsupported, the listener
 * gets code 20000 with the localized r1_gp_subscriptions_are_not_available text and the chain
 * stops; otherwise the params pass unchanged to the next step.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;

public class SubsInitAction extends PurchaseNameAction<Object> {
    public static final String TAG = "SubsInitAction";

    public SubsInitAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, Object object) {
        LogHelper.i(TAG, "subsInit params:" + StringVerifyUtil.objectToString(object));
        final ActionChain realChain = (ActionChain) chain;
        //如果不支持 subs, 回调给用户
        if (!realChain.purchaseHandler.isSubscriptionsSupported()) {
            // The text is resolved from the chain's context, so that context must still be
            // reachable.
            String errMsg = ResourceUtils.getString(realChain.weakReference.get(), "r1_gp_subscriptions_are_not_available");
            realChain.purchaseListener.onFailure(20000, errMsg);
        }else{
            realChain.proceed(object);
        }
    }
}
