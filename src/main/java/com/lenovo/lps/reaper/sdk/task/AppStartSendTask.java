/*
 * When the network is up and test mode is off, counts stored priority-0 and priority-1 events and
 * passes those counts to LevelCounts.batchCounts. It then submits to EventSender as many level
 * tasks for each priority as the returned array gives.
 */
package com.lenovo.lps.reaper.sdk.task;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.db.cache.EventDatabase;
import com.lenovo.lps.reaper.sdk.device.NetworkState;
import com.lenovo.lps.reaper.sdk.util.DebugLogger;
import com.lenovo.lps.reaper.sdk.util.LevelCounts;
import com.lenovo.lps.reaper.sdk.util.Priority;

/**
 * <p>
 * Sends the cached events of priority levels 0 and 1 when the app starts,
 * if the network is connected and test mode is off.
 * </p>
 * 
 */
public final class AppStartSendTask implements Runnable {

	/**
	 * Must be set, along with factory, before run reaches the counting step, or that step throws
	 * NullPointerException.
	 */
	private EventDatabase counter;
	private EventFactory factory;

	public AppStartSendTask() {
		this.counter = null;
	}

	public void setCounter(EventDatabase counter) {
		this.counter = counter;
	}

	public void setFactory(EventFactory factory) {
		this.factory = factory;
	}
	
	public void run() {
		DebugLogger.info("AppStart Send Begin");
		if (!NetworkState.isConnected() || SdkConfig.getInstance().isTestMode())
			return;
		int[] levelCounts = LevelCounts.batchCounts(
				counter.countEventsByPriority(Priority.LV0),
				counter.countEventsByPriority(Priority.LV1));
		// Every priority-0 task is submitted before any priority-1 task.
		for (int i = 0; i < levelCounts[0]; i++) {
			EventSender.getInstance().submit(2,
					factory.newLevelTask(Priority.LV0, false));
		}
		for (int i = 0; i < levelCounts[1]; i++) {
			EventSender.getInstance().submit(2,
					factory.newLevelTask(Priority.LV1, false));
		}
		DebugLogger.info("AppStart Send level0 = " + levelCounts[0] + " level1 = "
				+ levelCounts[1]);
	}
}
