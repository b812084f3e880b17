/*
 * Holds one row of the search record table: the id, search text, url, visit count, and the created
 * and last-used times.
 */
package com.lenovo.browser.titlebar;

public class LeSearchRecordSqlModel {
    /**
     * Each value starts at -1 or null, meaning not set; rows read from a cursor fill in every
     * field.
     */
    private long created = -1;
    private long id = -1;
    private String search = null;
    private long date = -1;
    private String url = null;
    private int visits = -1;

    public long getId() {
        return this.id;
    }

    public void setVisits(int visits) {
        this.visits = visits;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getSearch() {
        return this.search;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getDate() {
        return this.date;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVisits() {
        return this.visits;
    }

    public long getCreated() {
        return this.created;
    }
}
