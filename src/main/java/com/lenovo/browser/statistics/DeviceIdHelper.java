package com.lenovo.browser.statistics;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Reads the telephony device id.
 */
public class DeviceIdHelper {

	/**
	 * @function: get IMEI
	 * @return: deviceId
	 */
	public static String getDeviceId2(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm	= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			// Any failure, such as a missing permission, leaves deviceId null, and null becomes
			// the string "error".
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			// not handle exception, so do nothing
		}
		if (deviceId == null)
			deviceId = "error";
		return deviceId;
	}	
}
