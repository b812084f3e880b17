package com.lenovo.browser.core.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A full-window container under a translucent status bar: when asked, its content starts below the
 * status bar (a top padding of the bar's height) instead of under it.
 */
public class LeStatusBarContainer extends FrameLayout {

	public LeStatusBarContainer(Context context, boolean belowStatusBar) {
		super(context);
		if (belowStatusBar) {
			setPadding(0, ViewUtils.getStatusBarHeight(context), 0, 0);
		}
	}
}
