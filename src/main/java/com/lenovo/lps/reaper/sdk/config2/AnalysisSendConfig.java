/*
 * Holds whether analysis data is sent, off by default; the AnalysisSend key sets it and reset
 * turns it back off.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

/**
 * 是否发送分析数据，默认false
 */
public final class AnalysisSendConfig implements ConfigHandler {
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
			// Only "true", ignoring case, turns sending on; any other value leaves it off.
			enabled = Boolean.parseBoolean(value);
		} catch (Exception e) {
			Logger.error("AnalysisStatusConfig", "", e);
		}
	}

	@Override
	public boolean accepts(String key) {
		return "AnalysisSend".equals(key);
	}

}
