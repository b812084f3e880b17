/*
 * Looks up resource ids by name in the app package. Before a context exists, both methods return
 * 0, the same value getIdentifier gives for an unknown name.
 */
package com.lenovo.browser.core;

public class LeCoreR extends CoreContext {
	public static int getStringId(String stringKey) {
		return sContext == null ? 0 : sContext.getResources().getIdentifier(stringKey, "string", sPackageName);
	}

	public static int getColorId(String colorKey) {
		int colorId = sContext == null ? 0 : sContext.getResources().getIdentifier(colorKey, "color", sPackageName);
		return colorId;
	}
}
