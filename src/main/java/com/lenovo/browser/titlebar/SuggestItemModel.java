/*
 * Holds one suggestion row's data: display strings, a query and the match span it covers, and icon
 * and action fields read by the list view. Its URL also yields a cache key and the image cache
 * directory derived from that key.
 */
package com.lenovo.browser.titlebar;

import java.io.File;

import com.lenovo.browser.StoragePaths;
import com.lenovo.browser.core.utils.StringHelper;

public class SuggestItemModel {
    public String text;
    public String subtitle;
    public String url;
    public String title;
    private String extra;
    private long time;
    private String tag;
    private String defaultIcon;
    private String action;
    private String query;
    private String icon;
    public String source;
    private int start;
    private int end;
    private long lastAccess = 0L;
    public boolean enabled;

    public String getText() {
        return text;
    }

    /**
     * Requires query to be set first, since end is computed from its length; for start 3 and query
     * "abc", end becomes 6.
     */
    public void setStart(int start) {
        this.start = start;
        this.end = start + query.length();
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getTime() {
        return time;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Never returns null, so callers can call equals on the result directly.
     */
    public String getAction() {
        return action == null ? "" : action;
    }

    public void setDefaultIcon(String defaultIcon) {
        this.defaultIcon = defaultIcon;
    }

    public String getDefaultIcon() {
        return defaultIcon;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getStart() {
        return start;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getEnd() {
        return end;
    }

    public String getCacheDir() {
        // Joins the images path with the key, then drops everything from the last separator on;
        // when the key has no separator, "/data/img" plus "/" plus "12_ab" gives back "/data/img".
        String fileCache = StoragePaths.getImagesPath() + File.separator + cacheKey();
        if (fileCache != null) {
            int index = fileCache.lastIndexOf(File.separator);
            if (index != -1) {
                return fileCache.substring(0, index);
            }
        }

        return null;
    }

    public String cacheKey() {
        // The key is the URL hash code, an underscore, then the digest of the URL; url must be
        // non-null.
        return String.valueOf(this.url.hashCode()) + "_" + StringHelper.digest(this.url);
    }

    public String getIcon() {
        // Falls back to defaultIcon when no icon is set.
        return icon == null ? defaultIcon : icon;
    }

    public String getSource() {
        return source;
    }
}
