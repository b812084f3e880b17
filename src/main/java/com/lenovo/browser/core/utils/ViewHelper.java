package com.lenovo.browser.core.utils;

import android.view.View;

/** Property helpers for views animated by hand (the fading tabs and icons). */
public class ViewHelper {

	/** Sets the view's opacity, 0 (transparent) to 1 (opaque). */
	public static void setAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}
}
