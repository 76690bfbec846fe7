/*
 * Holds a process-wide debug flag, on by default, and shows a debug tip dialog when a host
 * activity starts debug mode while the flag is set.
 */
package com.lanrato.riversdk.core.controler;

import android.app.Activity;

import com.lanrato.riversdk.core.view.DebugTipDialog;

/**
 * Debug模式
 **/
public class DebugController {

    /**
     * Volatile, so initDebugMode, which reads the field without the lock, still sees the latest
     * value written by setDebug.
     */
    private static volatile boolean sDebug = true;

    public static synchronized void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static synchronized boolean isDebug() {
        return sDebug;
    }

    public static void initDebugMode(Activity activity) {
        if (sDebug) {
            new DebugTipDialog(activity).show();
        }
    }

}
