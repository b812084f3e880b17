package com.lenovo.browser.lite;

import android.content.Context;
import android.view.View;
import android.webkit.GeolocationPermissions;

import com.lenovo.browser.core.LeSafeBox;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.RabbitHoleJsBridge;
import com.lenovo.browser.explornic.RabbitHoleWebView;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeWebView;

/**
 * The lite app's web view listener (the live twin of LeLiterWebViewBridger): downloads open in the
 * main browser, location requests are granted once and only while the safe box is enabled,
 * full-screen video goes to the lite activity and
 * built-in urls are handled before the page loads them.
 */
public class LiterRabbitHoleListener extends RabbitHoleWebView.RabbitHoleWebViewListener {
	private Context context;

	public LiterRabbitHoleListener(LeWebView view, RabbitHoleJsBridge handler) {
		super(view, handler);
		this.context = view.getContext();
	}

	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		if (LeSafeBox.isEnabled(context))
			LeLiterController.getInstance().launchMainBrowser(url);
	}

	@Override
	public boolean onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		callback.invoke(origin, LeSafeBox.isEnabled(context), false);
		return LeSafeBox.isEnabled(context);
	}

	@Override
	public void onHideCustomView() {
		if (context instanceof LeLiterRealActivity) {
			((LeLiterRealActivity) context).exitFullscreen();
		}
	}

	@Override
	public boolean onShowCustomView(View view, LeIHook<Object> callback) {
		if (context instanceof LeLiterRealActivity) {
			return ((LeLiterRealActivity) context).showFullscreen(view, callback);
		}
		return false;
	}

	@Override
	public boolean shouldOverrideUrlLoading(LeWebView webView, String url) {
		if (LeExploreManager.handleBuildInUrl(webView, url)) {
			return true;
		}
		return super.shouldOverrideUrlLoading(webView, url);
	}
}
