/*
 * Defines public string constants, grouped by blank lines; every value is a lowercase literal,
 * mostly snake case, and ACTIVE_DAYS, with value "activeDays", is the only camel-case one.
 */
package com.lanrato.riversdk.core.monitor.constants;

public class EventKey {
    public static final String SDK_INIT = "sdk_init";
    /**
     * The constant name has a doubled P that its value lacks, so search by the value
     * "show_privacy" when tracing where it is used.
     */
    public static final String SHOW_PPRIVACY = "show_privacy";
    public static final String CALL_LOGIN = "call_login";
    public static final String CALL_BIND = "call_bind";
    public static final String BIND_CALLBACK = "bind_callback";
    public static final String LOGIN_CALLBACK = "login_callback";
    public static final String SDK_REGISTER = "sdk_register";
    public static final String APP_FOREGROUND = "app_foreground";
    public static final String APP_BACKGROUND = "app_background";
    public static final String FIRST_PURCHASE = "first_purchase";
    public static final String PURCHASE = "purchase";

    public static final String GOOGLE = "google";
    /**
     * Named THIRDPART with no underscore, while its value is "third_part".
     */
    public static final String THIRDPART = "third_part";
    public static final String REGISTER = "register";

    public static final String FLOATVIEW = "floatview";
    public static final String WEBVIEW = "webview";
    public static final String USER_CENTER = "user_center";
    public static final String SHARE = "share";
    public static final String STORE = "store";
    public static final String INVITE = "invite";
    public static final String PRE_REGISTER = "pre_register";
    public static final String NETWORK = "network";

    public static final String ACTIVE_DAYS = "activeDays";
    public static final String PLAY_TIME = "play_time";
    public static final String ONE_DOLLAR = "one_dollar";

    public static final String WEB_LOAD_TIME = "web_load_time";
    public static final String ADD_SERVER = "add_server";
}
