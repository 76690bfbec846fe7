/*
 * Initializes the purchase handler with a platform configuration as one step of the chain. A null
 * config fails at once with code 20000. Otherwise the handler's Integer result is forwarded to the
 * next action on success. Failure, error and cancel are reported to the chain's listener, and the
 * chain goes no further.
 */
package com.lanrato.riversdk.core.purchase.actions;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;

import java.util.Map;

public class InitAction extends PurchaseNameAction<PlatformInfo.PlatformConfig> {
    public static final String TAG = "InitAction";

    public InitAction(String name) {
        super(name);
    }

    @Override
    public void run(Chain chain, PlatformInfo.PlatformConfig params) {
        LogHelper.i(TAG, "init config:" + StringVerifyUtil.objectToString(params));

        final ActionChain realChain = (ActionChain) chain;
        if (params == null) {
            LogHelper.w(TAG, "can't not start purchase! the params is null!");
            realChain.purchaseListener.onFailure(20000, "can't not start purchase! the params is null!");
        } else {
            // The weak reference is dereferenced with get() and passed unchecked, so the handler
            // receives whatever context the chain still holds, possibly null.
            realChain.purchaseHandler.init(realChain.weakReference.get(), params, new PurchaseListener<Integer>() {
                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    LogHelper.w(TAG, "init onFailure statusCode = " + statusCode + " errorMsg = " + errorMsg);
                    realChain.purchaseListener.onFailure(statusCode, errorMsg);
                }

                @Override
                public void onError(int statusCode, String errorMsg, Map<String, Object> errorParams) {
                    LogHelper.w(TAG, "init onError statusCode = " + statusCode + " errorMsg = " + errorMsg);
                    realChain.purchaseListener.onError(statusCode, errorMsg, errorParams);
                }

                @Override
                public void onCancel() {
                    LogHelper.w(TAG, "init onCancel");
                    realChain.purchaseListener.onCancel();
                }

                @Override
                public void onSuccess(Integer response) {
                    LogHelper.i(TAG, "init onSuccess!!");
                    // The Integer response becomes the params of the next action in the chain.
                    realChain.proceed(response);
                }
            });
        }
    }
}
