/*
 * Persists the welcome choice as the string preference "welcomepage" in the form
 * fileName##onlineTime##offlineTime. saveInfo writes it, clear blanks it, and getWelcomePath reads
 * it back. The file name is returned only while the current time in Unix seconds lies inside that
 * inclusive window.
 */
package com.lenovo.browser.welcome;

import android.text.TextUtils;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import unnamed.PrefValue;

public class LeWelcomeShowModel {

    private PrefValue prefUnit;

    /**
     * Example: "a.png##1000##2000" returns "a.png" at 1500, and null at 999 or 2001. Unparsable
     * times are logged and give null.
     */
    private String getPathIfValid(String welcomePref) {
        if (TextUtils.isEmpty(welcomePref)) return null;
        String[] values = welcomePref.split("##");
        String filename = null;
        String start = values[1];
        String end = values[2];
        Logger.debug("xyz welcom values " + start + "  " + end + "  " + values[0]);
        try {
            // Integer.valueOf requires both times to fit in int; larger values throw, are caught,
            // and give null.
            startTime = Integer.valueOf(start);
            endTime = Integer.valueOf(end);
            Logger.debug("xyz time : " + startTime + "  " + LeWelcomeUtils.currentTimeSeconds() + "  " + endTime);
            if (startTime <= LeWelcomeUtils.currentTimeSeconds() && LeWelcomeUtils.currentTimeSeconds() <= endTime) {
                filename = values[0];
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return filename;
    }

    private long startTime;
    private long endTime;

    public String getWelcomePath() {
        if (prefUnit == null) {
            // Each public method creates the preference handle lazily, because any of them may be
            // called first; the default value is "".
            prefUnit = new PrefValue(LePrimitiveType.STRING, "welcomepage", "");
        }
        String welcomePref = prefUnit.getString();
        Logger.debug("xyz pref is " + welcomePref);
        return getPathIfValid(welcomePref);
    }

    public void saveInfo(LeWelcomeManager.LeWelcomeInfo info) {
        Logger.debug("xyz save info");
        StringBuilder builder = new StringBuilder();
        // "##" separates the fields, so a file name must not contain it or the split positions
        // shift.
        builder.append(info.fileName).append("##");
        builder.append(String.valueOf(info.onlineTime)).append("##");
        builder.append(String.valueOf(info.offlineTime));
        if (prefUnit == null) {
            prefUnit = new PrefValue(LePrimitiveType.STRING, "welcomepage", "");
        }
        prefUnit.setValue(builder.toString());
    }

    public void clear() {
        if (prefUnit == null) {
            prefUnit = new PrefValue(LePrimitiveType.STRING, "welcomepage", "");
        }
        prefUnit.setValue("");
    }


}
