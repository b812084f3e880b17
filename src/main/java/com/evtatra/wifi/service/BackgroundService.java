package com.evtatra.wifi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.evtatra.wifi.WifiPassword;

/**
 * Runs while the connect page is open and holds a wifi lock, so that the radio stays awake
 * through the connection and the speed test.
 */
public class BackgroundService extends Service {

    private static final String LOCK_TAG = "WifiPassword";

    private WifiManager.WifiLock wifiLock;

    public static void start() {
        Context context = WifiPassword.getContext();
        if (context != null) {
            context.startService(new Intent(context, BackgroundService.class));
        }
    }

    public static void stop() {
        Context context = WifiPassword.getContext();
        if (context != null) {
            context.stopService(new Intent(context, BackgroundService.class));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, LOCK_TAG);
        wifiLock.acquire();
    }

    @Override
    public void onDestroy() {
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
