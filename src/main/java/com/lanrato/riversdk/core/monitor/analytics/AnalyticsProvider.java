/*
 * Two process-wide analytics sinks, created when the class loads; the private constructor prevents
 * instances.
 */
package com.lanrato.riversdk.core.monitor.analytics;

/**
 * The shared analytics sinks.
 */
public final class AnalyticsProvider {

    public static final IRiverDataAnalytics APPSFLYER = new AppsflyerDataAnalytics();

    public static final IRiverDataAnalytics FIREBASE = new FirebaseDataAnalytics();

    private AnalyticsProvider() {
    }
}
