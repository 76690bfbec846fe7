/*
 * Reads and writes SharedPreferences values in private files named by the caller, with boolean
 * shortcuts bound to DEFAULT_FILE. Each getter returns the stored value or the given default; each
 * setter finishes with apply, which updates memory at once and writes to disk in the background.
 * setBundle and remove batch their changes in one editor, so all of them land together.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * SharedPreferences helpers. The 3-argument forms use the default file.
 */
public class ApplicationPrefUtils {
    public static final String DEFAULT_FILE = "RIVERSDK_SP_STORAGE";

    private static SharedPreferences sp(Context context, String file) {
        // MODE_PRIVATE limits the file to this app; the same name always returns the same
        // preferences file.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getBoolean(context, DEFAULT_FILE, key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        setBoolean(context, DEFAULT_FILE, key, value);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        // Reading a key stored with another type throws ClassCastException instead of returning
        // the default.
        return sp(context, file).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String file, String key, boolean value) {
        sp(context, file).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String file, String key, int defValue) {
        return sp(context, file).getInt(key, defValue);
    }

    public static void setInt(Context context, String file, String key, int value) {
        sp(context, file).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        return sp(context, file).getLong(key, defValue);
    }

    public static void setLong(Context context, String file, String key, long value) {
        sp(context, file).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return sp(context, file).getString(key, defValue);
    }

    public static void setString(Context context, String file, String key, String value) {
        sp(context, file).edit().putString(key, value).apply();
    }

    /**
     * Writes every entry of the bundle, keeping int, long, boolean and float types; other values
     * are stored as strings.
     */
    public static void setBundle(Context context, String file, Bundle bundle) {
        // A null bundle writes nothing.
        if (bundle == null) {
            return;
        }
        SharedPreferences.Editor editor = sp(context, file).edit();
        for (String key : bundle.keySet()) {
            // Each value takes the first matching branch; for example a Double 1.5 is stored as
            // the string "1.5", and a Short or String likewise as text.
            Object value = bundle.get(key);
            if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else {
                // Writing a null string through putString removes the key.
                editor.putString(key, value == null ? null : value.toString());
            }
        }
        // One apply commits every entry of the bundle together.
        editor.apply();
    }

    /**
     * Removes any number of keys in one apply; keys that are not stored are simply ignored.
     */
    public static void remove(Context context, String file, String... keys) {
        SharedPreferences.Editor editor = sp(context, file).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
