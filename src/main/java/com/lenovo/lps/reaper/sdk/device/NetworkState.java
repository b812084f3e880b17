package com.lenovo.lps.reaper.sdk.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The network the device is on, as last read by updateNetworkState (at start and on each
 * connectivity broadcast). Types: 0 none or unknown, 1 another kind (such as ethernet), 2 WiFi,
 * 3 3G/4G or later, 4 2G; the server configuration names the same numbers.
 */
public final class NetworkState {

    private static volatile boolean connected;
    private static volatile boolean roaming;
    private static volatile int networkType;
    private static volatile int networkSubtype;

    public static synchronized void updateNetworkState(Context context) {
        NetworkInfo info = null;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            info = null;
        }
        connected = info != null && info.isConnected();
        roaming = connected && info.isRoaming();
        networkSubtype = info == null ? 0 : info.getSubtype();
        if (!connected) {
            networkType = 0;
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = 2;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            networkType = is2G(info.getSubtype()) ? 4 : 3;
        } else {
            networkType = 1;
        }
    }

    private static boolean is2G(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return true;
            default:
                return false;
        }
    }

    public static boolean isConnected() {
        return connected;
    }

    public static boolean isRoaming() {
        return roaming;
    }

    public static int getNetworkType() {
        return networkType;
    }

    public static int getNetworkSubtype() {
        return networkSubtype;
    }
}
