/*
 * Builds the startup event that EventSaveTask stores. It combines the traffic delta since the
 * previous computation with hardware details and the session values from SdkConfig. setContext
 * must be called first, since getEvent reads traffic and the package name through it.
 */
package com.lenovo.lps.reaper.sdk.task;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.lps.reaper.sdk.config.SdkConfig;
import com.lenovo.lps.reaper.sdk.config2.ReaperConfig;
import com.lenovo.lps.reaper.sdk.db.Event;
import com.lenovo.lps.reaper.sdk.device.AppStatsManager;
import com.lenovo.lps.reaper.sdk.device.DeviceHardwareInfo;
import com.lenovo.lps.reaper.sdk.model.TrafficData;
import com.lenovo.lps.reaper.sdk.util.Priority;

public final class InitialTask extends EventSaveTask {

	public InitialTask() {
		this(false);
	}

	private Context context;

	public InitialTask(boolean report_now) {
		super(report_now);
	}

	public void setContext(Context c) {
		this.context = c;
	}

	/**
	 * Static, so the hardware details are gathered once and shared by every instance.
	 */
	private static DeviceHardwareInfo deviceInfo;

	@Override
	protected Event getEvent() {
		TrafficData data = AppStatsManager.getInstance().computeTrafficDelta(
				context);
		// CHECKSTYLE:OFF
		long totalIn = 0, totalOut = 0;
		// A missing delta or a negative byte count is clamped to 0; for example, rx of -5 becomes
		// 0.
		if (data != null) {
			totalIn = data.getRxBytes() > 0 ? data.getRxBytes() : 0;
			totalOut = data.getTxBytes() > 0 ? data.getTxBytes() : 0;
		}
		Priority priority = ReaperConfig.getInstance().findHandler(
				"__INITIAL__", "initial");
		// Any configured priority other than LV0 is forced to LV0, while a null result from
		// findHandler stays null.
		if (priority != null && priority.ordinal() != Priority.LV0.ordinal()) {
			priority = Priority.LV0;
		}
		SdkConfig config = SdkConfig.getInstance();
		if (deviceInfo == null) {
			deviceInfo = new DeviceHardwareInfo();
		}
		ParamMap map = new ParamMap();
		map.putExtra("", deviceInfo.getCpuModel());
		map.putExtra("cc", String.valueOf(deviceInfo.getCpuCores()));
		map.putExtra("", deviceInfo.getCpuMaxFrequency());
		map.putExtra("", deviceInfo.getCpuMinFrequency());
		map.putExtra("", deviceInfo.getTotalMemory());
		map.putExtra("", String.valueOf(deviceInfo.getRomTotal()));
		// Incoming bytes go in as a string and outgoing bytes as a number.
		Event e = new Event(context.getPackageName(), config.getChannel(),
				"__INITIAL__", "initial",
				String.valueOf(totalIn), totalOut, config.getSessionId(),
				config.getSessionToken(), priority, map);
		// CHECKSTYLE:ON
		return e;
	}

}
