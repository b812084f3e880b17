/*
 * Holds one hot word: the title shown and the link it leads to, as parsed from the hot words
 * response.
 */
package com.lenovo.browser.hotwords;

public class HotWordItem {

    private String title;

    private String url;

    private int hitCount = 0;

    public HotWordItem() {

    }

    public HotWordItem(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
