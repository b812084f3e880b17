/*
 * Holds whether the SDK is enabled, true by default; the SDKEnable key sets it and reset restores
 * true.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

/**
 * 是否启用SDK功能，默认true
 */
class SDKEnableConfig implements ConfigHandler {
	private static final String TAG = "p";
	private boolean enabled = true; 
	
	@Override
	public void reset() {
		enabled = true;
	}
	
	@Override
	public void update(String key, String value) {
		try {
			// Only "true", in any letter case, keeps it enabled; any other value, even a typo,
			// disables it.
			enabled = Boolean.parseBoolean(value);
			Logger.info(TAG, key + ":" + enabled);
		} catch (Exception e) {
			Logger.error(TAG,e.getMessage(),e);
		}
	}

	@Override
	public boolean accepts(String key) {
		return "SDKEnable".equals(key);
	}

	public boolean isEnabled() {
		return enabled;
	}
}
