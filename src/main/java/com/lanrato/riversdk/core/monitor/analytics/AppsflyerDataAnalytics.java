/*
 * Forwards an analytics event with its data map unchanged to the AppsFlyer SDK, after logging the
 * event name.
 */
package com.lanrato.riversdk.core.monitor.analytics;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.lanrato.riversdk.common.log.LogHelper;

import java.util.Map;

public class AppsflyerDataAnalytics implements IRiverDataAnalytics {
    @Override
    public void trackEvent(Context context, String eventName, Map<String, Object> data) {
        LogHelper.i("AppsflyerDataAnalytics", "trackEvent:" + eventName);
        AppsFlyerLib.getInstance().trackEvent(context, eventName, data);
    }
}
