/*
 * Static front for the engine's cookie store, guarded by one init flag. Until setAcceptCookie or
 * setCookie runs init, reads return an empty string and removals do nothing. releseModule clears
 * session cookies and resets the flag, so that cycle starts over.
 */
package com.lenovo.webkit.implementation.mercury;

import android.content.Context;

import com.lenovo.webkit.utils.WVLog;
import com.melsaro.webkit.CookieManager;

public class AndroidCookieManager {
    private static boolean sInited = false;

    /**
     * Only obtains the CookieManager singleton; the context is not read.
     */
    protected static void init(Context context) {
        CookieManager.getInstance();
        sInited = true;
    }

    public static String getCookie(String url) {
        if (sInited) {
            return CookieManager.getInstance().getCookie(url);
        } else {
            return "";
        }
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

    public static void setCookie(Context context, String url, String value) {
        if (!sInited) {
            init(context);
        }
        CookieManager.getInstance().setCookie(url, value);
    }

    public static void releseModule() {
        if (sInited) {
            try {
                WVLog.e("dev call removeSessionCookie");
                CookieManager.getInstance().removeSessionCookie();
            } catch (Exception e) {
            }
        }
        // The flag is reset even if the removal threw, so getCookie returns an empty string until
        // the next setter call.
        sInited = false;
    }
}
