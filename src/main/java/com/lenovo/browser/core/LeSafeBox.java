/*
 * Static set of enabled contexts, stored as a map to Boolean. A context never enabled, or later
 * disabled, reads as false. Entries stay until disable is called.
 */
package com.lenovo.browser.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class LeSafeBox {
	private static Map enabledContexts = new HashMap();

	public static void enable(Context context) {
		enabledContexts.put(context, Boolean.valueOf(true));
	}

	public static void disable(Context context) {
		enabledContexts.remove(context);
	}

	public static boolean isEnabled(Context context) {
		Boolean value = (Boolean) enabledContexts.get(context);
		return value == null ? false : value.booleanValue();
	}
}
