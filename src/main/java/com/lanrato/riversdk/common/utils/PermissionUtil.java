/*
 * Sends the user to a screen where the given package's permissions can be changed. The MIUI-only
 * editor is tried first, and the standard app-details settings page is used when no activity
 * handles that action.
 */
package com.lanrato.riversdk.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class PermissionUtil {

    /**
     * Opens MIUI's permission editor for the package, or the package's details screen elsewhere.
     */
    public static void gotoMiuiPermissionSetting(Context context, String packageName) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", packageName);
        // NEW_TASK lets a non-activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // An exception thrown by this second startActivity is not caught and reaches the
            // caller.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(details);
        }
    }
}
