package com.xiaomi.gamecenter.sdk.log;

/**
 * Build and environment switches; both default to off (release log level, production hosts).
 */
public class LogConfig {
    /**
     * These are public and mutable, and they are read on every call, so a change takes effect at
     * once.
     */
    public static boolean debug = false;
    public static boolean staging = false;

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Alias of isDebug.
     */
    public static boolean isDebugMode() {
        return isDebug();
    }

    public static boolean isStaging() {
        return staging;
    }
}
