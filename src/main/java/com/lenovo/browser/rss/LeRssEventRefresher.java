/*
 * Posted 100 ms after LeRssView receives event 101. It iterates the model's channels and calls
 * refreshView on every list view that exists.
 */
package com.lenovo.browser.rss;

import com.lenovo.browser.core.SafeRunnable;

import java.util.ArrayList;

/**
 * Event 101 handler. It is the same refresh as LeRssConfigChangeRefresher but without its try/catch.
 */
class LeRssEventRefresher extends SafeRunnable {
    final LeRssView rssView;

    LeRssEventRefresher(LeRssView rssView) {
        this.rssView = rssView;
    }

    @Override
    public void runSafely() {
        // A missing model or channel list returns before iterating, and an empty list runs no
        // iterations.
        if (this.rssView.model != null
                && this.rssView.model.getChannels() != null
                && this.rssView.model.getChannels().size() != 0) {
            for (LeRssChannel item : (ArrayList<LeRssChannel>) this.rssView.model.getChannels()) {
                if (item.getListView() != null) {
                    item.getListView().refreshView();
                }
            }
        }
    }
}
