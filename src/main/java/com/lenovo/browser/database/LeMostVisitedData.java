package com.lenovo.browser.database;

public class LeMostVisitedData {
    private String url;
    /**
     * Defaults: one visit, position -1 and timestamp -1 (unset), not pinned.
     */
    private int visits = 1;
    private int position = -1;
    private long timestamp = -1L;
    private boolean pinned = false;

    public void setPosition(int arg1) {
        position = arg1;
    }

    public void setUrl(String arg1) {
        url = arg1;
    }
}
