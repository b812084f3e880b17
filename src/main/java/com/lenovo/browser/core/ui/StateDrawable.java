package com.lenovo.browser.core.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

/**
 * A drawable with one draw method per view state: pressed, focused, selected, checked, disabled,
 * and drawContent for the plain state.
 */
public abstract class StateDrawable extends Drawable {

	private static final int[][] STATE_SPECS = {
		{-android.R.attr.state_enabled},
		{android.R.attr.state_pressed},
		{android.R.attr.state_focused},
		{android.R.attr.state_selected},
		{android.R.attr.state_checked},
	};

	/** -1 for the plain state, else the index of the first matching STATE_SPECS entry. */
	private int stateIndex = -1;

	public abstract void drawPressed(Canvas canvas);

	public abstract void drawFocused(Canvas canvas);

	public abstract void drawSelected(Canvas canvas);

	public abstract void drawContent(Canvas canvas);

	public abstract void drawDisabled(Canvas canvas);

	public abstract void drawChecked(Canvas canvas);

	@Override
	public boolean isStateful() {
		return true;
	}

	@Override
	protected boolean onStateChange(int[] state) {
		int index = -1;
		for (int i = 0; i < STATE_SPECS.length; i++) {
			if (StateSet.stateSetMatches(STATE_SPECS[i], state)) {
				index = i;
				break;
			}
		}
		if (index == stateIndex) {
			return false;
		}
		stateIndex = index;
		invalidateSelf();
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		switch (stateIndex) {
			case 0:
				drawDisabled(canvas);
				break;
			case 1:
				drawPressed(canvas);
				break;
			case 2:
				drawFocused(canvas);
				break;
			case 3:
				drawSelected(canvas);
				break;
			case 4:
				drawChecked(canvas);
				break;
			default:
				drawContent(canvas);
				break;
		}
	}
}
