package com.lenovo.browser;

import android.app.Activity;
import android.content.Context;

import com.lenovo.browser.core.CoreContext;

/**
 * The browser's context holder: besides the application context and the running activity of
 * CoreContext it keeps the running LeBasicActivity, for startActivityForResult with a callback.
 */
public class LeBasicContainer extends CoreContext {

	public static LeBasicActivity sBasicActivity;

	protected LeBasicContainer() {
	}

	/** Called by each LeBasicActivity as it is created. */
	static void attach(LeBasicActivity activity) {
		sBasicActivity = activity;
		sActivity = activity;
		if (sContext == null) {
			sContext = activity.getApplicationContext();
		}
	}

	/** True while the given activity is still the one the container holds. */
	public static boolean checkContext(Activity activity) {
		return activity != null && activity == sActivity;
	}

	/** Drops the references to the given activity when it goes away. */
	static void detach(Activity activity) {
		if (sBasicActivity == activity) {
			sBasicActivity = null;
		}
		if (sActivity == activity) {
			sActivity = null;
		}
	}

	static void setApplicationContext(Context context) {
		sContext = context;
	}
}
