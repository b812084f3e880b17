/*
 * Records one network analysis at a time and tags events. startAnalysis creates an Analysis
 * stamped with the current time, takes a receive-plus-send byte baseline for this uid from
 * TrafficStats, and saves it. endAnalysis works out the bytes used since then, sets the end time
 * and status, appends the extra tag to the rssi field and saves the same object again. setDao must
 * be called before startAnalysis or endAnalysis, and startAnalysis before endAnalysis, because
 * both dereference analysisDao and currentAnalysis. shouldReport combines the collection switch, a
 * four-hour sync gap, screen and privacy state, and the network type.
 */
package com.lenovo.lps.reaper.sdk.analytics;

import android.net.TrafficStats;
import android.os.Process;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.db.Analysis;
import com.lenovo.lps.reaper.sdk.db.AnalysisDao;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.device.ScreenState;

public final class AnalysisTracker {
	private static AnalysisTracker instance = new AnalysisTracker();

	private Analysis currentAnalysis = null;
	private AnalysisDao analysisDao = null;
	private long trafficBaseline = 0L;
	private String extraTag = null;

	public static AnalysisTracker getInstance() {
		return instance;
	}

	/**
	 * Produces "rssi|tag"; StringBuilder writes a null on either side as the text "null".
	 */
	private String appendExtraTag(String rssi) {
		StringBuilder tag = new StringBuilder();
		tag.append(rssi).append("|").append(extraTag);
		return tag.toString();
	}

	private boolean isReportDue() {
		// 4 * 60 * 60 * 1000 is four hours in milliseconds (14,400,000), which fits in an int
		// without overflow.
		return System.currentTimeMillis() - SdkConfig.getInstance().getLastSyncTime() >= 4 * 60 * 60 * 1000;
	}

	private boolean isNetworkAllowed() {
		// Reduces to: the screen is on, or the screen is off and privacy mode is off.
		return ScreenState.isScreenOn(SdkConfig.getInstance().getContext())
				|| (ScreenState.isScreenOn(SdkConfig.getInstance().getContext()) == false && !SdkConfig
						.getInstance().isPrivacyMode());
	}

	private boolean isMobileNetwork() {
		// True only for NetworkState type codes 2 and 3.
		return NetworkState.getNetworkType() == 2 || NetworkState.getNetworkType() == 3;
	}

	public void endAnalysis(int status) {
		if (!ReaperConfig.getInstance().isCollectionEnabled()) {
			return;
		}
		// If the baseline is still zero, as before any startAnalysis, this call only takes a
		// baseline and leaves the byte count unset.
		if (trafficBaseline == 0L) {
			trafficBaseline = TrafficStats.getUidRxBytes(Process.myUid())
					+ TrafficStats.getUidTxBytes(Process.myUid());
		} else {
			// Bytes received plus sent since the baseline; a baseline of 5,000 and a current total
			// of 7,500 give 2,500.
			long bytes = TrafficStats.getUidRxBytes(Process.myUid())
					+ TrafficStats.getUidTxBytes(Process.myUid()) - trafficBaseline;
			currentAnalysis.setBytes(bytes);
		}
		currentAnalysis.setEndTime(System.currentTimeMillis());
		currentAnalysis.setStatus(status);
		String rssi = currentAnalysis.getRssi();
		// Appends on every call, so ending the same record twice adds "|tag" twice.
		currentAnalysis.setRssi(appendExtraTag(rssi));
		analysisDao.insertOrReplace(currentAnalysis);
	}

	public void startAnalysis(int protocol, int type, String appVer) {
		if (!ReaperConfig.getInstance().isCollectionEnabled()) {
			return;
		}
		// The identifier is the start time in milliseconds as a string, so two starts in the same
		// millisecond get equal identifiers.
		currentAnalysis = new Analysis(String.valueOf(System.currentTimeMillis()));
		trafficBaseline = TrafficStats.getUidRxBytes(Process.myUid())
				+ TrafficStats.getUidTxBytes(Process.myUid());
		currentAnalysis.setStartTime(System.currentTimeMillis());
		// The arguments are stored through setCount, setNetworkType and setRssi as mapped here;
		// endAnalysis later reads rssi back to append the tag.
		currentAnalysis.setCount(protocol);
		currentAnalysis.setNetworkType(type);
		currentAnalysis.setRssi(appVer);
		analysisDao.insertOrReplace(currentAnalysis);
	}

	public void setDao(AnalysisDao dao) {
		analysisDao = dao;
	}

	public void tagEvent(Event event, String tag) {
		if (!ReaperConfig.getInstance().isCollectionEnabled()) {
			return;
		}
		ParamMap paramMap = event.getParamMap();
		// Creates the map when it is missing, so the tag always lands on the event.
		if (paramMap == null) {
			paramMap = new ParamMap();
			event.setParamMap(paramMap);
		}
		paramMap.putExtra("Specal_+_Flag", tag);
	}

	public void setExtraTag(String tag) {
		if (!ReaperConfig.getInstance().isCollectionEnabled()) {
			return;
		}
		extraTag = tag;
	}

	public void clearExtraTag() {
		extraTag = null;
	}

	public synchronized boolean shouldReport() {
		// The conditions short-circuit left to right; all four must hold for a report.
		return ReaperConfig.getInstance().isCollectionEnabled() && isReportDue() && isNetworkAllowed()
				&& isMobileNetwork();
	}
}
