/*
 * Prepares the SDK's shared singletons from the application context. It loads SDKInformation, sets
 * the system language, copies host parts from the meta-data into GlobalUrlConstant and
 * CommonURLConstant, and initialises then clears UserInformation. It then sets the SDK locale and
 * initialises AESWrapper. The steps keep a fixed order because later ones read what earlier ones
 * set: the meta-data bundle only exists once SDKInformation is initialised, and the event host is
 * read only after TLD and SLD are assigned.
 */
package com.lanrato.riversdk.global.init;

import android.content.Context;

import com.lanrato.riversdk.core.constant.CommonURLConstant;
import com.lanrato.riversdk.core.igniter.Task;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.util.AESWrapper;
import com.lanrato.riversdk.global.GlobalSDKApi;
import com.lanrato.riversdk.global.constant.GlobalUrlConstant;
import com.lanrato.riversdk.global.utils.GlobalSDKUtils;

/**
 * GlobalSDK initParams Task
 *
 */
public class InitSDKParamsTask extends Task {

    private static final String TAG = "InitSDKParamsTask";
    private Context applicationContext;
    private GlobalSDKApi sdkApi;

    public InitSDKParamsTask(Context applicationContext, GlobalSDKApi sdkApi) {
        super(TAG, 3, false);
        this.applicationContext = applicationContext;
        this.sdkApi = sdkApi;
    }

    @Override
    public void execute() {
        //init SDKInformation
        SDKInformation.getInstance().init(applicationContext, "com.lanrato.riversdk.core.config.SDKConfig");

        //Set System default language
        SDKInformation.getInstance().setLanguage(GlobalSDKUtils.getSystemLan());

        //Set TLD and SLD
        GlobalUrlConstant.TLD = SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.TLD", "com");
        // Each key falls back to its literal default when the app's meta-data lacks it. Both
        // values must be in place before the next line reads the event host.
        GlobalUrlConstant.SLD = SDKInformation.getInstance().getMetaDataBundle().getStringData("RiverSDK.SLD", "37games");
        CommonURLConstant.EVENT_API_HOST = GlobalUrlConstant.getEventsHost();

        //init UserInformation and do clearInfo
        UserInformation.getInstance().init(applicationContext);
        UserInformation.getInstance().clearInfo(applicationContext);

        //初始化SDK话语言
        GlobalSDKUtils.initSDKLocale(applicationContext);

        //init AESWrapper
        AESWrapper.getInstance().init(applicationContext);
    }
}
