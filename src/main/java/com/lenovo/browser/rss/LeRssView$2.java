package com.lenovo.browser.rss;

import android.view.View;

class LeRssView$2 implements View.OnClickListener {
    final LeRssView rssView;

    LeRssView$2(LeRssView rssView) {
        this.rssView = rssView;
    }

    @Override
    public void onClick(View v) {
        // Arrow click opens the channel picker overlay.
        this.rssView.showChooseChannelView();
    }
}
