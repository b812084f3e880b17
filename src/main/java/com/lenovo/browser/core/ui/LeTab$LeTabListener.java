package com.lenovo.browser.core.ui;

/** Told which tab of a tab strip the user picked. */
public interface LeTab$LeTabListener {
	void onTabSelected(int screen);
}
