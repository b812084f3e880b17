/*
 * Delayed step of a home-to-explore switch: detaches the old window and runs the caller's
 * callback, then tells the explore window it is shown and lets its wrapper switch mode when one
 * exists.
 */
package com.lenovo.browser.framework;

import com.lenovo.browser.core.SafeRunnable;

class LeMainView$3$1 extends SafeRunnable {
	final LeMainView$3 parentListener;

	LeMainView$3$1(LeMainView$3 parentListener) {
		super();
		this.parentListener = parentListener;
	}

	@Override
	public void runSafely() {
		LeMainView.callDetachWindowAndRun(parentListener.mainView, parentListener.fromWindow, parentListener.callback);
		if (parentListener.toWindow != null) {
			parentListener.toWindow.onShowChanged(true);
			if (parentListener.toWindow.getWindowWrapper() != null)
				parentListener.toWindow.getWindowWrapper().onSwitchMode();
		}
	}
}
