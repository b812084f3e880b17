/*
 * Static facade that forwards cookie reads, writes and removal to CookieMananagerFactory. Its
 * private constructor prevents instances from being created.
 */
package com.lenovo.webkit;

import android.content.Context;

import com.lenovo.webkit.basic.CookieMananagerFactory;

public class LeCookieManager {

    private LeCookieManager(){
    }

    public static String getCookie(String url) {
        return CookieMananagerFactory.getCookie(url);
    }

    public static void removeCookie(Context context) {
        CookieMananagerFactory.removeCookie(context);
    }

    public static void setCookie(Context context ,String url, String value) {
        CookieMananagerFactory.setCookie(context,url, value);
    }
}
