/*
 * One hot-news entry; url, title, count and sort are all kept as String, so count and sort need
 * converting before any numeric use.
 */
package com.lenovo.browser.home.model;

import java.io.Serializable;

import unnamed.FieldName;

public class LeHotNewsBean implements Serializable {

    @FieldName(name = "url")
    public String url;
    @FieldName(name = "count")
    public String count;
    @FieldName(name = "title")
    public String title;
    @FieldName(name = "sort")
    public String sort;
}
