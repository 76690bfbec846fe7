package com.lanrato.riversdk.core.constant;

public class CommonURLConstant {
    /** Events API host, set from the channel's host at init. */
    public static volatile String EVENT_API_HOST = "";

    public static String getEventApiHost() {
        return EVENT_API_HOST;
    }
}
