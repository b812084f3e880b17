/*
 * Callback contract notified once a pop content has been dismissed.
 */
package com.lenovo.browser.core.ui;

interface LePopContent$PopCallbak{
	void onPopDismissed();
}
