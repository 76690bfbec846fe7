/*
 * Joins the base, functional, statistics, UI, ad, failure and game handler contracts into one
 * type, and adds a check for already-reported events, listener registration, creation of a handler
 * for another analytics object and network error reporting.
 */
package com.lanrato.riversdk.core.monitor.handler;

import com.lanrato.riversdk.core.monitor.analytics.IRiverDataAnalytics;
import com.lanrato.riversdk.core.monitor.listener.ITrackEventListener;

public interface IEventHandler extends IBaseEventHandler, ISDKFuncEventHandler,
        ISDKStatisticsEventHandler, ISDKUIEventHandler, ISDKAdEventHandler, ISDKFailedEventHandler,IGameEventHandler {

    boolean hasReportedEvent(String eventName);

    void registerTrackEventListener(ITrackEventListener eventListener);

    IBaseEventHandler withAnylytics(IRiverDataAnalytics riverDataAnalytics);

    void trackNetErrorEvent(String provider, String eventName, String properities, String msg);

}
