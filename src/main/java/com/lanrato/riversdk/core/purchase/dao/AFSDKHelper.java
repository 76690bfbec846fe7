package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.common.log.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends purchase failure reports to AppsFlyer as events.
 */
public class AFSDKHelper {
    private static final String TAG = "AFSDKHelper";

    /**
     * The event is named by the store (eventKey); the report JSON goes under "errorInfo".
     */
    public static void reportPurchaseErrorInfo(Context context, String eventKey, String errorInfo) {
        LogHelper.i(TAG, "reportPurchaseErrorInfo eventKey=" + eventKey + " errorInfo=" + errorInfo);
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("errorInfo", errorInfo);
        AppsFlyerLib.getInstance().trackEvent(context, eventKey, eventValue);
    }
}
