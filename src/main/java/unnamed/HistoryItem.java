/*
 * Plain mutable record for one row of the history table as HistoryStore fills it: id, title, url,
 * visit count, last date and creation time. Numbers start at -1 and strings at null, and
 * HistoryStore.toContentValues skips any field that is still negative or null, so those start
 * values mean unset.
 */
package unnamed;

public class HistoryItem {
    private long itemId = -1;
    private String title = null;
    private String url = null;
    private long visits = -1;
    private long date = -1;
    private long createTime = -1;

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setVisits(long visits) {
        this.visits = visits;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getVisits() {
        return visits;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDate() {
        return date;
    }

    public long getCreateTime() {
        return createTime;
    }
}
