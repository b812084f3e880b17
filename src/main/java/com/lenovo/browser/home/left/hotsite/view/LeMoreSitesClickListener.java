/*
 * Click handler for the last click area of the panel; it forwards to the panel's presenter and
 * does nothing while no presenter is set.
 */
package com.lenovo.browser.home.left.hotsite.view;

import android.view.View;

class LeMoreSitesClickListener implements View.OnClickListener {

    final LeSitePanelView panelView;

    LeMoreSitesClickListener(final LeSitePanelView panelView) {
        super();
        this.panelView = panelView;
    }

    @Override
    public void onClick(final View view) {
        if (panelView.presenter != null) {
            panelView.presenter.openMoreSites();
        }
    }
}
