package com.evtatra.wifi.utils;

import android.util.Log;
import android.widget.Toast;

import com.evtatra.wifi.WifiPassword;

/**
 * Log lines and short toasts of the wifi part.
 */
public class DebugLog {

    private static final String TAG = "WifiPassword";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void toast(String message) {
        log(message);
        if (WifiPassword.getContext() != null) {
            Toast.makeText(WifiPassword.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
