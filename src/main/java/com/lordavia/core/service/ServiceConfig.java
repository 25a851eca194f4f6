package com.lordavia.core.service;

/**
 * Switches for the service library; debug turns on Logger's debug output.
 */
public class ServiceConfig {
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        ServiceConfig.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
