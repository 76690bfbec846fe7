/*
 * Wraps a purchase callback so that a failed result whose message looks like [code]text gets the
 * text replaced by a localized string. The new text is shown in an error dialog before the
 * original callback receives the result. The static table maps billing response codes to string
 * resource names. PurchaseErrorCallback parses the code, looks it up, rewrites the msg entry of
 * the result map and then forwards the status and map. The static hideErrorDialog flag is shared
 * by every wrapper and suppresses only the dialogs, not the rewriting.
 */
package com.lanrato.riversdk.core.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.purchase.view.PurchaseErrorTipDialog;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 错误信息映射处理类
 *
 */
public class ErrorMsgHandler {


    /** 控制错误提示弹框是否需要显示 */
    private static boolean hideErrorDialog = false;

    /**
     * Keys are billing response codes and values are string resource names in the app's resources.
     * Several codes share one resource. A code with no entry makes onResult show the message
     * unchanged.
     */
    public static SparseArray<String> gpPurchaseErrorTipsArray = new SparseArray<>(16);

    /** google play package name */
    public static final String GOOGLE_PLAY_PACKAGE_NAME = "com.android.vending";

    static {
        //GoogleBillingResponse
        gpPurchaseErrorTipsArray.put(-3, "r1_gp_service_disconnect");
        gpPurchaseErrorTipsArray.put(-2, "r1_gp_purchase_error");
        gpPurchaseErrorTipsArray.put(-1, "r1_gp_service_disconnect");
        gpPurchaseErrorTipsArray.put(1, "r1_gp_user_canceled");
        gpPurchaseErrorTipsArray.put(2, "r1_gp_service_disconnect");
        gpPurchaseErrorTipsArray.put(3, "r1_gp_service_unavailable");
        gpPurchaseErrorTipsArray.put(4, "r1_gp_item_unavailable");
        gpPurchaseErrorTipsArray.put(5, "r1_gp_purchase_error");                //Developer Error
        gpPurchaseErrorTipsArray.put(6, "r1_gp_purchase_error");               //Fatal error during the API action
        gpPurchaseErrorTipsArray.put(7, "r1_gp_item_already_owned");        //Failure to purchase since item is already owned
        gpPurchaseErrorTipsArray.put(8, "r1_gp_item_not_owned");                //Failure to consume/ack since item is not owned
    }

    /**
     * The flag is read each time a dialog would be shown, so it also affects wrappers that already
     * exist.
     */
    public static void hideErrorDialog(boolean hideErrorDialog) {
        ErrorMsgHandler.hideErrorDialog = hideErrorDialog;
    }

    /**
     * 对GP支付SDKCallback进行包装，主要用于定制化错误信息
     *
     * @param activity 弹框需要的Activity
     * @param dialogThemeColor 弹框的主题色
     * @param sdkCallback 原sdkCallback
     * @return 包含错误信息映射的知己SDKCallback
     */
    public static SDKCallback wrapPurchaseSDKCallback(Activity activity, int dialogThemeColor, SDKCallback sdkCallback) {
        // A null callback yields null rather than a wrapper.
        if (sdkCallback == null) {
            return null;
        }
        SDKCallback wrapSDKCallback = new PurchaseErrorCallback(activity, dialogThemeColor, sdkCallback);
        return wrapSDKCallback;
    }


    /**
     * 【Special】
     * 支付结果回调的包装类，用于将错误信息进行定制化
     */
    public static class PurchaseErrorCallback extends SDKCallback {

        private WeakReference<Activity> activityWF;
        private int dialogThemeColor;
        private SDKCallback sdkCallback;

        public PurchaseErrorCallback(Activity activity, int dialogThemeColor, SDKCallback sdkCallback) {
            // The activity is held weakly, so a pending callback does not keep it alive, and the
            // reference may already be cleared when onResult runs.
            this.activityWF = new WeakReference<Activity>(activity);
            this.dialogThemeColor = dialogThemeColor;
            this.sdkCallback = sdkCallback;
        }

