/*
 * Applies the stored screen-orientation preference to an activity on phones. applyOrientation
 * reads the integer preference, converts it with OrientationConverter.mapOrientation and passes
 * the result to setRequestedOrientation. Tablets and null activities are left untouched.
 */
package com.lenovo.browser.menu;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.framework.ui.PopupDialog;

import unnamed.PrefValue;

public class ScreenOrientationHelper {
    /**
     * Integer preference with default 0, stored under the key exactly as written here;
     * mapOrientation reads 1 as portrait and 2 as landscape.
     */
    public static final PrefValue orientationSetting = new PrefValue(LePrimitiveType.INTEGER,
            "screen_orientaion", 0);

    public static void applyOrientation(Activity activity) {
        if (activity == null)
            return;

        if (DeviceUtils.isTablet())
            return;

        int setting = orientationSetting.getInt();
        int orientation = OrientationConverter.mapOrientation(setting);
        activity.setRequestedOrientation(orientation);
    }

    public static class OrientationConverter extends PopupDialog {
        /**
         * Any value other than 1 or 2, including the default 0, leaves the orientation unspecified
         * so the system chooses.
         */
        public static int mapOrientation(int setting) {
            switch (setting) {
                case 1:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case 2:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                default:
                    return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        }

        protected OrientationConverter() {
            super(null);
        }
    }
}
