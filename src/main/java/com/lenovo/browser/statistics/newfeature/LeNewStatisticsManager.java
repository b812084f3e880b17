/*
 * Sends each non-empty search word to the statistics tracker as a "query_word" / "gather" event,
 * with the device IMEI attached. The single instance is created lazily, and the IMEI is read only
 * when that instance is built.
 */
package com.lenovo.browser.statistics.newfeature;

import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.core.utils.DeviceUtils;

public class LeNewStatisticsManager extends LeBasicManager {

    private static LeNewStatisticsManager sInstance;

    private String mImei;

    private LeNewStatisticsManager() {
        // The IMEI is read once here, so every event from this instance carries the value seen at
        // construction.
        mImei = DeviceUtils.getImei();
    }

    public static LeNewStatisticsManager getInstance() {
        if (sInstance == null) {
            synchronized (LeNewStatisticsManager.class) {
                if (sInstance == null) {
                    sInstance = new LeNewStatisticsManager();
                }
            }
        }
        return sInstance;
    }

    /** Reports a word the user searched for, with the device's id. */
    public void gatherQueryWord(String word) {
        // Null or empty words are dropped and no event is sent.
        if (word == null || word.length() == 0) {
            return;
        }
        ParamMap map = new ParamMap();
        map.put(1, "imei", mImei);
        map.put(2, "word", word);
        LeStatisticsManager.trackEvent("query_word", "gather", null, 0, map);
    }
}
