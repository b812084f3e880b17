package com.lenovo.browser.core.ui;

import android.content.Context;

/** A tab bar that follows the theme; subclasses draw its divider and set the text sizes. */
public class BaseDividerView extends TabBar implements ThemeListener {

	public BaseDividerView(Context context) {
		super(context);
	}

	/** Sets the common and selected text size at once. */
	protected void setDividerSize(int size) {
		topSize = size;
		bottomSize = size;
		applyTextStyle();
	}

	@Override
	public void onThemeChanged() {
		applyTextStyle();
		invalidate();
	}
}
