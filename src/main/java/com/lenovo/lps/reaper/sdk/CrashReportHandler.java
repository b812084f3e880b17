package com.lenovo.lps.reaper.sdk;

import java.lang.Thread.UncaughtExceptionHandler;

final class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    final TrackerCore tracker;
    final UncaughtExceptionHandler defaultHandler;

    CrashReportHandler(TrackerCore tracker, UncaughtExceptionHandler defaultHandler) {
        this.tracker = tracker;
        this.defaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The throwable is recorded first, then passed to the handler that was the default before
        // this one was installed.
        tracker.reportThrowable(e, 0);
        defaultHandler.uncaughtException(t, e);
    }
}
