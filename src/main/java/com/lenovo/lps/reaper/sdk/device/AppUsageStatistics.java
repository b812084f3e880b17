package com.lenovo.lps.reaper.sdk.device;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.util.Logger;

import java.util.Map;

/**
 * Reports how long each app was used in the foreground over the last day, one "__APPUSAGE__"
 * event per app (action: the package, label: when it was last used, value: seconds in the
 * foreground). Needs PACKAGE_USAGE_STATS, which TrackerCore checks.
 */
public final class AppUsageStatistics {

    private static final String TAG = "AppUsageStatistics";
    private static final long DAY = 24L * 3600 * 1000;
    private UsageStatsManager usageStatsManager;

    public void connectUsageService() {
        Context context = SdkConfig.getInstance().getContext();
        if (context != null) {
            usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        }
    }

    public void reportAppUsage(Context context) {
        if (usageStatsManager == null && context != null) {
            usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        }
        if (usageStatsManager == null) {
            Logger.warn(TAG, "usage stats service is not available.");
            return;
        }
        long now = System.currentTimeMillis();
        Map<String, UsageStats> stats = usageStatsManager.queryAndAggregateUsageStats(now - DAY, now);
        if (stats == null) {
            return;
        }
        for (UsageStats usage : stats.values()) {
            long seconds = usage.getTotalTimeInForeground() / 1000;
            if (seconds <= 0) {
                continue;
            }
            ParamMap params = new ParamMap();
            params.put(1, "firstTimeStamp", String.valueOf(usage.getFirstTimeStamp()));
            params.put(2, "lastTimeStamp", String.valueOf(usage.getLastTimeStamp()));
            AnalyticsTracker.getInstance().trackEvent("__APPUSAGE__", usage.getPackageName(),
                    String.valueOf(usage.getLastTimeUsed()), (int) seconds, params);
        }
    }
}
