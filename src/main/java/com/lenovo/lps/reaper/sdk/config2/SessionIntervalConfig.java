/*
 * Keeps the session interval set by the AddSessionInterval key, received in seconds and stored in
 * milliseconds, 30000 by default.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

/**
 * 发送会话间隔时间配置
 * 单位：秒 
 * 默认值：30秒
 */
class SessionIntervalConfig implements ConfigHandler {
	private static final String TAG = "a";
	private int interval = 30 * 1000; // 默认30秒

	
	public int getInterval() {
		return interval;
	}

	@Override
	public void reset() {
		interval = 30 * 1000;
	}

	@Override
	public void update(String key, String value) {
		try {
			// Seconds become milliseconds here, so 45 gives 45000; a non-numeric value keeps the
			// previous interval.
			interval = Integer.parseInt(value) * 1000;
			Logger.info(TAG, key + ":" + interval);
		}catch (NumberFormatException e) {
			Logger.error(TAG, "Wrong Value: " + value,e);
		}
	}
	
	@Override
	public boolean accepts(String key) {
		return "AddSessionInterval".equals(key);
	}
}
