/*
 * Forwards log messages to a single static listener; while no listener is set, messages are
 * dropped.
 */
package com.lenovo.browser.core.sqlite;

/**
 * 日志
 */
class Logger {
    public interface LogListener {
        void onLog(String message);
    }

    public static LogListener listener = null;

    static void log(String message) {
        if (null != listener) {
            listener.onLog(message);
        }
    }
}
