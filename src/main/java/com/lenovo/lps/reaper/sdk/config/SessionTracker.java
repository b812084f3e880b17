package com.lenovo.lps.reaper.sdk.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The times the sending rules count from, kept in preferences across starts: the last report of
 * events (resetSession), the last flush of the event cache (updateSessionEnd), the last round of
 * interval sending (flushCounters) and the last upload of network analyses (clearCounters). A time
 * never set is 0, so its interval counts as over.
 */
final class SessionTracker {

    private static final String PREFS = "ReaperSessionTimes";
    private SharedPreferences prefs;
    private long lastReportTime;
    private long lastFlushTime;
    private long lastIntervalTime;
    private long lastSyncTime;

    void init(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        lastReportTime = prefs.getLong("report", 0);
        lastFlushTime = prefs.getLong("flush", 0);
        lastIntervalTime = prefs.getLong("interval", 0);
        lastSyncTime = prefs.getLong("sync", 0);
    }

    private long mark(String key) {
        long now = System.currentTimeMillis();
        prefs.edit().putLong(key, now).apply();
        return now;
    }

    synchronized void resetSession() {
        lastReportTime = mark("report");
    }

    synchronized long getSessionStartTime() {
        return lastReportTime;
    }

    synchronized void updateSessionEnd() {
        lastFlushTime = mark("flush");
    }

    synchronized long getSessionDuration() {
        return lastFlushTime;
    }

    synchronized void flushCounters() {
        lastIntervalTime = mark("interval");
    }

    synchronized long getLastActiveTime() {
        return lastIntervalTime;
    }

    synchronized void clearCounters() {
        lastSyncTime = mark("sync");
    }

    synchronized long getLastSyncTime() {
        return lastSyncTime;
    }
}
