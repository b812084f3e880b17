/*
 * Base for drawables that paint differently by view state. onStateChange maps the state set to an
 * index through the first matching spec, stores it and invalidates. draw dispatches on that index
 * to one of six abstract methods, using drawNormal when nothing matches.
 */
package com.lenovo.browser.core.ui;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

public abstract class LeStateDrawable extends Drawable {
	/**
	 * -1 until the first state change, so draw starts with drawNormal.
	 */
	protected int stateIndex;
	
	public abstract void drawPressed(Canvas canvas);
	public abstract void drawFocused(Canvas canvas);
	public abstract void drawFocusedEnabled(Canvas canvas);
	public abstract void drawSelected(Canvas canvas);
	public abstract void drawEnabled(Canvas canvas);
	public abstract void drawNormal(Canvas canvas);
	
	public LeStateDrawable() {
		stateIndex = -1;
	}
	
	/**
	 * Views pass their state only to drawables that report themselves stateful.
	 */
	@Override
	public boolean isStateful() {
		return true;
	}
	
	@Override
	protected boolean onStateChange(int[] state) {
		stateIndex = findStateIndex(state);
		invalidateSelf();
		return super.onStateChange(state);
	}
	
	// index 0 pressed, 1 focused and enabled, 2 focused, 3 selected and enabled, 4 enabled
	static final int[][] stateSpecs = {
		{android.R.attr.state_pressed},
		{android.R.attr.state_focused,android.R.attr.state_enabled},
		{android.R.attr.state_focused},
		{android.R.attr.state_selected, android.R.attr.state_enabled},
		{android.R.attr.state_enabled},
		};
	
	/**
	 * First match wins, so a pressed and focused set gives 0, and focused without enabled gives 2.
	 */
	protected int findStateIndex(int[] states) {
		for (int i = 0; i < stateSpecs.length; ++i) {
			if (StateSet.stateSetMatches(stateSpecs[i], states)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void draw(Canvas canvas) {
		if (stateIndex == 0) {
			drawPressed(canvas);
		}
		else if (stateIndex == 2) {
			drawFocused(canvas);
		}
		else if (stateIndex == 1) {
			drawFocusedEnabled(canvas);
		}
		else if (stateIndex == 3) {
			drawSelected(canvas);
		}
		else if (stateIndex == 4) {
			drawEnabled(canvas);
		}
		else {
			drawNormal(canvas);
		}
	}
}
