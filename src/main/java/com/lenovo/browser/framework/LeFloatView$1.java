package com.lenovo.browser.framework;

import android.view.View;

/**
 * Deferred removal posted by removeFloatView so the child leaves the hierarchy outside the current
 * call stack.
 */
class LeFloatView$1 implements Runnable {
	final LeFloatView floatView;
	final View view;

	LeFloatView$1(LeFloatView floatView, View view) {
		this.floatView = floatView;
		this.view = view;
	}

	@Override
	public void run() {
		if (view != null)
			floatView.removeView(view);
	}
}
