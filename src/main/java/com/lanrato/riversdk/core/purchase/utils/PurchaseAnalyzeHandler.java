/*
 * Declares a purchase reporting service that extends IServices. The three report overloads share
 * the same context, purchase type, step type, product id and platform arguments, and differ only
 * in the payload: store purchase data, a PurchaseInfo, or a map of other payment info.
 */
package com.lanrato.riversdk.core.purchase.utils;

import android.content.Context;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.router.template.IServices;

import java.util.Map;

/**
 * 支付服务
 */
public interface PurchaseAnalyzeHandler extends IServices {

    void report(Context context, int purchaseType, int purchaseStepType, String productId, PlatformInfo.Platform purchasePlatform, StorePurchaseData data);

    void report(Context context, int purchaseType, int purchaseStepType, String productId, PlatformInfo.Platform purchasePlatform, PurchaseInfo purchaseInfo);

    void report(Context context, int purchaseType, int purchaseStepType, String productId, PlatformInfo.Platform purchasePlatform, Map<String, String> otherPaymentInfoData);

}
