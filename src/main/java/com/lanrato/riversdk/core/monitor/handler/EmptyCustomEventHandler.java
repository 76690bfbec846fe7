/*
 * Implements every generic trackEvent overload with an empty body, so it can stand wherever an
 * IBaseEventHandler is needed but nothing should be reported.
 */
package com.lanrato.riversdk.core.monitor.handler;

import java.util.Map;

public class EmptyCustomEventHandler implements IBaseEventHandler {
    @Override
    public void trackEvent(String provider, String eventName, String properities) {

    }

    @Override
    public void trackEvent(String provider, String eventName, Map<String, Object> data) {

    }

    @Override
    public void trackEvent(String eventName, String properities) {

    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> data) {

    }
}
