package com.lenovo.lps.reaper.sdk.config2;

import android.text.TextUtils;
import com.lenovo.lps.reaper.sdk.util.Logger;
import com.lenovo.lps.reaper.sdk.util.UrlDefaults;

/**
 * 配置服务器URL
 */
public final class ConfigServerUrlConfig implements ConfigHandler {
	private String serverUrl = UrlDefaults.CONFIG_SERVER_URL;

	@Override
	public void reset() {
		serverUrl =UrlDefaults.CONFIG_SERVER_URL;
	}
	
	
	public String getServerUrl() {
		return serverUrl;
	}

	@Override
	public void update(String key, String value) {
		try {
			// TextUtils.isEmpty covers both null and "", so neither reaches startsWith.
			if (!TextUtils.isEmpty(value) && value.startsWith("https://")) {
				serverUrl = value;
			}
		} catch (Exception e) {
			Logger.error("ConServerUrlConfig", "", e);
		}
	}
	

	@Override
	public boolean accepts(String key) {
		return "ConfigServerUrl".equals(key);
	}

}
