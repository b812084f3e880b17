package com.lenovo.lps.reaper.sdk;

import com.lenovo.lps.reaper.sdk.device.AppUsageStatistics;

final class AppUsageTask implements Runnable {

    final TrackerCore tracker;

    AppUsageTask(TrackerCore tracker) {
        this.tracker = tracker;
    }

    @Override
    public void run() {
        // The collector is created and connected on the first run only, then reused through the
        // tracker.
        if (tracker.collector == null) {
            tracker.collector = new AppUsageStatistics();
            tracker.collector.connectUsageService();
        }
        tracker.collector.reportAppUsage(tracker.context);
    }
}
