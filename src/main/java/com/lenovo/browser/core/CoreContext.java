package com.lenovo.browser.core;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the application's context and its running activity for the classes that extend it or
 * read them statically.
 */
public class CoreContext {

	public static Context sContext;
	public static Activity sActivity;
	public static String sPackageName;

	protected CoreContext() {
	}

	/**
	 * Called when the main activity starts: its context serves every later reader, and it is
	 * enabled in LeSafeBox so that checked tasks run until it is disabled.
	 */
	public static void activityStart(String packageName, Activity activity) {
		sPackageName = packageName;
		sActivity = activity;
		sContext = activity;
		LeSafeBox.enable(activity);
	}
}
