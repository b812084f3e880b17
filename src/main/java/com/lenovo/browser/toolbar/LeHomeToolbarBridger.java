/*
 * Handles toolbar clicks while the home screen is shown, driving the home and news-list views
 * obtained from LeHomeManager. Unlike the explore bridger it has no LeSafeBox check, and forward
 * goes to whatever wrapper is current. Home-screen scrolling for back and home is skipped whenever
 * LeCustomManager reports that it handles the home click itself.
 */
package com.lenovo.browser.toolbar;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.contract.home.LeHomeViewControlContract;
import com.lenovo.browser.home.contract.left.LeNewsListViewControlContract;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.window.LeWindowWrapper;

public class LeHomeToolbarBridger extends LeToolbarBridger {
	public LeHomeToolbarBridger(Context context) {
		super(context);
	}

	/**
	 * With no current wrapper the forward click does nothing.
	 */
	private void goForwardCurrent() {
		LeWindowWrapper current = LeControlCenter.getInstance()
				.getCurrentWrapper();
		if (current != null) {
			current.goForward(false);
		}
	}

	@Override
	public void onToolbarButtonClick(ToolbarButton view, int resId) {
		LeHomeViewControlContract.HomeView homeView;
		switch (resId) {
		case 0: // back
			// Only an enabled back button acts; it returns home to screen 0 and then disables
			// itself, so further back clicks only log until something re-enables it.
			if (view.isEnabled()) {
				LeControlCenter.getInstance().hidePopupWithoutAnimation();
				if (!LeCustomManager.getInstance().shouldHandleHomeClick()) {
					homeView = LeHomeManager.getInstance()
							.getHomeViewControlInterface();
					if (homeView != null) {
						homeView.scrollToScreen(0);
					}
				}
				view.setEnabled(false);
			}
			Logger.log("toolbar:id_back");
			break;
		case 1: // forward
			LeControlCenter.getInstance().hidePopupWithoutAnimation();
			goForwardCurrent();
			break;
		case 2: // home
			LeControlCenter.getInstance().hidePopupWithoutAnimation();
			LeStatisticsManager.trackEvent(
					"toolbar_home",
					"click", null, 0);
			if (!LeCustomManager.getInstance().shouldHandleHomeClick()) {
				homeView = LeHomeManager.getInstance()
						.getHomeViewControlInterface();
				if (homeView != null) {
					// On screen 0 with a state other than 0 the view goes back to screen 0; in any
					// other case, for example screen 1, or screen 0 in state 0, auto-scroll
					// starts.
					if (homeView.getCurrentScreen() == 0 && homeView.getCurrentState() != 0) {
						homeView.scrollToScreen(0);
					} else {
						homeView.startAutoScroll();
					}
				}
			}
			break;
		case 3: // menu
			LeControlCenter.getInstance().onMenuClick();
			break;
		case 4: // multi-window
			LeStatisticsManager.trackEvent(
					"toolbar_multiwin",
					"click", null, 0);
			showMultiWindow();
			break;
		case 7: // news list action
			// Id 7 triggers the news list's confirm action when that view exists.
			LeNewsListViewControlContract.NewsListView view1 = LeHomeManager.getInstance().getNewsListViewControlInterface();
			if(view1!=null){
				view1.onConfirmClick();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onToolbarChanged(LeToolbarView toolbar) {
		// Load-done buttons are applied only when the refresh button is invisible or gone; while
		// it is visible the toolbar is left unchanged.
		if (toolbar.getRefreshButton().getVisibility() != View.VISIBLE) {
			toolbar.updateLoadDoneButtons();
		}
	}
}
