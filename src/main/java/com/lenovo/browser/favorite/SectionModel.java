/*
 * Holds one section's inclusive range of positions in a flat item list, plus an id and an index.
 * The count is end - start + 1, so start 5 and end 7 give 3, and the zero defaults give 1.
 */
package com.lenovo.browser.favorite;

public class SectionModel {
    private long id;
    private int index;
    private int start;
    private int end;

    public long getId() {
        return id;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCount() {
        return end - start + 1;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStart() {
        return start;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
