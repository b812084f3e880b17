/*
 * Reads IMEI, MEID, subscriber and subscription IDs per SIM slot on API 26 and later by calling
 * telephony and subscription service methods reflectively through ReflectUtils. Both services are
 * fetched once in the constructor. Every lookup goes through the two invokeMethod overloads, which
 * turn a null service or any reflection failure into null, so callers fall back to an empty string
 * or -1. The IMEI list built from the slot count feeds both the slot-indexed device IDs and the
 * GSM MEID fallback.
 */
package com.lenovo.lps.reaper.sdk.sdac;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

public class MultiSIMDeviceInfo$MotoMultiSIMDeviceInfo {
	final MultiSIMDeviceInfo owner;

	private Object telephonyManager = null;
	private Object subscriptionManager = null;
	MultiSIMDeviceInfo$MotoMultiSIMDeviceInfo(MultiSIMDeviceInfo owner, Context context) {
		this.owner = owner;
		this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		this.subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
	}

	// 获取imei集
	private ArrayList getImeiList() {
		// Slots where both getImei and getDeviceId yield null or empty are skipped, so list
		// positions need not match slot numbers.
		ArrayList deviceIdList = new ArrayList();
		Log.d("MotoMultiSIMDeviceInfo", "telephonyManager:"+telephonyManager);
		Object sim_count = invokeMethod(telephonyManager,
				"getSimCount");
		// A missing or failed getSimCount call yields an empty list, not an error.
		if (sim_count == null)
			return deviceIdList;
		int count = ((Integer) sim_count).intValue();
		for (int i = 0; i < count; i++) {
			String value = null;
			Object result = invokeMethod(telephonyManager,
					"getImei", i);
			if (result != null)
				value = (String) result;
			if (TextUtils.isEmpty(value)) {
				result = invokeMethod(telephonyManager, "getDeviceId", i);
				if (result != null)
					value = (String) result;
			}
			if (!TextUtils.isEmpty(value)) {
				deviceIdList.add(value);
			}

		}
		return deviceIdList;
	}

	private String getMeidForCDMA() {
		String meid = null;
		Long IMEIMeid = 0L;
		Long tempIMEIMeid = 0L;
		Object result;
		result = invokeMethod(telephonyManager,
				"getSimCount");
		int count = result != null ? ((Integer) result).intValue() : 0;
		for (int i = 0; i < count; i++) {
			result = invokeMethod(telephonyManager,
					"getDeviceId", i);
			if (result != null)
				meid = (String) result;
			// meid keeps the previous slot's value when this slot returns null, so that value is
			// parsed again. A value shorter than 14 characters, or one that is not numeric, throws
			// inside the try, is logged and skipped.
			if (meid != null)
				try {
					tempIMEIMeid = Long.parseLong(meid.substring(0, 14));
					// Keeps the smallest parsed prefix, with 0 meaning none yet; for example,
					// prefixes 99000000000001 and 35000000000000 leave 35000000000000.
					if ((IMEIMeid == 0) || (IMEIMeid > tempIMEIMeid)) {
						IMEIMeid = tempIMEIMeid;
					}
				} catch (Exception ex) {
					Log.d("MotoMultiSIMDeviceInfo", ex.toString());
				}
		}
		// Zero means no slot produced a parsable prefix, so the empty string tells getMEID to try
		// the GSM path.
		if (IMEIMeid != 0)
			return String.valueOf(IMEIMeid);
		else
			return "";
	}

	private String getMeidForGSM() {
		String meid = "";

		ArrayList imeiList = getImeiList();
		if (imeiList != null && imeiList.size() > 0) {
			String imei = (String) imeiList.get(0);
			// Requires at least two characters; a 15-character IMEI yields its first 14.
			if (imei != null && imei.length() - 1 > 0) {
				meid = imei.substring(0, imei.length() - 1);
			}
		}
		return meid;
	}

	private Object invokeMethod(Object object, String methodName) {
		if (object == null) {
			return null;
		}
		try {
			return ReflectUtils.invokeWithArgs(object, methodName,
					new Class[]{});
		} catch (Exception e) {
			Log.d("MotoMultiSIMDeviceInfo", e.toString());
			return null;
		}
	}

	private Object invokeMethod(Object object, String methodName,
								int index) {
		if (object == null) {
			return null;
		}
		try {
			return ReflectUtils.invokeWithArgs(object, methodName,
					new Class[]{int.class}, index);
		} catch (Exception e) {
			Log.d("MotoMultiSIMDeviceInfo", e.toString());
			return null;
		}
	}

	public String getDeviceId(int index) {
		Log.d("MotoMultiSIMDeviceInfo", "slotIndex:"+index);
		// Only slots 0 and 1 are served.
		if (index < 0 || index > 1)
			return "";
		ArrayList deviceIdList = getImeiList();
		int size = 0;
		// With one IMEI, it is returned for either slot; with two, the index picks one; with none
		// or more than two, the result is an empty string.
		if (deviceIdList.size() == 1) {
			size = 0;
		} else if (deviceIdList.size() == 2) {
			size = index;
		} else {
			return "";
		}
		return (String) deviceIdList.get(size);
	}

	public String getIMEI(int slotId) {
		Object imeiObj = invokeMethod(telephonyManager, "getImei", slotId);
		if (imeiObj != null)
			return (String) imeiObj;
		return "";
	}

	public String getMEID() {
		String meid = getMeidForCDMA();
		if (meid == null || meid.length() == 0)
			meid = getMeidForGSM();
		return meid;
	}

	public int getSubId(int slotId) {
		Log.d("MotoMultiSIMDeviceInfo", "subscriptionManager:"+subscriptionManager);
		Object subIdObj = invokeMethod(subscriptionManager, "getSubId", slotId);
		// -1 marks no subscription, meaning a null result or an empty array; otherwise the first
		// ID for the slot is used.
		if (subIdObj == null)
			return -1;
		int[] subIds = (int[]) subIdObj;
		if (subIds.length == 0)
			return -1;
		return subIds[0];
	}

	public String getSubscriberId(int slotId) {
		int subId = getSubId(slotId);
		// The slot is first mapped to a subscription ID, because getSubscriberId is invoked with
		// that ID rather than the slot number.
		Object subscriberObj = invokeMethod(telephonyManager, "getSubscriberId", subId);
		if (subscriberObj != null)
			return (String) subscriberObj;
		return "";
	}
}
