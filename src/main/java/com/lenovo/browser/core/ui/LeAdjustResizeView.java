package com.lenovo.browser.core.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The root container of a window that draws under a translucent status bar: with adjustResize it
 * fits the system windows, so that the soft keyboard and the bars resize it.
 */
public class LeAdjustResizeView extends FrameLayout {

	public LeAdjustResizeView(Context context, boolean adjustResize) {
		super(context);
		setFitsSystemWindows(adjustResize);
	}
}
