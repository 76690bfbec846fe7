/*
 * Final init step: it records an SDK-init tracking event, then hands three things to
 * GlobalSDKApi.handleInit: the application context, the SDK meta-data bundle and the INIT callback
 * registered by the caller.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.SDKCallbackInstance;
import com.lanrato.riversdk.core.igniter.Task;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.global.GlobalSDKApi;

/**
 * Callback initSDK Task
 *
 */
public class CallbackTask extends Task {

    private static final String TAG = "CallbackTask";

    private Context applicationContext;

    private GlobalSDKApi sdkApi;

    public CallbackTask(Context applicationContext, GlobalSDKApi sdkApi) {
        super(TAG, 4, true);
        setThreadPriority(0);
        this.applicationContext = applicationContext;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        //Upload track data
        RiverDataMonitor.getInstance().trackSDKInit();
        // The meta-data bundle is the one SDKInformation holds after its init call in
        // InitSDKParamsTask. The INIT callback is cast to SDKCallback, so a registered object of
        // another type fails here with ClassCastException.
        sdkApi.handleInit(applicationContext, SDKInformation.getInstance().getMetaDataBundle(), (SDKCallback) SDKCallbackInstance.getInstance().getCallback(SDKCallbackInstance.SDKCallbackType.INIT));
    }
}
