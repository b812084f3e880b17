package com.lenovo.browser.home.left.newslist.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the two report flags of a news item (its impression and its click reported); both start
 * as true.
 */
public class NewsListFlags {
    private boolean impressionReported = true;
    private boolean clickReported = true;

    public NewsListFlags() {
    }

    /**
     * The JSON argument is never read. This constructor only sets both flags to false.
     */
    public NewsListFlags(JSONObject json) throws JSONException {
        impressionReported = false;
        clickReported = false;
    }

    public void setImpressionReported(boolean impressionReported) {
        this.impressionReported = impressionReported;
    }

    public boolean isImpressionReported() {
        return impressionReported;
    }

    public void setClickReported(boolean clickReported) {
        this.clickReported = clickReported;
    }

    public boolean isClickReported() {
        return clickReported;
    }
}
