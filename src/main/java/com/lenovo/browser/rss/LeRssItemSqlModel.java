/*
 * Plain holder for one stored RSS item: each field has a getter and a setter that store or return
 * the value with no checks, so nulls and any numbers pass through unchanged. No constructor sets
 * anything, so a field read before its setter is called gives null, or 0 for numbers.
 */
package com.lenovo.browser.rss;

public class LeRssItemSqlModel {
    /**
     * Stays 0 until setRowId is called.
     */
    private long rowId;
    private String title;
    private String source;
    private String description;
    private String url;
    private String thumbnail;
    /**
     * Stored as a raw long; this class sets no unit or time zone, and the same holds for fetchTime
     * and updateTime.
     */
    private long publishTime;
    private String content;
    private String author;
    private String category;
    /**
     * Kept as a raw int; this class defines and checks no particular values.
     */
    private int readState;
    private long fetchTime;
    private long updateTime;

    public void setReadState(int readState) {
        this.readState = readState;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public void setFetchTime(long fetchTime) {
        this.fetchTime = fetchTime;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getRowId() {
        return rowId;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }
    public String getDescription() {
        return description;
    }
    
    public String getUrl() {
        return url;
    }
    
    public String getThumbnail() {
        return thumbnail;
    }
    
    public long getPublishTime() {
        return publishTime;
    }
    
    public String getContent() {
        return content;
    }
    
    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public int getReadState() {
        return readState;
    }

    public long getFetchTime() {
        return fetchTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
