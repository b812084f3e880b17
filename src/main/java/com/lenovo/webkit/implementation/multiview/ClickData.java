/*
 * Holds one click reported by page script: a link, a node string and a loadOnClick flag. MultiView
 * fills it from the page's JSON, and MultiViewEventClient reads it to decide how a URL load is
 * routed.
 */
package com.lenovo.webkit.implementation.multiview;

class ClickData {

    public static final String KEY_LINK = "link";
    public static final String KEY_LOAD_ON_CLICK = "loadOnClick";
    public static final String KEY_NODE = "node";

    private String mLink;
    private String mNode;
    private boolean mLoadOnClick;

    public ClickData() {
    }

    public String getLink() {
        return mLink;
    }

    public String getNode() {
        return mNode;
    }

    public boolean isLoadOnClick() {
        return mLoadOnClick;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public void setLoadOnClick(boolean loadOnClick) {
        mLoadOnClick = loadOnClick;
    }

    public void setNode(String node) {
        mNode = node;
    }
}
