/*
 * Click handler for one grid cell, holding that cell's fixed index from 0 to 8.
 */
package com.lenovo.browser.home.left.hotsite.view;

import android.view.View;

import com.lenovo.browser.home.left.hotsite.model.LeSiteModel;

class LeSiteClickListener implements View.OnClickListener {

    final int index;
    final LeSitePanelView panelView;

    LeSiteClickListener(final LeSitePanelView panelView, final int index) {
        super();
        this.panelView = panelView;
        this.index = index;
    }

    @Override
    public void onClick(final View view) {
        // The index is checked against the current list at click time, so tapping a cell past the
        // loaded sites, e.g. index 7 with 5 sites, does nothing.
        if (panelView.sites != null && panelView.sites.size() > index) {
            final LeSiteModel leSiteModel = (LeSiteModel) panelView.sites.get(index);
            if (panelView.presenter != null) {
                panelView.presenter.onSiteClick(leSiteModel);
            }
        }
    }
}
