/*
 * Share icon for the title bar. A tap that is not too soon after the last one closes an open menu,
 * takes the title and URL from the current window, passes them to LeShareManager and tracks a
 * share event with the titlebar source.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.UrlConfig;

public class ShareButton extends IconButton implements View.OnClickListener {

    String shareUrl = "";
    String shareTitle = "";

    public ShareButton(Context context, TitleBarView titleBarView) {
        super(context);
        setTag("titlebar_share_button");
        setIcon(R.drawable.common_share);
        setFocusedColor(LeThemeOldApi.getFocusColor());
        setOnClickListener(this);
    }


    /**
     * Static, so the one-second window is shared by all ShareButton instances.
     */
    private static long lastClickTime;

    /**
     * A click less than 1000ms after the previous one counts as rapid. The time is stored even for
     * rejected clicks, so taps every 500ms keep being rejected after the first. A zero or negative
     * gap, such as after the clock moves back, counts as not rapid.
     */
    private boolean isRapidClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            lastClickTime = time;
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onClick(View v) {
        if (isRapidClick()) {
            return;
        }
        if(LeControlCenter.getInstance().isMenuShow()){
            LeControlCenter.getInstance().hideMenuWithoutAnimation();
        }
        // Title and URL are set only on home or explore windows. Otherwise empty strings are sent.
        if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
            shareTitle = ChannelUtils.getString(getContext(), R.string.share_from_home);
            shareUrl = UrlConfig.getInstance().browserUrl();
        } else if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
            shareTitle = LeControlCenter.getInstance().getCurrentTitle();
            shareUrl = LeControlCenter.getInstance().getCurrentUrl();
        } else {
            shareTitle = "";
            shareUrl = "";
        }
        LeShareManager.getInstance().share(shareTitle, shareUrl, null);
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "share_source", "titlebar");
        LeStatisticsManager.trackEvent("category_share", "click", null, 0, paramMap);
    }

    @Override
    public void onThemeChanged() {
        // Picks the dark or light share icon. The focus color set in the constructor is not
        // reapplied here.
        setIcon(LeThemeManager.getInstance().isDarkTheme()? R.drawable.common_share_dark : R.drawable.common_share);
    }
}
