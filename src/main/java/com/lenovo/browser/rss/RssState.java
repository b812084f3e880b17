package com.lenovo.browser.rss;

/**
 * State of the news reader kept across its windows: whether the list is to be restored when the
 * article window closes.
 */
public class RssState {
    public static boolean sNeedRestore;
}
