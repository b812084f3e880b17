package com.lenovo.browser.core.ui;

import android.content.Context;
import android.view.View;

/** A container view of the browser: its children are laid out as in a FrameLayout unless it does so itself. */
public class BaseContainerView extends BaseContainer2 {

	public BaseContainerView(Context context) {
		super(context);
	}

	/** Called after a theme change (LeThemeManager walks the view tree); subclasses refresh their colours here. */
	@Override
	public void onThemeChanged() {
	}

	/** Scrolls the content to (x, y), kept within what the first child leaves to scroll. */
	public void scrollToPosition(int x, int y) {
		View child = getChildCount() > 0 ? getChildAt(0) : null;
		int maxX = child != null ? Math.max(0, child.getMeasuredWidth() - getWidth()) : 0;
		int maxY = child != null ? Math.max(0, child.getMeasuredHeight() - getHeight()) : 0;
		scrollTo(Math.max(0, Math.min(x, maxX)), Math.max(0, Math.min(y, maxY)));
	}

	/** Scrolls the content by (dx, dy), within the same limits as scrollToPosition. */
	public void scrollByOffset(int dx, int dy) {
		scrollToPosition(getScrollX() + dx, getScrollY() + dy);
	}
}
