package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

/**
 * 上报请求是否校验证书（UsePinning），默认false
 */
public final class ReportConfig implements ConfigHandler {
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
			enabled = Boolean.parseBoolean(value);
		} catch (Exception e) {
			Logger.error("ReportConfig", "", e);
		}
	}

	@Override
	public boolean accepts(String key) {
		return "UsePinning".equals(key);
	}
}
