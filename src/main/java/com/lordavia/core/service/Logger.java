package com.lordavia.core.service;

import android.util.Log;

/**
 * Log output of the service library: debug lines only while ServiceConfig is in debug mode,
 * errors always.
 */
public class Logger {
    private static final String TAG = "Lordavia";

    public static void d(String msg) {
        if (ServiceConfig.isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void log(String msg) {
        d(msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void logError(String tag, String msg, Throwable e) {
        Log.e(TAG, tag + ": " + msg, e);
    }
}
