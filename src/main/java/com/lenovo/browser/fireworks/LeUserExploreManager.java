package com.lenovo.browser.fireworks;

import android.net.Uri;
import android.text.TextUtils;

import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.LeThreadTask;

/**
 * Gathers what the user reads for the fireworks user profile: each text read is kept as a
 * LeUserScanData row (LeUserProfileTranslater weighs them against the word dictionary), and the
 * words searched for are picked out of search result addresses.
 */
public class LeUserExploreManager {
    // Query parameters that carry the searched word on the search engines' result pages
    private static final String[] QUERY_KEYS = {"wd", "word", "q", "query", "keyword"};

    private static LeUserExploreManager sInstance;

    public static synchronized LeUserExploreManager getInstance() {
        if (sInstance == null) {
            sInstance = new LeUserExploreManager();
        }
        return sInstance;
    }

    /**
     * Records the page (url) or card (title) the user read; praised is true when the user liked it.
     * Each read counts once in the profile.
     */
    public void calUserProfile(String url, String title, boolean praised) {
        final String content = !TextUtils.isEmpty(title) ? title : url;
        if (TextUtils.isEmpty(content)) {
            return;
        }
        LeThreadCore.getInstance().post(new LeThreadTask() {
            @Override
            public void runSafely() {
                LeUserScanData data = new LeUserScanData();
                data.content = content;
                data.time = System.currentTimeMillis();
                LeUserScanData.insertFetch(data);
            }
        });
    }

    /** The searched word of a search result address, or null when the address carries none. */
    public String getQueryString(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.isOpaque()) {
            return null;
        }
        for (String key : QUERY_KEYS) {
            String value = uri.getQueryParameter(key);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }
}
