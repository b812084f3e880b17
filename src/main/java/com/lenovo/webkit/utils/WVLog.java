/*
 * Thin wrapper over android.util.Log. The single-argument methods log under one fixed tag when the
 * ENABLED constant is true, and d(int, String) logs under a per-category tag with its own on/off
 * flag.
 */
package com.lenovo.webkit.utils;

import android.util.Log;

/**
 * 日志输出
 * 
 */
public class WVLog {

	/** log on/off */
	private static final boolean ENABLED = true;

	private static final String TAG = "webimpl";

	/**
	 * 子子module日志wrapper
	 */
	public static class LOG_CONIG {
		/**
		 * Each category's tag and switch are fixed when it is constructed.
		 */
		String SUB_TAG;
		boolean ENABLED;

		LOG_CONIG(String TAG_SUFFIX, boolean ENABLED) {
			// Sub-tags extend the base tag; for example, the life category logs as webimpl-life.
			this.SUB_TAG = TAG + TAG_SUFFIX;
			this.ENABLED = ENABLED;
		}
	}

	/** 类别0 预留类别 */
	public static final int VERBOSE_LOG = 0;
	/** 类别1 webview类代码日志 */
	public static final int WVCLIENT_LOG = 1;
	/** 类别2 wechromeclient类代码日志 */
	public static final int CHROMECLIENT_LOG = 2;
	/** 类别3 we_page 类别 */
	public static final int WE_PAGE_LOG = 3;
	/** 类别4 life 类别 */
	public static final int LIFE_LOG = 4;
	/** 类别5 LoadingGellary 类别 */
	public static final int GALLERY_LOG = 5;

	/** 子模块日志 */
	private static final LOG_CONIG[] subLog = { new LOG_CONIG("", ENABLED),/** 类别0 预留类别 */
			new LOG_CONIG("-wvclient", ENABLED),/** 类别1 webview类代码日志 */
			new LOG_CONIG("-chromeclient", ENABLED),/** 类别2 wechromeclient类代码日志 */
			new LOG_CONIG("-we_page", ENABLED),/** 类别3 we_page 类别 */
			new LOG_CONIG("-life", ENABLED),/** 类别4 life 类别 */
			new LOG_CONIG("-gallery", false)/** 类别5 LoadingGellary 类别 */
	};

	public static void v(final String msg) {
		if (ENABLED)
			Log.v(TAG, msg);
	}

	public static void e(final String msg) {
		if (ENABLED)
			Log.e(TAG, msg);
	}

	public static void etrack(final String msg) {
		final Exception e = new Exception(msg);
		e.fillInStackTrace();
		if (ENABLED)
			Log.e(TAG, "estack>>>>>>>>>>>>>>>>>>>>");
		if (ENABLED)
			Log.e(TAG, "<<<<<<<<<<<<<<<<<<<<");

	}

	public static void i(final String msg) {
		if (ENABLED)
			Log.i(TAG, msg);
	}

	public static void d(final String msg) {
		if (ENABLED)
			Log.d(TAG, msg);
	}

	public static void d(final int index, final String msg) {

		// index must be one of the category constants 0 to 5, whose order matches the array
		// entries, and other values throw ArrayIndexOutOfBoundsException; category 5 is switched
		// off.
		if (subLog[index].ENABLED)
			Log.d(subLog[index].SUB_TAG, msg);
	}

}
