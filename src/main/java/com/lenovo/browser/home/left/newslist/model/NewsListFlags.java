package com.lenovo.browser.home.left.newslist.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds two flags that both start as true.
 */
public class NewsListFlags {
    private boolean enabled = true;
    private boolean loaded = true;

    public NewsListFlags() {
    }

    /**
     * The JSON argument is never read. This constructor only sets both flags to false.
     */
    public NewsListFlags(JSONObject json) throws JSONException {
        enabled = false;
        loaded = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
