/*
 * run performs a series of checks in order: report permission (skipped when forced), transfer
 * permission, network connectivity, the subclass's isReady, and screen on or privacy mode off.
 * Only if all of them pass does it call beforeExecute, execute and afterExecute, in that order.
 * Each failed check logs its reason and returns.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.device.ScreenState;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.util.DebugLogger;
import com.lenovo.lps.reaper.sdk.util.Logger;

public abstract class ReaperHttpRequestTask implements Runnable {

	protected abstract void execute();
	
	protected void beforeExecute() {  
	}

	protected void afterExecute() {
	}

	protected boolean isReady() {
		return true;
	}

	private boolean forced = false;

	/**
	 * Shared by every task; setContext must be called before any run reaches the screen check.
	 */
	private static Context context;

	public ReaperHttpRequestTask(){}

	public static void setContext(Context context) {
		ReaperHttpRequestTask.context = context;
	}

	public ReaperHttpRequestTask(boolean isForced) {
		forced = isForced;
	}

	@Override
	public void run() {
		if (forced||AnalyticsTracker.getInstance().isPermitReportData()) { 
			if(AnalyticsTracker.getInstance().isPremitTransferOnly()){
				if (NetworkState.isConnected()) {
					if (isReady()) {
						// With privacy mode off the screen state doesn't matter; with it on, work
						// happens only while the screen is on.
						if (ScreenState.isScreenOn(context) ||(!SdkConfig.getInstance().isPrivacyMode())) {
							beforeExecute();
							execute();
							afterExecute();
						}
						else{
							DebugLogger.warn("network traffic when screen off is not permitted.");
						}
					} else {
						Logger.debug("AbstractReaperHttpRequestTask", "not ready.");
					}
				} else {
					Logger.debug("AbstractReaperHttpRequestTask", "network is not ok.");
					DebugLogger.warn("network is offline");
				}
			}
			else{
				DebugLogger.warn("only close data traffic to network");
			}
		} else {
			Logger.debug("AbstractReaperHttpRequestTask", "traffic is not permitted.");
			DebugLogger.warn("network traffic is not permitted");
		}
	}

}
