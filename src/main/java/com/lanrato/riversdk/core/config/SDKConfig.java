/*
 * Holds compile-time string constants identifying the client game, product, language and region,
 * plus keys and IDs for third-party services. Being static final Strings with literal values, they
 * are inlined into classes that read them, so those classes must be recompiled after a change.
 */
package com.lanrato.riversdk.core.config;

public class SDKConfig {

    public final static String ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";
    public final static String ADWORDS_APP_ID = "";
    public final static String ADWORDS_APP_INSTALL_LABEL = "";
    /**
     * Kept as a String, so code that needs the amount as a number has to parse it.
     */
    public final static String ADWORDS_APP_INSTALL_VALUE = "0.00";
    public final static String ADWORDS_PURCHASE_LABEL = "";
    public final static String APPFLYER_KEY = "YOUR_APPSFLYER_KEY";
    public final static String CHARTBOOST_APP_ID = "";
    public final static String CHARTBOOST_APP_SIGNATURE = "";
    public final static String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    /**
     * 当前客户端游戏标识
     */
    public final static String GAMECODE = "dwzq";
    public final static String GA_USER_ID = "";
    public final static String GOOGLE_API_KEY = "YOUR_GOOGLE_API_KEY";
    public final static String INMOBI_APP_ID = "";
    /**
     * 当前客户端语言
     */
    public final static String LANGUAGE = "6";
    public final static String LOCATION = "";
    public final static String PASSPORTKEY = "YOUR_PASSPORT_KEY";
    /**
     * 当前客户端产品ID
     */
    public final static String PRODUCTID = "163";
    public final static String PTCODE = "global";
    public final static String SECRETKEY = "YOUR_SECRET_KEY";
    public final static String USER_MODE = "1";
}
