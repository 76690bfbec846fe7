package com.lanrato.riversdk.core.monitor.analytics;

import android.content.Context;

import java.util.Map;

/**
 * An analytics sink that events are sent to.
 */
public interface IRiverDataAnalytics {

    void trackEvent(Context context, String eventName, Map<String, Object> data);
}
