package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.SystemClock;

import com.lanrato.riversdk.common.log.LogHelper;

import java.util.Calendar;

public class CommonUtils {
    private static final String TAG = "CommonUtils";
    /** Calls to isFastClick closer together than this (SystemClock.elapsedRealtime) count as repeats. */
    public static final long FAST_CLICK_INTERVAL = 1000;
    private static long sLastClickTime = -FAST_CLICK_INTERVAL;

    public static String getSystemTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Global debounce shared by all gated API calls: true when the previous accepted call was less
     * than FAST_CLICK_INTERVAL ago. Only accepted calls restart the window. A clock that went
     * back (a test's reset clock) starts a new window.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now >= sLastClickTime && now - sLastClickTime < FAST_CLICK_INTERVAL) {
            LogHelper.w(TAG, "isFastClick: call ignored");
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static boolean isValidActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        return Build.VERSION.SDK_INT < 17 || !activity.isDestroyed();
    }

    /**
     * Dismisses a showing dialog unless its activity is already gone.
     */
    public static void dismissWithCheck(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && !isValidActivity((Activity) context)) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            LogHelper.e(TAG, "dismissWithCheck", e);
        }
    }

    public static void copy2Clipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Whole calendar days from the given time to today (0 on the same day).
     */
    public static int calculateSpanTimeNow(long startMillis) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startMillis);
        Calendar now = Calendar.getInstance();
        if (start.after(now)) {
            throw new IllegalArgumentException("start time is in the future: " + startMillis);
        }
        int days = 0;
        while (start.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            days += start.getActualMaximum(Calendar.DAY_OF_YEAR) - start.get(Calendar.DAY_OF_YEAR) + 1;
            start.set(Calendar.DAY_OF_YEAR, 1);
            start.add(Calendar.YEAR, 1);
        }
        return days + now.get(Calendar.DAY_OF_YEAR) - start.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Google advertising id through Play services' AdvertisingIdClient when the host has it, else
     * "". Blocking: call off the main thread.
     */
    public static String getGoogleAdvertisingId(Context context) {
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            Object id = info.getClass().getMethod("getId").invoke(info);
            return id == null ? "" : id.toString();
        } catch (Throwable e) {
            LogHelper.w(TAG, "getGoogleAdvertisingId unavailable: " + e);
            return "";
        }
    }
}
