/*
 * Identifies the device vendor from Build fields and holds the two helpers every vendor class
 * calls: checkOp reads the draw-over-apps app op, and startSettings opens a vendor screen with a
 * fallback. Detection is substring matching on the lower-cased manufacturer, so more than one
 * check can be true on the same device. Neither helper caches anything; each call reads the
 * platform afresh.
 */
package com.lanrato.riversdk.common.permissions.floatwindow.rom;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.lanrato.riversdk.common.log.LogHelper;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Vendor ROM detection and the helpers shared by the vendor float-window permission utils.
 */
public class RomUtils {
    private static final String TAG = "RomUtils";
    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW. */
    static final int OP_SYSTEM_ALERT_WINDOW = 24;

    private static boolean manufacturerIs(String... names) {
        // Locale.US keeps lower-casing stable under locales such as Turkish, where "I" would lower
        // to a dotless i; a null manufacturer matches nothing.
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        for (String n : names) {
            if (m.contains(n)) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkIsMiuiRom() {
        return manufacturerIs("xiaomi");
    }

    public static boolean checkIsMeizuRom() {
        // Devices are also matched when the display build string mentions Flyme, whatever their
        // manufacturer.
        return manufacturerIs("meizu") || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase(Locale.US).contains("flyme"));
    }

    public static boolean checkIsHuaweiRom() {
        return manufacturerIs("huawei");
    }

    public static boolean checkIs360Rom() {
        return manufacturerIs("qiku", "360");
    }

    public static boolean checkIsOppoRom() {
        return manufacturerIs("oppo");
    }

    /**
     * Whether the app may draw over other apps, read from AppOpsManager (API 19+; true below).
     */
    static boolean checkOp(Context context, String pkName) {
        // Before API 19 there is no app-ops check, so the permission counts as granted.
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The three-argument checkOp is called through reflection; any lookup or call failure
            // lands in the catch and reports false.
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // Outside a binder call, getCallingUid returns this process's own uid.
            Object mode = method.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), pkName);
            // Comparing against a boxed MODE_ALLOWED also handles a null result, which counts as
            // not allowed.
            return Integer.valueOf(AppOpsManager.MODE_ALLOWED).equals(mode);
        } catch (Exception e) {
            LogHelper.e(TAG, "checkOp", e);
            return false;
        }
    }

    /**
     * Starts the vendor screen, or the app's details screen when the vendor one is missing.
     */
    static void startSettings(Context context, Intent intent, String pkName) {
        // NEW_TASK lets a non-activity context, such as the application context, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            LogHelper.w(TAG, "vendor settings unavailable: " + e);
            // The details screen opens for pkName; this second start is outside the try, so a
            // failure here reaches the caller.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkName));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(details);
        }
    }
}
