/*
 * Holds the InstalledAppInterval setting, which ReaperConfig.isInstalledAppDue reads as hours. It
 * starts at 24 and reset restores 24.
 */
package com.lenovo.lps.reaper.sdk.config2;

import com.lenovo.lps.reaper.sdk.util.Logger;

class InstalledAppIntervalConfig implements ConfigHandler {
    private static final String TAG = "v";
    
    private int installedAppInterval = 24;
    
    @Override
    public void reset() {
        installedAppInterval = 24;
    }

    @Override
    public void update(String name, String value) {
        try {
            // Unparsable text is logged and leaves the old value in place. parseInt also accepts
            // signed input, so "-1" is stored as given.
            installedAppInterval = Integer.parseInt(value);
            Logger.info(TAG, name + ":" + installedAppInterval);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "Wrong Value: " + value, e);
        }
    }

    @Override
    public boolean accepts(String configName) {
        return "InstalledAppInterval".equals(configName);
    }

    public int getInstalledAppInterval() {
        return this.installedAppInterval;
    }
    
}
