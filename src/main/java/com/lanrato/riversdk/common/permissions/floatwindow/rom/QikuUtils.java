/*
 * Checks the overlay permission via app ops and opens the system settings overlay screen by
 * explicit class, falling back to the app details screen when it cannot start.
 */
package com.lanrato.riversdk.common.permissions.floatwindow.rom;

import android.content.Context;
import android.content.Intent;

public class QikuUtils {

    public static boolean checkFloatWindowPermission(Context context, String pkName) {
        return RomUtils.checkOp(context, pkName);
    }

    public static void applyPermission(Context context, String pkName) {
        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
        RomUtils.startSettings(context, intent, pkName);
    }
}
