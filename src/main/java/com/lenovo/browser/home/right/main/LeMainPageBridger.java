/*
 * Handles taps on home grid items and reports each tap to statistics. onGridItemClick picks one
 * action from the item's URL and icon resource name in a fixed order where the first match wins,
 * then calls onTrackStatistics, which classifies the item again with its own chain to choose the
 * event id. The scanner branch reads and clears a one-time flag in LeScannerConfigs that decides
 * whether a launcher shortcut is added.
 */
package com.lenovo.browser.home.right.main;

import android.content.Intent;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeNetworkManager;
import com.lenovo.browser.appstore.LeAppManager;
import com.lenovo.browser.appstore.LeStoreManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.rss.LeRssManager;
import com.lenovo.browser.scanner.LeScannerConfigs;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.UrlConfig;

public class LeMainPageBridger extends LeBasicContainer implements HomeItemListener {

    @Override
    public void onGridItemClick(HomeItem item) {
        // Scanner items are matched by URL prefix ahead of every icon check; the scan result is
        // passed on to onScanResult through the callback.
        if (item.getUrl().startsWith("scanner://")) {
            LeControlCenter.getInstance().scanForResult(
                    false,
                    sBasicActivity, new LeBasicActivity.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            LeControlCenter.getInstance().onScanResult(resultCode, data);
                        }
                    });
            // 扫码判断是否需要加桌面图标
            if (LeScannerConfigs.firstClickScannerItem.getBoolean()) {
                String url = item.getUrl();
                String title = item.getTitle();
                // The item's color value serves as the priority that picks the shortcut's color
                // drawable.
                int priority = item.getColor();
                LeShortcutUtil.addShortcutToLauncher(title, LeMainPageManager.getInstance().getIconBitmap(item, null),
                        LeMainPageManager.getInstance().getColorDrawable(priority), url);
                // Clearing the flag right after adding means the shortcut is offered only on the
                // first scanner click; later clicks just scan.
                LeScannerConfigs.firstClickScannerItem.setValue(false);
            }
        } else if ("@drawable/home_icon_rss".equals(item.getSrc())) {
            LeRssManager.getInstance().showFromHome();
        } else if ("@drawable/lite_app_default".equals(item.getSrc())) {
            LeAppManager.enterAppContainer(item.getUrl());
        } else if ("@drawable/home_icon_lestore".equals(item.getSrc())) {
            LeStoreManager.getInstance().enter(item.getUrl());
        } else if (LeMainPageManager.isAddedAppIcon(item)) {
            boolean found = LeControlCenter.getInstance().launchLiter(sBasicActivity, item.getUrl(), item.getTitle());
            if (!found) {
                LeControlCenter.getInstance().goUrl(item.getUrl());
            }
        } else {
            String url = item.getUrl();
            // Only the configured navigation URL is rewritten by recombineUrl before loading;
            // every other URL is loaded as stored.
            if (url != null && url.equals(UrlConfig.getInstance().naviUrlValue())) {
                url = LeNetworkManager.recombineUrl(url);
            }
            LeControlCenter.getInstance().goUrl(url);
        }
        // 点击格子增加统计
        onTrackStatistics(item);
    }

    /**
     * Chooses the event id with the same order as the click handler: scanner prefix first, then
     * the icon resource name, and home_grid_others when nothing matches. A weather icon is tracked
     * here although the click handler has no branch of its own for it.
     */
    @Override
    public void onTrackStatistics(HomeItem item) {
        String eventId;
        if (item.getUrl().startsWith("scanner://")) {
            eventId = "home_grid_qrcode";
        } else if ("@drawable/home_icon_weather".equals(item.getSrc())) {
            eventId = "home_grid_weather";
        } else if ("@drawable/home_icon_rss".equals(item.getSrc())) {
            eventId = "home_grid_rss";
        } else if (item.getSrc().equals("@drawable/home_icon_baidu")) {
            eventId = "home_grid_baidu";
        } else if (item.getSrc().equals("@drawable/home_icon_book")) {
            eventId = "home_grid_novel";
        } else if (item.getSrc().equals("@drawable/home_icon_navi")) {
            eventId = "home_grid_navi";
        } else if (item.getSrc().equals("@drawable/home_icon_news")) {
            eventId = "home_grid_news";
        } else if (item.getSrc().equals("@drawable/home_icon_taobao")) {
            eventId = "home_grid_taobao";
        } else if (item.getSrc().equals("@drawable/home_icon_weibo")) {
            eventId = "home_grid_weibo";
        } else if (item.getSrc().equals("@drawable/home_icon_video")) {
            eventId = "home_grid_video";
        } else if (item.getSrc().equals("@drawable/home_icon_train")) {
            eventId = "home_grid_train";
        } else if (item.getSrc().equals("@drawable/lite_app_default")) {
            eventId = "home_grid_liteapp";
        } else if (item.getSrc().equals("@drawable/home_icon_lestore")) {
            eventId = "home_grid_lestore";
        } else if (item.getSrc().equals("@drawable/home_icon_360")) {
            eventId = "home_grid_360";
        } else {
            eventId = "home_grid_others";
        }
        ParamMap map = new ParamMap();
        map.put(1, "home_grid_url", item.getUrl());
        // Every event is sent with action click, no label and value 0, carrying the clicked URL
        // under home_grid_url.
        LeStatisticsManager.trackEvent(eventId, "click", null, 0, map);
    }
}
