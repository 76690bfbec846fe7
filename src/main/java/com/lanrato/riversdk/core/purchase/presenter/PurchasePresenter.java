/*
 * Bridges the SDK's purchase entry points to the PurchasePresenterImpl singleton. It unpacks the
 * request from a Bundle and passes itself as both ServerAction and ContactServiceAction. It then
 * turns the listener's success, failure, cancel and error outcomes into SDKCallback results. After
 * success or failure it closes the billing activity if that activity is still alive and is a
 * GooglePlayV3Activity. Activity lifecycle events are forwarded to the singleton, where back-press
 * marks the running purchase cancelled and destroy drops it.
 */
package com.lanrato.riversdk.core.purchase.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.ServerAction;
import com.lanrato.riversdk.core.purchase.actions.NewResupplyAction;
import com.lanrato.riversdk.core.purchase.activity.GooglePlayV3Activity;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.OrderInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.data.annotation.RiverLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class PurchasePresenter extends BasePurchasePresenter implements ServerAction, NewResupplyAction.ContactServiceAction {

    public static final String TAG = "PurchasePresenter";

    @Override
    public void startPurchase(Activity activity, Bundle optionBundle, SDKCallback purchaseCallback) {
        // Both keys must hold Serializable values of these exact types or the casts throw
        // ClassCastException. A missing key yields null, which is forwarded as is.
        PurchaseInfo purchaseInfo = (PurchaseInfo) optionBundle.getSerializable("PURCHASEINFO");
        PlatformInfo.Platform platform = (PlatformInfo.Platform) optionBundle.getSerializable("PURCHASE_PLATFORM");

        startPurchase(activity, purchaseInfo, platform, purchaseCallback);
    }

    @RiverLogger
    private void startPurchase(Activity activity, PurchaseInfo purchaseInfo, PlatformInfo.Platform platform, final SDKCallback purchaseCallback) {
        LogHelper.d(TAG, "startPurchase activity=" + activity + " purchaseInfo=" + purchaseInfo
                + " platform=" + platform + " purchaseCallback=" + purchaseCallback);

        // This is for purchase CallBack.
        // 避免内存泄露
        final WeakReference<Activity> weakReference = new WeakReference<>(activity);

        // The presenter itself serves as the server action and as the contact-service action used
        // by the resupply step.
        PurchasePresenterImpl.getInstance().purchase(activity, platform, purchaseInfo, this, this, new PurchaseListener<Bundle>() {

            @Override
            public void onFailure(int responseCode, String errorMsg) {

                // The "[ code = N ] msg" form, for example "[ code = 20030 ] x", is only logged.
                // The callback receives the bare errorMsg.
                String errorMessage = "[ code = " + responseCode + " ] " + errorMsg;

                LogHelper.w(TAG, "purchase onFailure msg = " + errorMessage);
                errorCallback(responseCode, errorMsg, purchaseCallback);

                // The weak reference may already be cleared, so a null can reach the helper, which
                // finishes only an activity that passes the validity check and is a
                // GooglePlayV3Activity.
                finishGooglePlayV3Activity(weakReference.get());
            }

            @Override
            public void onCancel() {
                Activity mActivity = weakReference.get();
                String errorMsg = ResourceUtils.getString(mActivity, "r1_user_cancel");
                // Cancel is reported as a failure with code -1 and the localized "r1_user_cancel"
                // text, so the activity is closed too.
                onFailure(-1, errorMsg);

            }

            @Override
            public void onError(int responseCode, String errorMsg, Map<String, Object> exception) {
                // The exception map is dropped. Only code and message reach the caller.
                onFailure(responseCode, errorMsg);
            }

            @Override
            public void onSuccess(Bundle result) {

                LogHelper.i(TAG, "purchaseSuccess result:" + StringVerifyUtil.objectToString(result));
                // This early return also skips first-purchase tracking and leaves the billing
                // activity open.
                if (purchaseCallback == null || result == null) {
                    return;
                }

                // The product id reported by the billing result wins, and the request's own id is
                // used only when the Bundle lacks "PRODUCT_ID".
                String productId = result.containsKey("PRODUCT_ID") ?
                        result.getString("PRODUCT_ID") : purchaseInfo.getProductId();

                Map<String, String> data = new HashMap<>();
                data.put("productId", productId);

                purchaseCallback.onResult(1, data);

                // first_purchase is tracked only once
                boolean hasReport = RiverDataMonitor.getInstance().hasReportedEvent("first_purchase");
                if (!hasReport) {
                    // The check and the track call are two separate steps, so two successes
                    // arriving at once could both see the event as unreported.
                    RiverDataMonitor.getInstance().trackFirstPurchase(purchaseInfo);
                }

                finishGooglePlayV3Activity(weakReference.get());
            }
        });
    }

    @Override
    @RiverLogger
    public void getPreRegisterReward(Activity activity, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo,
                                     final PurchaseListener<Bundle> purchaseListener) {
        LogHelper.d(TAG, "getPreRegisterReward activity=" + activity + " platform=" + platform
                + " purchaseInfo=" + purchaseInfo + " listener=" + purchaseListener);
        PurchasePresenterImpl.getInstance().getPreRegisterReward(activity, platform, purchaseInfo, this, this, purchaseListener);
    }

    @Override
    @RiverLogger
    public void checkUserFromPreRegister(Context context, PlatformInfo.Platform platform, PurchaseInfo purchaseInfo,
                                         PurchaseListener<Bundle> purchaseListener) {
        LogHelper.d(TAG, "checkUserFromPreRegister context=" + context + " platform=" + platform
                + " purchaseInfo=" + purchaseInfo + " listener=" + purchaseListener);
        PurchasePresenterImpl.getInstance().checkUserFromPreRegister(context, platform, purchaseInfo, purchaseListener);
    }

    /**
     * Only the dedicated billing activity is finished. A game activity passed in is left alone.
     */
    private void finishGooglePlayV3Activity(Activity mActivity) {
        if (CommonUtils.isValidActivity(mActivity)) {
            if (mActivity instanceof GooglePlayV3Activity) {
                mActivity.finish();
            }
        }
    }

    /**
     * Lazily captures the text between the first '[' and the next ":]". For example, "fail [E42:]
     * retry" gives "E42". Without a match it returns "", and a null input makes Pattern.matcher
     * throw NullPointerException.
     */
    @Override
    public String getErrorCode(String soap) {
        String errorcode = "";
        Pattern pattern = Pattern.compile("\\[(.*?)\\:]");
        Matcher matcher = pattern.matcher(soap);

        if (matcher.find()) {
            errorcode = matcher.group(1);
        }

        return errorcode;
    }


    public boolean applyPermission(Activity activity) {
        return !checkPermission(activity);
    }


    /**
     * check permission
     *
     * @param context
     * @return always true
     */
    private boolean checkPermission(Context context) {
        return true;
    }

    /**
     * Merges the order id and product details with the role, server, product, order and type
     * fields of purchaseInfo. The gpid, login account and user id come from the SDK and user
     * singletons as they stand at call time. Other PurchaseInfo fields are not carried over.
     */
    protected OrderInfo buildOrderInfo(String orderId, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setOrderId(orderId);
        orderInfo.setProductDetails(productDetails);
        orderInfo.setProductId(purchaseInfo.getProductId());
        orderInfo.setCpOrderId(purchaseInfo.getCpOrderId());
        orderInfo.setRemark(purchaseInfo.getRemark());
        orderInfo.setRoleId(purchaseInfo.getRoleId());
        orderInfo.setRoleLevel(purchaseInfo.getRoleLevel());
        orderInfo.setRoleName(purchaseInfo.getRoleName());
        orderInfo.setServerId(purchaseInfo.getServerId());
        orderInfo.setPurchaseType(purchaseInfo.getPurchaseType());

        orderInfo.setGpId(SDKInformation.getInstance().getGpid());
        orderInfo.setLoginAccount(UserInformation.getInstance().getLoginAccount());
        orderInfo.setUserId(UserInformation.getInstance().getUserId());

        return orderInfo;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The base handling runs first, then the result reaches the billing handler through the
        // impl.
        super.onActivityResult(activity, requestCode, resultCode, data);
        PurchasePresenterImpl.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // After this the impl no longer holds a purchase action, so a later back press cancels
        // nothing.
        PurchasePresenterImpl.getInstance().destory(activity);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Only flags the purchase started by the last purchase() call. Reward and check requests
        // are unaffected.
        PurchasePresenterImpl.getInstance().cancel();
    }
}
