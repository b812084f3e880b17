package com.lenovo.browser.readmode;

/**
 * The article that the read-mode script found in the current web page. Its next page is not held
 * here: the page script finds it in the page, and it arrives as a new detected page.
 */
public class ReadModeDetectedPage extends ReadModeArticle {

    private final boolean hasNext;

    public ReadModeDetectedPage(String url, String title, String content, boolean hasNext) {
        this.url = url;
        this.title = title;
        this.content = content;
        this.hasNext = hasNext;
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public ReadModeArticle getNext() {
        return null;
    }

    @Override
    public boolean isLocal() {
        return false;
    }
}
