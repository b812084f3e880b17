/*
 * Mutable holder pairing a display title with a URL; the constructor goes through the setters, and
 * neither value is checked, so null is accepted.
 */
package com.lenovo.browser.nativebaidu;

public class LeNativeBaiduLink {
    private String title;
    private String url;

    public LeNativeBaiduLink(String title, String url) {
        this.setTitle(title);
        this.setUrl(url);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
