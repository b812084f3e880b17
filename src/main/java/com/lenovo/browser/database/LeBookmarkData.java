/*
 * Carries two array resource ids. The bookmark tables read the string array as titles and the text
 * array as urls, pairing them by index.
 */
package com.lenovo.browser.database;

public class LeBookmarkData {
    private int stringArrayId;
    private int textArrayId;

    public int getStringArrayId() {
        return this.stringArrayId;
    }

    public void setStringArrayId(int i) {
        this.stringArrayId = i;
    }

    public int getTextArrayId() {
        return this.textArrayId;
    }

    public void setTextArrayId(int i) {
        this.textArrayId = i;
    }
}
