/*
 * Holds the home view editing choices: which screen indexes are shown and whether the news list is
 * simplified. The screen getter checks the stored array on every call rather than in the
 * constructor.
 */
package com.lenovo.browser.home.model;

public class LeHomeViewEditingModel {

    private int[] mScreenIndexDisplayed;
    private boolean mNewsListViewSimplified;

    public LeHomeViewEditingModel(int[] screenIndexDisplayed, boolean newsListViewSimplified) {
        mScreenIndexDisplayed = screenIndexDisplayed;
        mNewsListViewSimplified = newsListViewSimplified;
    }

    public boolean getNewsListViewSimplified() {
        return mNewsListViewSimplified;
    }

    public int[] getScreenIndexDisplayed() {
        // A null array, or one whose length is not 1 or 2, falls back to {0, 1}; for example {0,
        // 1, 1} has length 3 and is replaced.
        if (mScreenIndexDisplayed == null || (mScreenIndexDisplayed.length != 1 && mScreenIndexDisplayed.length != 2)) {
            return new int[]{0, 1};
        }
        boolean hasInvalidValue = false;
        for (int index : mScreenIndexDisplayed) {
            // Only 0 and 1 pass this check, so {0}, {1} and {0, 1} are returned as stored, while
            // any other value falls back.
            if (index < 0 || index >= 2) {
                hasInvalidValue = true;
                break;
            }
        }
        // Order and repeats are not checked, so {1, 0} comes back unchanged, and the stored array
        // itself is returned rather than a copy.
        return hasInvalidValue ? new int[]{0, 1} : mScreenIndexDisplayed;
    }
}
