package com.lenovo.lps.reaper.sdk.util;

import android.util.Log;

/**
 * Internal log of the analytics SDK. Lines are written only in test mode (AppConfig turns it on
 * from the manifest), errors always.
 */
public final class Logger {

    private static volatile boolean testMode;

    public static void setTestMode(boolean mode) {
        testMode = mode;
    }

    public static boolean isEnabled() {
        return testMode;
    }

    public static boolean isDebugEnabled() {
        return testMode && Log.isLoggable("AnalyticsTracker", Log.DEBUG);
    }

    public static void verbose(String tag, String msg) {
        if (testMode) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        if (testMode) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg, Throwable t) {
        if (testMode) {
            Log.d(tag, String.valueOf(msg), t);
        }
    }

    public static void info(String tag, String msg) {
        if (testMode) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        if (testMode) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
