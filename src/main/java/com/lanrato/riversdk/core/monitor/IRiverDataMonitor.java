package com.lanrato.riversdk.core.monitor;

import com.lanrato.riversdk.core.monitor.handler.IEventHandler;
import com.lanrato.riversdk.core.monitor.interceptor.TrackNetworkInterceptor;

import java.util.Set;

/**
 * Public face of the data monitor: every event handler call plus the session-level settings.
 */
public interface IRiverDataMonitor extends IEventHandler {

    String getPlayId();

    void addTrackNetworkInterceptor(TrackNetworkInterceptor networkInterceptor);

    void addIgoreUIShowList(Set<String> igoreUIShow);

    void setGameVersion(String gameVersion);

    String getGameVersion();
}
