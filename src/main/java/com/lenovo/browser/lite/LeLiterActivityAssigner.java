/*
 * Tracks which of ten numbered real-activity slots holds which page, as a list of entries ordered
 * from least to most recently used, and writes that list to shared preferences after each change.
 * The constructor rebuilds the list from preferences. assign reuses a matching entry or else takes
 * over the head entry, and markActivityUsed then moves the chosen entry to the tail.
 * removeActivity puts a destroyed slot back at the head as a free entry, so it is reused next.
 */
package com.lenovo.browser.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lenovo.browser.LeBasicContainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class LeLiterActivityAssigner extends LeBasicContainer {
    public static final String PREF_PACKAGE = "activityAssigner";
    public static final String PREF_NUM_SAVED_ENTRIES = "numSavedEntries";
    public static final String PREF_ACTIVITY_INDEX = "activityIndex";
    public static final String PREF_LITER_ID = "literId";
    public static final String PREF_LITER_URL = "literUrl";

    /**
     * Shared by every instance. When the saved count is at most 10, restore leaves exactly one
     * entry for each index 0 to 9.
     */
    private static List mActivityList;
    public static LeLiterActivityAssigner sInstance;

    public LeLiterActivityAssigner() {
        mActivityList = new ArrayList();
        restoreActivityList();
    }

    /**
     * Searches from the tail, so the most recently used match wins. An empty or null id or URL
     * never matches, so passing both empty always gives -1.
     */
    private int checkIfAssigned(String literID, String url) {
        for (int i = mActivityList.size() - 1; i >= 0; i--) {
            if ((!TextUtils.isEmpty(literID)
                    && literID.equals(((ActivityEntry) mActivityList.get(i)).literId))
                    || (!TextUtils.isEmpty(url)
                    && url.equals(((ActivityEntry) mActivityList.get(i)).literUrl))) {
                return ((ActivityEntry) mActivityList.get(i)).index;
            }
        }
        return -1;
    }

    /**
     * Returns the list position, not the slot index, of the entry with that index, or -1.
     */
    private int findActivityElement(int index) {
        for (int i = 0; i < mActivityList.size(); i++) {
            if (((ActivityEntry) mActivityList.get(i)).index == index) {
                return i;
            }
        }
        return -1;
    }

    public static LeLiterActivityAssigner getInstance() {
        if (sInstance == null) {
            synchronized (LeLiterShareManager.class) {
                if (sInstance == null) {
                    sInstance = new LeLiterActivityAssigner();
                }
            }
        }
        return sInstance;
    }

    /**
     * Example: saved count 3 with indices 3, 5, 3 keeps the first two and drops the repeat, since
     * 3 was already removed from the set. It then adds free entries for 0, 1, 2, 4, 6, 7, 8, 9 in
     * set iteration order.
     */
    private void restoreActivityList() {
        HashSet indexSet = new HashSet();
        for (int i = 0; i < 10; i++) {
            indexSet.add(Integer.valueOf(i));
        }
        boolean needSync = false;
        SharedPreferences pref = sContext.getSharedPreferences("activityAssigner", Context.MODE_PRIVATE);
        int numSavedEntries = pref.getInt("numSavedEntries", 0);
        // A saved count above 10 skips restoring entirely, so the list stays empty and nothing is
        // rewritten.
        if (numSavedEntries <= 10) {
            for (int i = 0; i < numSavedEntries; i++) {
                try {
                    ActivityEntry entry = new ActivityEntry(
                            pref.getInt("activityIndex" + i, i),
                            pref.getString("literId" + i, null),
                            pref.getString("literUrl" + i, null));
                    if (indexSet.remove(entry.index)) {
                        mActivityList.add(entry);
                        needSync = true;
                    }
                } catch (ClassCastException e) {
                    mActivityList.clear();
                    indexSet.clear();
                    for (int ii = 0; ii < 10; ii++) {
                        indexSet.add(Integer.valueOf(ii));
                    }
                    needSync = true;
                    break;
                }
            }
            // Indices not restored from preferences become free slots
            Iterator it = indexSet.iterator();
            // Free entries go after the restored ones, nearer the tail, so assign reuses restored
            // slots first.
            while (it.hasNext()) {
                mActivityList.add(new ActivityEntry(((Integer) it.next()).intValue(), null, null));
                needSync = true;
            }
        }
        if (needSync) {
            storeActivityList();
        }
    }

    /**
     * Clears the file first so that a longer earlier list leaves no stale keys. Keys carry the
     * list position, so the stored order is the recency order. apply writes asynchronously.
     */
    private void storeActivityList() {
        SharedPreferences.Editor editor = sContext.getSharedPreferences("activityAssigner", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.putInt("numSavedEntries", mActivityList.size());
        for (int i = 0; i < mActivityList.size(); i++) {
            editor.putInt("activityIndex" + i, ((ActivityEntry) mActivityList.get(i)).index);
            editor.putString("literId" + i, ((ActivityEntry) mActivityList.get(i)).literId);
            editor.putString("literUrl" + i, ((ActivityEntry) mActivityList.get(i)).literUrl);
        }
        editor.apply();
    }

    /**
     * Example: with no match and head entry index 4, slot 4 gets the new id and URL,
     * markActivityUsed moves it to the tail, and 4 is returned, which the trampoline turns into
     * LeLiterRealActivity4.
     */
    public int assign(String literID, String requested) {
        int ret = checkIfAssigned(literID, requested);
        if (ret == -1) {
            // Reuse the least recently used slot at the head of the list
            ret = ((ActivityEntry) mActivityList.get(0)).index;
            mActivityList.set(0, new ActivityEntry(ret, literID, requested));
        }
        markActivityUsed(ret, literID, requested);
        return ret;
    }

    /**
     * Returns the live list itself, so callers share its entries and order.
     */
    public List getList() {
        return mActivityList;
    }

    /**
     * Swaps the entry for index with a new one holding the given id and URL, appends it at the
     * tail as most recently used, and persists the list.
     */
    void markActivityUsed(int index, String literID, String requested) {
        int element = findActivityElement(index);
        ActivityEntry newEntry = new ActivityEntry(index, literID, requested);
        mActivityList.remove(element);
        mActivityList.add(newEntry);
        storeActivityList();
    }

    /**
     * Moves the matching entry to the head with no id or URL, so the next unmatched assign reuses
     * it. An index not in the list, such as -1, changes nothing but is still stored.
     */
    public void removeActivity(int index) {
        if (mActivityList.size() > 0) {
            for (int i = mActivityList.size() - 1; i >= 0; i--) {
                if (index == ((ActivityEntry) mActivityList.get(i)).index) {
                    mActivityList.remove(i);
                    mActivityList.add(0, new ActivityEntry(index, null, null));
                }
            }
            storeActivityList();
        }
    }

    /**
     * Fields are final, so each change builds a new entry.
     */
    public class ActivityEntry {
        final int index;
        final String literId;
        final String literUrl;

        ActivityEntry(int idx, String literID, String requestedUrl) {
            this.index = idx;
            this.literId = literID;
            this.literUrl = requestedUrl;
        }
    }
}
