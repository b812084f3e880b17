/*
 * Looks up a device ID for a given SIM slot by trying three sources in turn and keeping the first
 * non-empty result. One shared instance is created on the first request.
 */
package com.lenovo.lsf.account.sdac;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lenovo.lps.reaper.sdk.sdac.MultiSIMDeviceInfo;

public class DeviceDataImpl implements IDeviceData {
	private static IDeviceData instance = null;

	private DeviceDataImpl() {
	}

	public static IDeviceData getInstance() {
		if (instance == null) {
			instance = new DeviceDataImpl();
		}
		return instance;
	}

	@Override
	public String getIMEI(Context context, int cardId) {
		String deviceId = MultiSIMDeviceInfo.getInstance(context)
				.getDeviceId(cardId);
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Null and empty both count as missing. If reflection finds nothing, invoke yields null
		// and the next check still catches it.
		if (deviceId == null || deviceId.length() == 0) {
			// Try the vendor-specific dual-SIM method through reflection
			try {
				deviceId = (String) ReflectUtils.invoke(telephonyManager,
						"getDeviceIdGemini", new Class[] { int.class }, cardId);
			} catch (Exception e) {

			}
		}
		// The last resort ignores cardId and asks for the default device ID.
		if (deviceId == null || deviceId.length() == 0) {
			deviceId = telephonyManager.getDeviceId();
		}
		return deviceId;
	}
}
