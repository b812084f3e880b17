package com.lenovo.lps.reaper.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lenovo.lps.reaper.sdk.config.SdkConfig;

public final class SimUtils {

    /**
     * Whether the phone has slots for two SIM cards; false before the SDK has a context.
     */
    public static boolean isDualSim() {
        Context context = SdkConfig.getInstance().getContext();
        if (context == null) {
            return false;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm != null && tm.getPhoneCount() > 1;
        } catch (Exception e) {
            return false;
        }
    }
}
