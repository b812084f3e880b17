/*
 * Groups nested classes named after tables; none declares any member here, so they serve only as
 * names.
 */
package com.lenovo.browser.database;

public final class LeTable {

    public static class StrPublish {
    }

    public static class MainPage {
    }

    public static class UniVersion {
    }

    public static class UrlPublish {
    }

    public static class RssStatus {
    }

    public static class History {
    }

    public static class SearchRecord {
    }
}
