package com.lenovo.browser;

import android.app.Application;
import android.content.Context;

import com.lenovo.browser.core.LeCoreManager;
import com.lenovo.browser.home.left.newslist.model.DaoMaster;
import com.lenovo.browser.home.left.newslist.model.DaoSession;

import org.chromium.base.ContextUtils;

import unnamed.HttpClient;
import unnamed.ModelOpenHelper;
import unnamed.PrefValue;

/**
 * The application (the manifest's application class): it publishes itself and its context,
 * sets up the core (preferences, threads, SQLite) and opens the news database on first use.
 */
public class LeApplication extends Application {

	private static final String NEWS_DB_NAME = "news_model.db";

	public static LeApplication instance;
	public static Context appContext;
	/** Set once the video SDK has been brought up, see VideoPresenter. */
	public static boolean sdkReady;

	private static DaoSession sNewsModel;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		LeBasicContainer.setApplicationContext(appContext);
		PackageHolder.updatePackageName(this);
		StoragePaths.init(this);
		LeCoreManager.init();
		PrefValue.setProvider(LeSharedPrefManager.getFactory());
		HttpClient.init(this);
		ContextUtils.initApplicationContext(this);
	}

	public static synchronized DaoSession getNewsModel() {
		if (sNewsModel == null) {
			ModelOpenHelper helper = new ModelOpenHelper(appContext, NEWS_DB_NAME, null);
			sNewsModel = new DaoMaster(helper.getWritableDb()).newSession();
		}
		return sNewsModel;
	}
}
