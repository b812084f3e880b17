/*
 * Singleton that forwards counter flushing to the shared SdkConfig and reports whether the
 * configured interval has passed since the last activity. Both methods lock the one instance.
 */
package com.lenovo.lps.reaper.sdk.analytics;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;

public final class AnalysisScheduler {
	private static AnalysisScheduler instance = new AnalysisScheduler();

	private SdkConfig facade = null;

	private AnalysisScheduler() {
		this.facade = SdkConfig.getInstance();
	}

	public static AnalysisScheduler getInstance() {
		return instance;
	}

	public synchronized void flushAnalysis() {
		facade.flushCounters();
	}

	public synchronized boolean isIntervalElapsed() {
		// True once now minus the last active time reaches getUptime; with last active 1000,
		// interval 500 and now 1500, the result is true.
		return System.currentTimeMillis() - facade.getLastActiveTime() >= facade.getUptime();
	}
}
