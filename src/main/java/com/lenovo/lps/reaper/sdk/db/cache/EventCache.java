/*
 * Buffers events in memory, adds shared extra parameters to each one, and writes the whole buffer
 * to the database in one transaction on flush. The singleton is built eagerly, so the extras are
 * read from SdkConfig once, at class load. setDatabase must be called before flush or
 * isCountExceeded. The other checks compare the buffer size, the stored row count and the last
 * update time against SdkConfig values.
 */
package com.lenovo.lps.reaper.sdk.db.cache;

import android.text.TextUtils;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.Priority;
import com.lenovo.lps.reaper.sdk.util.SimUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 * EventCache is used to store the data object Event in Cache, and do the flush
 * operation with Database. EventCache is a singleton.
 * 
 */
public final class EventCache {

	private static EventCache instance = new EventCache();

	private SdkConfig config = SdkConfig.getInstance();

	private List<Event> events = new ArrayList<Event>();

	private HashMap<String, String> extras = new HashMap<String, String>();

	private EventDatabase database;

	private EventCache() {
		this.initExtras();
	}

	public static EventCache getInstance() {
		return instance;
	}

	private void applyExtras(Event event) {
		ParamMap params = event.getParamMap();
		if (params == null) {
			// An event without a parameter map gets a new one, so the extras always have somewhere
			// to go.
			params = new ParamMap();
			event.setParamMap(params);
		}

		params.putExtras(extras);
	}

	private boolean isEmpty() {
		return this.events.size() == 0;
	}

	private void initExtras() {
		String osVersion = SdkConfig.getInstance().getNetworkOperator();
		if (!TextUtils.isEmpty(osVersion)) {
			extras.put("", osVersion);
		}
		// These values are added only on dual-SIM devices, and each is skipped when empty.
		if (SimUtils.isDualSim()) {
			String imsi = SdkConfig.getInstance().getDeviceBrand();
			if (!TextUtils.isEmpty(imsi)) {
				extras.put("Imsi2_sdk", imsi);
			}
			if (!TextUtils.isEmpty(SdkConfig.getInstance().getDeviceSerial())) {
				extras.put("Imei1_sdk", SdkConfig.getInstance().getDeviceSerial());
			}
		}
	}

	public synchronized void addEvent(Event event) {
		this.events.add(event);
		applyExtras(event);
	}

	public synchronized void setDatabase(EventDatabase database) {
		this.database = database;
	}

	public synchronized boolean isReadyToFlush() {
		// True once the buffered count reaches the configured retry count; for example, 5 buffered
		// events with a count of 5 gives true.
		return this.config.getRetryCount() <= this.events.size();
	}

	public synchronized boolean isHighPriority(Event event) {
		return event.getPriority().ordinal() == Priority.LV0.ordinal();
	}

	public synchronized boolean flush() {
		if (this.isEmpty()) {
			Logger.info("EventCache", "event has been flushed!");
			return false;
		}
		this.database.getEventDao().insertOrReplaceInTx(events);
		// The buffer is cleared only after the insert returns, so an exception from the DAO leaves
		// the events buffered.
		this.events.clear();
		return true;
	}

	public synchronized boolean isCountExceeded() {
		return this.database.countEvents() >= SdkConfig.getInstance().getSdkCode();
	}

	public synchronized void clear() {
		this.events.clear();
	}

	public synchronized boolean isTimeExpired() {
		// Expired when the last update is at least one session duration old: a last update of
		// 1000, a duration of 300 and now at 1300 gives 1000 <= 1000, which is true.
		return SdkConfig.getInstance().getLastUpdateTime() <= (System.currentTimeMillis() - SdkConfig.getInstance()
				.getSessionDuration());
	}

	public synchronized void resetFlushTime() {
		SdkConfig.getInstance().updateSessionEnd();
	}
}
