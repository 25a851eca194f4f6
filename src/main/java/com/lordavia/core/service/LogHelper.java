package com.lordavia.core.service;

/**
 * The app's name for Logger's calls.
 */
public class LogHelper {
    public static void debug(String msg) {
        Logger.d(msg);
    }

    public static void error(String msg, Throwable e) {
        Logger.logError("LogHelper", msg, e);
    }
}
