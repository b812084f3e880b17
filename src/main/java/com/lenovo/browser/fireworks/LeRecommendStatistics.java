package com.lenovo.browser.fireworks;

import com.lenovo.browser.statistics.LeStatisticsManager;

/**
 * Counts what the user does with the fireworks cards (items opened, cards deleted) and reports
 * the counts to the statistics tracker.
 */
public class LeRecommendStatistics {
    private static final String VIEW_ID = "fireworks";
    private static final String ACTION_DETAIL = "fireworks_detail";
    private static final String ACTION_DELETE = "fireworks_delete";

    private static int sDetailCount;
    private static int sDeleteCount;

    public static synchronized void addDetail(int count) {
        sDetailCount += count;
    }

    /** Deletions are reported as they happen. */
    public static synchronized void addDelete(int count) {
        sDeleteCount += count;
        LeStatisticsManager.trackEvent(VIEW_ID, ACTION_DELETE, null, sDeleteCount);
        sDeleteCount = 0;
    }

    /** Reports the items opened since the last report. */
    public static synchronized void sendAvatarClickDetails() {
        if (sDetailCount > 0) {
            LeStatisticsManager.trackEvent(VIEW_ID, ACTION_DETAIL, null, sDetailCount);
            sDetailCount = 0;
        }
    }
}
