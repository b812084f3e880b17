package com.lenovo.browser.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A container view of the browser: its children are laid out as in a FrameLayout unless it does so itself. */
public class BaseContainer2 extends FrameLayout implements ThemeListener {

	public BaseContainer2(Context context) {
		super(context);
	}

	public BaseContainer2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseContainer2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Called after a theme change (LeThemeManager walks the view tree); subclasses refresh their colours here. */
	@Override
	public void onThemeChanged() {
	}
}
