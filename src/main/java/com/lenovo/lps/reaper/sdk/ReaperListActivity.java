/*
 * ListActivity counterpart of the same tracking. A creation with no current activity recorded
 * initializes the tracker and becomes current, every instance is added to AppStatsManager's list,
 * and pause and resume are reported under the simple class name.
 */
package com.lenovo.lps.reaper.sdk;

import android.app.ListActivity;
import android.os.Bundle;

import com.lenovo.lps.reaper.sdk.device.AppStatsManager;

/**
 * ListActivity implementation which leverage REAPER; provide automatically tracking
 *
 *
 */
public class ReaperListActivity extends ListActivity {
	
	private AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance();
	private AppStatsManager activityTracker = AppStatsManager.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (activityTracker.getCurrentActivity() == null) {
			analyticsTracker.initialize(this);
			activityTracker.setCurrentActivity(this);
		}
		
		activityTracker.addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		// Here super.onDestroy runs before the activity is removed and the current activity is
		// cleared.
		super.onDestroy();
		activityTracker.removeActivity(this);
		if(this.equals(activityTracker.getCurrentActivity()))
			activityTracker.setCurrentActivity(null);
	}
	
	@Override
	protected void onPause() {
		analyticsTracker.trackPause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		analyticsTracker.trackResume(this);
	}
}
