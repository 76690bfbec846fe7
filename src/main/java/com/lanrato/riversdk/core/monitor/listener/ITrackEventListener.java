package com.lanrato.riversdk.core.monitor.listener;

import java.util.Map;

/**
 * Told about every event after it was sent and recorded.
 */
public interface ITrackEventListener {

    void onTrack(String eventName, Map<String, Object> data);
}
