/*
 * Wraps a manager object fetched by reflection in a lazily created singleton, and forwards init
 * and unInit to it by method name. If no manager was obtained, the calls do nothing, and any
 * exception from a forwarded call is swallowed.
 */
package com.lenovo.lps.reaper.sdk.appinfo;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.sdac.ReflectUtils;

public final class AppInfoProxy {

	private static AppInfoProxy instance;
	private Object appInfoManager;

	private AppInfoProxy(Context context) {
		appInfoManager = ReflectUtils.invokeStatic(
				"com.lenovo.reaper.AppInfoManager", "getDefault",
				new Class[] { Context.class }, new Object[] { context });
	}

	/**
	 * Only the first caller's context is used. Contexts passed on later calls are ignored.
	 */
	public synchronized static AppInfoProxy getInstance(Context context) {
		if (instance == null) {
			instance = new AppInfoProxy(context);
		}
		return instance;
	}

	private Object invokeMethod(String method) {
		Object result = null;
		if (appInfoManager != null) {
			try {
				result = ReflectUtils.invoke2(appInfoManager, method);
			} catch (Exception e) {
			}
		}
		return result;
	}

	public void initialize() {
		if (appInfoManager != null) {
			invokeMethod("init");
		}
	}

	public void uninitialize() {
		if (appInfoManager != null) {
			invokeMethod("unInit");
		}
	}
}
