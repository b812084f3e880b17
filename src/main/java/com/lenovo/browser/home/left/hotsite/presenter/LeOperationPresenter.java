/*
 * Connects the panel view to the hot-site task and to page navigation. The constructor creates one
 * task whose listener writes back through the package-visible view field, so setView should come
 * before loadSites or requestSites, otherwise results that arrive first are dropped. Both click
 * handlers open a URL through the control center and record a navi_hotsite click event.
 */
package com.lenovo.browser.home.left.hotsite.presenter;

import com.lenovo.browser.LeNetworkManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.home.left.hotsite.contract.LeOperationContract$Presenter;
import com.lenovo.browser.home.left.hotsite.contract.LeOperationContract$SitePanelView;
import com.lenovo.browser.home.left.hotsite.httptask.LeHotSiteHttpTask;
import com.lenovo.browser.home.left.hotsite.model.LeSiteModel;
import com.lenovo.browser.push.LeUrlPublicPath;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.version.LeVersion;

public class LeOperationPresenter implements LeOperationContract$Presenter {

    private LeHotSiteHttpTask hotSiteTask;
    LeOperationContract$SitePanelView view;

    public LeOperationPresenter() {
        hotSiteTask = new LeHotSiteHttpTask(new LeHotSiteRequestListener(this));
    }

    @Override
    public void setView(LeOperationContract$SitePanelView view) {
        this.view = view;
    }

    @Override
    public void loadSites() {
        // The cache load is skipped after an inner version change, so no stale cached sites are
        // shown; the request then carries version 0.
        if (!LeVersion.getInstance().isInnerVersionChange()) {
            hotSiteTask.load();
        }
    }

    @Override
    public void requestSites() {
        hotSiteTask.startRequest();
    }

    @Override
    public void openMoreSites() {
        String customNaviUrl = LeNetworkManager.recombineUrl(LeUrlPublicPath.getInstance().getNaviUrl());
        LeControlCenter.getInstance().goUrl(customNaviUrl);
        LeStatisticsManager.trackEvent("navi_hotsite", "click", customNaviUrl, 0);
    }

    @Override
    public void onSiteClick(LeSiteModel model) {
        if (model.getUrl() != null) {
            LeControlCenter.getInstance().goUrl(model.getUrl());
        }
        LeStatisticsManager.trackEvent("navi_hotsite", "click", model.getUrl(), 0);
    }
}
