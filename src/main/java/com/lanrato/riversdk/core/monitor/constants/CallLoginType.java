/*
 * Maps each login UserType to the fixed lowercase label used in login, bind and register events.
 * get switches over the enum and returns "" for anything not listed.
 */
package com.lanrato.riversdk.core.monitor.constants;

import com.lanrato.riversdk.core.login.model.UserType;

/**
 * Login type labels used in login, bind and register events. They match the labels RiverSDKApi
 * uses for its own login calls.
 */
public class CallLoginType {

    public static final String NORMAL = "normal";
    public static final String GUEST = "guest";
    public static final String FACEBOOK = "facebook";
    public static final String GOOGLE = "google";
    public static final String TWITTER = "twitter";
    public static final String HUAWEI = "huawei";
    public static final String MIGRATE_CODE = "migrate_code";
    public static final String LINE = "line";
    public static final String NAVER = "naver";

    /**
     * Null and NULL_TYPE give "".
     */
    public static String get(UserType userType) {
        // Checked before the switch, since switching on a null enum throws NullPointerException.
        if (userType == null) {
            return "";
        }
        switch (userType) {
            case NORMAL_TYPE:
                return NORMAL;
            // The anonymous type is reported as guest: get(ANYNOMOUS_TYPE) returns "guest".
            case ANYNOMOUS_TYPE:
                return GUEST;
            case FACEBOOK_TYPE:
                return FACEBOOK;
            case GOOGLE_TYPE:
                return GOOGLE;
            case TWITTER_TYPE:
                return TWITTER;
            case HUAWEI_TYPE:
                return HUAWEI;
            // Inside the switch this label is the enum constant UserType.MIGRATE_CODE, which
            // returns the string constant of the same name, "migrate_code".
            case MIGRATE_CODE:
                return MIGRATE_CODE;
            case LINE_TYPE:
                return LINE;
            case NAVER_TYPE:
                return NAVER;
            default:
                return "";
        }
    }
}
