package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;

/**
 * Base of the browser's drawn buttons: clickable, draws itself, and fills its bounds with the
 * pressed colour (if one is set) while pressed. A subclass may hold child views; they fill it.
 */
public class LeButton extends ViewGroup implements LeThemable {

	private int mPressBgColor;
	private int mFocusBgColor;

	public LeButton(Context context) {
		super(context);
		setClickable(true);
		setWillNotDraw(false);
	}

	public void setPressBgColor(int color) {
		mPressBgColor = color;
		invalidate();
	}

	/** The colour the button fills with while focused (and not pressed); 0 for none. */
	public void setFocusBgColor(int color) {
		mFocusBgColor = color;
		invalidate();
	}

	/** A subclass takes its theme colours and images again here. */
	@Override
	public void onThemeChanged() {
		invalidate();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isPressed() && mPressBgColor != 0) {
			canvas.drawColor(mPressBgColor);
		} else if (isFocused() && mFocusBgColor != 0) {
			canvas.drawColor(mFocusBgColor);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(0, 0, r - l, b - t);
		}
	}
}
