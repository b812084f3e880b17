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

	/** Asked before each vertical scroll: a subclass may refuse to move from curY to newY. */
	protected boolean canScrollTo(int curY, int newY) {
		return true;
	}

	@Override
	public void scrollTo(int x, int y) {
		if (canScrollTo(getScrollY(), y)) {
			super.scrollTo(x, y);
		}
	}

	/** Called after a theme change (LeThemeManager walks the view tree); subclasses refresh their colours here. */
	@Override
	public void onThemeChanged() {
	}
}
