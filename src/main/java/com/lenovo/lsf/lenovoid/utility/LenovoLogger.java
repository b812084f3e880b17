/*
 * Static wrappers over android.util.Log that drop every message while enabled is false, which
 * setLoggingDisabled controls. The single-argument forms log under the tag lenovoID. The Throwable
 * forms append a stack text built by toStackString.
 */
package com.lenovo.lsf.lenovoid.utility;

import android.util.Log;

public class LenovoLogger {
	public static boolean enabled = true;
	final static String TAG = "y";
	static boolean debugFlag;

	LenovoLogger() {
	}

	/**
	 * Walks the cause chain, writing each throwable's toString followed by its frames as
	 * tab-indented "at" lines; a null throwable yields an empty string.
	 */
	private static String toStackString(final Throwable throwable) {
		StringBuffer sb = new StringBuffer();
		Throwable current = throwable;

		while (current != null) {
			StackTraceElement[] stackTrace = current.getStackTrace();
			sb.append(current.toString()).append("\n");
			for (int i = 0; i < stackTrace.length; i++) {
				sb.append("\tat ").append(stackTrace[i].toString())
						.append("\n");
			}
			current = current.getCause();
		}
		return sb.toString();
	}

	public static void logDebug(final String msg) {
		if (enabled) {
			logDebug("lenovoID", msg);
		}
	}

	public static void logDebug(final String tag, final String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void logDebug(final String tag, final String msg, final Throwable throwable) {
		if (enabled) {
			logDebug(tag, msg + "\n" + toStackString(throwable));
		}
	}

	/**
	 * Passing true turns off all output; since enabled is a public static, other code can also
	 * change it directly.
	 */
	public static void setLoggingDisabled(final boolean disable) {
		enabled = !disable;
	}

	public static void logError(final String msg) {
		if (enabled) {
			logError("lenovoID", msg);
		}
	}

	public static void logInfo(final String tag, final String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void logError(final String tag, final String msg, final Throwable throwable) {
		if (enabled) {
			logError(tag, msg + "\n" + toStackString(throwable));
		}
	}

	public static void logWarning(final String tag, final String msg) {
		if (enabled) {
			Log.w(tag, msg);
		}
	}

	public static void logError(final String tag, final String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}
}
