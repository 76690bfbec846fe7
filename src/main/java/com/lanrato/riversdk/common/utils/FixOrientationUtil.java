package com.lanrato.riversdk.common.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import com.lanrato.riversdk.common.log.LogHelper;

import java.lang.reflect.Field;

/**
 * Android 8.0 throws "Only fullscreen opaque activities can request orientation" for a translucent
 * activity with a fixed orientation. On 8.0 only, such an activity's orientation is reset to
 * unspecified before super.onCreate.
 */
public class FixOrientationUtil {
    private static final String TAG = "FixOrientationUtil";

    public static void FixOrientionBug(Activity activity) {
        if (Build.VERSION.SDK_INT != 26 || !isTranslucent(activity)) {
            return;
        }
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            LogHelper.e(TAG, "FixOrientionBug", e);
        }
    }

    private static boolean isTranslucent(Activity activity) {
        TypedArray ta = activity.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        try {
            return ta.getBoolean(0, false);
        } finally {
            ta.recycle();
        }
    }
}
