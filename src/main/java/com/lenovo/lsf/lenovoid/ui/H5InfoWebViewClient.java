/*
 * WebView client for the H5 info page: it closes the loading dialog when a page finishes and
 * routes navigation, sending links that do not start with "http" to the activity's redirect
 * handler and loading the rest in the same view.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;

final class H5InfoWebViewClient extends WebViewClient {
	H5InfoWebViewClient(AccountH5InfoActivity param) {
		this.activity = param;
	}

	final AccountH5InfoActivity activity;

	/**
	 * 网页加载前回调
	 */
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap bitmap) {
		super.onPageStarted(view, url, bitmap);
	};

	/**
	 * 网页加载结束后回调
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		LoadingDialog.dismiss();
	}

	/**
	 * 网页载入页面的Url时回调，改变WebView的指定的URL，返回页面
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// A null URL is swallowed, since returning true stops the WebView from loading anything.
		if (url == null) {
			return true;
		}
		// If handleRedirect throws, the exception is ignored and control falls through to loading
		// the URL in the view.
		try {
			// "https" also starts with "http", so both web schemes stay in the view; any other
			// scheme goes to handleRedirect.
			if (!url.startsWith("http")) {
				LenovoLogger.logError("AccountH5InfoActivity", "返回的:" + url);
				AccountH5InfoActivity.handleRedirect(H5InfoWebViewClient.this.activity, url);
				return true;
			}
		} catch (Exception e) {

		}
		// Loading the URL here and returning true keeps navigation inside this WebView.
		view.loadUrl(url);
		return true;
	}
}
