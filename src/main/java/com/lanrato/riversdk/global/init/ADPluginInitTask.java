/*
 * Startup task that initializes the ad SDK with the application context and the SDK config map.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.core.igniter.Task;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.global.GlobalSDKApi;

/**
 * GlobalSDK ad plugin init Task; onCreate/onResume tasks wait for it by its name.
 */
public class ADPluginInitTask extends Task {

    private static final String TAG = "ADPluginInitTask";

    private Context applicationContext;

    private GlobalSDKApi sdkApi;

    public ADPluginInitTask(Context applicationContext, GlobalSDKApi sdkApi) {
        // Registers under the name TAG, which is the name dependent tasks refer to.
        super(TAG, 3, false);
        this.applicationContext = applicationContext;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        // The config map is read when the task runs, not at construction, so it reflects whatever
        // has been loaded by then.
        sdkApi.initAdSdk(applicationContext, SDKInformation.getInstance().getSdkConfigMap());
    }
}
