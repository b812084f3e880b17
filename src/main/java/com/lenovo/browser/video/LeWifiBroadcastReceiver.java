/*
 * Turns Wi-Fi broadcasts into listener calls: on each one it reads the current connection info and
 * reports either the SSID with a signal level in four buckets or a disconnect.
 */
package com.lenovo.browser.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class LeWifiBroadcastReceiver extends BroadcastReceiver {
	private WifiStateListener listener;

	public void setListener(WifiStateListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo();
		// A null BSSID means no access point is associated, and that case is reported as
		// disconnected.
		if (wifiInfo.getBSSID() != null) {
			String ssid = wifiInfo.getSSID();
			// With 4 levels the RSSI maps to 0 to 3; for example, -50 dBm gives 3, the top level.
			int wifiRssi = WifiManager.calculateSignalLevel(wifiInfo.getRssi(),
					4);
			if (listener != null) {
				listener.onWifiSignalChanged(ssid, wifiRssi);
			}
			return;
		}
		if (listener != null) {
			listener.onWifiDisconnected();
		}
	}

	public interface WifiStateListener {
		void onWifiDisconnected();

		void onWifiSignalChanged(String ssid, int level);
	}
}
