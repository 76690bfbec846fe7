/* Stand-in for the ad SDK's ADManager (vendor library not served by Maven Central): hands out the AppsFlyer id. */
package com.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ad.sdk.config.ADConfig;
import com.appsflyer.AppsFlyerLib;

public class ADManager {
    private static final ADManager INSTANCE = new ADManager();

    public static void init(ADConfig adConfig) {
        Log.d("ADManager", "init " + adConfig);
    }

    public static ADManager getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
        Log.d("ADManager", "onCreate " + activity);
    }

    public String getAppsFlyerUniqueId(Context context) {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }
}
