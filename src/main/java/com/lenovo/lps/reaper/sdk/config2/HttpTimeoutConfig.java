/*
 * Keeps a server connection timeout in seconds, 300 by default, set from the HttpTimeout key.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

/**
 * 服务器连接超时。
 * 单位：秒
 * 默认：300秒
 */
class HttpTimeoutConfig implements ConfigHandler {
	private static final String TAG = "l";
	private int timeout = 300;	

	
	public int getTimeout() {
		// Converts seconds to milliseconds: the default 300 gives 300000.
		return timeout * 1000;
	}

	@Override
	public void reset() {
		timeout = 300;
	}

	@Override
	public void update(String key, String value) {
		try {
			// A non-numeric value is logged and the old timeout is kept.
			timeout = Integer.parseInt(value);
			Logger.info(TAG, key + ":" + timeout);
		}catch (NumberFormatException e) {
			Logger.error(TAG, "Wrong Value: " + value,e);
		}
	}
	
	@Override
	public boolean accepts(String key) {
		return "HttpTimeout".equals(key);
	}
}
