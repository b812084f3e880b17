/*
 * Presenter operations: bind a panel view, load cached or request fresh sites, and handle site and
 * more-sites clicks.
 */
package com.lenovo.browser.home.left.hotsite.contract;

import com.lenovo.browser.home.left.hotsite.model.LeSiteModel;

public interface LeOperationContract$Presenter {

    void setView(LeOperationContract$SitePanelView sitePanelView);

    void loadSites();

    void requestSites();

    void openMoreSites();

    void onSiteClick(LeSiteModel siteModel);

}
