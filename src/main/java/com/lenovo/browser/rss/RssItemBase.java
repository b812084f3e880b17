package com.lenovo.browser.rss;

/**
 * One RSS article as the channel list, the item table and the channel request see it: its row (id, the channel's
 * table), its key (pk) and channel, title, address, the next page's address, issue time, category, author, picture,
 * read flags and the row's create and access times.
 */
public class RssItemBase {
    private long id;
    private String tableName;
    private String pk;
    private String channelPk;
    private String title;
    private String shortTitle;
    private String url;
    private String nextUrl;
    private long timestamp;
    private String category;
    private String author;
    private String imageUrl;
    private int flags = -1;
    private long createTime;
    private long accessTime;
    private String summary;
    private String link;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getChannelPk() {
        return channelPk;
    }

    public void setChannelPk(String channelPk) {
        this.channelPk = channelPk;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The title cut to the list's width. */
    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    /** The issue time in milliseconds. */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The stored flags; -1 until set, which the item table leaves to its column default. */
    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /** Key, title and address, for the log. */
    public String getLogInfo() {
        return pk + " " + title + " " + url;
    }
}
