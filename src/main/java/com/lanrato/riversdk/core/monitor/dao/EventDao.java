/*
 * Stores event flags and one timestamp in a single shared-preferences store named
 * EVENT_RECORD_STORAGE, reached through ApplicationPrefUtils. recordEvent marks a key with "1",
 * and hasReportedEvent treats any non-empty value as already reported, which gives a once-only
 * check per key. The through time is kept as a long under its own key. Every SharePrefUtil method
 * below delegates with the same store name, so event keys must never equal PREF_LAST_THROUGH_TIME.
 */
package com.lanrato.riversdk.core.monitor.dao;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.core.model.SharePrefUtil;

public class EventDao implements SharePrefUtil {
    public static final String TAG = "EventDao";

    private static final String EVENT_RECORD_STORAGE = "EVENT_RECORD_STORAGE";
    private static final String PREF_LAST_THROUGH_TIME = "PREF_LAST_THROUGH_TIME";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    public static volatile EventDao instance;

    public static EventDao getInstance() {
        if (instance == null) {
            synchronized (EventDao.class) {
                if (instance == null) {
                    instance = new EventDao();
                }
            }
        }
        return instance;
    }

    private EventDao() {
    }

    /**
     * Writes "1" under eventKey; the value is never read back, only checked for being non-empty.
     */
    public void recordEvent(Context context, String eventKey) {
        setString(context, eventKey, "1");
    }

    public void saveThroughTimeInPeriod(Context context, long throughTime) {
        setLong(context, PREF_LAST_THROUGH_TIME, throughTime);
    }

    public long getThroughTimeInPeroid(Context context) {
        // Returns 0 when nothing was saved, and a stored negative value is clamped, for example
        // -300 comes back as 0.
        long throughTime = getLong(context, PREF_LAST_THROUGH_TIME, 0);
        if (throughTime < 0) {
            throughTime = 0;
        }
        return throughTime;
    }

    public boolean hasReportedEvent(Context context, String eventKey) {
        // A missing key reads as "", so an event that was never recorded returns false.
        return !TextUtils.isEmpty(getString(context, eventKey, ""));
    }

    @Override
    public void setBool(Context context, String key, boolean value) {
        ApplicationPrefUtils.setBoolean(context, EVENT_RECORD_STORAGE, key, value);
    }

    @Override
    public boolean getBool(Context context, String key, boolean defValue) {
        return ApplicationPrefUtils.getBoolean(context, EVENT_RECORD_STORAGE, key, defValue);
    }

    @Override
    public void setString(Context context, String key, String value) {
        ApplicationPrefUtils.setString(context, EVENT_RECORD_STORAGE, key, value);
    }

    @Override
    public String getString(Context context, String key, String defValue) {
        return ApplicationPrefUtils.getString(context, EVENT_RECORD_STORAGE, key, defValue);
    }

    @Override
    public int getInt(Context context, String key, int defValue) {
        return ApplicationPrefUtils.getInt(context, EVENT_RECORD_STORAGE, key, defValue);
    }

    @Override
    public void setInt(Context context, String key, int value) {
        ApplicationPrefUtils.setInt(context, EVENT_RECORD_STORAGE, key, value);
    }

    @Override
    public void setBundle(Context context, Bundle bundle) {
        ApplicationPrefUtils.setBundle(context, EVENT_RECORD_STORAGE, bundle);
    }

    @Override
    public long getLong(Context context, String key, long defValue) {
        return ApplicationPrefUtils.getLong(context, EVENT_RECORD_STORAGE, key, defValue);
    }

    @Override
    public void setLong(Context context, String key, long value) {
        ApplicationPrefUtils.setLong(context, EVENT_RECORD_STORAGE, key, value);
    }

}
