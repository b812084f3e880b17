/*
 * Singleton front for SearchRecordStore that adds trimmed search texts, clears all records and
 * reports whether the store holds any.
 */
package com.lenovo.browser.titlebar;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.explornic.LeExploreManager;

public class  LeSearchRecordManager extends LeBasicContainer {

    private static LeSearchRecordManager sInstance;

    public static LeSearchRecordManager getInstance() {
        if (null == sInstance) {
            synchronized (LeSearchRecordManager.class) {
                if (null == sInstance) {
                    sInstance = new LeSearchRecordManager();
                }
            }
        }
        return sInstance;
    }

    public void addRecord(String record) {
        if (record == null) {
            return;
        }
        record = record.trim();
        // Blank texts, and any text entered while private browsing is on, are not stored; "  cat "
        // is saved as "cat".
        if (!LeExploreManager.getPrivateBrowsingEnableSafely() && record.length() > 0) {
            SearchRecordStore.getInstance().addRecord(record);
        }
    }

    public void clearRecord() {
        SearchRecordStore.getInstance().clearAll();
    }

    public boolean isRecordEmpty() {
        // Only a count of exactly zero is reported as empty.
        long count = SearchRecordStore.getInstance().getCount();
        if (count == 0) {
            return true;
        }
        return false;
    }
}
