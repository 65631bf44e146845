/*
 * Every alias ends in one of four methods. debug and verbose check LogConfig.isDebug() on each
 * call, so switching it at runtime takes effect at once.
 */
package com.xiaomi.gamecenter.sdk.log;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log: debug-level output only while LogConfig.isDebug(), errors
 * and info always. The one-argument forms use TAG.
 */
public class Logger {
    public static final String TAG = "MiGameSDK";
    public static final String baseTag = TAG;

    public static void info(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null to Log.
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (LogConfig.isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Goes through debug(tag, msg), so the same debug check applies, with TAG as the tag.
     */
    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void print(String msg) {
        debug(msg);
    }

    public static void verbose(String tag, String msg) {
        if (LogConfig.isDebug()) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void trace(String tag, String msg) {
        verbose(tag, msg);
    }

    public static void trace(String msg) {
        verbose(TAG, msg);
    }

    /**
     * Unlike debug and verbose, errors are written whatever LogConfig says.
     */
    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
