/*
 * Click handler for the channel chooser's header up button. Each click calls
 * showChooseChannelView(false) on the shared LeRssManager and ignores the view that was clicked.
 */
package com.lenovo.browser.rss;

import android.view.View;

class LeChooseChannelUpClickListener implements View.OnClickListener {
    final LeRssView$LeChooseChannelTitleView titleView;

    LeChooseChannelUpClickListener(LeRssView$LeChooseChannelTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        LeRssManager.getInstance().showChooseChannelView(false);
    }
}
