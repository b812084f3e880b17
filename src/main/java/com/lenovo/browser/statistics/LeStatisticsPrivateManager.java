/*
 * Static front for statistics that forwards to the StatisticsManager singleton and does nothing
 * unless sEnable is true. It keeps a page-view count in memory and turns it into one event when
 * recorded. Uploads additionally need network availability and the background-data setting read in
 * init.
 */
package com.lenovo.browser.statistics;

import android.text.TextUtils;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.global.GlobalSettings;

import com.lenovo.browser.core.net.LeNetStatus;

public class LeStatisticsPrivateManager extends LeBasicContainer {

    private static final String BAIDU_TRADE_ID = "YOUR_BAIDU_TRADE_ID";
    private static int sPvCount = 0;
    private static boolean sEnable = false;
    /**
     * Read from GlobalSettings in init and true until then.
     */
    private static boolean sBgDataEnable = true;

    private static boolean allowUpload() {
        if (LeNetStatus.isNetworkAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    public static void init() {
        sBgDataEnable = GlobalSettings.isAllowed();
        if (sEnable) {
            sPvCount = 0;
            StatisticsManager.getInstance();

        }
    }

    public static void destroy() {
        if (sEnable) {
            StatisticsManager.getInstance().quit();
        }
    }

    public static void countPv() {
        if (sEnable) sPvCount++;
    }

    /**
     * Sends the count accumulated by countPv as event 2004 and restarts from zero; with no counted
     * pages nothing is sent.
     */
    public static void recordPv() {
        if (sEnable && sPvCount > 0) {
            recordEvent(2004, String.valueOf(sPvCount));
            sPvCount = 0;
        }
    }

    public static void recordEvent(int eventId, String value) {
        if (sEnable)
            StatisticsManager.getInstance().recordEvent(eventId, value, System.currentTimeMillis());
    }

    public static void recordAndSave(int eventId, String value) {
        if (sEnable) {
            // The page count is posted to the worker first, so the save posted after it writes
            // both in the same file update.
            recordPv();
            StatisticsManager.getInstance().recordEventAndSave(eventId, value, System.currentTimeMillis());
        }
    }

    public static void processSearchPv(String url, boolean firstTime) {
        if (sEnable) {
            if (TextUtils.isEmpty(url)) return;
            // Only urls containing BAIDU_TRADE_ID count; firstTime picks event 2003, otherwise
            // 2002, with a null value.
            if (url.indexOf(BAIDU_TRADE_ID) >= 0) {
                StatisticsManager.getInstance().recordEvent(
                        firstTime ? 2003
                                : 2002,
                        null, System.currentTimeMillis());
            }
        }
    }

    public static void upload() {

        if (sEnable && allowUpload() && sBgDataEnable) {
            StatisticsManager.getInstance().upload();
        }
    }

    public static void save() {
        if (sEnable) StatisticsManager.getInstance().flush();
    }

}
