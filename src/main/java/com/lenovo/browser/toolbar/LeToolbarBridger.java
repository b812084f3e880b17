/*
 * Base toolbar listener that keeps the Context and supplies the multi-window action shared by its
 * subclasses.
 */
package com.lenovo.browser.toolbar;

import android.content.Context;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ToolbarButton;

public class LeToolbarBridger implements LeToolbarListener {
	protected Context context;

	public LeToolbarBridger(Context context) {
		this.context = context;
	}

	/**
	 * Opens the multi-window view through the control view held by LeControlCenter.
	 */
	protected void showMultiWindow() {
		LeToolbarView view = LeControlCenter.getInstance().getControlView()
				.getToolbarView();
		ToolbarButton btn = view.getMultiButton();
		LeControlCenter.getInstance().getControlView().showMultiWindow();
	}

	@Override
	public void onToolbarButtonClick(ToolbarButton view, int resId) {
		switch (resId) {
		case 4: // multi-window
			showMultiWindow();
			break;
		default:
			break;
		}
	}

	@Override
	public void onToolbarChanged(LeToolbarView toolbar) {
	}
}
