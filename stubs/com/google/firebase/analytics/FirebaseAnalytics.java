/* Stand-in for Firebase Analytics (not served by Maven Central): keeps logged events in memory. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final List<String> events = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserId(String id) {
        Log.d("FirebaseAnalytics", "setUserId " + id);
    }

    public synchronized void logEvent(String name, Bundle params) {
        Log.d("FirebaseAnalytics", "logEvent " + name + " " + params);
        events.add(name);
    }

    /** Names of the events logged so far, in order. */
    public synchronized List<String> getLoggedEvents() {
        return new ArrayList<>(events);
    }
}
