package com.lenovo.browser.statistics;

import android.text.TextUtils;
import android.util.Base64;

import com.lenovo.browser.core.Logger;

/**
 * Encodes through the platform default charset but decodes as UTF-8.
 */
public class Base64Helper {
	public static String encode(String s) {
		// Both null and empty input give null.
		if (TextUtils.isEmpty(s))
			return null;
		String encoded = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
		return encoded;
	}
	
	public static String decode(byte[] b) {
		if (b == null)
			return null;
		String s = null;
		
		try {
			// Decode errors are logged and give null.
			s = new String(Base64.decode(b, Base64.DEFAULT), "utf-8");
		} catch (Exception e) {
			Logger.error(e);
		}
		
		return s;
	}
}
