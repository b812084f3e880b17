package com.lenovo.lps.reaper.sdk.util;

/**
 * How many report tasks to queue for the stored events of each priority. A task reports at most
 * BATCH events (EventDatabase loads that many at a time).
 */
public final class LevelCounts {

    public static final int BATCH = 300;

    private static int batches(int count) {
        return count <= 0 ? 0 : (count + BATCH - 1) / BATCH;
    }

    /**
     * Enough tasks to send all stored events: {LV0 tasks, LV1 tasks}.
     */
    public static int[] batchCounts(int lv0Count, int lv1Count) {
        return new int[] { batches(lv0Count), batches(lv1Count) };
    }

    /**
     * For the interval sending: with no task interval everything is sent; otherwise one batch of
     * each priority per interval.
     */
    public static int[] compute(int lv0Count, int lv1Count, long taskInterval) {
        int[] counts = batchCounts(lv0Count, lv1Count);
        if (taskInterval > 0) {
            counts[0] = Math.min(counts[0], 1);
            counts[1] = Math.min(counts[1], 1);
        }
        return counts;
    }
}
