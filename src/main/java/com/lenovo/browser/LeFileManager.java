package com.lenovo.browser;

import android.content.Context;

import java.io.File;

/**
 * Where the browser keeps its files: its data under the app's files folder, fetched data under the
 * cache folder, and what the user may keep under the app's external folder. Folders are made on
 * first use; the "...Path" names are files, the "...Dir" names folders.
 */
public final class LeFileManager {

	private LeFileManager() {
	}

	private static Context context() {
		return LeBasicContainer.sContext;
	}

	private static String dir(File parent, String name) {
		File dir = name == null ? parent : new File(parent, name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	private static File filesRoot() {
		return context().getFilesDir();
	}

	private static File cacheRoot() {
		return context().getCacheDir();
	}

	private static File externalRoot() {
		File external = context().getExternalFilesDir(null);
		return external != null ? external : filesRoot();
	}

	public static String getDataDir() {
		return dir(filesRoot(), null);
	}

	public static String getFilesDirPath() {
		return getDataDir();
	}

	public static String getInternalDir() {
		return getDataDir();
	}

	public static String getAppDataPath() {
		return getDataDir();
	}

	/** A file of the given name in the data folder. */
	public static String getFilePath(String name) {
		return new File(getDataDir(), name).getAbsolutePath();
	}

	public static String getCacheDir() {
		return dir(cacheRoot(), null);
	}

	public static String getCacheDirPath() {
		return getCacheDir();
	}

	public static String getNetCacheDir() {
		return dir(cacheRoot(), "net");
	}

	public static String getNetCachePath() {
		return getNetCacheDir();
	}

	public static String getRootPath() {
		return dir(externalRoot(), null);
	}

	public static String getExternalDir() {
		return getRootPath();
	}

	public static String getBackupRootPath() {
		return dir(externalRoot(), "backup");
	}

	public static String getAdBlockTemplateDir() {
		return dir(filesRoot(), "adblock");
	}

	public static String getAvatarDir() {
		return dir(filesRoot(), "avatar");
	}

	public static String getWelcomeDir() {
		return dir(filesRoot(), "welcome");
	}

	public static String getFireworksDir() {
		return dir(cacheRoot(), "fireworks");
	}

	public static String getHeadGraphPictureDir() {
		return dir(cacheRoot(), "headgraph_picture");
	}

	public static String getHeadGraphWeatherDir() {
		return dir(cacheRoot(), "headgraph_weather");
	}

	private static String cacheFile(String name) {
		return new File(getCacheDir(), name).getAbsolutePath();
	}

	public static String getAddressSearchEngineCachePath() {
		return cacheFile("address_search_engine.dat");
	}

	public static String getCategorySearchEngineCachePath() {
		return cacheFile("category_search_engine.dat");
	}

	public static String getAppUpdateCachePath() {
		return cacheFile("app_update.dat");
	}

	public static String getRegisterCachePath() {
		return cacheFile("register.dat");
	}

	public static String getWordCachePath() {
		return cacheFile("word.dat");
	}

	public static String getUserInfoPath() {
		return getFilePath("user_info.dat");
	}
}
