/*
 * Reports home screen usage events to LeStatisticsManager, each with an action label or a duration
 * string in milliseconds. recordVisibility stamps the expand time and reports the expansion,
 * onStart reports the time since the last expansion, and recordScroll reports each state change
 * with the time spent since the previous call.
 */
package com.lenovo.browser.home.presenter;

import com.lenovo.browser.home.contract.home.LeStatisticsContract;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class LeStatisticsPresenter implements LeStatisticsContract.Presenter {

    /**
     * Null until the first recordVisibility or recordScroll, so no duration is reported before
     * then.
     */
    private Long expandTime;
    private Long stateEnterTime;

    @Override
    public void onStart() {
        if (expandTime != null) {
            // Reported on every onStart after an expansion, since expandTime is only ever
            // overwritten, not cleared.
            long timeDurachs = System.currentTimeMillis() - expandTime;
            ParamMap map = new ParamMap();
            map.put(1, "stay_duration", String.valueOf(timeDurachs) + " ms");
            LeStatisticsManager.trackEvent("home_view_collapse_news_list", "click", null, 0, map);
        }
    }

    @Override
    public void recordScroll(int previousState, int currentState) {
        if (stateEnterTime != null) {
            long timeDurachs = System.currentTimeMillis() - stateEnterTime;
            ParamMap map = new ParamMap();
            map.put(1, "previous_state", getStateName(previousState));
            map.put(2, "current_state", getStateName(currentState));
            map.put(3, "stay_duration", String.valueOf(timeDurachs) + " ms");
            LeStatisticsManager.trackEvent("home_view_state_changed", "click", null, 0, map);
        }
        // Restamped on every call, so the first call only starts the clock and each later one
        // measures from the call before.
        stateEnterTime = System.currentTimeMillis();
    }


    @Override
    public void recordVisibility(boolean visiable) {
        expandTime = System.currentTimeMillis();
        ParamMap map = new ParamMap();
        // True reports by_click and false reports by_scroll.
        map.put(1, "action", visiable ? "by_click" : "by_scroll");
        LeStatisticsManager.trackEvent("home_view_expand_news_list", "click", null, 0, map);
    }

    /**
     * Names states 0-3; any other state gives an empty string.
     */
    private String getStateName(int state) {
        String stateName = "";
        switch (state) {
            case 0:
                stateName = "navigation panel expanded";
                break;
            case 1:
                stateName = "site panel expanded";
                break;
            case 2:
                stateName = "news list expanded";
                break;
            case 3:
                stateName = "main page expanded";
                break;
        }
        return stateName;
    }
}
