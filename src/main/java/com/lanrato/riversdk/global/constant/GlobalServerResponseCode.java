package com.lanrato.riversdk.global.constant;

/**
 * Result codes that have a developer guide text (SDKErrorGuideInfos).
 */
public class GlobalServerResponseCode {
    public static final int APP_INFO_EXCEPTION = 10003;
    public static final int SIGN_VERIFY_EXCEPTION = 10004;
    public static final int GUESS_LOGIN_EXCEPTION = 10005;
}
