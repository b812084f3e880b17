package com.lenovo.browser.core.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** A container view of the browser: its children are laid out as in a FrameLayout unless it does so itself. */
public class ContentContainer extends FrameLayout implements ThemeListener {

	public ContentContainer(Context context) {
		super(context);
	}

	/** Called after a theme change (LeThemeManager walks the view tree); subclasses refresh their colours here. */
	@Override
	public void onThemeChanged() {
	}
}
