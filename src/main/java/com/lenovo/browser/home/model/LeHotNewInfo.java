/*
 * Holds a hot-news response: code, message and category groups, each listing LeHotNewsBean
 * entries, with every field tagged by its FieldName key.
 */
package com.lenovo.browser.home.model;

import java.util.List;

import unnamed.FieldName;

public class LeHotNewInfo {
    @FieldName(name = "data")
    public List<DataBean> data;
    @FieldName(name = "code")
    public String code;
    @FieldName(name = "message")
    public String message;

    public static class DataBean {
        @FieldName(name = "category")
        public String category;
        @FieldName(name = "list")
        public List<LeHotNewsBean> list;
    }
}
