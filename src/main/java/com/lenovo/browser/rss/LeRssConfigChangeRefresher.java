/*
 * Posted 100 ms after a configuration change. It walks the channels of the RSS model and calls
 * refreshView on each channel list view that is not null.
 */
package com.lenovo.browser.rss;

import com.lenovo.browser.core.Logger;

import java.util.ArrayList;

class LeRssConfigChangeRefresher implements Runnable {
    final LeRssView rssView;

    LeRssConfigChangeRefresher(LeRssView rssView) {
        this.rssView = rssView;
    }

    @Override
    public void run() {
        try {
            // A null model, a null channel list or an empty list skips the loop entirely.
            if (this.rssView.model != null
                    && this.rssView.model.getChannels() != null
                    && this.rssView.model.getChannels().size() != 0) {
                for (LeRssChannel item : (ArrayList<LeRssChannel>) this.rssView.model.getChannels()) {
                    if (item.getListView() != null) {
                        item.getListView().refreshView();
                    }
                }
            }
        } catch (Exception e) {
            // An exception thrown anywhere in the walk is logged with an rss: prefix rather than
            // escaping the posted Runnable.
            Logger.error("rss:" + e.getMessage());
        }
    }
}
