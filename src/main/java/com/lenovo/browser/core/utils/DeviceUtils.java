package com.lenovo.browser.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lenovo.browser.OaidHelper;
import com.lenovo.browser.PackageHolder;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * What the browser knows of the device: its identity, screen, form (phone or tablet), network and
 * system. init (at the start) reads the screen and asks the OAID SDK for the device's OAID.
 */
public final class DeviceUtils {

	/** The smallest screen width, in dp, of a tablet. */
	private static final int TABLET_MIN_WIDTH_DP = 600;

	private static int sScreenWidth;
	private static int sScreenHeight;
	private static float sDensity = 1f;
	private static int sDpi = DisplayMetrics.DENSITY_DEFAULT;
	private static String sOaid;
	private static String sPseudoImei;
	private static final long sStartTime = System.currentTimeMillis();

	private DeviceUtils() {
	}

	private static Context context() {
		return CoreContext.sContext;
	}

	public static void init(Activity activity) {
		readScreen(activity);
		new OaidHelper(new OaidHelper.OaidCallback() {
			@Override
			public void onOaidReceived(String id) {
				sOaid = id;
			}
		}).requestOaid(activity.getApplicationContext());
	}

	private static void readScreen(Context context) {
		if (context == null) {
			return;
		}
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			wm.getDefaultDisplay().getRealMetrics(dm);
		} else {
			dm = context.getResources().getDisplayMetrics();
		}
		sScreenWidth = Math.min(dm.widthPixels, dm.heightPixels);
		sScreenHeight = Math.max(dm.widthPixels, dm.heightPixels);
		sDensity = dm.density;
		sDpi = dm.densityDpi;
	}

	private static void ensureScreen() {
		if (sScreenWidth == 0) {
			readScreen(context());
		}
	}

	/** The narrow side of the screen, in pixels. */
	public static int getScreenWidth() {
		ensureScreen();
		return sScreenWidth;
	}

	/** The long side of the screen, in pixels. */
	public static int getScreenHeight() {
		ensureScreen();
		return sScreenHeight;
	}

	public static Map<String, Integer> getScreenSize() {
		Map<String, Integer> size = new HashMap<String, Integer>();
		size.put("width", getScreenWidth());
		size.put("height", getScreenHeight());
		return size;
	}

	public static TreeMap<String, String> getScreenInfo() {
		TreeMap<String, String> info = new TreeMap<String, String>();
		info.put("width", String.valueOf(getScreenWidth()));
		info.put("height", String.valueOf(getScreenHeight()));
		info.put("density", String.valueOf(getDensity()));
		info.put("dpi", String.valueOf(getDpi()));
		return info;
	}

	public static float getDensity() {
		ensureScreen();
		return sDensity;
	}

	public static int getDpi() {
		ensureScreen();
		return sDpi;
	}

	public static boolean isTablet(Context context) {
		if (context == null) {
			return false;
		}
		return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
	}

	public static boolean isTablet() {
		return isTablet(context());
	}

	public static boolean isPad(Context context) {
		return isTablet(context);
	}

	public static boolean isPad() {
		return isTablet();
	}

	public static boolean isPhone() {
		return !isTablet();
	}

	public static boolean isTabletActivity(Activity activity) {
		return isTablet(activity);
	}

	public static boolean isLargeScreen(Context context) {
		return isTablet(context);
	}

	public static boolean isLargeScreen() {
		return isTablet();
	}

	public static boolean isLargeDisplay() {
		return isTablet();
	}

	public static boolean isLandscape(Context context) {
		return context != null
				&& context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isLandscape() {
		return isLandscape(context());
	}

	public static boolean isLandscapePad(Context context) {
		return isTablet(context) && isLandscape(context);
	}

	/** The tab strip of windows shows on large screens. */
	public static boolean isTabBarEnabled() {
		return isTablet();
	}

	public static boolean supportsWindowTab() {
		return isTablet();
	}

	public static boolean hasStatusBar(Context context) {
		return context != null && context.getResources().getIdentifier("status_bar_height", "dimen", "android") > 0;
	}

	/** True while the user has turned automatic rotation off. */
	public static boolean isOrientationLocked() {
		Context context = context();
		if (context == null) {
			return false;
		}
		return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) == 0;
	}

	/** In multi-window mode the activity gets part of the screen, which some features do not fit. */
	public static boolean isRestricted(Activity activity) {
		return activity != null && activity.isInMultiWindowMode();
	}

	public static boolean isCustomWallpaperUnsupported(Context context) {
		return isRestricted(context instanceof Activity ? (Activity) context : null);
	}

	public static boolean isSplashDisabled(Context context) {
		return isTablet(context);
	}

	public static boolean useSoftExit() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean isUnsupportedDevice() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Build.SUPPORTED_ABIS.length == 0;
	}

	/** True when this build runs under the package name it was made for. */
	public static boolean isHostMatched() {
		Context context = context();
		return context != null && PackageHolder.packageName.equals(context.getPackageName());
	}

	public static boolean isJailbroken() {
		String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isKitKatOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean supportsEvaluateJavascript() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getAndroidVersion() {
		return "Android " + Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getDeviceModel() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getDeviceType() {
		return isTablet() ? "pad" : "phone";
	}

	public static String getCpuAbi() {
		return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
	}

	/** The processor's name from /proc/cpuinfo, or the ABI when it cannot be read. */
	public static String getCpuInfo() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				String lower = line.toLowerCase(Locale.US);
				if (lower.startsWith("hardware") || lower.startsWith("model name")) {
					int colon = line.indexOf(':');
					if (colon > 0) {
						return line.substring(colon + 1).trim();
					}
				}
			}
		} catch (IOException e) {
			Logger.debug(e.getMessage());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Logger.debug(e.getMessage());
				}
			}
		}
		return getCpuAbi();
	}

	@SuppressLint("HardwareIds")
	public static String getAndroidId() {
		Context context = context();
		if (context == null) {
			return "";
		}
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** The IMEI where the system still gives it; otherwise the pseudo IMEI. */
	@SuppressLint({"HardwareIds", "MissingPermission"})
	public static String getImei() {
		Context context = context();
		if (context != null) {
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm == null ? null : tm.getDeviceId();
				if (!TextUtils.isEmpty(imei)) {
					return imei;
				}
			} catch (SecurityException e) {
				Logger.debug("no imei: " + e.getMessage());
			}
		}
		return getPseudoImei();
	}

	public static String getDeviceId() {
		return getImei();
	}

	/** A stable 15-digit id made from the Android id, for devices that give no IMEI. */
	public static synchronized String getPseudoImei() {
		if (sPseudoImei == null) {
			String seed = getAndroidId() + Build.BOARD + Build.BRAND + Build.DEVICE + Build.MODEL;
			long bits = UUID.nameUUIDFromBytes(seed.getBytes()).getMostSignificantBits() & Long.MAX_VALUE;
			String digits = String.valueOf(bits) + "000000000000000";
			sPseudoImei = digits.substring(0, 15);
		}
		return sPseudoImei;
	}

	public static String getFallbackDeviceId() {
		return getPseudoImei();
	}

	@SuppressLint({"HardwareIds", "MissingPermission"})
	public static String getImsi() {
		Context context = context();
		if (context == null) {
			return "";
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getSimOperator() {
		Context context = context();
		if (context == null) {
			return "";
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm == null ? null : tm.getSimOperator();
		return op == null ? "" : op;
	}

	/** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or no SIM (by the SIM's MCC+MNC). */
	public static int getTelecomType() {
		String op = getSimOperator();
		if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
			return 1;
		}
		if (op.equals("46001") || op.equals("46006")) {
			return 2;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return 3;
		}
		return 0;
	}

	/** The OAID the OAID SDK reported after init, or "" before it has. */
	public static String getOd() {
		return sOaid == null ? "" : sOaid;
	}

	/** The id the browser reports for its user: the OAID when known, else the Android id. */
	public static String getUserId() {
		String od = getOd();
		return TextUtils.isEmpty(od) || "unsupport".equals(od) ? getAndroidId() : od;
	}

	/** The Linux user id of this app, or -1 without a context. */
	public static int getUid() {
		Context context = context();
		return context == null ? -1 : context.getApplicationInfo().uid;
	}

	/** When this process started (wall clock, ms). */
	public static long getStartTime() {
		return sStartTime;
	}

	public static String getPackageName(Context context) {
		return context == null ? PackageHolder.packageName : context.getPackageName();
	}

	public static String getVersionName(Context context) {
		if (context == null) {
			return "";
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The app's version name, which the feed server takes as the agent's version. */
	public static String getAgentVersion() {
		return getVersionName(context());
	}

	/** The feed publisher id given in the manifest's meta-data. */
	public static String getPublisherId() {
		return ApkUtils.getMetaData("publisher_id");
	}

	public static String getPadPublisherId() {
		return ApkUtils.getMetaData("pad_publisher_id");
	}

	private static NetworkInfo activeNetwork() {
		Context context = context();
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 0 none, 1 wifi, 2 mobile, 3 other. */
	public static int getNetworkType() {
		NetworkInfo info = activeNetwork();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 2;
		}
		return 3;
	}

	/** "wifi", "mobile", "none" or the network's type name. */
	public static String getNetwork() {
		NetworkInfo info = activeNetwork();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		return info.getTypeName().toLowerCase(Locale.US);
	}

	private static WifiInfo wifiInfo() {
		Context context = context();
		if (context == null) {
			return null;
		}
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm == null ? null : wm.getConnectionInfo();
	}

	public static String getRouterMac() {
		WifiInfo info = wifiInfo();
		return info == null || info.getBSSID() == null ? "" : info.getBSSID();
	}

	public static String getRouterSsid() {
		WifiInfo info = wifiInfo();
		if (info == null || info.getSSID() == null) {
			return "";
		}
		return info.getSSID().replace("\"", "");
	}

	/** The MAC of the wifi interface, from the network interfaces; "" when hidden. */
	public static String getMacAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!"wlan0".equalsIgnoreCase(nif.getName())) {
					continue;
				}
				byte[] mac = nif.getHardwareAddress();
				if (mac == null) {
					return "";
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					sb.append(String.format("%02X", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			Logger.debug(e.getMessage());
		}
		return "";
	}

	public static String getMac() {
		return getMacAddress();
	}

	/** The first IPv4 address that is not loopback. */
	public static String getIpAddress() {
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(nif.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Logger.debug(e.getMessage());
		}
		return "";
	}
}
