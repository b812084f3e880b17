/*
 * Holds one most-visited site entry: url, a visit count starting at 1, a position and timestamp at
 * -1 until set, and a pinned flag. Only url and position have setters.
 */
package com.lenovo.browser.database;

public class LeMostVisitedData {
    private String url;
    private int visits = 1;
    private int position = -1;
    private long timestamp = -1L;
    private boolean pinned = false;

    public void setPosition(int newPosition) {
        position = newPosition;
    }

    public void setUrl(String newUrl) {
        url = newUrl;
    }
}
