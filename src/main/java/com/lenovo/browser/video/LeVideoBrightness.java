/*
 * Reads and sets the activity window's screen brightness as a fraction from 0 to 1. A negative
 * window value means no override, so the system brightness applies.
 */
package com.lenovo.browser.video;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

import com.lenovo.browser.core.Logger;

public class LeVideoBrightness {
    private Activity activity;

    public LeVideoBrightness(Activity activity) {
        this.activity = activity;
    }

    public void resetBrightness() {
        // -1 removes the window's override and returns the screen to the system brightness.
        setScreenBrightness(-1.0f);
    }

    public void setScreenBrightness(float lpa) {
        // Only the upper end is clamped, so 1.5 becomes 1.0. Values below 0 pass through and clear
        // the override.
        float brightness = Math.min(1.0f, lpa);
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = brightness;
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public float getScreenBrightness() {
        float result = 0;
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            result = lp.screenBrightness;
            // With no window override, it falls back to the system setting on its 0 to 255 scale.
            // For example, 128 is above 1 and becomes about 0.50. On an exception the value read
            // so far, or 0, is returned.
            if (result < 0) {
                result = Settings.System.getInt(activity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
            }

            if (result > 1.0f) {
                result = result / 255;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return result;
    }
}
