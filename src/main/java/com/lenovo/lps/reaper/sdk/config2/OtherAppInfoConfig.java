/*
 * Collects other apps' details from OtherAPPInfo values into a concurrent queue, which getApps
 * hands out directly. Each value has five colon-separated fields: app key, package name, version
 * name, version code and data version. A valid value is appended as an AppInfo, and reset empties
 * the queue.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.model.AppInfo;
import com.lenovo.lps.reaper.sdk.util.Logger;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 其他 APP 的信息配置
 */
public final class OtherAppInfoConfig implements ConfigHandler {
	private ConcurrentLinkedQueue apps = new ConcurrentLinkedQueue();
	
	@Override
	public void reset() {
		apps.clear();
	}
	
	@Override
	public void update(String key, String value) {
		Logger.debug("OtherAppInfoConfig", "save: " + value);
		String[] configItem = value.split(":");
		// String.split drops trailing empty fields, so a value ending in ':' has fewer than five
		// fields and is rejected.
		if (configItem == null || configItem.length != 5) {
			Logger.warn("OtherAppInfoConfig", "invalid configuration : " + value);
			return;
		}

		//applicationKEY
		if (configItem[0].length() == 0) {
			Logger.warn("OtherAppInfoConfig", "invalid app token.");
			return;
		}

		// versionCode,可以没有
		int versionCode = -1;
		int version_list_number = -1;
		try {
			if (configItem[3].length() > 0) {
				versionCode = Integer.parseInt(configItem[3]);
			}
			version_list_number = Integer.parseInt(configItem[4]);
		} catch (Exception e) {
			Logger.warn("OtherAppInfoConfig", "invalid app version code: " + value);
			return;
		}
		
		AppInfo ai = new AppInfo();
		ai.setAppKey(configItem[0]);
		ai.setPackageName(configItem[1]);
		ai.setVersionName(configItem[2]);
		ai.setVersionCode(versionCode);
		ai.setDataVersion(version_list_number);
		// No duplicate check is made, so the same value sent twice is added twice.
		apps.add(ai);
	}

	@Override
	public boolean accepts(String key) {
		return "OtherAPPInfo".equals(key);
	}

	public ConcurrentLinkedQueue getApps() {
		return apps;
	}
}
