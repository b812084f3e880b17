package com.lenovo.browser.database;

/**
 * In-memory history row; -1 in a number field means "not set", and toContentValues skips negative
 * values.
 */
public class LeHistorySqlModel {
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

    public void setRecordId(long paramLong) {
        recordId = paramLong;
    }

    public void setTitle(String paramString) {
        title = paramString;
    }

    public String getTitle() {
        return title;
    }

    public void setVisits(long paramLong) {
        visits = paramLong;
    }

    public void setUrl(String paramString) {
        url = paramString;
    }

    public String getUrl() {
        return url;
    }

    public void setDate(long paramLong) {
        date = paramLong;
    }

    public long getVisits() {
        return visits;
    }

    public void setCreateTime(long paramLong) {
        createTime = paramLong;
    }

    public long getDate() {
        return date;
    }

    public long getCreateTime() {
        return createTime;
    }
}
