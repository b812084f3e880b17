/*
 * Holds an on/off flag, on by default, that the AdditionLogItemConfig key sets and reset turns
 * back on.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

class AdditionLogItemConfig implements ConfigHandler {
	private static final String TAG = "b";
	private boolean enabled = true;

	
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void reset() {
		enabled = true;
	}

	@Override
	public void update(String key, String value) {
		try {
			// Only "true" in any letter case turns the flag on; any other text, including null,
			// turns it off.
			enabled = Boolean.parseBoolean(value);
			Logger.info(TAG, key + ":" + value);
		} catch (Exception e) {
			Logger.error(TAG, e.getMessage(),e);
		}
	}

	
	@Override
	public boolean accepts(String key) {
		return "AdditionLogItemConfig".equals(key);
	}

}
