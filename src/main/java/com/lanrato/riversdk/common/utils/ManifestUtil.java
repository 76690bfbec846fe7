/*
 * Reads <meta-data> entries from the app manifest through the PackageManager with GET_META_DATA.
 * getAllMetaData copies every entry into a new Bundle, which is empty when there are none or the
 * package lookup fails. The typed getMetaData overloads read that copy and fall back to the
 * caller's default for an empty key, a missing key or a value of another type. The untyped
 * overload queries the PackageManager itself and returns null in those cases.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;

public class ManifestUtil {

    public final static String TAG = "ManifestUtil";

    public static Bundle getAllMetaData(Context context) {
        Bundle bundle = new Bundle();
        try {
            Context appContext = context.getApplicationContext();
            // The package name comes from the passed context and the PackageManager from the
            // application context; every call queries the PackageManager again, and nothing is
            // cached.
            ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null && !appInfo.metaData.isEmpty()) {
                // Returns a new Bundle, so putting or removing keys in it does not change
                // appInfo.metaData.
                bundle.putAll(appInfo.metaData);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "getAllMetaData error:", e);
        }
        return bundle;
    }

    public static Object getMetaData(Context context, String metaDataKey) {
        LogHelper.i(TAG, "getMetaData key = " + metaDataKey);
        Object result = null;
        // An empty key returns null without any lookup.
        if (StringVerifyUtil.isEmpty(metaDataKey)) {
            return result;
        }

        try {
            Context appContext = context.getApplicationContext();
            ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return result;
            }

            if (appInfo.metaData != null && !appInfo.metaData.isEmpty() && appInfo.metaData.containsKey(metaDataKey)) {
                // The stored object is returned as it is, so its type follows the manifest value:
                // e.g. android:value="5" yields an Integer and "true" a Boolean.
                result = appInfo.metaData.get(metaDataKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogHelper.e(TAG, "getMetaData error:", e);
        }

        return result;
    }

    public static boolean getMetaData(Context context, String metaDataKey, boolean defalutValue) {
        LogHelper.i(TAG, "getMetaDataBoolean key = " + metaDataKey + " defalutValue=" + defalutValue);
        // Each typed overload builds the full Bundle on every call; e.g. an absent key "x" gives
        // defalutValue back.
        return (!StringVerifyUtil.isEmpty(metaDataKey)) ? getAllMetaData(context).getBoolean(metaDataKey, defalutValue) : defalutValue;
    }

    public static int getMetaData(Context context, String metaDataKey, int defalutValue) {
        LogHelper.i(TAG, "getMetaDataInt key = " + metaDataKey + " defalutValue=" + defalutValue);
        // Bundle.getInt returns the default when the key holds another type, such as a Float from
        // android:value="1.5".
        return (!StringVerifyUtil.isEmpty(metaDataKey)) ? getAllMetaData(context).getInt(metaDataKey, defalutValue) : defalutValue;
    }

    public static float getMetaData(Context context, String metaDataKey, float defalutValue) {
        LogHelper.i(TAG, "getMetaDataFloat key = " + metaDataKey + " defalutValue=" + defalutValue);
        return (!StringVerifyUtil.isEmpty(metaDataKey)) ? getAllMetaData(context).getFloat(metaDataKey, defalutValue) : defalutValue;
    }

    public static String getMetaData(Context context, String metaDataKey, String defalutValue) {
        LogHelper.i(TAG, "getMetaDataString key = " + metaDataKey + " defalutValue=" + defalutValue);
        return (!StringVerifyUtil.isEmpty(metaDataKey)) ? getAllMetaData(context).getString(metaDataKey, defalutValue) : defalutValue;
    }
}
