/*
 * Wraps the blacklist store so that every URL is normalized the same way before it is inserted,
 * deleted or looked up. Lookups only match stored entries because all three paths share
 * normalizeUrl.
 */
package com.lenovo.browser.blacklist;

import java.util.List;

public final class BlackListChecker {

    interface Callback {
    }

    private BlackListDatabase database;
    private Callback listener;

    BlackListChecker() {
        database = new BlackListDatabase();
    }

    private String normalizeUrl(String url) {
        if (url != null && url.length() > 0) {
            url = url.trim().toLowerCase();
            int separatorIndex = url.indexOf("://");
            if (separatorIndex > 0) {
                separatorIndex += "://".length();
                url = url.substring(separatorIndex);
            }
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
        }
        return url;
    }

    /**
     * Overwrites the caller's list in place, so the caller sees the normalized entries afterwards.
     */
    private void normalizeAll(List<String> urls) {
        for (int i = 0, n = urls.size(); i != n; ++i) {
            urls.set(i, normalizeUrl(urls.get(i)));
        }
    }

    void setListener(Callback listener) {
        this.listener = listener;
    }

    void addUrls(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        normalizeAll(urls);
        database.insertUrls(urls);
    }

    /**
     * A null URL is never reported as blocked.
     */
    public boolean isBlocked(String url) {
        if (url != null) {
            url = normalizeUrl(url);
            boolean blocked = database.exists(url);
            if (blocked && listener != null) {
            }
            return blocked;
        } else {
            return false;
        }
    }

    void removeUrls(List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        normalizeAll(urls);
        database.deleteUrls(urls);
    }

}
