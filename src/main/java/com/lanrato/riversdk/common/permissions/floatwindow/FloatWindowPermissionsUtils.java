/*
 * Decides whether the app may draw overlay windows and opens the screen to grant that right,
 * choosing a path by API level and ROM. Below API 23 (Android 6.0), checkPermission and
 * applyPermission both dispatch to the per-ROM helper of the first RomUtils test that matches, in
 * the order MIUI, Meizu, Huawei, 360, Oppo. Otherwise the common path runs, which still sends
 * Meizu ROMs to their own helper before reaching the platform's Settings.canDrawOverlays and
 * ACTION_MANAGE_OVERLAY_PERMISSION through reflection. No state is kept between calls.
 */
package com.lanrato.riversdk.common.permissions.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.permissions.floatwindow.rom.HuaweiUtils;
import com.lanrato.riversdk.common.permissions.floatwindow.rom.MeizuUtils;
import com.lanrato.riversdk.common.permissions.floatwindow.rom.MiuiUtils;
import com.lanrato.riversdk.common.permissions.floatwindow.rom.OppoUtils;
import com.lanrato.riversdk.common.permissions.floatwindow.rom.QikuUtils;
import com.lanrato.riversdk.common.permissions.floatwindow.rom.RomUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 悬浮窗权限检测的工具类
 *
 */
public class FloatWindowPermissionsUtils {
    private static final String TAG = "FWPermissionsUtils";

    /**
     * 检测悬浮窗权限
     * @param context 上下文
     * @param pkName  包名
     * @return 是否已有悬浮窗权限
     * @throws Exception Exception
     */
    public static boolean checkPermission(Context context,String pkName) throws Exception {
        // Example: on API 22 with a Huawei ROM, the MIUI and Meizu tests fail and the Huawei test
        // matches, so the Huawei helper's answer is returned and the common check is never
        // reached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0以下版本按各厂商ROM分别检测
            if (RomUtils.checkIsMiuiRom()) {
                return MiuiUtils.checkFloatWindowPermission(context,pkName);
            } else if (RomUtils.checkIsMeizuRom()) {
                return MeizuUtils.checkFloatWindowPermission(context,pkName);
            } else if (RomUtils.checkIsHuaweiRom()) {
                return HuaweiUtils.checkFloatWindowPermission(context,pkName);
            } else if (RomUtils.checkIs360Rom()) {
                return QikuUtils.checkFloatWindowPermission(context,pkName);
            } else if (RomUtils.checkIsOppoRom()) {
                return OppoUtils.checkFloatWindowPermission(context,pkName);
            }
        }
        // Reached on API 23 and up, and also below 23 when no ROM test matched; in that second
        // case the common check returns true because its canDrawOverlays branch is skipped.
        return commonROMPermissionCheck(context,pkName);
    }

    /**
     * Returns the Meizu helper's answer on Meizu ROMs, and otherwise on API 23 and up the result
     * of Settings.canDrawOverlays(context); pkName is used only by the Meizu branch.
     */
    private static boolean commonROMPermissionCheck(Context context,String pkName) {
        //魅族的设备单独检测
        Boolean result = true;
        if (RomUtils.checkIsMeizuRom()) {
            result = MeizuUtils.checkFloatWindowPermission(context,pkName);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    Class clazz = Settings.class;
                    // The method is found by reflection rather than called directly, and invoke
                    // gets null as its receiver because the method is static.
                    Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class); // api 23新增的方法
                    result = (Boolean) canDrawOverlays.invoke(null, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogHelper.e(TAG, Log.getStackTraceString(e));
                }
            }
        }
        return result;
    }

    /**
     * 申请悬浮窗权限
     * @param context  上下文
     * @param pkName   包名
     * @throws Exception    Exception
     */
    public static void applyPermission(Context context,String pkName) throws Exception {
        // Below API 23, a request is made only on a matching ROM; on any other ROM this method
        // does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //6.0以下版本按各厂商ROM分别申请
            if (RomUtils.checkIsMiuiRom()) {
                MiuiUtils.applyMiuiPermission(context,pkName);
            } else if (RomUtils.checkIsMeizuRom()) {
                MeizuUtils.applyPermission(context,pkName);
            } else if (RomUtils.checkIsHuaweiRom()) {
                HuaweiUtils.applyPermission(context,pkName);
            } else if (RomUtils.checkIs360Rom()) {
                QikuUtils.applyPermission(context,pkName);
            } else if (RomUtils.checkIsOppoRom()) {
                OppoUtils.applyOppoPermission(context,pkName);
            }
        } else {
            //6.0及以上版本统一处理
            commonROMPermissionApply(context,pkName);
        }
    }


    /**
     * The API check below always holds when this is called from applyPermission, which calls it
     * only on API 23 and up.
     */
    private static void commonROMPermissionApply(Context context,String pkName) throws NoSuchFieldException, IllegalAccessException {
        //这里也一样，先要检测是否是魅族的设备，
        if (RomUtils.checkIsMeizuRom()) {
            MeizuUtils.applyPermission(context,pkName);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                commonROMPermissionApplyInternal(context,pkName);
            }
        }
    }


    /**
     * Reads the overlay-permission action name from Settings by reflection and opens that settings
     * screen for a package: URI, e.g. pkName com.example.app gives package:com.example.app.
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. Reflection failures propagate
     * as the declared exceptions, and no API level is checked here.
     */
    public static void commonROMPermissionApplyInternal(Context context,String pkName) throws NoSuchFieldException, IllegalAccessException {
        Class clazz = Settings.class;
        Field field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");

        Intent intent = new Intent(field.get(null).toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse("package:" + pkName));
        context.startActivity(intent);
    }


}
