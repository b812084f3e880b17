/*
 * Plain holder for one hot site: display name, target URL taken from the link field and icon URL
 * taken from the img field; no setter checks its argument.
 */
package com.lenovo.browser.home.left.hotsite.model;

public class LeSiteModel {

    private String name;
    private String url;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
