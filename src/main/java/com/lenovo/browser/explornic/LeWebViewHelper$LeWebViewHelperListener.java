/*
 * Called on the main thread once a polled web view reports ready.
 */
package com.lenovo.browser.explornic;

public interface LeWebViewHelper$LeWebViewHelperListener {
	public void onReady();
}
