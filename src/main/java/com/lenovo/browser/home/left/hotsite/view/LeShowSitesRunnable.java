/*
 * Carries a site list to the UI thread; showSites posts it when called off the main looper, and
 * running it calls showSites again, now on the main thread.
 */
package com.lenovo.browser.home.left.hotsite.view;

import com.lenovo.browser.core.SafeRunnable;

import java.util.ArrayList;

class LeShowSitesRunnable extends SafeRunnable {

    final LeSitePanelView panelView;
    final ArrayList sites;

    LeShowSitesRunnable(final LeSitePanelView panelView, final ArrayList sites) {
        super();
        this.panelView = panelView;
        this.sites = sites;
    }

    @Override
    public void runSafely() {
        panelView.showSites(sites);
    }
}
