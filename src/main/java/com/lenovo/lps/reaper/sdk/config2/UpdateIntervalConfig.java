/*
 * Holds the UpdateInterval setting, which ReaperConfig.isUpdateDue treats as minutes. It starts at
 * 360, six hours, and reset restores that.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

class UpdateIntervalConfig implements ConfigHandler {
    private static final String TAG = "w";
    
    private int updateInterval = 360;
    
    @Override
    public void reset() {
        updateInterval = 360;
    }

    @Override
    public void update(String name, String value) {
        try {
            // Text that is not a number is logged, and the previous interval stays in effect.
            updateInterval = Integer.parseInt(value);
            Logger.info(TAG, name + ":" + updateInterval);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "Wrong Value: " + value, e);
        }
    }

    @Override
    public boolean accepts(String configName) {
        return "UpdateInterval".equals(configName);
    }
    
    public int getUpdateInterval() {
        return this.updateInterval;
    }
}
