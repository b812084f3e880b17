/*
 * Holds the AppUsageInterval setting, which ReaperConfig.isAppUsageDue reads as hours. It starts
 * at 12 and reset puts it back to 12.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

class AppUsageIntervalConfig implements ConfigHandler {
    private static final String TAG = "u";
    
    private int appUsageInterval = 12;
    
    @Override
    public void reset() {
        appUsageInterval = 12;
    }

    @Override
    public void update(String name, String value) {
        try {
            // A non-numeric value is logged and the previous interval is kept. When the stored
            // value is split on commas, each piece overwrites the one before, so the last valid
            // piece wins.
            appUsageInterval = Integer.parseInt(value);
            Logger.info(TAG, name + ":" + appUsageInterval);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "Wrong Value: " + value, e);
        }
    }

    @Override
    public boolean accepts(String configName) {
        return "AppUsageInterval".equals(configName);
    }
    
    public int getAppUsageInterval() {
        return this.appUsageInterval;
    }
}
