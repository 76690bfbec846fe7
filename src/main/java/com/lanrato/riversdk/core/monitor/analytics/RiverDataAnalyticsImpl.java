/*
 * Sends each event to both AppsFlyer, which receives the full data map, and Firebase Analytics,
 * which receives an empty Bundle, so only AppsFlyer gets the data fields.
 */
package com.lanrato.riversdk.core.monitor.analytics;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.common.log.LogHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class RiverDataAnalyticsImpl implements IRiverDataAnalytics {

    @Override
    public void trackEvent(Context context, String eventName, Map<String, Object> dataMap) {
        LogHelper.i("RiverDataAnalytics", "trackEvent:" + eventName);
        AppsFlyerLib.getInstance().trackEvent(context, eventName, dataMap);
        FirebaseAnalytics.getInstance(context).logEvent(eventName, new Bundle());
    }

}
