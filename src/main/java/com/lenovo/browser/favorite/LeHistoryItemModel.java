/*
 * Holds the data for one history row: its id, title, URL and last visit time, plus flags the row
 * view reads. The checked flag starts false and drives the row's checkbox in manage mode. The
 * lastInSection flag makes the row draw an extra divider piece.
 */
package com.lenovo.browser.favorite;

public class LeHistoryItemModel {

    private long id;

    private String title;

    private long lastVisitTime;

    private String url;

    private boolean highlighted;

    private boolean checked = false;

    private boolean lastInSection;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setLastVisitTime(long lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLastInSection(boolean lastInSection) {
        this.lastInSection = lastInSection;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the value stored by setLastVisitTime.
     */
    public long getVisitTime() {
        return lastVisitTime;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isLastInSection() {
        return lastInSection;
    }

    public long getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }


}
