/*
 * Links reader mode to the browser shell through LeControlCenter. It shows a ReadModeView as a
 * full-screen feature and keeps the exit action that call returns. It also runs scripts in the
 * current explore web view, reports the current URL, and shares the page. exitFullPage and openUrl
 * rely on showFullPage having stored the exit action first; before that, exiting does nothing.
 */
package com.lenovo.browser.readmode;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.nextagent.LeNextAgentManager;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebView;

import unnamed.ControlCenterPanel;
import unnamed.UrlConfig;

public class ReadModeBridger {
    /**
     * Replaced on every showFullPage call; stays null until the first one.
     */
    private SafeRunnable exitAction;

    public void showFullPage(ReadModeView readModeView) {
        final ReadModeView view = readModeView;
        ItemContainer webView = view.getWebView();

        LeThemeManager.changeTheme(view);
        ViewUtils.requestLayoutTree(view);

        // The enter and exit animation getters both return null, so the panel uses no custom
        // animation in either direction.
        ControlCenterPanel.FeatureRequest req = new ControlCenterPanel.FeatureRequest(view, webView) {
            // no custom enter animation
            public AnimationSet createEnterAnimation(ControlCenterPanel panel) {
                return null;
            }

            @Override
            public void onBack(View source) {
                // On back, the view is re-entered (a no-op if it is already shown), the shell
                // title bar is refreshed, and the next-agent manager is told that reader mode
                // exited.
                view.enter();
                refreshTitlebar();
                LeNextAgentManager.getInstance().onReadModeExit();
            }

            // no custom exit animation
            public AnimationSet createExitAnimation(ControlCenterPanel panel) {
                return null;
            }

            @Override
            public Animation getExitAnimation(ControlCenterPanel panel) {
                return createExitAnimation(panel);
            }

            @Override
            public Animation getEnterAnimation(ControlCenterPanel panel) {
                return createEnterAnimation(panel);
            }
        };

        exitAction = LeControlCenter.getInstance().showFullWebView(req);
    }

    public void openUrl(String url) {
        // The full page is dismissed before navigating, so the URL loads in the normal browser
        // view.
        exitFullPage();
        LeControlCenter.getInstance().goUrl(url);
    }

    public String getCurrentUrl2() {
        return LeControlCenter.getInstance().getCurrentUrl();
    }

    public void refreshTitlebar() {
        LeControlCenter.getInstance().getControlView().getTitlebarView().refresh();
    }

    /**
     * Does nothing when there is no current explore window or it has no web view. The script's
     * result is never read: the callback is null and the javascript: URL fallback returns nothing.
     */
    public void evaluateScript(String script) {
        LeExploreManager window = LeControlCenter.getInstance().getCurrentExploreWrapper();
        if (window == null)
            return;

        LeWebView webView = window.getExploreView();
        if (webView == null)
            return;

        if (DeviceUtils.supportsEvaluateJavascript()) {
            webView.evaluateJavascript(script, null);
        } else {
            String fullScript = "javascript:" + script;
            webView.loadUrl(fullScript);
        }
    }

    /**
     * On the home window this shares the home-share string and the browser URL; in an explore
     * window it shares the current title and URL; anywhere else it shares two empty strings. Each
     * call is also tracked as a share click with share_source "readmode".
     */
    public void share3() {
        String title = "";
        String url = "";

        if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
            title = ChannelUtils.getString(LeControlCenter.sContext, R.string.share_from_home);
            url = UrlConfig.getInstance().browserUrl();
        } else if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
            title = LeControlCenter.getInstance().getCurrentTitle();
            url = LeControlCenter.getInstance().getCurrentUrl();
        }

        LeShareManager.getInstance().share(title, url, null);

        ParamMap extendMap = new ParamMap();
        extendMap.put(1, "share_source", "readmode");

        LeStatisticsManager.trackEvent("category_share", "click", null, 0, extendMap);
    }

    public void exitFullPage() {
        if (exitAction != null) {
            exitAction.runSafely();
        }
    }
}
