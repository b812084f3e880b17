/*
 * Activity base class that initializes the tracker on creation when no current activity is
 * recorded. It keeps AppStatsManager's activity list and current activity in step, and reports
 * pause and resume under the class's simple name.
 */
package com.lenovo.lps.reaper.sdk;

import android.app.Activity;
import android.os.Bundle;

import com.lenovo.lps.reaper.sdk.device.AppStatsManager;

/**
 * Activity implementation which leverage REAPER; provide automatically tracking
 *
 *
 */
public class ReaperActivity extends Activity {
	private AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
	private AppStatsManager activityTracker = AppStatsManager.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Only the first activity, or one created after the current activity was destroyed and
		// cleared, triggers initialize.
		if (activityTracker.getCurrentActivity() == null) {
			analyticsTracker.initialize(this);
			activityTracker.setCurrentActivity(this);
		}
		
		activityTracker.addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		activityTracker.removeActivity(this);
		if(this.equals(activityTracker.getCurrentActivity()))
			activityTracker.setCurrentActivity(null);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Pause is tracked before super.onPause, and resume after super.onResume.
		analyticsTracker.trackPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		analyticsTracker.trackResume(this);
	}
}
