package com.lenovo.browser.core;

import android.app.Activity;

import com.lenovo.browser.core.data.LeSharedPrefFactory;
import com.lenovo.browser.core.data.LeSharedPrefUnit;
import com.lenovo.browser.core.net.LeHttpNet;
import com.lenovo.browser.core.net.LeHttpNet.LeUrlProcessor;
import com.lenovo.browser.core.sqlite.LeSqliteManager;
import com.lenovo.browser.core.utils.LeMachineHelper;
import com.lenovo.browser.core.weblite.LeWeblite;

public class LeCoreManager {

	private LeCoreManager() {

	}

	/**
	 * Sets up shared preferences, threads and SQLite; start later relies on the thread core being
	 * initialized here.
	 */
	public static void init() {
		LeSharedPrefUnit.init();
		LeThreadCore.init();
		LeSqliteManager.init();
	}

	public static void start(String packageName, Activity activity, LeSharedPrefFactory sharedPrefFactory, LeUrlProcessor urlPrcessor, boolean isDebugModel) {
		LeContextContainer.activityStart(packageName,activity);
		LeMachineHelper.init(activity);
		// The thread core must be started before network URL processors are installed.
		LeThreadCore.getInstance().start();

		LeSharedPrefUnit.setFactory(sharedPrefFactory);
		LeHttpNet.setUrlProcessor(urlPrcessor);
		LeWeblite.setUrlProcessor(urlPrcessor);

		LeBuildConfig.setDebug(isDebugModel);
	}
}
