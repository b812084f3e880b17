/*
 * Links the read-mode view to the browser's control center. enterReadMode hands the view to
 * showFullWebView and keeps the returned task; runExitAction runs that task to leave read mode,
 * and openUrl does this before navigating. Other methods run scripts in the current page's web
 * view, refresh the title bar, and share either the current page or the browser's own URL while
 * logging a share event.
 */
package com.lenovo.browser.readmode;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import unnamed.ControlCenterPanel;
import com.lenovo.browser.nextagent.LeNextAgentManager;
import com.lenovo.browser.push.LeUrlPublicPath;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebView;

public class LeReadModeBridger {
    /**
     * Null until enterReadMode is first called, so runExitAction does nothing before then; each
     * call to enterReadMode replaces the task.
     */
    private SafeRunnable fullWebViewTask;

    public String getCurrentUrl2() {
        return LeControlCenter.getInstance().getCurrentUrl();
    }

    /**
     * The view is detached from any current parent before it is handed to the panel, because an
     * Android view can be attached to only one parent at a time.
     */
    public void enterReadMode(final LeReadModeView readModeView) {
        LeReadModeWebView webView = readModeView.getWebView();

        LeThemeManager.changeTheme(readModeView);
        ViewUtils.detachFromParent(readModeView);

        fullWebViewTask = LeControlCenter.getInstance().showFullWebView(new ControlCenterPanel.FeatureRequest(readModeView, webView) {

            // Both factories return null, so getEnterAnimation and getExitAnimation pass null to
            // the panel.
            public AnimationSet createEnterAnimation(ControlCenterPanel panel) {
                return null;
            }

            public AnimationSet createExitAnimation(ControlCenterPanel panel) {
                return null;
            }

            @Override
            public void onExit(View view) {
                readModeView.showLoadingPage();
                refreshTitlebar();
                LeNextAgentManager.getInstance().onReadModeExit();
            }

            @Override
            public Animation getExitAnimation(ControlCenterPanel panel) {
                return createExitAnimation(panel);
            }

            @Override
            public Animation getEnterAnimation(ControlCenterPanel panel) {
                return createEnterAnimation(panel);
            }
        });
    }


    /**
     * Read mode is closed before goUrl is called.
     */
    public void openUrl(String url) {
        runExitAction();
        LeControlCenter.getInstance().goUrl(url);
    }

    public void refreshTitlebar() {
        LeControlCenter.getInstance().getControlView().getTitlebarView().refresh();
    }

    /**
     * Does nothing when there is no current explore wrapper or web view. evaluateJavascript is
     * used from KitKat on; older devices get a "javascript:" URL instead.
     */
    public void executeScript(String script) {
        LeExploreManager exploreManager = LeControlCenter.getInstance().getCurrentExploreWrapper();
        if (exploreManager != null) {
            LeWebView webView = exploreManager.getExploreView();
            if (webView != null) {
                if (DeviceUtils.isKitKatOrLater()) {
                    webView.evaluateJavascript(script, null);
                } else {
                    webView.loadUrl("javascript:" + script);
                }
            }
        }
    }

    /**
     * On the home window the title comes from a string resource and the URL is the browser URL; on
     * an explore window they are the current page's title and URL. In any other window, empty
     * strings are shared. The share event is tracked in every case.
     */
    public void share2() {
        String shareTitle = "";
        String shareUrl = "";
        if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
            shareTitle = ChannelUtils.getString(LeControlCenter.sContext, 2131165833);
            shareUrl = LeUrlPublicPath.getInstance().getBrowserUrl();
        } else if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
            shareTitle = LeControlCenter.getInstance().getCurrentTitle();
            shareUrl = LeControlCenter.getInstance().getCurrentUrl();
        }
        LeShareManager.getInstance().share(shareTitle, shareUrl, null);

        ParamMap param = new ParamMap();
        param.put(1, "share_source", "readmode");
        LeStatisticsManager.trackEvent("category_share", "click", null, 0, param);
    }

    public void runExitAction() {
        if (fullWebViewTask != null) {
            fullWebViewTask.runSafely();
        }
    }
}
