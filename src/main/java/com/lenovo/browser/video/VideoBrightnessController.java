/*
 * Reads and overrides the activity window's screen brightness on a 0 to 1 scale, logging and
 * absorbing any failure.
 */
package com.lenovo.browser.video;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

import com.lenovo.browser.core.Logger;

public class VideoBrightnessController {
	private Activity activity;

	public VideoBrightnessController(Activity activity) {
		this.activity = activity;
	}

	public void reset() {
		setBrightness(-1.0F);
	}

	public void setBrightness(float value) {
		// Values above 1 are capped; negatives pass through, and the -1 from reset makes the
		// window follow the system setting again.
		float btr = Math.min(1.0F, value);
		try {
			WindowManager.LayoutParams lp = this.activity.getWindow()
					.getAttributes();
			lp.screenBrightness = btr;
			this.activity.getWindow().setAttributes(lp);
		} catch (Exception e) {
			Logger.error(e);
		}
	}

	public float getBrightness() {
		float btr = 0.0F;
		try {
			WindowManager.LayoutParams lp = this.activity.getWindow()
					.getAttributes();
			btr = lp.screenBrightness;
			// A negative window value means no override, so the system setting is read instead.
			// That setting is on a 0 to 255 scale, hence the division below: for example, 128
			// becomes about 0.5.
			if (btr < 0.0F) {
				btr = Settings.System.getInt(this.activity
						.getContentResolver(), "screen_brightness");
			}
			if (btr > 1.0F) {
				btr /= 255.0F;
			}
		} catch (Exception e) {
			// On any failure the error is logged and 0 is returned.
			Logger.error(e);
		}
		return btr;
	}
}
