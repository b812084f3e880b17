/*
 * Listener told when a pop menu layout is dismissed.
 */
package com.lenovo.browser.core.ui;

public interface LePopMenuLayout$LePopMenuLayoutListener{
	void onPopMenuDismissed();
}
