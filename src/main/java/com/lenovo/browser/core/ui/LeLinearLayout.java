package com.lenovo.browser.core.ui;

import android.content.Context;
import android.widget.LinearLayout;

/** A row or column of views. */
public class LeLinearLayout extends LinearLayout implements ThemeListener {

	public LeLinearLayout(Context context) {
		super(context);
	}

	/** Called after a theme change (LeThemeManager walks the view tree); subclasses refresh their colours here. */
	@Override
	public void onThemeChanged() {
	}
}
