/*
 * Holds SDK settings read from the host app's manifest metadata in a lazily created singleton,
 * plus a static oversea flag resolved once per process and cached. getInstance and resetInstance
 * share the class lock. After a reset, the next instance starts with defaults until loadMetaData
 * runs again.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SdkConfig {

	private static SdkConfig instance = null;

	public synchronized static SdkConfig getInstance() {
		if (instance == null)
			instance = new SdkConfig();
		return instance;
	}
	
	public static synchronized void resetInstance() {
		instance = null;
	}
	
	public static boolean isEnabled(Context context) {
		return Utility.canUseContacts(context);
	}

	private static boolean isOversea = false;
	private static boolean isOverseaLoaded = false;
	/**
	 * The lookup order is the idsdk_config preference, then the loaded config bean, then the
	 * manifest key, where only the exact text "true" counts. The loaded flag is set before any
	 * lookup, so a failure caches false and the lookup never repeats.
	 */
	public static synchronized boolean isOversea(Context context) {
		if (!isOverseaLoaded) {
			isOversea = false;
			isOverseaLoaded = true;
			SharedPreferences preferences = context.getSharedPreferences("idsdk_config", Context.MODE_PRIVATE);
			if (preferences.contains("lenovoid:oversea")) {
				isOversea = preferences.getBoolean("lenovoid:oversea", false);
			} else {
				LenovoSetBean bean = LenovoSetLoader.loadConfig(context);
				if (bean != null) {
					isOversea = bean.show_oversea_style;
				} else {
					try {
						ApplicationInfo info = context.getPackageManager().getApplicationInfo(
								context.getPackageName(), PackageManager.GET_META_DATA);
						Bundle metaData = info.metaData;
						if (metaData != null) {
							Object overseaObj = metaData.get("lenovoid:oversea");
							if (overseaObj != null && "true".equals(overseaObj.toString())) {
								isOversea = true;
							}
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return isOversea;
	}

    private boolean qqEnabled = true;
	private boolean weiboEnabled = true;
	private String realm;
    private String thirdPartyAppName;
	private boolean multiUser = false;

	private SdkConfig() {
	}

	/**
	 * realm takes the first present of two metadata keys. qq and weibo are turned off only by the
	 * text "false", and multiUser on only by "true", ignoring case. Flags are never switched back
	 * by a later call, and a missing metadata bundle leaves all defaults.
	 */
	public final void loadMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;

			if (metaData == null) {
				return;
			}
			
			Object value = metaData.get("lenovoid:realm");
			if (value == null) {
				value = metaData.get("lenovo.open.appid");
			}
			if (value != null) {
				realm = value.toString();
			}

			value = metaData.get("lenovo.third.tencent.qq");
			if (value != null && "false".equalsIgnoreCase(value.toString())) {
				qqEnabled = false;
			}

			value = metaData.get("lenovo.third.sina.weibo");
			if (value != null && "false".equalsIgnoreCase(value.toString())) {
				weiboEnabled = false;
			}

			value = metaData.get("lenovo.multi.user");
			if (value != null && "true".equalsIgnoreCase(value.toString())) {
				multiUser = true;
			}

            value = metaData.get("lenovoid:thirdPatyAppName");
            if (value != null) {
                thirdPartyAppName = value.toString();
            }

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public final String getThirdPartyAppName() {
        return thirdPartyAppName;
    }
}
