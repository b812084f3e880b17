package com.lenovo.browser.core.utils;

/** Checks on file-system paths handed back by the file explorer. */
public class PathUtils {

	/** True for a missing path: null, empty, or only blanks. */
	public static boolean isEmptyPath(String path) {
		return path == null || path.trim().length() == 0;
	}
}
