/* Stand-in for the AppsFlyer 4.x SDK (not served by Maven Central): records events, makes a device id once per installation. */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private final List<String> events = new ArrayList<>();
    private final List<Map<String, Object>> values = new ArrayList<>();
    private boolean debug;
    private AFLogger.LogLevel logLevel = AFLogger.LogLevel.NONE;
    private String devKey;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debug) {
        this.debug = debug;
    }

    public void setLogLevel(AFLogger.LogLevel level) {
        logLevel = level;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        return this;
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (debug) {
            Log.d("AppsFlyerLib", "trackEvent " + eventName + " " + eventValues);
        }
        events.add(eventName);
        values.add(eventValues == null ? new HashMap<String, Object>() : new HashMap<>(eventValues));
    }

    /** "<first-run millis>-<random>", kept in preferences. */
    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public synchronized List<String> getTrackedEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<Map<String, Object>> getTrackedValues() {
        return new ArrayList<>(values);
    }
}
