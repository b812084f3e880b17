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

    public void setLink(String s) {
        mLink = s;
    }

    public void setLoadOnClick(boolean flag) {
        mLoadOnClick = flag;
    }

    public void setNode(String s) {
        mNode = s;
    }
}
