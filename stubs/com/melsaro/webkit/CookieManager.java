// Stand-in for the second web engine's (a renderer's) API, com.melsaro.webkit: a plain stand-in that lets the
// web-view layer run; the system WebView is the engine that runs here. Cookies are kept in memory per host.
package com.melsaro.webkit;

import android.net.Uri;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CookieManager {
    private static CookieManager sInstance;

    /** host -> (name -> cookie) */
    private final Map<String, Map<String, Cookie>> mCookies = new LinkedHashMap<String, Map<String, Cookie>>();
    private boolean mAcceptCookie = true;

    private static class Cookie {
        String value;
        boolean session;
    }

    public static synchronized CookieManager getInstance() {
        if (sInstance == null) {
            sInstance = new CookieManager();
        }
        return sInstance;
    }

    public synchronized void setAcceptCookie(boolean accept) {
        mAcceptCookie = accept;
    }

    public void setAcceptThirdPartyCookies(WebView webview, boolean accept) {
        webview.getSettings().setAcceptThirdPartyCookies(accept);
    }

    /** value is one Set-Cookie header: name=value followed by attributes. */
    public synchronized void setCookie(String url, String value) {
        String host = host(url);
        if (!mAcceptCookie || host == null || value == null) {
            return;
        }
        String[] parts = value.split(";");
        int eq = parts[0].indexOf('=');
        if (eq <= 0) {
            return;
        }
        Cookie cookie = new Cookie();
        cookie.value = parts[0].substring(eq + 1).trim();
        cookie.session = true;
        for (int i = 1; i < parts.length; i++) {
            String attr = parts[i].trim().toLowerCase();
            if (attr.startsWith("expires=") || attr.startsWith("max-age=")) {
                cookie.session = false;
            }
        }
        Map<String, Cookie> hostCookies = mCookies.get(host);
        if (hostCookies == null) {
            hostCookies = new LinkedHashMap<String, Cookie>();
            mCookies.put(host, hostCookies);
        }
        hostCookies.put(parts[0].substring(0, eq).trim(), cookie);
    }

    /** The Cookie header for url: the cookies of its host and the hosts it is a subdomain of. */
    public synchronized String getCookie(String url) {
        String host = host(url);
        if (host == null) {
            return null;
        }
        StringBuilder header = new StringBuilder();
        for (Map.Entry<String, Map<String, Cookie>> entry : mCookies.entrySet()) {
            String domain = entry.getKey();
            if (host.equals(domain) || host.endsWith("." + domain)) {
                for (Map.Entry<String, Cookie> cookie : entry.getValue().entrySet()) {
                    if (header.length() > 0) {
                        header.append("; ");
                    }
                    header.append(cookie.getKey()).append('=').append(cookie.getValue().value);
                }
            }
        }
        return header.length() == 0 ? null : header.toString();
    }

    /** The host of url; a bare host such as "example.com" (what the callers pass) is read as http://example.com. */
    private static String host(String url) {
        return url == null ? null : Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
    }

    public synchronized void removeAllCookie() {
        mCookies.clear();
    }

    public void removeSessionCookies(android.webkit.ValueCallback<Boolean> callback) {
        removeSessionCookie();
        if (callback != null) {
            callback.onReceiveValue(true);
        }
    }

    public synchronized void removeSessionCookie() {
        for (Map<String, Cookie> hostCookies : mCookies.values()) {
            for (Iterator<Cookie> it = hostCookies.values().iterator(); it.hasNext(); ) {
                if (it.next().session) {
                    it.remove();
                }
            }
        }
    }

    public void flush() {
    }
}
