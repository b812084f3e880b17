/*
 * Process-wide manager that is built lazily under a class lock; onRelease clears the instance, so
 * a later getInstance builds a new one. checkUpdate refreshes the host lists through
 * VideoHostFilter, and isAssistent reports whether a URL's host is on the whitelist.
 */
package com.lenovo.browser.webvideolist;

import android.text.TextUtils;

import com.lenovo.browser.LeBasicManager;

public class LeWebvideoListManager extends LeBasicManager {
    private static LeWebvideoListManager sInstance;

    private LeWebvideoListManager() {
    }

    public static LeWebvideoListManager getInstance() {

        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }

        if (sInstance == null) {
            synchronized (LeWebvideoListManager.class) {
                if (sInstance == null) {
                    sInstance = new LeWebvideoListManager();
                }
            }
        }

        return sInstance;
    }

    @Override
    protected boolean onRelease() {
        sInstance = null;
        return true;
    }

    public static void checkUpdate() {
        VideoHostFilter.refresh();
    }

    /**
     * Null or empty URLs return false without being parsed.
     */
    public static boolean isAssistent(String url) {
        if (!TextUtils.isEmpty(url)) {
            return VideoHostFilter.isWhitelisted(url);
        }
        return false;
    }
}
