/*
 * Loads one channel in the background and reports failures to the owning LeRssView. When loading
 * failed and the channel's HTTP task is no longer running, onResult calls refreshCurrentScreen,
 * which stops the current list's refresh indicator.
 */
package com.lenovo.browser.rss;

import com.lenovo.browser.core.LeTask;

class LeRssChannelLoadTask extends LeTask {
    final LeRssView rssView;
    private LeRssChannel channel;
    private boolean loadFailed = false;

    LeRssChannelLoadTask(LeRssView rssView, LeRssChannel leRssChannel) {
        this.rssView = rssView;
        this.channel = leRssChannel;
    }

    @Override
    protected String runInBackground(String... params) {
        // The first run for a channel calls loadData and marks the channel notified. Later runs do
        // not load again; they only read whether the channel's existing HTTP task failed.
        if (!this.channel.isLoadNotified()) {
            this.loadFailed = !this.channel.loadData();
            this.channel.setLoadNotified();
        } else {
            this.loadFailed = this.channel.getHttpTask().isFailed();
        }
        return super.runInBackground(params);
    }

    @Override
    protected void onResult(String result) {
        if (this.loadFailed) {
            // The refresh is skipped while the HTTP task is still running. loadFailed is cleared
            // either way, so a stale failure does not carry into a later result.
            if (!this.channel.getHttpTask().isRunning()) {
                this.rssView.refreshCurrentScreen();
            }
            this.loadFailed = false;
        }
        super.onResult(result);
    }
}
