/*
 * Runs page scripts in a web view so the agent can start or stop there. The agent only starts if
 * the preference is on, the page's URL passes NextAgentHostFilter and read mode is not showing.
 * getInstance creates one shared instance on first use, and onRelease clears both it and the
 * cached scripts. Starting always injects the agent script first and the start script second.
 * checkUpdate refreshes the host lists the filter checks.
 */
package com.lenovo.browser.nextagent;

import com.lenovo.browser.LeBasicManager;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.readmode.LeReadModeManager;
import com.lenovo.webkit.LeWebView;

public class LeNextAgentManager extends LeBasicManager {
    private static LeNextAgentManager sInstance;

    private LeNextAgentManager() {
    }

    public static void checkUpdate() {
        NextAgentHostFilter.update();
    }

    /**
     * Uses evaluateJavascript where the device supports it and falls back to a javascript: URL
     * otherwise; any result the script returns is discarded.
     */
    private void evaluateJavascript(LeWebView view, String script) {
        if (DeviceUtils.supportsEvaluateJavascript()) {
            view.evaluateJavascript(script, null);
        } else {
            view.loadUrl("javascript:" + script);
        }
    }

    public static LeNextAgentManager getInstance() {
        if (sInstance != null && sInstance.reuse()) {
            return sInstance;
        }

        // The null check is repeated inside the class lock so that two threads racing here
        // construct only one instance.
        if (sInstance == null) {
            synchronized (LeNextAgentManager.class) {
                if (sInstance == null) {
                    sInstance = new LeNextAgentManager();
                }
            }
        }
        return sInstance;
    }

    private boolean isEnabled() {
        return ExploreWindow.SMART_CONNECT_PREF.isEnabled();
    }

    public void injectJSToGetTitleAndUrl(LeWebView view) {
        if (view == null) {
            return;
        }
        evaluateJavascript(view, NextAgentScripts.getHelperScript());
    }

    public void onReadModeExit() {
        if (!isEnabled()) {
            return;
        }
        // No view is passed in, so the agent attaches to whichever explore view is current when
        // read mode closes.
        LeExploreManager currExploreManager = LeControlCenter.getInstance().getCurrentExploreWrapper();
        if (currExploreManager == null) {
            return;
        }
        LeWebView view = currExploreManager.getExploreView();
        if (view == null) {
            return;
        }
        if (!NextAgentHostFilter.isAgentAllowed(view.getCurrUrl())) {
            return;
        }

        // Order matters: the start script calls startNextAgent_GT only if it is defined, and the
        // agent script evaluated first is what the start script relies on.
        evaluateJavascript(view, NextAgentScripts.getAgentScript());
        evaluateJavascript(view, NextAgentScripts.getStartScript());
    }
    
    @Override
    protected boolean onRelease() {
        // After release, the next getInstance builds a fresh manager, and the scripts are read
        // from assets again.
        sInstance = null;
        NextAgentScripts.clearCache();
        return true;
    }

    public void startNextAgent(LeWebView view) {
    	if (!isEnabled()) {
    		return;
    	}
        if (view == null) {
            return;
        }
        if (!NextAgentHostFilter.isAgentAllowed(view.getCurrUrl())) {
            return;
        }

        // While read mode is showing, the agent is not started; onReadModeExit starts it once read
        // mode closes.
        if (LeReadModeManager.isShowing()) {
            return;
        }
        evaluateJavascript(view, NextAgentScripts.getAgentScript());
        evaluateJavascript(view, NextAgentScripts.getStartScript());
    }

    public void stopNextAgent(LeWebView view) {
        if (view == null) {
            return;
        }

        // The stop script checks that its function exists, so this is harmless on a page where the
        // agent was never injected.
        evaluateJavascript(view, NextAgentScripts.getStopScript());
    }
}
