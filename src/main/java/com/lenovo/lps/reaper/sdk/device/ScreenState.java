package com.lenovo.lps.reaper.sdk.device;

import android.content.Context;
import android.os.PowerManager;

public final class ScreenState {

    /**
     * Whether the screen is on; without a context it counts as on.
     */
    public static boolean isScreenOn(Context context) {
        if (context == null) {
            return true;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }
}
