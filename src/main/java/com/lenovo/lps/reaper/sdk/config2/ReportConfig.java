package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

/**
 * 上报与配置请求是否使用https（Https），默认true
 */
public final class ReportConfig implements ConfigHandler {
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
			// Only "false" (ignoring case) turns https off; the requests then go out over http.
			enabled = !"false".equalsIgnoreCase(value);
		} catch (Exception e) {
			Logger.error("ReportConfig", "", e);
		}
	}

	@Override
	public boolean accepts(String key) {
		return "Https".equals(key);
	}
}
