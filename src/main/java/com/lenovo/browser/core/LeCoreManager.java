/*
 * Sets up the core layer in two steps. init resets preference values, initializes the thread core
 * and creates the database manager. start records the package and activity, sets up device info,
 * starts the thread core, installs the preference provider and one log listener for network and
 * web-resource loading, and then sets the debug flag.
 */
package com.lenovo.browser.core;

import android.app.Activity;

import unnamed.StoreProvider;
import unnamed.PrefValue;
import unnamed.NetworkTask;
import unnamed.NetworkTask.LogListener;
import com.lenovo.browser.core.sqlite.DatabaseManager;
import com.lenovo.browser.core.utils.DeviceUtils;
import unnamed.WebResourceLoader;

public class LeCoreManager {

	private LeCoreManager() {

	}

	public static void init() {
		PrefValue.reset();
		LeThreadCore.init();
		DatabaseManager.getInstance();
	}

	public static void start(String packageName, Activity activity, StoreProvider sharedPrefFactory, LogListener urlPrcessor, boolean isDebugModel) {
		CoreContext.activityStart(packageName,activity);
		DeviceUtils.init(activity);
		LeThreadCore.getInstance().start();

		// This runs after PrefValue.reset in init, so the provider set here replaces the cleared
		// state.
		PrefValue.setProvider(sharedPrefFactory);
		NetworkTask.setLogListener(urlPrcessor);
		WebResourceLoader.setLogListener(urlPrcessor);

		LeBuildConfig.setDebug(isDebugModel);
	}
}
