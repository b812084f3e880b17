/*
 * Holds a colour for each view state; updateState picks the one matching the given state set so
 * getCurrentColor can return it, and a set matching no spec selects normalColor.
 */
package com.lenovo.browser.core.ui;

import android.util.StateSet;

public class LeStateColor {
	protected int stateIndex = -1;
	
	/**
	 * Stays 0 until the first updateState call.
	 */
	private int currentColor = 0;
	private int enabledColor = 0;
	private int pressedColor = 0;
	private int selectedColor = 0;
	private int focusedEnabledColor = 0;
	private int normalColor = 0;
	private int focusedColor = 0;
	
	public int getCurrentColor() {
		return currentColor;
	}
	
	public boolean updateState(int[] states) {
		return applyState(states);
	}
	
	public void setNormalColor(int color) {
		normalColor = color;
	}
	
	public void setFocusedEnabledColor(int color) {
		focusedEnabledColor = color;
	}
	
	
	
	public void setEnabledColor(int color) {
		enabledColor = color;
	}
	
	public void setPressedColor(int color) {
		pressedColor = color;
	}
	
	public void setSelectedColor(int color) {
		selectedColor = color;
	}
	
	
	/**
	 * Reports true for every state, including unmatched ones, so callers always treat the colour
	 * as changed.
	 */
	protected boolean applyState(int[] state) {
		boolean changed = false;
		stateIndex = findStateIndex(state);
		if (stateIndex == 2) {
			currentColor = focusedColor;
			changed = true;
		}
		else if (stateIndex == 1) {
			currentColor = focusedEnabledColor;
			changed = true;
		}
		else if (stateIndex == 3) {
			currentColor = selectedColor;
			changed = true;
		}
		else if (stateIndex == 0) {
			currentColor = pressedColor;
			changed = true;
		}
		else if (stateIndex == 4) {
			currentColor = enabledColor;
			changed = true;
		}
		else {
			currentColor = normalColor;
			changed = true;
		}
		
		return changed;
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
	 * Returns the first spec whose attributes are all present, so order sets priority: pressed
	 * plus focused plus enabled gives 0, not 1, and a set holding only selected gives -1.
	 */
	protected int findStateIndex(int[] states) {
		for (int i = 0; i < stateSpecs.length; ++i) {
			if (StateSet.stateSetMatches(stateSpecs[i], states)) {
				return i;
			}
		}
		return -1;
	}
}
