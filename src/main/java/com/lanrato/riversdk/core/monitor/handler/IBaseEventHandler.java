package com.lanrato.riversdk.core.monitor.handler;

import java.util.Map;

/**
 * Custom events. With a provider the payload is sent as JSON under eventName, otherwise the data
 * is sent as the event's own parameters.
 */
public interface IBaseEventHandler {

    void trackEvent(String provider, String eventName, String properities);

    void trackEvent(String provider, String eventName, Map<String, Object> data);

    void trackEvent(String eventName, String properities);

    void trackEvent(String eventName, Map<String, Object> data);
}
