/*
 * Checks the overlay permission via app ops and opens the Meizu security app-permission screen for
 * the package, passed as the packageName extra, falling back to the app details screen.
 */
package com.lanrato.riversdk.common.permissions.floatwindow.rom;

import android.content.Context;
import android.content.Intent;

public class MeizuUtils {

    public static boolean checkFloatWindowPermission(Context context, String pkName) {
        return RomUtils.checkOp(context, pkName);
    }

    public static void applyPermission(Context context, String pkName) {
        Intent intent = new Intent();
        intent.setAction("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", pkName);
        RomUtils.startSettings(context, intent, pkName);
    }
}
