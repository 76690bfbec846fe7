/*
 * Startup task that runs the version check through UpdatePlugin. It uses the passport host's
 * check-version URL and three string resources for the prompt, and it skips the check when
 * meta-data turns updates off.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.igniter.Task;
import com.lanrato.riversdk.core.model.MetaDataKey;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.util.UpdatePlugin;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;

/**
 * GlobalSDK version check Task: asks the passport server whether the game must update, unless
 * the meta-data RiverSDK.CloseUpdate is true.
 */
public class SDKUpdateTask extends Task {

    private static final String TAG = "SDKUpdateTask";

    private Context applicationContext;

    public SDKUpdateTask(Context applicationContext, GlobalSDKApi sdkApi) {
        super(TAG);
        this.applicationContext = applicationContext;
    }

    @Override
    public void execute() {
        // Missing meta-data counts as false, so the check runs by default; only an explicit true
        // skips it.
        if (SDKInformation.getInstance().getMetaDataBundle().getBoolData(MetaDataKey.CLOSEUPDATE, false)) {
            LogHelper.i(TAG, "update check is closed");
            return;
        }
        // The URL is rebuilt from getPassportHost on each run. The three strings are looked up by
        // resource name and passed in title, message, confirm order.
        UpdatePlugin.update(applicationContext,
                GlobalUrlConstant.getPassportHost() + GlobalUrlConstant.CHECK_VERSION,
                ResourceUtils.getString(applicationContext, "g1_sdk_update_title"),
                ResourceUtils.getString(applicationContext, "g1_sdk_update_message"),
                ResourceUtils.getString(applicationContext, "g1_sdk_update_confirm"));
    }
}
