package com.evtatra.wifi.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import unnamed.WifiDataManager;

/**
 * Keeps the stored access points up to date from the scans made while no wifi page is open;
 * the connect page stops it so that it does not scan during a connection.
 */
public class WifiService extends Service {

    private WifiManager wifiManager;

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                WifiDataManager.getInstance(context).saveScanResults(wifiManager.getScanResults());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (wifiManager.isWifiEnabled()) {
            wifiManager.startScan();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(scanReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
