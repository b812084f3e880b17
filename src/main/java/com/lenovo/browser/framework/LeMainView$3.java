/*
 * Runs once the target window's web view reports ready, and finishes the switch. For
 * home-to-explore it waits a further 20 ms through LeMainView$3$1, which also notifies the explore
 * window; every other pair detaches the old window and runs the callback right away.
 */
package com.lenovo.browser.framework;

import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.explornic.LeExploreWindow;
import com.lenovo.browser.explornic.LeWebViewHelper$LeWebViewHelperListener;
import com.lenovo.browser.window.LeHomeWindow;
import com.lenovo.browser.window.LeWindow;

class LeMainView$3 implements LeWebViewHelper$LeWebViewHelperListener {
	final LeMainView mainView;
	final LeWindow toWindow;
	final LeWindow fromWindow;
	final SafeRunnable callback;

	LeMainView$3(LeMainView mainView, LeWindow toWindow, LeWindow fromWindow, SafeRunnable callback) {
		this.mainView = mainView;
		this.toWindow = toWindow;
		this.fromWindow = fromWindow;
		this.callback = callback;
	}

	@Override
	public void onReady() {
		if (toWindow instanceof LeExploreWindow && fromWindow instanceof LeHomeWindow) {
			mainView.postDelayed(new LeMainView$3$1(this), 20L);
		} else {
			LeMainView.callDetachWindowAndRun(mainView, fromWindow, callback);
		}
	}
}
