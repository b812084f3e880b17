package com.lenovo.browser.rss;

import android.view.View;

class LeRssView$LeChooseChannelTitleView$1 implements View.OnClickListener {
    final LeRssView$LeChooseChannelTitleView titleView;

    LeRssView$LeChooseChannelTitleView$1(LeRssView$LeChooseChannelTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        // The up arrow closes the picker through the manager, not by calling the view directly.
        LeRssManager.getInstance().showChooseChannelView(false);
    }
}
