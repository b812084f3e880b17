/*
 * Connects RSS code to the control center. Each method forwards straight to the LeControlCenter
 * singleton: one shows a view full screen with a feature callback, one leaves full screen, and one
 * returns the center's fragment manager.
 */
package com.lenovo.browser.rss;

import androidx.fragment.app.FragmentManager;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import unnamed.ControlCenterPanel;

public class LeRssBridger implements IRssListener{

	@Override
	public void backFullScreen2() {
		LeControlCenter.getInstance().backFullScreen();
	}
	public void showFullScreen2(View view, ControlCenterPanel.FeatureEntryCallback callback) {
		LeControlCenter.getInstance().showFullScreen(view, callback, false, null);
	}
	public FragmentManager getFragmentManager2() {
		return LeControlCenter.getInstance().getFragmentManager();
	}

}
