package com.lenovo.cdnsdk.tracking;

public final class Urls {

    /**
     * Defaults to false, so the non-test host is used until setTestMode(true) is called.
     */
    private static boolean testMode;

    public static void setTestMode(boolean test) {
        testMode = test;
    }

    public static String getFeedsChannelUrl(){
        return (testMode ? "http://bid-test.example" : "https://dsp.example") + "/lenovo/feedsChannel";
    }

    public static String getBidUrl(){
        return (testMode ? "http://bid-test.example" : "https://dsp.example") + "/lenovo/bid";
    }

    public static final class PageKeys {
        public static String pageKey(String pageName) {
            // For example, pageName "home" gives SPKEY_PAGE_home, the key PagePrefs stores that
            // page's counter under.
            return "SPKEY_PAGE_" + pageName;
        }
    }
}
