/*
 * Reads the host app's identity from the PackageManager: package name, version code and name,
 * label, launcher activity and a signing-certificate hash. Each public method maps a missing
 * package, label or signature to a default ("0" or "") instead of throwing, so callers can use the
 * results directly in request parameters.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.util.Base64;

import com.lanrato.riversdk.common.log.LogHelper;

import java.security.MessageDigest;
import java.util.List;

public class PackageUtil {
    private static final String TAG = "PackageUtil";

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns null after logging when the package manager cannot find this app's own package;
     * every caller turns that null into its default value.
     */
    private static PackageInfo packageInfo(Context context, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
        } catch (PackageManager.NameNotFoundException e) {
            LogHelper.e(TAG, "package not found", e);
            return null;
        }
    }

    /** The app's versionCode as a decimal string ("0" when unknown). */
    public static String getVersionCode(Context context) {
        PackageInfo info = packageInfo(context, 0);
        // The int versionCode is turned into decimal text, e.g. 42 becomes "42".
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context, 0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The app's label. */
    public static String getApplicationName(Context context) {
        ApplicationInfo ai = context.getApplicationInfo();
        CharSequence label = ai == null ? null : context.getPackageManager().getApplicationLabel(ai);
        return label == null ? "" : label.toString();
    }

    /**
     * Same result as getApplicationName under a second name.
     */
    public static String getAppName(Context context) {
        return getApplicationName(context);
    }

    /** Class name of the app's launcher activity, or "". */
    public static String getLauncherActivity(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        // When several activities answer MAIN/LAUNCHER, the first one the package manager returns
        // is used.
        return list == null || list.isEmpty() ? "" : list.get(0).activityInfo.name;
    }

    /**
     * Base64 SHA-1 of the first signing certificate (the form Facebook calls key hash), or "".
     */
    @SuppressWarnings("deprecation")
    public static String getKeyHash(Context context) {
        PackageInfo info = packageInfo(context, PackageManager.GET_SIGNATURES);
        // Covers a failed lookup, a null array and an empty array alike, before signatures[0] is
        // read.
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            Signature signature = info.signatures[0];
            // The JCA name "SHA" selects SHA-1, so the digest has 20 bytes and NO_WRAP Base64
            // gives 28 characters with no trailing newline.
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogHelper.e(TAG, "getKeyHash", e);
            return "";
        }
    }
}
