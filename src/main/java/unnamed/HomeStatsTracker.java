/*
 * Reports home view usage events to LeStatisticsManager from scroll state callbacks. onScrolled
 * times each stay between state changes, onTouchEnabled marks and reports a news list expansion,
 * and onReset reports the time elapsed since that expansion.
 */
package unnamed;

import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class HomeStatsTracker implements ScrollStateCallbacks.ScrollStateListener {
    private Long stateStartTime;
    private Long expandStartTime;

    /**
     * Transitional state codes map to the empty string.
     */
    private String stateName(int state) {
        switch (state) {
            case 0: return "navigation panel expanded";
            case 2: return "news list expanded";
            case 3: return "main page expanded";
        }
        return "";
    }

    @Override
    public void onReset() {
        // Nothing is reported before the first onTouchEnabled; expandStartTime is not cleared, so
        // later resets measure from that same expansion.
        if (expandStartTime != null) {
            String duration = String.valueOf(System.currentTimeMillis() - expandStartTime);
            // Left-pads to at least seven digits, so 1234 becomes "0001234 ms"; longer values stay
            // as they are.
            while (duration.length() < 7) {
                duration = "0" + duration;
            }
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, "stay_duration", duration + " ms");
            LeStatisticsManager.trackEvent("home_view_collapse_news_list", "click", null, 0, paramMap);
        }
    }

    @Override
    public void onScrolled(int oldState, int newState) {
        // The first call has no start time, so it only starts the timer and reports nothing.
        if (stateStartTime != null) {
            long duration = System.currentTimeMillis() - stateStartTime;
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, "previous_state", stateName(oldState));
            paramMap.put(2, "current_state", stateName(newState));
            paramMap.put(3, "stay_duration", String.valueOf(duration) + " ms");
            LeStatisticsManager.trackEvent("home_view_state_changed", "click", null, 0, paramMap);
        }
        stateStartTime = System.currentTimeMillis();
    }

    @Override
    public void onTouchEnabled(boolean fromFollowed) {
        expandStartTime = System.currentTimeMillis();
        ParamMap paramMap = new ParamMap();
        // The flag is cleared after one use, so only the next expansion reports "by_tab" and later
        // ones fall back to click or scroll.
        if (VideoModuleTracker.videoHomeLaunched) {
            paramMap.put(1, "action", "by_tab");
            VideoModuleTracker.videoHomeLaunched = false;
        } else {
            paramMap.put(1, "action", fromFollowed ? "by_click" : "by_scroll");
        }
        LeStatisticsManager.trackEvent("home_view_expand_news_list", "click", null, 0, paramMap);
    }

}
