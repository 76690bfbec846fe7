/*
 * Checks the Huawei overlay permission through the shared app-ops check and opens the system
 * manager's add-view monitor screen, falling back to the app details screen.
 */
package com.lanrato.riversdk.common.permissions.floatwindow.rom;

import android.content.Context;
import android.content.Intent;

public class HuaweiUtils {

    public static boolean checkFloatWindowPermission(Context context, String pkName) {
        return RomUtils.checkOp(context, pkName);
    }

    public static void applyPermission(Context context, String pkName) {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity");
        RomUtils.startSettings(context, intent, pkName);
    }
}
