package com.lenovo.browser.home.top.navigation.view;

import android.view.View;

/**
 * A tap anywhere on the panel outside the QR click area opens search.
 */
class LeNavigationPanelView$1 implements View.OnClickListener {

    final LeNavigationPanelView panelView;

    LeNavigationPanelView$1(LeNavigationPanelView panelView) {
        this.panelView = panelView;
    }

    @Override
    public void onClick(View view) {
        if (panelView.presenter != null)
            panelView.presenter.openSearch();
    }
}
