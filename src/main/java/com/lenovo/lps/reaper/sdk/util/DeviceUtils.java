package com.lenovo.lps.reaper.sdk.util;

import android.os.Build;
import android.text.TextUtils;

/**
 * The OS version pair that is added to every event once the app turns it on
 * (setInterOsVersion): the internal build name and the public incremental version.
 */
public final class DeviceUtils {

    private static volatile boolean osInfoEnabled;

    public static void setOsInfoEnabled(boolean enabled) {
        osInfoEnabled = enabled;
    }

    public static boolean hasOsVersions() {
        return osInfoEnabled && !TextUtils.isEmpty(getInterOsVersion()) && !TextUtils.isEmpty(getExtOsVersion());
    }

    public static String getInterOsVersion() {
        return Build.DISPLAY;
    }

    public static String getExtOsVersion() {
        return Build.VERSION.INCREMENTAL;
    }
}
