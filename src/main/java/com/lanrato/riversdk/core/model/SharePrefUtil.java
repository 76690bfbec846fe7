/*
 * Contract for typed key-value reads and writes. Every method takes the Context per call instead
 * of holding one, and each getter takes the default to use for its key.
 */
package com.lanrato.riversdk.core.model;

import android.content.Context;
import android.os.Bundle;

/**
 * Typed access to one SharedPreferences file, as implemented by the DAOs.
 */
public interface SharePrefUtil {

    void setBool(Context context, String key, boolean value);

    boolean getBool(Context context, String key, boolean defValue);

    void setString(Context context, String key, String value);

    String getString(Context context, String key, String defValue);

    int getInt(Context context, String key, int defValue);

    void setInt(Context context, String key, int value);

    void setBundle(Context context, Bundle bundle);

    long getLong(Context context, String key, long defValue);

    void setLong(Context context, String key, long value);
}
