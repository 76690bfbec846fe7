/*
 * Checks the overlay permission via app ops and opens the ColorOS safe center's float window list,
 * falling back to the app details screen when that activity cannot start.
 */
package com.lanrato.riversdk.common.permissions.floatwindow.rom;

import android.content.Context;
import android.content.Intent;

public class OppoUtils {

    public static boolean checkFloatWindowPermission(Context context, String pkName) {
        return RomUtils.checkOp(context, pkName);
    }

    public static void applyOppoPermission(Context context, String pkName) {
        Intent intent = new Intent();
        intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        RomUtils.startSettings(context, intent, pkName);
    }
}
