package com.lanrato.riversdk.core.webveiew.utils;

/**
 * Logs how long pages and cached resources take to load.
 */
public class WebLoadTimeUtils {
    private static volatile WebLoadTimeUtils instance;
    private long mPageStartTime;

    private WebLoadTimeUtils() {
    }

    public static WebLoadTimeUtils getInstance() {
        if (instance == null) {
            synchronized (WebLoadTimeUtils.class) {
                if (instance == null) {
                    instance = new WebLoadTimeUtils();
                }
            }
        }
        return instance;
    }

    /** Called when a page load starts. */
    public void setPageStartTime(long startTime) {
        mPageStartTime = startTime;
    }

    /** Milliseconds from the last page start to finishTime (logged); -1 when no start was seen. */
    public long getPageFinishTimeDiff(long finishTime) {
        long diff = mPageStartTime > 0 ? finishTime - mPageStartTime : -1;
        WebViewLog.d("page load time: " + diff + "ms");
        return diff;
    }

    public static void logDiffTime(String msg, long beginTime) {
        WebViewLog.d(msg + (System.currentTimeMillis() - beginTime) + "ms");
    }

    public static void logTime(String msg) {
        WebViewLog.d(msg + " at " + System.currentTimeMillis());
    }
}
