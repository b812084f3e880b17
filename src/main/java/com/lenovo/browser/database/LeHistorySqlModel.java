/*
 * Holds one history row in memory: id, title, url, visit count, last-visit date and creation time.
 * The numeric fields start at -1, meaning not set. The operator's toContentValues leaves out any
 * negative field, so an unset value is never written.
 */
package com.lenovo.browser.database;

public class LeHistorySqlModel {
    /**
     * Stays -1 until read from the _id column; the insert paths never set it.
     */
    private long recordId = -1;
    private String title = null;
    private String url = null;
    private long visits = -1;
    private long date = -1;
    private long createTime = -1;
    public LeHistorySqlModel() {
        super();
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long value) {
        recordId = value;
    }

    public void setTitle(String value) {
        title = value;
    }

    public String getTitle() {
        return title;
    }

    public void setVisits(long value) {
        visits = value;
    }

    public void setUrl(String value) {
        url = value;
    }

    public String getUrl() {
        return url;
    }

    public void setDate(long value) {
        date = value;
    }

    public long getVisits() {
        return visits;
    }

    public void setCreateTime(long value) {
        createTime = value;
    }

    public long getDate() {
        return date;
    }

    public long getCreateTime() {
        return createTime;
    }
}
