/*
 * Turns news list UI events into analytics events sent through the statistics manager, each with a
 * fixed event name and numbered parameters. Item clicks and video play clicks send the same five
 * item fields. Item clicks also attach an extra field: the item's source text when it contains the
 * fixed marker string, otherwise a news source stored in shared preferences. Refresh reports read
 * and clear a static flag on VideoModuleTracker to tell button refreshes from pull refreshes.
 */
package unnamed;

import android.text.TextUtils;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class NewsEventReporter implements NewsListContract.StatisticsListener {

    /**
     * Always reports a click refresh and does not consult or clear the flag used by onRefresh.
     */
    @Override
    public void onRefreshClick() {
        ParamMap params = new ParamMap();
        params.put(1, "action", "by_click");
        LeStatisticsManager.trackEvent("left_screen_news_refresh", "click", null, 0, params);
    }

    /**
     * item must be non-null, since its fields are read directly. The stored preference value
     * defaults to the empty string when it is absent.
     */
    @Override
    public void onNewsClick(final NewsItem item) {
        ParamMap map = new ParamMap();
        map.put(1, "category", item.getCategoryValue());
        map.put(2, "type", item.getTypeValue());
        map.put(3, "id", item.getContentId());
        map.put(4, "source", "list");
        map.put(5, "title", item.getTitleValue());
        String source = LeSharedPrefManager.getFactory().createStore().readString(LeMainActivity.currentActivity, "sp_news_source", "");
        String source_value = item.getSourceValue();
        if (!TextUtils.isEmpty(source_value) && source_value.contains("广告")) {
            map.putExtra("preserve10", source_value);
        } else {
            map.putExtra("preserve10", source);
        }
        LeStatisticsManager.trackEvent("left_screen_news_detail", "click", item.getSource(), 0, map);
    }

    @Override
    public void onTabSelected(String tabName) {
        ParamMap params = new ParamMap();
        params.put(1, "left_screen_news_tab_selection_tab_name", tabName);
        LeStatisticsManager.trackEvent("left_screen_news_tab_selection", "click", null, 0, params);
    }

    /**
     * The flag is one-shot: when set, it labels exactly one refresh as by button and is then
     * cleared, so the next refresh without it is reported as a pull. auto is sent as the text true
     * or false.
     */
    @Override
    public void onRefresh(String tabName, boolean auto) {
        ParamMap params = new ParamMap();
        if (VideoModuleTracker.pendingReport) {
            params.put(1, "action", "by_button");
            VideoModuleTracker.pendingReport = false;
        } else {
            params.put(1, "action", "by_pull");
        }
        params.put(2, "tab_name", tabName);
        params.put(3, "refersh_auto", String.valueOf(auto));

        LeStatisticsManager.trackEvent("left_screen_news_refresh", "click", null, 0, params);
    }

    @Override
    public void onTabEditClick() {
        LeStatisticsManager.trackEvent("left_screen_news_tab_edition", "click", null, 0);
    }

    @Override
    public void onVideoPlayClick(NewsItem item) {
        ParamMap param = new ParamMap();
        param.put(1, "category", item.getCategoryValue());
        param.put(2, "type", item.getTypeValue());
        param.put(3, "id", item.getContentId());
        param.put(4, "source", "list");
        param.put(5, "title", item.getTitleValue());
        LeStatisticsManager.trackEvent("click_play", "video", null, 0, param);
    }
}
