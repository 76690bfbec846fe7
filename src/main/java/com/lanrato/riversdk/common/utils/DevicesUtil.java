/*
 * Collects device identifiers and state for reporting; string getters replace a null platform
 * value with an empty string so callers need no null checks. The locale getters read system
 * resources rather than the process default locale, so a locale the app sets for itself does not
 * change what is reported.
 */
package com.lanrato.riversdk.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

public class DevicesUtil {

    public static String getDeviceType() {
        return "android";
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The IMEI where the app may read it, else "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // tm is null when the service is absent; a denied permission makes getDeviceId throw
            // SecurityException, a RuntimeException, so the catch returns "" as well.
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Battery level in percent ("" when unknown).
     */
    public static String getBatteryStatus(Context context) {
        // Registering a null receiver only returns the sticky battery broadcast, so nothing is
        // left registered.
        Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return "";
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Example: level 45 with scale 50 gives 45*100/50 = 90, truncated by integer division; a
        // missing extra (-1) or zero scale gives "" instead of dividing by zero.
        return level < 0 || scale <= 0 ? "" : String.valueOf(level * 100 / scale);
    }

    /**
     * The device's locale, unaffected by the SDK changing the process default.
     */
    public static Locale getSystemLocale() {
        Configuration config = Resources.getSystem().getConfiguration();
        // API 24 added a locale list, whose first entry is the preferred locale; older releases
        // expose a single locale field.
        Locale locale = Build.VERSION.SDK_INT >= 24 ? config.getLocales().get(0) : config.locale;
        return locale == null ? Locale.getDefault() : locale;
    }

    public static String getSystemLanguage() {
        return getSystemLocale().getLanguage();
    }

    public static String getSystemCountry() {
        return getSystemLocale().getCountry();
    }

    /** Number of CPU cores, at least 1. */
    public static int refreshBestGuessNumberOfCPUCores() {
        // availableProcessors can change between calls; Math.max keeps the result at 1 or more.
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }
}
