/*
 * Wraps the platform CookieManager behind a static sInited flag that init sets after creating
 * CookieSyncManager. Until then, reads return an empty string and removals do nothing.
 * setAcceptCookie is the only public call that runs init.
 */
package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lenovo.webkit.utils.WVLog;

public class AndroidCookieManager {

	private static boolean sInited = false;

	public static String getCookie(String url) {
		if (sInited) {
			return CookieManager.getInstance().getCookie(url);
		}

		return "";
	}

	protected static void init(Context context) {
		CookieSyncManager.createInstance(context);
		sInited = true;
	}

	/**
	 * Session cookies are cleared only when the module was initialized, and any exception is
	 * printed and swallowed. The flag is reset either way, so the next setAcceptCookie creates the
	 * sync manager again.
	 */
	public static void releseModule() {
		if (sInited) {
			try {
				WVLog.e("kbt call removeSessionCookie");
				CookieManager.getInstance().removeSessionCookie();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		sInited = false;

	}

	public static void removeCookie(Context context) {
		if (sInited) {
			CookieManager.getInstance().removeAllCookie();
		}
	}

	public static void removeSessionCookie(Context context) {
		if (sInited) {
			CookieManager.getInstance().removeSessionCookie();
		}
	}

	public static void setAcceptCookie(Context context, boolean accept) {
		if (!sInited) {
			init(context);
		}
		CookieManager.getInstance().setAcceptCookie(accept);
		
	}
}
