/*
 * Startup task that hands the application context to GlobalSDKApi for Facebook setup.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.core.igniter.Task;
import com.lanrato.riversdk.global.GlobalSDKApi;

/**
 * GlobalSDK Facebook init Task; needs the router, so it runs after RiverRouterInit.
 */
public class FacebookInitTask extends Task {

    private static final String TAG = "FacebookInitTask";

    private Context applicationContext;

    private GlobalSDKApi sdkApi;

    public FacebookInitTask(Context applicationContext, GlobalSDKApi sdkApi) {
        super(TAG);
        this.applicationContext = applicationContext;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        // It passes the application context rather than an activity, so the task can run before
        // any screen exists.
        sdkApi.facebookInit(applicationContext);
    }
}
