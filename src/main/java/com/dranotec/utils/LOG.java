/*
 * Sends every log call through one filter. Each level method passes its priority to println, which
 * writes through android.util.Log only when that priority reaches the static threshold.
 * setLogLevel and level both set that same threshold.
 */
package com.dranotec.utils;

import android.util.Log;

/**
 * Wraps android.util.Log. Messages below the level (an android.util.Log priority) are dropped.
 */
public class LOG {
    private static final String DEFAULT_TAG = "dranotec";

    private static int sLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        sLevel = level;
    }

    public static void level(int level) {
        setLogLevel(level);
    }

    public static void v(String tag, String msg) {
        println(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        println(Log.INFO, tag, msg);
    }

    public static void e(String tag, String msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void e(String tag, Throwable e) {
        println(Log.ERROR, tag, Log.getStackTraceString(e));
    }

    private static void println(int priority, String tag, String msg) {
        // With the default VERBOSE (2), every call passes. Setting Log.INFO (4) drops v and d.
        if (priority >= sLevel) {
            // A null tag falls back to the default tag, and String.valueOf turns a null message
            // into the text "null".
            Log.println(priority, tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
        }
    }
}
