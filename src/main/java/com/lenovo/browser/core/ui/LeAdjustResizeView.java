package com.lenovo.browser.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The root container of a window that draws under a translucent status bar. With adjustResize it
 * fits the system windows, so that the soft keyboard resizes it: a change of its height at the
 * same width goes to onResizeHeightChanged (positive: the keyboard took that much room), and the
 * subclass moves its layers up with adjustChildBottom.
 */
public class LeAdjustResizeView extends FrameLayout implements LeThemable {

	private final boolean mAdjustResize;

	public LeAdjustResizeView(Context context, boolean adjustResize) {
		super(context);
		mAdjustResize = adjustResize;
		setFitsSystemWindows(adjustResize);
	}

	/** The room the bottom area took (positive) or gave back (negative). */
	protected void onResizeHeightChanged(int roomHeight) {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w == oldw && oldh > 0 && h != oldh) {
			onResizeHeightChanged(oldh - h);
		}
	}

	/** Lifts the child so that its bottom is offset pixels higher (0 puts it back). */
	protected void adjustChildBottom(View child, int offset) {
		if (child != null) {
			child.setTranslationY(-Math.max(0, offset));
		}
	}

	/** Where this view's top is in its window. */
	protected int getRootParentTop() {
		int[] location = new int[2];
		getLocationInWindow(location);
		return location[1];
	}

	/** The top it has with no keyboard: under the status bar, unless it draws beneath it. */
	protected int getNormalTop() {
		return mAdjustResize ? 0 : ViewUtils.getStatusBarHeight(getContext());
	}

	@Override
	public void onThemeChanged() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof LeThemable) {
				((LeThemable) getChildAt(i)).onThemeChanged();
			}
		}
	}
}
