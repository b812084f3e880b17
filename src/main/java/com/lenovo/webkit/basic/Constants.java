/*
 * File-name suffixes for saved web archives, in an XML form and an .mhtml form.
 */
package com.lenovo.webkit.basic;

public class Constants {
    public static final String WEBARCHIVE_SUBFIX = ".webarchivexml";
    public static final String WEBARCHIVE_SUBFIX_CHROMIUM = ".mhtml";
}
