/*
 * Sends a log line to the Android logcat call that matches a numeric level.
 */
package com.lanrato.riversdk.common.log.logger;

import android.util.Log;

public class BaseLog {

    /**
     * Only the values 2 to 5 map to debug, info, warn and error, in that order.
     */
    public static void print(int level, String tag, String msg) {
        switch (level) {
            case 2:
                Log.d(tag, msg);
                break;
            case 3:
                Log.i(tag, msg);
                break;
            case 4:
                Log.w(tag, msg);
                break;
            case 5:
                Log.e(tag, msg);
                break;
            default:
                // 默认按照verbose级别打印
                Log.v(tag, msg);
                break;
        }
    }
}
