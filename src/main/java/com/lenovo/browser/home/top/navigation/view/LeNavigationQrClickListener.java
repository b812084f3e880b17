/*
 * Forwards taps on the panel's QR click area to the presenter's openQrScanner, ignoring them while
 * the presenter is null or ChannelUtils.isFastDoubleClick returns true.
 */
package com.lenovo.browser.home.top.navigation.view;

import android.view.View;

import com.lenovo.browser.core.utils.ChannelUtils;

class LeNavigationQrClickListener implements View.OnClickListener {

    final LeNavigationPanelView panelView;

    LeNavigationQrClickListener(LeNavigationPanelView panelView) {
        this.panelView = panelView;
    }

    @Override
    public void onClick(View view) {
        if (panelView.presenter != null)
            if (!ChannelUtils.isFastDoubleClick())
                panelView.presenter.openQrScanner();
    }
}
