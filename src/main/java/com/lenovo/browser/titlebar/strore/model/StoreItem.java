/*
 * Plain data holders that expose only setters for name and url: StoreItem for list entries and
 * StoreItemDetail for detail entries, as stored by StoreModel.
 */
package com.lenovo.browser.titlebar.strore.model;

public class StoreItem {
    private String name;
    private String url;
    private int rank = 0;
    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static class StoreItemDetail{
        private String name;
        private String url;

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
