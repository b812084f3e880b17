/*
 * Adjusts the activity's requested screen orientation 100 ms after a window switch starts. Going
 * from a home window to an explore window reapplies the orientation chosen by the orientation
 * helper, and any other switch to a home window forces portrait. Every other pair of windows
 * leaves the orientation alone.
 */
package com.lenovo.browser.framework;

import android.content.pm.ActivityInfo;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.explornic.LeExploreWindow;
import com.lenovo.browser.menu.ScreenOrientationHelper;
import com.lenovo.browser.window.LeHomeWindow;
import com.lenovo.browser.window.LeWindow;

class LeMainView$1 implements Runnable {
	final LeMainView mainView;
	final LeWindow fromWindow;
	final LeWindow toWindow;

	LeMainView$1(LeMainView mainView, LeWindow fromWindow, LeWindow toWindow) {
		this.mainView = mainView;
		this.fromWindow = fromWindow;
		this.toWindow = toWindow;
	}

	@Override
	public void run() {
		if (fromWindow instanceof LeHomeWindow && toWindow instanceof LeExploreWindow) {
			// reapply the orientation requested for the explore window
			ScreenOrientationHelper.applyOrientation(LeBasicContainer.sActivity);
		} else if (toWindow instanceof LeHomeWindow) {
			LeBasicContainer.sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
}
