package com.lenovo.lps.reaper.sdk.util;

import android.util.Log;

/**
 * The log for the app developer, under the tag "AnalyticsTrackerLog", switched on by showLog(true).
 * Each line is marked with its kind, as the SDK's start-up text explains: [call] for API calls,
 * [status], [info], [warning] and [error].
 */
public final class DebugLogger {

    private static final String TAG = "AnalyticsTrackerLog";
    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static void print(int priority, String text) {
        if (enabled) {
            Log.println(priority, TAG, text);
        }
    }

    public static void debug(String msg) {
        print(Log.DEBUG, "[call] " + msg);
    }

    public static void log(String msg) {
        print(Log.DEBUG, "[status] " + msg);
    }

    public static void info(String msg) {
        print(Log.INFO, "[info] " + msg);
    }

    public static void warn(String msg) {
        print(Log.WARN, "[warning] " + msg);
    }

    public static void error(String msg) {
        print(Log.ERROR, "[error] " + msg);
    }

    public static void title(String msg) {
        print(Log.INFO, msg);
    }

    public static void detail(String msg) {
        print(Log.INFO, "    " + msg);
    }

    public static void line(String msg) {
        print(Log.INFO, msg);
    }

    public static void printThrowable(Throwable t) {
        print(Log.ERROR, "[error] " + Log.getStackTraceString(t));
    }
}
