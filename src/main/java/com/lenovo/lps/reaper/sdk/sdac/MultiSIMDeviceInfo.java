/*
 * Routes per-slot device identifier queries to one of two backends chosen by API level. Below 26
 * it uses a platform MultiSIMUtils object found by reflection; from 26 on it uses the
 * MotoMultiSIMDeviceInfo helper. A single process-wide instance is built on the first getInstance
 * call and keeps the context it was given. Every public getter returns an empty string rather than
 * null when the backend yields nothing.
 */
package com.lenovo.lps.reaper.sdk.sdac;

import android.content.Context;
import android.os.Build;

public final class MultiSIMDeviceInfo {
	private static MultiSIMDeviceInfo instance;
	private Object multiSimUtils;
	/**
	 * Static but set by the constructor, so it exists only after the singleton has been created on
	 * API 26 or later, which is the only case in which the getters read it.
	 */
	private static MultiSIMDeviceInfo$MotoMultiSIMDeviceInfo motoInfo = null; // Moto多卡

	private MultiSIMDeviceInfo(Context context) {
		if (Build.VERSION.SDK_INT >= 26) {
			motoInfo = new MultiSIMDeviceInfo$MotoMultiSIMDeviceInfo(this, context);
		}
		// Stays null when the class or its getDefault method is absent; the invokeMethod overloads
		// then return null.
		multiSimUtils = ReflectUtils.invokeStatic("android.provider.MultiSIMUtils",
			"getDefault",
			new Class[] {Context.class},
			new Object[] {context});
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance; contexts passed on
	 * later calls are ignored.
	 */
	public static synchronized MultiSIMDeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new MultiSIMDeviceInfo(context);
		}

		return instance;
	}

	private Object invokeMethod(String methodName) {
		if (multiSimUtils == null) {
			return null;
		} else {
			try {
				return ReflectUtils.invoke2(multiSimUtils, methodName);
			} catch (Exception e) {
				return null;
			}
		}
	}

	private Object invokeMethod(String methodName, int slotIndex) {
		if (multiSimUtils == null) {
			return null;
		} else {
			try {
				return ReflectUtils.invokeWithArgs(multiSimUtils, methodName,
					new Class[] {Integer.TYPE},
					new Object[] {slotIndex});
			} catch (Exception e) {
				return null;
			}
		}
	}

	public String getDeviceId(int slotIndex) {
		if (Build.VERSION.SDK_INT < 26) {
			Object result = this.invokeMethod("getDeviceId", slotIndex);
			return result != null ? (String) result : "";
		} else {
			return motoInfo.getDeviceId(slotIndex);
		}
	}

	public String getIMEI(int slotIndex) {
		if (Build.VERSION.SDK_INT < 26) {
			Object result = this.invokeMethod("getIMEI", slotIndex);
			return result != null ? (String) result : "";
		} else {
			return motoInfo.getIMEI(slotIndex);
		}
	}

	public String getMEID() {
		if (Build.VERSION.SDK_INT < 26) {
			Object result = this.invokeMethod("getMEID");
			return result != null ? (String) result : "";
		} else {
			return motoInfo.getMEID();
		}
	}

	public String getSubscriberId(int slotIndex) {
		if (Build.VERSION.SDK_INT < 26) {
			Object result = this.invokeMethod("getSubscriberId", slotIndex);
			return result != null ? (String) result : "";
		} else {
			return motoInfo.getSubscriberId(slotIndex);
		}
	}
}
