/* Stand-in for the ad SDK's ADManager (vendor library not served by Maven Central): holds the config, hands out the AppsFlyer id. */
package com.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ad.sdk.config.ADConfig;
import com.appsflyer.AppsFlyerLib;

public class ADManager {
    private static final ADManager INSTANCE = new ADManager();
    private ADConfig config;

    public static void init(ADConfig adConfig) {
        INSTANCE.config = adConfig;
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

    public ADConfig getConfig() {
        return config;
    }
}
