/*
 * Routes taps on home-page grid items to the feature that handles them, then records a statistics
 * event for every tap. onGridItemClick tests the item's url and icon in a fixed order (scanner
 * scheme, weather, rss, lite-app and store icons, added app icons, fireworks url) and otherwise
 * loads the url in the browser. onTrackStatistics walks a similar chain to choose an event key and
 * sends it with the url.
 */
package com.lenovo.browser.home.mainpage;

import android.os.Handler;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeNetworkManager;
import com.lenovo.browser.appstore.LeAppManager;
import com.lenovo.browser.appstore.LeStoreManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.fireworks.LeFireworksManager;
import com.lenovo.browser.rss.LeRssManager;
import com.lenovo.browser.scanner.LeScannerConfigs;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.AppConfig;

public class LeMainPageBridger extends LeBasicContainer implements MainPageGridListener {

    LeWeatherModel mWeatherModel;

    /**
     * A null model is replaced with a new LeWeatherModel, so mWeatherModel is set after
     * construction.
     */
    public LeMainPageBridger(LeWeatherModel weatherModel) {
        if (weatherModel != null) {
            mWeatherModel = weatherModel;
        } else {
            mWeatherModel = new LeWeatherModel();
        }
    }

    @Override
    public void onGridItemClick(MainPageGridItem item) {
        // getUrl() must not be null here, since startsWith is called on it before any other check.
        if (item.getUrl().startsWith("scanner://")) {
            LeControlCenter.getInstance().scanForResult(false, sBasicActivity, new WebScannerCallback(this));
            // Add a launcher shortcut for this item if one was requested
            if (LeScannerConfigs.firstClickScannerItem.getBoolean()) {
                String uri=item.getUrl();
                String title=item.getTitle();
                int color=item.getColor();
                LeShortcutUtil.addShortcutToLauncher(title, LeMainPageManager.getInstance().getIconBitmap(item, null),
                        LeMainPageManager.getInstance().getColorDrawable(color), uri);
                LeScannerConfigs.firstClickScannerItem.setValue(false);
            }

        } else if ("@drawable/home_icon_weather".equals(item.getIcon())) {
            LeControlCenter.getInstance().goUrl(item.getUrl());
            // new Handler() binds to the calling thread's Looper, so the weather task runs later
            // on that thread, after the navigation started above.
            new Handler().post(new WeatherUpdateTask(this));
        } else if ("@drawable/home_icon_rss".equals(item.getIcon())) {
            LeRssManager.getInstance().showFromHome();
        } else if ("@drawable/lite_app_default".equals(item.getIcon())) {
            LeAppManager.enterAppContainer(item.getUrl());
        } else if ("@drawable/home_icon_lestore".equals(item.getIcon()) ) {
            LeStoreManager.getInstance().enter(item.getUrl());
        } else if (LeMainPageManager.isAddedAppIcon(item)) {
            boolean started = LeControlCenter.getInstance().launchLiter(sBasicActivity, item.getUrl(), item.getTitle());
            // If launchLiter cannot start the item, it falls back to opening the url as a normal
            // page.
            if (!started) {
                LeControlCenter.getInstance().goUrl(item.getUrl());
            }

        } else if ("firework://".equals(item.getUrl())) {
            LeFireworksManager.getInstance().showForHome();
        } else {
            String url = item.getUrl();
            // Only a url exactly equal to the configured home url is rewritten by recombineUrl;
            // all others load unchanged.
            if (url != null && url.equals(AppConfig.getInstance().getHomeUrl())){
                url = LeNetworkManager.recombineUrl(url);
            }
            LeControlCenter.getInstance().goUrl(url);
        }
        // Runs after whichever branch was taken, so every handled tap is counted.
        onTrackStatistics(item);
    }

    @Override
    public void onTrackStatistics(MainPageGridItem item) {
        // The key is chosen by the first matching test: scanner url prefix, then icon names, with
        // "home_grid_others" as the fallback. From the third test on, equals is called on
        // getIcon(), so a null icon is only tolerated if an earlier test matches.
        String keyEvent = null;
        if(item.getUrl().startsWith("scanner://")){
            keyEvent = "home_grid_qrcode";
        }else if ("@drawable/home_icon_weather".equals(item.getIcon())) {
            keyEvent = "home_grid_weather";
        } else if ("@drawable/home_icon_rss".equals(item.getIcon())){
            keyEvent = "home_grid_rss";
        } else if (item.getIcon().equals("@drawable/home_icon_baidu")) {
            keyEvent = "home_grid_baidu";
        } else if (item.getIcon().equals("@drawable/home_icon_book")) {
            keyEvent = "home_grid_novel";
        } else if (item.getIcon().equals("@drawable/home_icon_meilishuo")) {
            keyEvent = "home_grid_meilishuo";
        } else if (item.getIcon().equals("@drawable/home_icon_navi")) {
            keyEvent = "home_grid_navi";
        } else if (item.getIcon().equals("@drawable/home_icon_news")) {
            keyEvent = "home_grid_news";
        } else if (item.getIcon().equals("@drawable/home_icon_taobao")) {
            keyEvent = "home_grid_taobao";
        } else if (item.getIcon().equals("@drawable/home_icon_weibo")) {
            keyEvent = "home_grid_weibo";
        } else if (item.getIcon().equals("@drawable/home_icon_zhuangjibibei")) {
            keyEvent = "home_grid_zhuangji";
        } else if (item.getIcon().equals("@drawable/home_icon_qiubai")) {
            keyEvent = "home_grid_qiubai";
        } else if (item.getIcon().equals("@drawable/home_icon_video")) {
            keyEvent = "home_grid_video";
        } else if (item.getIcon().equals("@drawable/home_icon_train")) {
            keyEvent = "home_grid_train";
        } else if (item.getIcon().equals("@drawable/lite_app_default")) {
            keyEvent = "home_grid_liteapp";
        } else if (item.getIcon().equals("@drawable/home_icon_lestore")) {
            keyEvent = "home_grid_lestore";
        } else if (item.getIcon().equals("@drawable/home_icon_360")) {
            keyEvent = "home_grid_360";
        } else {
            keyEvent = "home_grid_others";
        }
        // The item's url goes in as the "home_grid_url" parameter, sent under the chosen key with
        // the action "click".
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "home_grid_url", item.getUrl());
        LeStatisticsManager.trackEvent(keyEvent, "click", null, 0, paramMap);
    }
}
