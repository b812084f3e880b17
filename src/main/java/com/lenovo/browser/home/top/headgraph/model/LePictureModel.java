/*
 * Plain holder for one head-graph picture entry. The URL, title, text, target link and position
 * index are filled through setters and read back through getters with no checks. Any String field
 * stays null, and the index stays 0, until it is set.
 */
package com.lenovo.browser.home.top.headgraph.model;

/**
 * 介绍：头图区域图片信息
 */
public class LePictureModel {
    private String imageUrl;// 图片url
    private String title;// 图片的标题
    private String text;// 文字内容
    private String targetUrl;// 图片的目标链接
    private int index;// 图片的位置（哪一张）

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
