package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;

/**
 * Loads http(s) links inside the WebView and hands every other scheme to the activity.
 */
final class CountryWebViewClient extends WebViewClient {
	final CountryCodeH5Activity activity;

	CountryWebViewClient(CountryCodeH5Activity countrycodeh5activity) {
		super();
		this.activity = countrycodeh5activity;
	}

	public final void onPageFinished(WebView webview, String s) {
		super.onPageFinished(webview, s);
		LoadingDialog.dismiss();
	}

	public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
		super.onPageStarted(webview, s, bitmap);
	}

	public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
		// A null URL is consumed and not loaded.
		if (s != null) {
			try {
				// non-http links are handed to the activity instead of being loaded
				if (!s.startsWith("http")) {
					LenovoLogger.logError("CountryCodeH5Activity", (new StringBuilder("返回的:")).append(s).toString());
					activity.handleH5Result(s);
					return true;
				}
			} catch (Exception e) {
			}
			webview.loadUrl(s);
			return true;
		}
		return true;

	}
}
