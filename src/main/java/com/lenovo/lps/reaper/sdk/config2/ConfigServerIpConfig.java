package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.ArrayUtils;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.ServerDefaults;

/**
 * 配置服务器Ip列表
 */

public final class ConfigServerIpConfig implements ConfigHandler {
	private String[] serverIps = ServerDefaults.CONFIG_SERVER_IPS;

	@Override
	public void reset() {
		serverIps = ServerDefaults.CONFIG_SERVER_IPS;
	}

	

	@Override
	public void update(String key, String value) {
		try {
			String[] ips = value.split("\u0001");
			if (ips != null && ips.length > 0 && ArrayUtils.allValid(ips)) {
				serverIps = ips;
			}

		} catch (Exception e) {
			Logger.error("ConServerIpConfig", "", e);
		}
	}
	

	@Override
	public boolean accepts(String key) {
		return "ConfigServerIp".equals(key);
	}

}
