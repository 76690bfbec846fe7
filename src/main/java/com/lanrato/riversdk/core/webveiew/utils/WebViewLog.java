package com.lanrato.riversdk.core.webveiew.utils;

import com.lanrato.riversdk.common.log.LogHelper;

/** Debug log of the web view cache. */
public class WebViewLog {
    public static final String TAG = "WebViewLog";

    public static void d(String msg) {
        LogHelper.d(TAG, msg);
    }
}
