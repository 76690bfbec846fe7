/*
 * Routes SDK log lines to BaseLog and, once init has stored a context, to FileLog as well. The
 * level methods join their arguments into one message and hand it to print, which drops everything
 * while debugging is off, maps out-of-range levels to 1 and replaces a null tag with LOG_TAG. Tag,
 * switch and context are volatile statics, so a change made by init on one thread is seen by
 * loggers on others.
 */
package com.lanrato.riversdk.common.log;

import android.content.Context;
import android.util.Log;

import com.lanrato.riversdk.common.log.logger.BaseLog;
import com.lanrato.riversdk.common.log.logger.FileLog;

/**
 * SDK log entry. Works before init (logcat only); after init with a context, lines also go to
 * FileLog. Levels 1..5 = V, D, I, W, E.
 */
public class LogHelper {
    public static volatile String LOG_TAG = "RiverSDK";
    public static final String[] LOGLEVEL = {"V", "D", "I", "W", "E"};
    public static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

    /**
     * Starts true so logging works before init; when false, print drops every line, file output
     * included.
     */
    private static volatile boolean sDebugable = true;
    private static volatile Context sContext;

    public static void init(Context context, String tag, boolean debugable) {
        if (tag != null) {
            LOG_TAG = tag;
        }
        sDebugable = debugable;
        if (context != null) {
            // The application context is stored so a static field does not hold an activity; the
            // given context is used when it has none.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            FileLog.setContext(sContext);
        }
    }

    public static void setDebugable(boolean debugable) {
        sDebugable = debugable;
    }

    /**
     * Logs the calling method's class and name.
     */
    public static void d() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // Frame 0 is d() itself, so frame 1 is its caller; the message is empty when no caller
        // frame exists.
        String msg = trace.length > 1 ? trace[1].getClassName() + "." + trace[1].getMethodName() + "()" : "";
        print(2, LOG_TAG, msg);
    }

    public static void d(String tag, Object... msgs) {
        print(2, tag, join(msgs));
    }

    public static void i(String tag, Object... msgs) {
        print(3, tag, join(msgs));
    }

    public static void w(String tag, Object... msgs) {
        print(4, tag, join(msgs));
    }

    public static void e(String tag, Object... msgs) {
        print(5, tag, join(msgs));
    }

    public static void router(int level, String tag, String msg) {
        print(level, tag, msg);
    }

    private static String join(Object... msgs) {
        // A null array passed as the varargs itself logs "null".
        if (msgs == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msgs.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            Object o = msgs[i];
            // Throwables expand to full stack traces; null elements print as "null".
            sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
        }
        return sb.toString();
    }

    private static void print(int level, String tag, String msg) {
        if (!sDebugable) {
            return;
        }
        if (level < 1 || level > LOGLEVEL.length) {
            // Example: router(9, ...) or router(0, ...) logs at level 1, V.
            level = 1;
        }
        String t = tag == null ? LOG_TAG : tag;
        BaseLog.print(level, t, msg);
        // Reading the volatile once means a concurrent init cannot change it between the null
        // check and use.
        Context context = sContext;
        if (context != null) {
            FileLog.print(context, level, t, msg);
        }
    }
}
