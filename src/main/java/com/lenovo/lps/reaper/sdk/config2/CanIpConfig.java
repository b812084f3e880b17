/*
 * Holds whether the IP is collected, off by default; the CanIp key sets it and reset turns it back
 * off.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

/**
 * 是否采集IP
 * true:采集
 * false:不采集
 */
public final class CanIpConfig implements ConfigHandler  {
	private boolean enabled = false; 

	
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void reset() {
		enabled = false;
	}

	@Override
	public void update(String key, String value) {
		try {
			// Only "true", in any letter case, enables collection; anything else disables it.
			enabled = Boolean.parseBoolean(value);
		} catch (Exception e) {
			Logger.error("CanIPConfig", "", e);
		}
	}

	@Override
	public boolean accepts(String key) {
		return "CanIp".equals(key);
	}

}
