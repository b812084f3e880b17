/*
 * Sends left-screen news analytics events through LeStatisticsManager.trackEvent. Every event uses
 * the action "click", a null label and the value 0, and most attach a ParamMap of parameters.
 */
package com.lenovo.browser.home.left.newslist.presenter;

import com.lenovo.browser.home.left.newslist.contract.LeStatisticsContract;
import com.lenovo.browser.home.left.newslist.model.LeListModel;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class LeStatisticsPresenter implements LeStatisticsContract.Presenter {

    @Override
    public void reportStart() {
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "action", "by_click");
        LeStatisticsManager.trackEvent("left_screen_news_refresh", "click", null,0, paramMap);
    }

    @Override
    public void reportListShow(LeListModel newsItem) {
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "category", newsItem.getCategory());
        paramMap.put(2, "type", newsItem.getType());
        LeStatisticsManager.trackEvent("left_screen_news_detail", "click", null,0, paramMap);
    }

    @Override
    public void reportClick(String title) {
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "left_screen_news_tab_selection_tab_name", title);
        LeStatisticsManager.trackEvent("left_screen_news_tab_selection", "click", null,0, paramMap);
    }

    @Override
    public void reportEnd() {
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "action", "by_pull");
        LeStatisticsManager.trackEvent("left_screen_news_refresh", "click", null,0, paramMap);
    }

    @Override
    public void flush() {
        LeStatisticsManager.trackEvent("left_screen_news_tab_edition", "click", null, 0);
    }
}
