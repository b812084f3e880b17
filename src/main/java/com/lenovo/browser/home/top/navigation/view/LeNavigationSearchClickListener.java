/*
 * Forwards taps on the panel to the presenter's openSearch; unlike the QR listener, it has no fast
 * double-click check.
 */
package com.lenovo.browser.home.top.navigation.view;

import android.view.View;

class LeNavigationSearchClickListener implements View.OnClickListener {

    final LeNavigationPanelView panelView;

    LeNavigationSearchClickListener(LeNavigationPanelView panelView) {
        this.panelView = panelView;
    }

    @Override
    public void onClick(View view) {
        if (panelView.presenter != null)
            panelView.presenter.openSearch();
    }
}
