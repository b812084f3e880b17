/*
 * Holds the global debug flag; setDebug also passes the value to Logger so both stay the same.
 */
package com.lenovo.browser.core;

public final class LeBuildConfig {

	public static boolean debug = false;

	private LeBuildConfig() {

	}

	public static void setDebug(boolean debug) {
		LeBuildConfig.debug = debug;
		Logger.setDebug(debug);
	}

}
