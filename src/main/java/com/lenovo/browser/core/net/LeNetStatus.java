package com.lenovo.browser.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.lenovo.browser.core.CoreContext;

/**
 * The device's network state as last read: connected or not, and by wifi or a mobile network.
 * updateNetType reads it again (on each connectivity change); the checks read it when it was
 * never read.
 */
public final class LeNetStatus {

	private static final int TYPE_NONE = -1;

	private static volatile boolean sRead;
	private static volatile boolean sConnected;
	private static volatile int sType = TYPE_NONE;
	private static volatile int sSubtype = TelephonyManager.NETWORK_TYPE_UNKNOWN;

	private LeNetStatus() {
	}

	public static void updateNetType(Context context) {
		if (context == null) {
			return;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		sConnected = info != null && info.isConnected();
		sType = sConnected ? info.getType() : TYPE_NONE;
		sSubtype = sConnected ? info.getSubtype() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
		sRead = true;
	}

	private static void ensureRead() {
		if (!sRead) {
			updateNetType(CoreContext.sContext);
		}
	}

	public static boolean isNetworkAvailable() {
		ensureRead();
		return sConnected;
	}

	/** Reads the state anew through the given context. */
	public static boolean isConnected(Context context) {
		updateNetType(context);
		return sConnected;
	}

	public static boolean isWifi() {
		ensureRead();
		return sConnected && sType == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileNetwork() {
		ensureRead();
		return sConnected && sType == ConnectivityManager.TYPE_MOBILE;
	}

	/** A mobile connection of the fourth generation (LTE) or later. */
	public static boolean isFourGConnected() {
		return isMobileNetwork() && (sSubtype == TelephonyManager.NETWORK_TYPE_LTE
				|| sSubtype == TelephonyManager.NETWORK_TYPE_NR || sSubtype == TelephonyManager.NETWORK_TYPE_IWLAN);
	}

	/** A mobile connection of the third generation (UMTS, HSPA, EVDO and their kin). */
	public static boolean isThreeGConnected() {
		if (!isMobileNetwork()) {
			return false;
		}
		switch (sSubtype) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				return true;
			default:
				return false;
		}
	}

	/** No connection, or a mobile one slower than the third generation. */
	public static boolean isNetworkBad() {
		if (!isNetworkAvailable()) {
			return true;
		}
		return isMobileNetwork() && !isThreeGConnected() && !isFourGConnected();
	}

	/** Whether the wifi radio is on (connected or not). */
	public static boolean isWifiEnabled(Context context) {
		if (context == null) {
			return false;
		}
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm != null && wm.isWifiEnabled();
	}
}
