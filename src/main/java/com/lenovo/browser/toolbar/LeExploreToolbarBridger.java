/*
 * Maps toolbar button ids to actions on the current browsing page: back, forward, home, menu,
 * multi-window, close window and stop loading. Every action goes through the LeControlCenter
 * singleton, and the page is reached by casting its current wrapper to LeExploreManager. Clicks
 * are ignored while LeSafeBox is not enabled for CoreContext.sContext.
 */
package com.lenovo.browser.toolbar;

import android.content.Context;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.LeSafeBox;
import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.statistics.LeStatisticsManager;

public class LeExploreToolbarBridger extends LeToolbarBridger {

	public LeExploreToolbarBridger(Context context) {
		super(context);
	}

	/**
	 * The cast throws ClassCastException if the current wrapper is another type; a null wrapper
	 * passes through the cast as null, which the home branch checks for.
	 */
	private LeExploreManager getExploreManager() {
		return (LeExploreManager) LeControlCenter.getInstance()
				.getCurrentWrapper();
	}

	@Override
	public void onToolbarButtonClick(ToolbarButton view, int resId) {
		if (LeSafeBox.isEnabled(CoreContext.sContext)) {
			switch (resId) {
			case 0: // back
				LeControlCenter.getInstance().hidePopupWithoutAnimation();
				LeExploreManager exploreMgr = getExploreManager();
				if (!exploreMgr.goBack(false, false)) {
				}
				break;
			case 1: // forward
				LeControlCenter.getInstance().hidePopupWithoutAnimation();
				getExploreManager().goForward(false);
				break;
			case 2: // home
				LeControlCenter.getInstance().hidePopupWithoutAnimation();
				LeStatisticsManager.trackEvent(
						"toolbar_home",
						"click", null, 0);
				LeExploreManager mqgr = getExploreManager();
				if (mqgr != null) {
					mqgr.switchToHome(false);
					// Event id 116 is broadcast with the manager as payload, after the page has
					// switched home.
					LeEventCenter.getInstance().broadcastEvent(
							116, mqgr);
				}
				break;
			case 3: // menu
				// Input is hidden before the menu opens, whereas the other navigation cases close
				// popups instead.
				LeControlCenter.getInstance().hideInput();
				LeControlCenter.getInstance().onMenuClick();
				break;
			case 4: // multi-window
				LeStatisticsManager.trackEvent(
						"toolbar_multiwin",
						"click", null, 0);
				 showMultiWindow();
				break;
			case 5: // close window
				LeControlCenter.getInstance().hidePopupWithoutAnimation();
				LeControlCenter.getInstance().getWindowManager()
						.closeCurrentWindow(null);
				// When the window came from a third-party invocation, closing it also hides the
				// main activity, and the flag is cleared so later closes leave the activity shown.
				if (LeControlCenter.getInstance().get3rdInvokeFlag()) {
					LeControlCenter.getInstance().hideMainActivity();
					LeControlCenter.getInstance().set3rdInvokeFlag(false);
				}
				break;
			case 6: // stop loading
				LeControlCenter.getInstance().hidePopupWithoutAnimation();
				getExploreManager().stopLoading();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onToolbarChanged(LeToolbarView toolbar) {
		// Picks the loading or load-done button set from the page's current progress as judged by
		// ChannelUtils.isLoading; with no current manager the toolbar is left unchanged.
		if (getExploreManager() != null) {
			if (ChannelUtils.isLoading(getExploreManager().getExploreView()
					.getCurrProgress())) {
				toolbar.updateLoadingButtons();
			} else {
				toolbar.updateLoadDoneButtons();
			}
		}
	}
}
