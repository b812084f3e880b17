/*
 * Runs, posted, after the gallery settles on a screen. It looks up the channel at that position
 * and starts a load through LeRssView.startLoad when the channel says it should update. It then
 * records a statistics event keyed by the channel title.
 */
package com.lenovo.browser.rss;

import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.statistics.LeStatisticsManager;

class LeRssChannelSelectRunnable extends SafeRunnable {
    final LeRssView rssView;
    final int position;

    LeRssChannelSelectRunnable(LeRssView rssView, int position) {
        this.rssView = rssView;
        this.position = position;
    }

    @Override
    public void runSafely() {
        LeRssChannel rssChannel = (LeRssChannel) this.rssView.model.getChannels()
                .get(this.position);
        if (rssChannel != null) {
            if (rssChannel.shouldUpdate()) {
                LeRssView.startLoad(this.rssView, rssChannel);
            }
            // The category joins the fixed prefix with the title. For example, a channel titled
            // News produces category rss_channel_News, action select, label News and value 0.
            LeStatisticsManager.trackEvent("rss_channel_"
                    + rssChannel.getTitle(), "select", rssChannel.getTitle(),
                    0);
        }
    }
}
