/*
 * Stand-in for the AppsFlyer 4.x SDK (not served by Maven Central): records events, makes a device id once
 * per installation, and reports the install's conversion data to the listener given to init. The data is
 * computed from the install: the install referrer that Google Play hands over in its INSTALL_REFERRER
 * broadcast (utm_source / utm_campaign; none or "google-play" is organic) and the install time (the first
 * start it saw). It is reported once per start, after the first resumed activity and once the referrer is known;
 * is_first_launch is "true" only the first time for the installation.
 */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

public class AppsFlyerLib {
    public static final String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private final List<String> events = new ArrayList<>();
    private final List<Map<String, Object>> values = new ArrayList<>();
    private boolean debug;
    private AFLogger.LogLevel logLevel = AFLogger.LogLevel.NONE;
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private Context appContext;
    private boolean launched;
    private boolean reported;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debug) {
        this.debug = debug;
    }

    /**
     * The level is stored but nothing reads it, where the AppsFlyer SDK filters its logging by it.
     */
    public void setLogLevel(AFLogger.LogLevel level) {
        logLevel = level;
    }

    /** Starts tracking this launch: watches the activities and waits for the install referrer. */
    public synchronized AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        conversionListener = listener;
        appContext = context.getApplicationContext();
        launched = false;
        reported = false;
        if (!prefs(appContext).contains("install_time")) {
            prefs(appContext).edit().putLong("install_time", System.currentTimeMillis()).apply();
        }
        ((Application) appContext).registerActivityLifecycleCallbacks(new Launches());
        appContext.registerReceiver(new ReferrerReceiver(), new IntentFilter(INSTALL_REFERRER), Context.RECEIVER_EXPORTED);
        return this;
    }

    /**
     * Keeps the event in memory and sends nothing, where the AppsFlyer SDK reports it to its
     * servers; the values are copied, so later changes by the caller don't reach the record.
     */
    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (debug) {
            Log.d("AppsFlyerLib", "trackEvent " + eventName + " " + eventValues);
        }
        events.add(eventName);
        values.add(eventValues == null ? new HashMap<String, Object>() : new HashMap<>(eventValues));
    }

    /** "<first-run millis>-<random>", kept in preferences. */
    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences sp = prefs(context);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            sp.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    /**
     * Not part of the AppsFlyer SDK; this getter and getTrackedValues let tests read the recorded
     * events as copies.
     */
    public synchronized List<String> getTrackedEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<Map<String, Object>> getTrackedValues() {
        return new ArrayList<>(values);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
    }

    private void reportConversion() {
        AppsFlyerConversionListener listener;
        Map<String, String> data = new HashMap<>();
        synchronized (this) {
            SharedPreferences sp = prefs(appContext);
            String referrer = sp.getString("referrer", null);
            if (!launched || reported || referrer == null || conversionListener == null) {
                return;
            }
            reported = true;
            listener = conversionListener;
            Uri query = Uri.parse("?" + referrer);
            String source = query.getQueryParameter("utm_source");
            boolean organic = source == null || source.isEmpty() || "google-play".equals(source);
            data.put("af_status", organic ? "Organic" : "Non-organic");
            if (!organic) {
                data.put("media_source", source);
                data.put("campaign", String.valueOf(query.getQueryParameter("utm_campaign")));
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            data.put("install_time", format.format(new Date(sp.getLong("install_time", 0))));
            data.put("is_first_launch", String.valueOf(!sp.getBoolean("reported", false)));
            sp.edit().putBoolean("reported", true).apply();
        }
        listener.onInstallConversionDataLoaded(data);
    }

    /** Google Play's install referrer, e.g. "utm_source=ads&utm_campaign=spring". */
    private class ReferrerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String referrer = intent.getStringExtra("referrer");
            prefs(context).edit().putString("referrer", referrer == null ? "" : referrer).apply();
            reportConversion();
        }
    }

    private class Launches implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            synchronized (AppsFlyerLib.this) {
                launched = true;
            }
            reportConversion();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
