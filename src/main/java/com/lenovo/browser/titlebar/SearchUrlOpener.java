/*
 * Opens a chosen suggestion URL via goUrl from the home or video-home window, in place from the
 * explore window, ignores it elsewhere, and always resets the title bar.
 */
package com.lenovo.browser.titlebar;

import com.lenovo.browser.center.LeControlCenter;

public class SearchUrlOpener implements SuggestListener {

	@Override
	public void onSuggestSelected(String url) {
		if (LeControlCenter.getInstance().isCurrentHomeWindow()
				|| LeControlCenter.getInstance().isCurrentVideoHomeWindow()) {
			LeControlCenter.getInstance().goUrl(url);
		} else if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
			LeControlCenter.getInstance().goUrlInCurrentWindow(url);
		}
		TitleBarController.getInstance().reset();
	}
}
