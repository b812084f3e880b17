/*
 * Keeps an update interval, 360 by default, parsed from the AppUpdateInterval key; getInterval
 * returns the stored number as is.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

/**
 * 应用更新间隔时间
 */
class AppUpdateIntervalConfig implements ConfigHandler {
	private static final String TAG = "d";
	private int interval = 360; //默认360
	@Override
	public void reset() {
		interval= 360;
	}

	@Override
	public void update(String key, String value) {
		try {
			// Multiplying by 1 keeps the number as sent; a non-numeric value is logged and the
			// previous interval stays.
			interval = Integer.parseInt(value) * 1;
			Logger.info(TAG, key + ":" + interval);
		}catch (NumberFormatException e) {
			Logger.error(TAG, "Wrong Value: " + value, e);
		}
	}

	@Override
	public boolean accepts(String key) {
		return "AppUpdateInterval".equals(key);
	}
	
	public int getInterval(){
		return interval ;
	}
}
