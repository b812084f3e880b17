/*
 * Holds the LocalUrl switch, on by default; the LocalUrl key sets it and reset turns it back on.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

/**
 * LocalUrl 开关，默认true
 */
public final class LocalUrlConfig  implements ConfigHandler {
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
			// Only "true", in any letter case, keeps it on; any other value turns it off.
			enabled = Boolean.parseBoolean(value);
		} catch (Exception e) {
			Logger.error("LocalUrlConfig", "", e);
		}
	}
	

	@Override
	public boolean accepts(String key) {
		return "LocalUrl".equals(key);
	}

}
