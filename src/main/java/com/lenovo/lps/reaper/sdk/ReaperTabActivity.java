package com.lenovo.lps.reaper.sdk;

import android.app.Activity;
import android.app.TabActivity;
import android.os.Bundle;

import com.lenovo.lps.reaper.sdk.device.AppStatsManager;

/**
 * 集成了trackResume和trackPause调用的TabActivity，使用时需要修改代码继承该TabActivity。
 */
public class ReaperTabActivity extends TabActivity {
    private AppStatsManager activityMonitor = AppStatsManager.getInstance();
    private AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first activity created while none is current initializes the tracker and becomes
        // current. Later activities are only added to the monitor.
        if (activityMonitor.getCurrentActivity() == null) {
            analyticsTracker.initialize(this);
            activityMonitor.setCurrentActivity(this);
        }
        activityMonitor.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityMonitor.removeActivity(this);
        // Only the current activity clears the slot, so the next activity created re-runs
        // initialization.
        if (equals(activityMonitor.getCurrentActivity())) {
            activityMonitor.setCurrentActivity((Activity) null);
        }
    }

    @Override
    protected void onPause() {
        // Pause is tracked before super.onPause() and resume after super.onResume(), so the
        // tracked span lies inside the activity's visible time.
        analyticsTracker.trackPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analyticsTracker.trackResume(this);
    }
}
