package com.lenovo.lps.reaper.sdk.analysis;

/**
 * Spaces out report batches: a batch that follows the previous one within MIN_GAP_SECONDS
 * waits for the rest of that gap before the next report task runs.
 */
public final class AnalysisTimer {

    private static final int MIN_GAP_SECONDS = 2;
    private static final AnalysisTimer instance = new AnalysisTimer();
    private long lastReport;

    public static AnalysisTimer getInstance() {
        return instance;
    }

    /**
     * Seconds to wait after the report just made; 0 when the one before was long enough ago.
     */
    public synchronized int getSleepSeconds() {
        long now = System.currentTimeMillis();
        long gap = now - lastReport;
        lastReport = now;
        if (gap >= MIN_GAP_SECONDS * 1000L) {
            return 0;
        }
        return (int) ((MIN_GAP_SECONDS * 1000L - gap + 999) / 1000);
    }

    public synchronized void reset() {
        lastReport = 0;
    }
}
