/*
 * Copies the SDKConfig constants into a DataMap so that other code can read configuration by
 * string key. Each key is spelled like its SDKConfig field. SDKInformation calls this from its
 * static initializer, from getSdkConfigMap when the map is empty, and from reInitData. Its PTCODE
 * entry is what init stores as the advertiser.
 */
package com.lanrato.riversdk.core.model;

import com.lanrato.riversdk.core.config.SDKConfig;

public class SDKParamsIniter {

    /**
     * The key strings must match the lookups elsewhere, such as "PTCODE" in SDKInformation.init; a
     * new SDKConfig field reaches the map only if a putData line is added here.
     */
    public static void initSDKConfig(DataMap sdkConfigMap) {
        //设置SDK配置参数
        sdkConfigMap.putData("LOCATION", SDKConfig.LOCATION);
        sdkConfigMap.putData("LANGUAGE", SDKConfig.LANGUAGE);

        sdkConfigMap.putData("ADWORDS_APP_INSTALL_LABEL", SDKConfig.ADWORDS_APP_INSTALL_LABEL);
        sdkConfigMap.putData("ADWORDS_PURCHASE_LABEL", SDKConfig.ADWORDS_PURCHASE_LABEL);
        sdkConfigMap.putData("USER_MODE", SDKConfig.USER_MODE);
        sdkConfigMap.putData("GAMECODE", SDKConfig.GAMECODE);
        sdkConfigMap.putData("FACEBOOK_APP_ID", SDKConfig.FACEBOOK_APP_ID);
        sdkConfigMap.putData("PRODUCTID", SDKConfig.PRODUCTID);
        sdkConfigMap.putData("SECRETKEY", SDKConfig.SECRETKEY);
        sdkConfigMap.putData("CHARTBOOST_APP_ID", SDKConfig.CHARTBOOST_APP_ID);
        sdkConfigMap.putData("ADJUST_APP_TOKEN", SDKConfig.ADJUST_APP_TOKEN);
        sdkConfigMap.putData("APPFLYER_KEY", SDKConfig.APPFLYER_KEY);
        sdkConfigMap.putData("PTCODE", SDKConfig.PTCODE);
        sdkConfigMap.putData("ADWORDS_APP_INSTALL_VALUE", SDKConfig.ADWORDS_APP_INSTALL_VALUE);
        sdkConfigMap.putData("CHARTBOOST_APP_SIGNATURE", SDKConfig.CHARTBOOST_APP_SIGNATURE);
        sdkConfigMap.putData("PASSPORTKEY", SDKConfig.PASSPORTKEY);

        sdkConfigMap.putData("INMOBI_APP_ID", SDKConfig.INMOBI_APP_ID);//Inmobi
        sdkConfigMap.putData("GOOGLE_API_KEY", SDKConfig.GOOGLE_API_KEY);//Google
        sdkConfigMap.putData("ADWORDS_APP_ID", SDKConfig.ADWORDS_APP_ID);
        sdkConfigMap.putData("GA_USER_ID", SDKConfig.GA_USER_ID);//GA跟踪器ID
    }
}
