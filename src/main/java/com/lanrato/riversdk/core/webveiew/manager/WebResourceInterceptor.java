package com.lanrato.riversdk.core.webveiew.manager;

/**
 * Veto for the cache: false leaves the URL to the network.
 */
public interface WebResourceInterceptor {
    boolean interceptor(String url);
}
