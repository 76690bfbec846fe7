/*
 * Sends each of the four generic trackEvent overloads on to TrackEventUtil, adding the context,
 * analytics object and listener list fixed at construction. It is the handler
 * TrackEventHandler.withAnylytics returns, so events go to a caller-chosen analytics object while
 * keeping that handler's context and listeners.
 */
package com.lanrato.riversdk.core.monitor.handler;

import android.content.Context;

import com.lanrato.riversdk.core.monitor.analytics.IRiverDataAnalytics;
import com.lanrato.riversdk.core.monitor.listener.ITrackEventListener;
import com.lanrato.riversdk.core.monitor.utils.TrackEventUtil;

import java.util.List;
import java.util.Map;

public class CustomEventHandlerImpl implements IBaseEventHandler {

    private Context context;

    private IRiverDataAnalytics dataAnalytics;

    /**
     * The list is stored by reference, not copied, so listeners added to the source list later are
     * also passed on every call here.
     */
    private List<ITrackEventListener> trackEventListeners;

    public CustomEventHandlerImpl(Context context, IRiverDataAnalytics dataAnalytics, List<ITrackEventListener> trackEventListeners) {
        this.context = context;
        this.dataAnalytics = dataAnalytics;
        this.trackEventListeners = trackEventListeners;
    }

    @Override
    public void trackEvent(String provider, String eventName, String properities) {
        // Each overload keeps its arguments in the order it received them and appends the stored
        // analytics object and listeners.
        TrackEventUtil.trackEvent(context, provider, eventName, properities, dataAnalytics, trackEventListeners);
    }

    @Override
    public void trackEvent(String provider, String eventName, Map<String, Object> data) {
        TrackEventUtil.trackEvent(context, provider, eventName, data, dataAnalytics, trackEventListeners);
    }

    @Override
    public void trackEvent(String eventName, String properities) {
        TrackEventUtil.trackEvent(context, eventName, properities, dataAnalytics, trackEventListeners);
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> data) {
        TrackEventUtil.trackEvent(context, eventName, data, dataAnalytics, trackEventListeners);
    }
}
