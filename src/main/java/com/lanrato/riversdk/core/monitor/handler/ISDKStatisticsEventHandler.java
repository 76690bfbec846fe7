/*
 * Declares SDK usage statistics: play time, plus network and web page load times passed in as
 * key-value maps.
 */
package com.lanrato.riversdk.core.monitor.handler;

import java.util.Map;

public interface ISDKStatisticsEventHandler {

    void trackPlayTime();

    void trackNetWorkLoadTime(Map<String, Object> networkLoadInfo);

    void trackWebLoadTime(Map<String, Object> webLoadInfo);
}
