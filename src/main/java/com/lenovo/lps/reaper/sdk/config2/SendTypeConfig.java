/*
 * Holds how analysis data is sent, -1 meaning the default; the SendType key sets it and reset
 * restores -1.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

/**
 * 分析数据发送方式设置
 * -1：表示缺省值
 */
public final class SendTypeConfig implements ConfigHandler {
	private int sendType = -1;

	
	public int getSendType() {
		return sendType;
	}

	@Override
	public void reset() {
		sendType = -1;
	}

	@Override
	public void update(String key, String value) {
		try {
			// A non-numeric value is logged and the previous send type is kept.
			sendType = Integer.parseInt(value);
			Logger.info("SendTypeConfig", key + ":" + value);
		} catch (Exception e) {
			Logger.error("SendTypeConfig",e.getMessage(),e);
		}
	}

	@Override
	public boolean accepts(String key) {
		return "SendType".equals(key);
	}
}
