/*
 * Checks whether the app may post notifications and opens the system screen where the user can
 * change that.
 */
package com.lanrato.riversdk.core.util;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.lanrato.riversdk.common.log.LogHelper;

/**
 * Notification permission check and the way to the system settings page.
 */
public class NotificationUtil {

    public static final String TAG = "NotificationUtil";

    public static boolean isNotificationOpened(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the app's notification settings (API 26+), else the app details page.
     */
    public static void openNotificationSettins(Activity activity) {
        Intent intent;
        // A per-app notification settings screen exists from API 26 (O); older versions open the
        // app's details page, identified by a "package:" URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        try {
            // startActivity throws ActivityNotFoundException when no activity handles the intent;
            // catching it means nothing opens but the caller does not crash.
            activity.startActivity(intent);
        } catch (Exception e) {
            LogHelper.e(TAG, "openNotificationSettins error:" + e);
        }
    }
}
