// Stand-in for the second web engine's (a renderer's) API, com.melsaro.webkit: a plain stand-in that lets the
// web-view layer run; the system WebView is the engine that runs here.
package com.melsaro.webkit;

public class WebHistoryItem {
    private final String mUrl;
    private final String mTitle;

    public WebHistoryItem(String url, String title) {
        mUrl = url;
        mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getOriginalUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }
}
