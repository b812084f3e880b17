/*
 * Click handler for the arrow button beside the tab bar. Any click calls showChooseChannelView on
 * the stored LeRssView, which attaches the channel chooser overlay.
 */
package com.lenovo.browser.rss;

import android.view.View;

class LeRssArrowDownClickListener implements View.OnClickListener {
    final LeRssView rssView;

    LeRssArrowDownClickListener(LeRssView rssView) {
        this.rssView = rssView;
    }

    @Override
    public void onClick(View v) {
        this.rssView.showChooseChannelView();
    }
}
