/*
 * Static wrappers over android.util.Log at four levels. Error and warning calls always log, while
 * debug and info calls log only while DEBUG is true. The one-argument forms use the fixed tag
 * Cache_Log. logException prints the stack trace to standard error instead of the log.
 */
package com.eltetec.utils.cache.util;

import android.util.Log;

public class LogUtil {
    /**
     * A compile-time constant: set to false, every guarded d and i call logs nothing.
     */
    private static final boolean DEBUG = true;

    private final static String TAG = "Cache_Log";


    public static void e(String tag, String err) {
        Log.e(tag, err);
    }

    public static void e(String tag, String debug, Throwable e) {
        Log.e(tag, debug, e);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }


    public static void d(String tag, String debug) {
        // This form also skips a null message; the other d forms do not check for null.
        if (DEBUG && debug != null) {
            Log.d(tag, debug);
        }
    }

    public static void d(String tag, String debug, Throwable e) {
        if (DEBUG) {
            Log.d(tag, debug, e);
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }


    public static void i(String tag, String info) {
        if (DEBUG) {
            Log.i(tag, info);
        }
    }

    public static void i(String tag, String debug, Throwable e) {
        if (DEBUG) {
            Log.i(tag, debug, e);
        }
    }

    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }


    public static void w(String tag, String info) {
        Log.w(tag, info);
    }

    public static void w(String tag, String debug, Throwable e) {
        Log.w(tag, debug, e);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void logException(Throwable e) {
        e.printStackTrace();
    }
}
