package com.lenovo.browser.core;

import android.util.Log;

/**
 * The browser's log. Debug, info and verbose lines are written only while debug is on; warnings,
 * errors and exceptions are always written.
 */
public final class Logger {

	public static final String TAG = "LeBrowser";

	private static boolean sDebug = false;

	private Logger() {
	}

	public static void setDebug(boolean debug) {
		sDebug = debug;
	}

	public static boolean isDebug() {
		return sDebug;
	}

	private static void write(int priority, String tag, String msg) {
		if (priority < Log.WARN && !sDebug) {
			return;
		}
		Log.println(priority, tag == null ? TAG : tag, msg == null ? "null" : msg);
	}

	private static void write(int priority, String tag, String msg, Throwable t) {
		write(priority, tag, (msg == null ? "" : msg + "\n") + Log.getStackTraceString(t));
	}

	public static void debug(String msg) {
		write(Log.DEBUG, TAG, msg);
	}

	public static void debug(String tag, String msg) {
		write(Log.DEBUG, tag, msg);
	}

	public static void debug(String tag, String msg, Throwable t) {
		if (sDebug) {
			write(Log.DEBUG, tag, msg, t);
		}
	}

	public static void d(String msg) {
		debug(msg);
	}

	public static void verbose(String msg) {
		write(Log.VERBOSE, TAG, msg);
	}

	public static void info(String msg) {
		write(Log.INFO, TAG, msg);
	}

	public static void info(String tag, String msg) {
		write(Log.INFO, tag, msg);
	}

	public static void i(String tag, String msg) {
		info(tag, msg);
	}

	public static void log(String msg) {
		write(Log.INFO, TAG, msg);
	}

	public static void log(String tag, String msg) {
		write(Log.INFO, tag, msg);
	}

	public static void warn(String msg) {
		write(Log.WARN, TAG, msg);
	}

	public static void warn(String tag, String msg) {
		write(Log.WARN, tag, msg);
	}

	public static void w(String msg) {
		warn(msg);
	}

	public static void error(String msg) {
		write(Log.ERROR, TAG, msg);
	}

	public static void error(Throwable t) {
		write(Log.ERROR, TAG, null, t);
	}

	public static void error(String tag, String msg) {
		write(Log.ERROR, tag, msg);
	}

	public static void error(String msg, Throwable t) {
		write(Log.ERROR, TAG, msg, t);
	}

	public static void e(String msg) {
		error(msg);
	}

	public static void e(Throwable t) {
		error(t);
	}

	public static void logError(String msg) {
		error(msg);
	}

	public static void logError(Throwable t) {
		error(t);
	}

	public static void logError(String tag, String msg) {
		error(tag, msg);
	}

	public static void logError(String msg, Throwable t) {
		error(msg, t);
	}

	public static void logException(Throwable t) {
		error(t);
	}

	public static void exception(Throwable t) {
		error(t);
	}

	public static void printStackTrace(Throwable t) {
		error(t);
	}
}
