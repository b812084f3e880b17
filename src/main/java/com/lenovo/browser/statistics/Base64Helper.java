/*
 * Base64 helpers for statistics text: encode returns DEFAULT-flag Base64 of non-empty text, or
 * null for null or empty; decode returns the UTF-8 text, or null on null input or a logged
 * failure.
 */
package com.lenovo.browser.statistics;

import android.text.TextUtils;
import android.util.Base64;

import com.lenovo.browser.core.Logger;

public class Base64Helper {
	public static String encode(String text) {
		if (TextUtils.isEmpty(text))
			return null;
		String encoded = Base64.encodeToString(text.getBytes(), Base64.DEFAULT);
		return encoded;
	}
	
	public static String decode(byte[] data) {
		if (data == null)
			return null;
		String decoded = null;
		
		try {
			decoded = new String(Base64.decode(data, Base64.DEFAULT), "utf-8");
		} catch (Exception e) {
			Logger.error(e);
		}
		
		return decoded;
	}
}