        @Override
        public void onResult(int status, Map<String, String> stringMap) {
            String msg = stringMap.get("msg");
            // Status 1 or an empty msg skips all rewriting and dialogs and goes straight to the
            // wrapped callback.
            if (1 != status && !TextUtils.isEmpty(msg)) {
                if (msg.contains("[") && msg.contains("]")) {
                    try {
                        // The first [ and the first ] are used. For [4]Item unavailable the code
                        // is 4 and the text is Item unavailable. A non-numeric code, or a ] before
                        // the [, throws into the catch, which shows the original msg and leaves
                        // the map untouched.
                        int errorCode = Integer.parseInt(msg.substring(msg.indexOf("[") + 1, msg.indexOf("]")));
                        String errorMsg = msg.substring(msg.indexOf("]") + 1);
                        // Code 6 with exactly this text gets the store-permission dialog instead
                        // of the table lookup.
                        if (errorCode == 6 && "data is null".equals(errorMsg)) {
                            showLackPermissionDialogIfNeed(errorCode, stringMap);
                        } else {
                            String errorMsgRes = gpPurchaseErrorTipsArray.get(errorCode);
                            if (!TextUtils.isEmpty(errorMsgRes)) {
                                // If the app has no text for the resource, the text after the code
                                // is kept. The message becomes [code] followed by either the
                                // localized or the original text.
                                String stringAppRes = ResourceUtils.getString(activityWF.get(), errorMsgRes);
                                if (TextUtils.isEmpty(stringAppRes)) {
                                    stringAppRes = errorMsg;
                                }
                                StringBuilder errorStringBuider = new StringBuilder();
                                errorStringBuider.append("[").append(errorCode).append("]").append(stringAppRes);
                                stringMap.put("msg", errorStringBuider.toString());
                                showErrorTipDialogIfNeed(errorStringBuider.toString());
                            } else {
                                showErrorTipDialogIfNeed(msg);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorTipDialogIfNeed(msg);
                    }
                } else {
                    showErrorTipDialogIfNeed(msg);
                }
                // The wrapped callback receives the possibly rewritten map after any dialog has
                // been started.
                sdkCallback.onResult(status, stringMap);
            } else {
                sdkCallback.onResult(status, stringMap);
            }
        }

        /**
         * 显示没有找到远程套餐数据(data is null)定制化错误信息
         *
         * @param errorCode 错误码
         * @param stringMap 回调Map
         */
        private void showLackPermissionDialogIfNeed(int errorCode, Map<String, String> stringMap) {
            StringBuilder errorStringBuider = new StringBuilder();
            errorStringBuider.append("[").append(errorCode).append("]")
                    .append(ResourceUtils.getString(activityWF.get(), "r1_gp_store_lack_of_perm"));

            String gotoActivateTip = ResourceUtils.getString(activityWF.get(), "r1_goto_activate");
            if (!hideErrorDialog) {
                // This dialog is built with the GOOGLE_LACK_PERM type and a button label, while
                // showErrorTipDialogIfNeed sets only text.
                PurchaseErrorTipDialog purchaseErrorTipDialog = new PurchaseErrorTipDialog(activityWF.get(), dialogThemeColor, PurchaseErrorTipDialog.Type.GOOGLE_LACK_PERM)
                        .setText(errorStringBuider.toString()).setButtonText(gotoActivateTip);
                purchaseErrorTipDialog.show();
            }
            // The message is written back even when the dialog is hidden, so the caller still sees
            // the permission text.
            stringMap.put("msg", errorStringBuider.toString());
        }

        /**
         * 显示错误信息弹框
         *
         * @param errorMsg 错误信息
         */
        private void showErrorTipDialogIfNeed(String errorMsg) {
            if (!hideErrorDialog) {
                PurchaseErrorTipDialog purchaseErrorTipDialog = new PurchaseErrorTipDialog(activityWF.get(), dialogThemeColor);
                purchaseErrorTipDialog.setText(errorMsg).show();
            }
        }
    }

}
