/*
 * Logs the search tap under the leftscreen_titlebar category when run; LeOperationPresenter posts
 * it to the UI thread before hiding popups and showing suggestions.
 */
package com.lenovo.browser.home.top.navigation.presenter;

import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.statistics.LeStatisticsManager;

class LeSearchTapTracker extends SafeRunnable {

    final LeOperationPresenter presenter;

    LeSearchTapTracker(LeOperationPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void runSafely() {
        LeStatisticsManager.trackEvent("leftscreen_titlebar", "leftscreen_search", null, 0);
    }
}
