package com.lenovo.browser.welcome;

import android.text.TextUtils;

import com.lenovo.browser.core.LeLog;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.data.LeSharedPrefUnit;

/**
 * Persists the welcome entry as "file##onlineSeconds##offlineSeconds" in shared preferences.
 */
public class LeWelcomeShowModel {

    private LeSharedPrefUnit prefUnit;

    private String getPathIfValid(String welcomePref) {
        if (TextUtils.isEmpty(welcomePref)) return null;
        // Assumes three fields; a value with fewer throws outside the try block.
        String[] values = welcomePref.split("##");
        String filename = null;
        String start = values[1];
        String end = values[2];
        LeLog.debug("xyz welcom values " + start + "  " + end + "  " + values[0]);
        try {
            startTime = Integer.valueOf(start);
            endTime = Integer.valueOf(end);
            LeLog.debug("xyz time : " + startTime + "  " + LeWelcomeUtils.currentTimeSeconds() + "  " + endTime);
            // Bounds are inclusive and compared in epoch seconds.
            if (startTime <= LeWelcomeUtils.currentTimeSeconds() && LeWelcomeUtils.currentTimeSeconds() <= endTime) {
                filename = values[0];
            }
        } catch (Exception e) {
            LeLog.error(e);
        }
        return filename;
    }

    private long startTime;
    private long endTime;

    public String getWelcomePath() {
        if (prefUnit == null) {
            // An empty default means no entry is stored, so getPathIfValid returns null.
            prefUnit = new LeSharedPrefUnit(LePrimitiveType.STRING, "welcomepage", "");
        }
        String welcomePref = prefUnit.getString();
        LeLog.debug("xyz pref is " + welcomePref);
        return getPathIfValid(welcomePref);
    }

    public void saveInfo(LeWelcomeManager.LeWelcomeInfo info) {
        LeLog.debug("xyz save info");
        StringBuilder builder = new StringBuilder();
        builder.append(info.fileName).append("##");
        builder.append(String.valueOf(info.onlineTime)).append("##");
        builder.append(String.valueOf(info.offlineTime));
        if (prefUnit == null) {
            prefUnit = new LeSharedPrefUnit(LePrimitiveType.STRING, "welcomepage", "");
        }
        prefUnit.setValue(builder.toString());
    }

    /**
     * Writes an empty string rather than removing the key.
     */
    public void clear() {
        if (prefUnit == null) {
            prefUnit = new LeSharedPrefUnit(LePrimitiveType.STRING, "welcomepage", "");
        }
        prefUnit.setValue("");
    }


}
