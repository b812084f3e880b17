/*
 * Web view client for the country-code page. It closes the loading dialog when a page finishes and
 * intercepts every navigation. Links starting with http are loaded in the same view, and any other
 * URL is logged and handed to the activity as the page's result.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;

final class CountryWebViewClient extends WebViewClient {
	final CountryCodeH5Activity activity;

	CountryWebViewClient(CountryCodeH5Activity activity) {
		super();
		this.activity = activity;
	}

	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		LoadingDialog.dismiss();
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true on every path means the web view never navigates by itself; a null URL is
		// simply dropped.
		if (url != null) {
			try {
				// non-http links are handed to the activity instead of being loaded
				if (!url.startsWith("http")) {
					LenovoLogger.logError("CountryCodeH5Activity", (new StringBuilder("返回的:")).append(url).toString());
					activity.handleH5Result(url);
					return true;
				}
			} catch (Exception e) {
			}
			// Reached for http links, and also when handleH5Result throws, in which case the
			// non-http URL is loaded here.
			view.loadUrl(url);
			return true;
		}
		return true;

	}
}
