/*
 * Turns each tab-screen action into an info log line under one fixed tag, followed by a
 * LeStatisticsManager event whose category is always "click". Actions about a tab attach its name
 * in a ParamMap. A move also attaches its from and to positions as strings. Entering and leaving
 * edit mode send no parameters.
 */
package com.lenovo.browser.home.left.newslist.view.tab;

import android.util.Log;

import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class TabSelectionStatistics implements TabSelectionEvents.TabSelectionEventListener {

    @Override
    public void onEnterEditionMode() {
        Log.i("TabSelectionStatistics", "onEnterEditionMode");
        // Uses the trackEvent form without parameters, passing a null label and a value of 0.
        LeStatisticsManager.trackEvent("tab_selection_enter_edition_mode", "click", null, 0);
    }

    @Override
    public void onClickTab(String text) {
        Log.i("TabSelectionStatistics", "onClickTab " + text);
        ParamMap map = new ParamMap();
        map.put(1, "tab", text);
        LeStatisticsManager.trackEvent("tab_selection_click_tab", "click", null, 0, map);
    }

    @Override
    public void onMove(String text, int fromPosition, int toPosition) {
        Log.i("TabSelectionStatistics", "onMove " + text + " " + fromPosition + " " + toPosition);
        ParamMap map = new ParamMap();
        // Positions are numbered slots 1 and 2 and the tab name is slot 3; all are stored as
        // strings.
        map.put(1, "from", String.valueOf(fromPosition));
        map.put(2, "to", String.valueOf(toPosition));
        map.put(3, "tab", text);
        LeStatisticsManager.trackEvent("tab_selection_move_tab", "click", null, 0, map);
    }

    @Override
    public void onExitEditionMode() {
        Log.i("TabSelectionStatistics", "onExitEditionMode");
        LeStatisticsManager.trackEvent("tab_selection_exit_edition_mode", "click", null, 0);
    }

    @Override
    public void onStartDrag(String text) {
        Log.i("TabSelectionStatistics", "onStartDrag " + text);
        // A drag start is recorded before any move happens, so the position is not sent here.
        ParamMap map = new ParamMap();
        map.put(1, "tab", text);
        LeStatisticsManager.trackEvent("tab_selection_start_drag", "click", null, 0, map);
    }

    @Override
    public void onRemoveSelectedTab(String text) {
        Log.i("TabSelectionStatistics", "onRemoveSelectedTab " + text);
        ParamMap map = new ParamMap();
        map.put(1, "tab", text);
        LeStatisticsManager.trackEvent("tab_selection_remove_selected_tab", "click", null, 0, map);
    }

    @Override
    public void onAddSelectedTab(String text) {
        Log.i("TabSelectionStatistics", "onAddSelectedTab " + text);

        ParamMap map = new ParamMap();
        // This event stores the name under the key tabName, while the other tab events use the key
        // tab.
        map.put(1, "tabName", text);
        LeStatisticsManager.trackEvent("tab_selection_add_selected_tab", "click", null, 0, map);
    }
}
