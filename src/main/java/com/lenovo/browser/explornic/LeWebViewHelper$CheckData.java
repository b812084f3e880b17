/*
 * State for one readiness poll: the web view, its listener and the checks so far.
 */
package com.lenovo.browser.explornic;

import com.lenovo.webkit.LeWebView;

class LeWebViewHelper$CheckData {
	LeWebView webView;
	LeWebViewHelper$LeWebViewHelperListener listener;
	int retryCount = 0;
}
