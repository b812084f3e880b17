/*
 * Tells whether the app's "language" string resource reads exactly "EN"; the check is
 * case-sensitive.
 */
package com.lenovo.browser.core;

import android.content.Context;

public class LeLanguager {

	private LeLanguager() {
	}

	public static boolean isEnglish(Context context) {
		return getLanguage(context).equals("EN");
	}

	private static String getLanguage(Context context) {
		return context.getResources().getString(LeCoreR.getStringId("language"));

	}

}
