package com.lenovo.browser.core.ui;

import android.view.animation.Interpolator;

/** Eases out: fast at the start, slowing to the end (the rate decreases). */
public class LeDecreaseInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float input) {
		return 1f - (1f - input) * (1f - input);
	}
}
