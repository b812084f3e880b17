/*
 * Holds one page visit as plain mutable state: title, URL, referring URL and start and end times,
 * with strings starting empty and times at zero so an unset record reads as empty rather than
 * null.
 */
package com.lenovo.browser.explornic;

public class BrowseRecord {
    private long endTime = 0L;
    private long startTime = 0L;
    private String url = "";
    private String referUrl = "";
    private String title = "";

    public long getStartTime() {
        return this.startTime;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public String getReferUrl() {
        return this.referUrl;
    }

    public void setReferUrl(String referUrl) {
        this.referUrl = referUrl;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Yields for example [title:News][startTime:1000][url:a][referUrl:b]; the end time is not
        // part of the output.
        return "[title:" + this.title + "][startTime:" + this.startTime + "][url:" + this.url + "][referUrl:" + this.referUrl + "]";
    }
}
