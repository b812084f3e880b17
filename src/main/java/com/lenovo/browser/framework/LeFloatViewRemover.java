/*
 * Queued work that removes one child from a float view on the main thread, doing nothing for a
 * null view.
 */
package com.lenovo.browser.framework;

import android.view.View;

class LeFloatViewRemover implements Runnable {
	final LeFloatView floatView;
	final View view;

	LeFloatViewRemover(LeFloatView floatView, View view) {
		this.floatView = floatView;
		this.view = view;
	}

	@Override
	public void run() {
		if (view != null)
			floatView.removeView(view);
	}
}
