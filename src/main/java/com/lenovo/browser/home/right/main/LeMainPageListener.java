/*
 * Callbacks a grid host gets for an item click and for tracking an item's statistics.
 */
package com.lenovo.browser.home.right.main;

public interface LeMainPageListener {
    void onGridItemClick(LeMainPageItemModel item);

    void onTrackStatistics(LeMainPageItemModel item);
}
