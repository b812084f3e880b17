/*
 * Turns submitted text into a URL from the selected item of the selected search group, records a
 * statistics event and opens the URL.
 */
package com.lenovo.browser.titlebar;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.statistics.LeStatisticsManager;

import java.net.URLEncoder;

public class SearchSubmitter implements SearchListener {
    @Override
    public void submit(String text) {
        SearchGroup group = LeSearchManager.getInstance().getSelectSearchGroup();
        SearchItem item = group.getSelectedItem();
        // The one-argument encode uses the platform default charset, so "a b" is appended as
        // "a+b". A null group or null selected item throws.
        String url = item.getUrlPrefix() + URLEncoder.encode(text);

        String category = "category_search_" + group.getGroupName() +
                item.getTitle();
        LeStatisticsManager.trackEvent(category, "search", text, 0);
        // In any other window nothing opens, though the event is still tracked.
        if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
            LeControlCenter.getInstance().goUrl(url);
        } else if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
            LeControlCenter.getInstance().goUrlInCurrentWindow(url);
        }
    }
}
