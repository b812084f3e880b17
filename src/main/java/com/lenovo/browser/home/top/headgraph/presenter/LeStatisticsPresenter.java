/*
 * Forwards head-graph show and click reports to LeStatisticsManager.trackEvent. Each report
 * carries the URL in parameter slot 1 of a ParamMap. Show reports go under the operation event
 * name, and click reports under the weather event name.
 */
package com.lenovo.browser.home.top.headgraph.presenter;

import com.lenovo.browser.home.top.headgraph.contract.LeStatisticsContract$Presenter;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

/**
 * 描述：统计presenter
 */
public class LeStatisticsPresenter implements LeStatisticsContract$Presenter {

    @Override
    public void reportShow(String url) {
        ParamMap map = new ParamMap();
        // Uses the same parameter slot as reportClick but under a different key.
        map.put(1, "head_graph_view_operation_target_url", url);
        // The action is "click" here too, so show reports differ from weather clicks only by event
        // name and parameter key.
        LeStatisticsManager.trackEvent("head_graph_view_operation", "click", null, 0, map);
    }

    @Override
    public void reportClick(String url) {
        ParamMap map = new ParamMap();
        map.put(1, "head_graph_view_weather_target_url", url);
        LeStatisticsManager.trackEvent("head_graph_view_weather", "click", null, 0, map);
    }
}
