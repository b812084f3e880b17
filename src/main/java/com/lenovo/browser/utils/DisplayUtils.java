package com.lenovo.browser.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;

/**
 * Holds a process-wide switch set from outside; it starts at 0, which counts as disabled.
 */
public class DisplayUtils {
    private static int sMultiDisplayEnabled;

    public static void setMultiDisplayEnabled(int state) {
        sMultiDisplayEnabled = state;
    }

    public static boolean isMultiDisplay(Context context) {
        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Both conditions must hold: more than one display attached and the switch set above zero.
        return (dm.getDisplays().length > 1 && sMultiDisplayEnabled > 0);
    }

    /** Sync needs the account page, which a second display does not show: hidden there. */
    public static boolean shouldHideSync(Context context) {
        return isMultiDisplay(context);
    }
}
