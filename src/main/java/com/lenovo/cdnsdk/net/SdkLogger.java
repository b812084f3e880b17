package com.lenovo.cdnsdk.net;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.lenovo.cdnsdk.CdnSdk;

/**
 * Log lines of the CDN SDK. They are written while CdnSdk is in debug mode or the host app is
 * debuggable; init, called from NetManager.init, reads the app's flag.
 */
public final class SdkLogger {

    private static final String TAG = "CdnSdk";
    private static boolean debuggable;

    public static void init(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        debuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static boolean enabled() {
        return CdnSdk.IS_DEBUG || debuggable;
    }

    public static void log(String msg) {
        if (enabled()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        if (enabled()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
