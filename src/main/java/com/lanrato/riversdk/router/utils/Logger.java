/*
 * Forwards router log messages to LogHelper, mapping each level method to a numeric severity from
 * 1 for verbose up to 5 for error.
 */
package com.lanrato.riversdk.router.utils;

import com.lanrato.riversdk.common.log.LogHelper;

public class Logger {
    public static void v(String tag, String message) {
        LogHelper.router(1, tag, message);
    }

    public static void d(String tag, String message) {
        LogHelper.router(2, tag, message);
    }

    public static void i(String tag, String message) {
        LogHelper.router(3, tag, message);
    }

    public static void w(String tag, String message) {
        LogHelper.router(4, tag, message);
    }

    public static void e(String tag, String message) {
        LogHelper.router(5, tag, message);
    }
}
