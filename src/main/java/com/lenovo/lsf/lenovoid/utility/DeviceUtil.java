/*
 * Gathers device and app identifiers. getDeviceId and getUuid first read the first line of
 * device.cfg in another installed package's data directory, split on '=' into a type label and an
 * identifier. If that fails, they probe the IMEI, then the build serial, then the Wi‑Fi MAC
 * address. Both are synchronized and cache non-null results in static volatile fields. The
 * remaining methods read Build, package, locale and telephony data directly.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.UUID;

public final class DeviceUtil {
	private static volatile String uuid;

	private static volatile String deviceCfgId;
	private static String customAppInfo = null;

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	/**
	 * Tries the multi-SIM helper, then a reflective getDeviceIdGemini(0) whose failure is ignored,
	 * then TelephonyManager.getDeviceId, treating null or empty as missing; any other exception,
	 * such as a missing permission, yields null.
	 */
	private static String getImei(Context context) {
		String imei = null;
		try {

		    imei = MultiSimHelper.getInstance(context).getDeviceId();

			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (imei == null || imei.length() == 0) {

				try {
					
					imei = (String) ReflectionUtil
							.invokeMethod(
									telephonyManager,
									"getDeviceIdGemini",
									new Class[] { int.class }, 0);
				} catch (Exception exception) {
				}
			}

			if (imei == null || imei.length() == 0) {
				imei = telephonyManager.getDeviceId();
			}

		} catch (Exception exception) {
			return null;
		}
		return imei;
	}

	/**
	 * Returns the part before '=', e.g. "imei=123" gives "imei"; with no file or on any exception
	 * the label comes from the probes instead. An empty file leaves the cache null, so the next
	 * call reads the file again.
	 */
	public synchronized static String getDeviceId(Context context) {
		if (deviceCfgId != null) {
			return deviceCfgId;
		}
		BufferedReader br = null;
		try {
			String path = context.getPackageManager().getApplicationInfo(
					"com.lenovo.lsf.user", PackageManager.GET_META_DATA).dataDir
					+ "/files/device.cfg";
			File file = new File(path);
			if (!file.exists()) {
				deviceCfgId = getDeviceIdType(context);
			} else {
				br = new BufferedReader(new FileReader(file));
				String deviceId = br.readLine();
				if (deviceId != null) {
					deviceCfgId = deviceId.split("=")[0];
				}
			}
			return deviceCfgId;
		} catch (Exception e) {
			deviceCfgId = getDeviceIdType(context);
			return deviceCfgId;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception ee) {
				}
			}
		}
	}

	public synchronized static String getUuid(Context context) {
		if (uuid != null) {
			return uuid;
		}

		BufferedReader br = null;
		try {
			String path = context.getPackageManager().getApplicationInfo(
					"com.lenovo.lsf.user", PackageManager.GET_META_DATA).dataDir
					+ "/files/device.cfg";
			File file = new File(path);
			if (!file.exists()) {
				uuid = getDeviceIdentifier(context);
			} else {
				br = new BufferedReader(new FileReader(file));
				String uuids = br.readLine();
				if (uuids != null) {
					// A line without '=' throws here, and the catch below falls back to probing
					// the device's own identifier.
					uuid = uuids.split("=")[1];
				}
			}
		} catch (Exception e) {
			uuid = getDeviceIdentifier(context);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}
		
		// If file and probes gave nothing, the value under a fixed system setting is reused;
		// otherwise a random 32-character UUID without dashes is created and stored there, and a
		// failed write leaves it only in this cache.
		if (TextUtils.isEmpty(uuid)) {
			try {
				uuid = Settings.System.getString(context.getContentResolver(), "com.lenovo.lsf.uuid");
			} catch (Exception e) {
			}
			if (uuid == null) {
				uuid = UUID.randomUUID().toString().replace("-", "");
				try {
					Settings.System.putString(context.getContentResolver(), "com.lenovo.lsf.uuid", uuid);
				} catch (Exception e) {
				}
			}
		}

		return uuid;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getSubscriberId3(Context context) {
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String subscriberId="";
			subscriberId+=telephonyManager.getSubscriberId();
			return subscriberId;
		} catch (Exception e) {
			return null;
		}
	}

	public static String getUnknownDevice() {
		return "unknown";
	}

	public static void setCustomAppInfo(String customAppInfo) {
		DeviceUtil.customAppInfo = customAppInfo;
	}

	/**
	 * Unless setCustomAppInfo set an override, builds text such as "android:com.example.app-2.1";
	 * the version stays "unknown" when the package lookup fails.
	 */
	public static String getAppInfo(Context context) {
		if (customAppInfo == null) {
			String appName = context.getPackageName();
			String appVersion = "unknown";
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo pi = pm.getPackageInfo(appName, 0);
				appVersion = pi.versionName;
			} catch (Exception e) {
				
			}
			return "android:" + appName + "-" + appVersion;
		} else {
			return customAppInfo;
		}
	}

	public static String getUnknownProduct() {
		return "unknown";
	}

	@SuppressWarnings("deprecation")
	public static String getLocale(Context context) {
		String locale = context.getResources().getConfiguration().locale.toString();
		locale = locale.replace('_', '-');
		// For a script-tagged locale such as "zh_CN_#Hans" the text is now "zh-CN-#Hans", '#' is
		// at index 6, and substring(0, 5) gives "zh-CN", dropping the dash as well.
		if (locale.contains("#")) {
			locale = locale.substring(0,
					locale.indexOf("#") - 1);
		}
		return locale;
	}

	private static String getSerial() {
		String sn = null;
		try {
			// The serial is skipped on API level 8 or lower or when blank; line breaks in it are
			// stripped.
			if (android.os.Build.VERSION.SDK_INT <= 8) {
				return null;
			}
			if (Build.SERIAL != null && Build.SERIAL.trim().length() > 0) {
				sn = Build.SERIAL.replaceAll("\n", "");
			}
		} catch (Exception e) {
		}
		return sn;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getVersionName(Context aContext) {
		try {
			PackageInfo e = aContext.getPackageManager().getPackageInfo(
					aContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return e.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Follows the same precedence as getDeviceIdentifier but returns only the label; "mac" comes
	 * back whenever IMEI and serial fail, even if no MAC is readable.
	 */
	private static String getDeviceIdType(Context context) {
		if (getImei(context) != null) {
			return "imei";
		} else {
			String sn = getSerial();
			if (sn != null && !sn.equalsIgnoreCase("unknown")) {
				return "sn";
			} else {
				return "mac";
			}
		}
	}

	private static String getDeviceIdentifier(Context context) {
		String imei = getImei(context);
		if (imei != null)
			return imei;
		String sn = getSerial();
		if (sn != null && !sn.equalsIgnoreCase("unknown")) {
			return sn;
		} else {
			WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo();
			if (wifiInfo != null) {
				return wifiInfo.getMacAddress();
			}
			return null;
		}
	}
}
