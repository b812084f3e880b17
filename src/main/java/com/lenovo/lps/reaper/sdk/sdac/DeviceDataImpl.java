/*
 * Resolves a device identifier for one SIM slot by trying three sources in turn and keeping the
 * first non-empty one: the multi-SIM helper, a reflective per-slot call on the telephony service,
 * then the plain device ID.
 */
package com.lenovo.lps.reaper.sdk.sdac;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lenovo.lps.reaper.sdk.util.Logger;

public final class DeviceDataImpl {
	public String getDeviceId3(Context context, int slotIndex) {
		try {
			String deviceId = MultiSIMDeviceInfo.getInstance(context).getDeviceId(slotIndex);
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// An empty string counts as missing here, so the reflective call is tried next; if it
			// fails, the failure is only logged.
			if (deviceId == null || deviceId.length() == 0) {
				try {
					deviceId = (String) ReflectUtils.invokeWithArgs(telephonyManager, "getDeviceIdGemini",
						new Class[]{Integer.TYPE},
						new Object[]{slotIndex});
				} catch (Exception e) {
					Logger.error("DeviceDataImpl", e.getMessage());
				}
			}

			if (deviceId == null || deviceId.length() == 0) {
				deviceId = telephonyManager.getDeviceId();
			}

			return deviceId;
		} catch (Exception e) {
			Logger.error("DeviceDataImpl", "", e);
			return null;
		}
	}
}
