/*
 * Describes one date section of the history list: its date and the inclusive range of indexes it
 * covers in the flat item list.
 */
package com.lenovo.browser.favorite;

public class LeHistorySectionModel {

    private int sectionIndex;

    private long date;

    private int firstItemIndex;

    private int lastItemIndex;

    public long getDate() {
        return date;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * The range is inclusive, so first 4 and last 6 give 3 items; both left at 0 give 1.
     */
    public int getItemCount() {
        return lastItemIndex - firstItemIndex + 1;
    }

    public void setFirstItemIndex(int firstItemIndex) {
        this.firstItemIndex = firstItemIndex;
    }

    public int getFirstItemIndex() {
        return firstItemIndex;
    }

    public void setLastItemIndex(int lastItemIndex) {
        this.lastItemIndex = lastItemIndex;
    }
}
