/*
 * Checks the overlay permission via app ops and opens the MIUI app permission editor for the
 * package named in extra_pkgname, falling back to the app details screen when it fails.
 */
package com.lanrato.riversdk.common.permissions.floatwindow.rom;

import android.content.Context;
import android.content.Intent;

public class MiuiUtils {

    public static boolean checkFloatWindowPermission(Context context, String pkName) {
        return RomUtils.checkOp(context, pkName);
    }

    public static void applyMiuiPermission(Context context, String pkName) {
        Intent intent = new Intent();
        intent.setAction("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", pkName);
        RomUtils.startSettings(context, intent, pkName);
    }
}
