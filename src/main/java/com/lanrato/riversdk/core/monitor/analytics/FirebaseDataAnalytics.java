/*
 * Sends an event to Firebase Analytics under the given name; the Bundle passed is always empty, so
 * the entries of dataMap are not sent.
 */
package com.lanrato.riversdk.core.monitor.analytics;

import android.content.Context;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class FirebaseDataAnalytics implements IRiverDataAnalytics {

    @Override
    public void trackEvent(Context context, String eventName, Map<String, Object> dataMap) {
        LogHelper.i("FirebaseDataAnalytics", "trackEvent:" + eventName);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        analytics.logEvent(eventName, new Bundle());
    }
}
