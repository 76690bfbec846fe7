package com.lanrato.riversdk.core.monitor.interceptor;

/**
 * Returns true to drop the network load-time report of the url.
 */
public interface TrackNetworkInterceptor {

    boolean intercept(String url);
}
