/*
 * A lazily created singleton that writes purchase reports into the preference file named below.
 * Each saveData call overwrites whatever was stored under the same key.
 */
package com.lanrato.riversdk.core.purchase.dao;

import android.content.Context;

import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps purchase failure reports on the device, one JSON entry per key.
 */
public class DBHelper {
    private static final String RIVERSDK_PURCHASE_REPORT_STORAGE = "RIVERSDK_PURCHASE_REPORT_STORAGE";
    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile DBHelper instance;

    private DBHelper() {
    }

    public static DBHelper getInstance() {
        if (instance == null) {
            synchronized (DBHelper.class) {
                if (instance == null) {
                    instance = new DBHelper();
                }
            }
        }
        return instance;
    }

    public void saveData(Context context, String key, Map<String, String> data) {
        // The map is stored as one JSON object, for example a map with productId p1 becomes
        // {"productId":"p1"}.
        ApplicationPrefUtils.setString(context, RIVERSDK_PURCHASE_REPORT_STORAGE, key, new JSONObject(data).toString());
    }
}
