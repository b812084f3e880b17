/*
 * A plain holder for one search-history row: id, query text, last-used time, url, visit count and
 * creation time. The store's cursor readers fill it from the table's columns, and addRecord fills
 * it before a save.
 */
package com.lenovo.browser.titlebar;

/**
 * Search record data
 */
public class SearchRecord {
    private long recordId;
    private String searchText;
    private long lastDate;
    private String url;
    private int visitCount;
    private long createdTime;
    /**
     * A value of -1 or null marks a field as not yet set; for example, a record built by addRecord
     * carries only text and url, and no id.
     */
    public SearchRecord() {
        recordId = -1;
        searchText = null;
        lastDate = -1;
        url = null;
        visitCount = -1;
        createdTime = -1;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setLastDate(long lastDate) {
        this.lastDate = lastDate;
    }

    public long getLastDate() {
        return lastDate;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getVisitCount() {
        return visitCount;
    }
}
