/*
 * Runs the base application setup first and then calls initDebug with the "RiverSDK_GLOBAL" label.
 */
package com.lanrato.riversdk.global;

import android.content.Context;

import com.lanrato.riversdk.core.api.BaseApplication;

public class GlobalSDKApplication extends BaseApplication {
    public static final String TAG = "GlobalSDKApplication";

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        initDebug(context, "RiverSDK_GLOBAL");
    }
}
