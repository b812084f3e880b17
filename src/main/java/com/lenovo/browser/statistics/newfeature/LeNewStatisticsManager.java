package com.lenovo.browser.statistics.newfeature;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.core.utils.DeviceUtils;

public class LeNewStatisticsManager extends LeBasicManager {

    private static LeNewStatisticsManager sInstance;

    private String mImei;

    private LeNewStatisticsManager() {
        // Reads the IMEI once at construction, and it is not refreshed afterwards.
        mImei = DeviceUtils.getImei();
    }

    /**
     * Lazily creates the single instance, locking only on first creation.
     */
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

}
