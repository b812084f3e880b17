package com.lenovo.browser.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** Checks on a context before a dialog or a window is shown through it. */
public final class ContextUtils {

	private ContextUtils() {
	}

	/** True for an activity (or a wrapper of one) that is neither finishing nor destroyed. */
	public static boolean isActivityAlive(Context context) {
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		if (!(context instanceof Activity)) {
			return false;
		}
		Activity activity = (Activity) context;
		return !activity.isFinishing() && !activity.isDestroyed();
	}
}
