/*
 * Holds one search choice: its title, the URL prefix that the encoded query is appended to, and an
 * icon URL together with the bitmap loaded from it.
 */
package com.lenovo.browser.titlebar;

import android.graphics.Bitmap;

public class SearchItem {

    private String title;
    private String urlPrefix;
    private Bitmap icon;
    private String iconUrl;

    public String getTitle() {
        return title;
    }

    public void setIcon(Bitmap bitmap) {
        icon = bitmap;
    }

    public void setTitle(String title) {
        this.title = title;

    }

    public String getUrlPrefix() {
        return urlPrefix;
    }

    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
