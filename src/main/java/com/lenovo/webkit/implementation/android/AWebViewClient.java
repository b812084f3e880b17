/*
 * Relays the platform WebView's page callbacks to the wrapping AWebView and to a growable array of
 * AWebViewClientListener. Most callbacks run in the same order. The static test listener on
 * AndroidView is called first when set. Then AWebView state is updated through pageStart,
 * pageFinished, receivedError or sslError. Last, each registered listener is notified in
 * registration order and receives the AndroidView from asExploreView() instead of the raw WebView.
 * HTTP auth requests are answered from stored credentials or through a dialog, and several
 * overrides only pass through to super.
 */
package com.lenovo.webkit.implementation.android;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.utils.HttpAuthenticationDialog;
import com.lenovo.webkit.utils.WVLog;

@SuppressLint("NewApi")
class AWebViewClient extends WebViewClient {

	/**
	 * Stays null until the first non-null listener is added, so every fan-out loop checks for null
	 * first.
	 */
	private AWebViewClientListener[] mClientListeners;
	private AWebView mWebView;

	public AWebViewClient(AWebView webView, AWebViewClientListener listener) {
		mWebView = webView;
		setClientListener(listener);
	}

	/**
	 * Grows the array by exactly one slot per call, copying the old entries, so listeners keep
	 * their registration order. A null listener is ignored. Adding the same listener twice makes
	 * it run twice per callback.
	 */
	private void addClientListener(AWebViewClientListener listener) {
		if (listener == null)
			return;
		if (mClientListeners == null) {
			mClientListeners = new AWebViewClientListener[1];
			mClientListeners[0] = listener;
		} else {
			int length = mClientListeners.length;
			AWebViewClientListener[] swap = new AWebViewClientListener[length + 1];
			System.arraycopy(mClientListeners, 0, swap, 0, length);
			swap[length] = listener;
			mClientListeners = swap;
		}
	}

	/**
	 * Drops every listener. Later callbacks still update mWebView but reach no listeners.
	 */
	public void clean() {
		mClientListeners = null;
	}

	@Override
	public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);

	}

	@Override
	public void onFormResubmission(WebView view, Message dontResend, Message resend) {
		super.onFormResubmission(view, dontResend, resend);
	}

	/**
	 * Asks listeners in order and stops at the first one that returns true. With no listeners, or
	 * when none intercepts, the result is false.
	 */
	public boolean onInterceptUrlLoading(WebView view, String url) {

		boolean intercept = false;
		if (mClientListeners != null) {
			for (int i = 0; i < mClientListeners.length; i++) {
				intercept = mClientListeners[i]
						.onInterceptUrlLoading(mWebView.asExploreView(), url);
				if (intercept) {
					break;
				}
			}
		}
		return intercept ? true : false;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		// Resource-level hooks run before the listeners, so mWebView's counters and security
		// probing are already updated when a listener sees the URL.
		if (mWebView.asExploreView().mTestListener != null) {
			mWebView.asExploreView().mTestListener.onLoadResource(view, url);
		}

		mWebView.onLoadResource();
		mWebView.probeResourceContentSecurityState(url);

		if (mClientListeners == null) {
			return;
		}
		for (int i = 0; i < mClientListeners.length; i++) {
			mClientListeners[i].onLoadResource(mWebView.asExploreView(), url);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {

		if (mWebView.asExploreView().mTestListener != null) {
			mWebView.asExploreView().mTestListener.onPageFinished(view, url);
		}
		mWebView.pageFinished();
		// The back/forward list copy is only read for the debug log.
		WebBackForwardList list = view.copyBackForwardList();
		WVLog.d(1,
				"onPageFinished " + list.getCurrentIndex() + " t: " + list.getSize() + " " + url
						+ " curr-url: " + view.getUrl());

		if (mClientListeners == null) {
			return;
		}
		for (int i = 0; i < mClientListeners.length; i++) {
			mClientListeners[i].onPageFinish(mWebView.asExploreView(), url);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		if (mWebView.asExploreView().mTestListener != null) {

			mWebView.asExploreView().mTestListener.onPageStarted(view, url, favicon);
		}
		mWebView.probeSecurityState(url);
		mWebView.pageStart();

		// Cookie syncing is restarted for each page only when private browsing is off. The log
		// line below is written either way.
		if (!WebSettingManager.getInstance().getPrivateBrowsingEnable()) {
			CookieSyncManager.getInstance().resetSync();
			CookieSyncManager.getInstance().startSync();
		}
		WVLog.d(1, "onPageStarted CSM resetSync, startSync " + url);

		if (mClientListeners == null) {
			return;
		}
		for (int i = 0; i < mClientListeners.length; i++) {
			mClientListeners[i].onPageStarted(url);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		if (mWebView.asExploreView().mTestListener != null) {
			mWebView.asExploreView().mTestListener.onReceivedError(view, errorCode, description,
					failingUrl);
		}

		WVLog.d(1, "onReceivedError " + description + " " + errorCode + " fail-url:" + failingUrl
				+ " view.url:" + view.getUrl() + " view.originalUrl:" + view.getOriginalUrl());

		// 只处理当前页面的错误
		if ((failingUrl != null && (!failingUrl.equals(view.getUrl()) && !failingUrl.equals(view
				.getOriginalUrl())))
				||
				(null == failingUrl && errorCode != ERROR_BAD_URL)
				) {
			// Example: a failing subresource whose URL differs from both view.getUrl() and
			// view.getOriginalUrl() ends here, so no error page appears for it. A null failingUrl
			// passes only with ERROR_BAD_URL.
			return;
		}

		WVLog.d(1, "onReceivedError show with: " + description + " " + errorCode + "curr url: "
				+ view.getUrl() + " orig: " + view.getOriginalUrl() + " url: " + failingUrl);
		// mWebView handles the error first and may show its error page, and only then are the
		// listeners notified.
		mWebView.receivedError(view, errorCode, description, failingUrl);
		if (mClientListeners == null) {
			return;
		}
		for (int i = 0; i < mClientListeners.length; i++) {
			mClientListeners[i].onReceivedError(mWebView.asExploreView(), errorCode, description,
					failingUrl);
		}

	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
			String realm) {

		String username = null;
		String password = null;

		// Stored credentials are reused only when the handler allows it, the view exists and
		// exactly two strings come back. Otherwise the user is asked.
		boolean reuseHttpAuthUsernamePassword = handler
				.useHttpAuthUsernamePassword();

		if (reuseHttpAuthUsernamePassword && view != null) {
			String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
			if (credentials != null && credentials.length == 2) {
				username = credentials[0];
				password = credentials[1];
			}
		}

		// If either stored value is null, the dialog is shown even if the other value was found.
		if (username != null && password != null) {
			handler.proceed(username, password);
		} else {
			HttpAuthenticationDialog dialog = new HttpAuthenticationDialog(view.getContext(), host,
					realm);
			dialog.setOkListener(new HttpAuthenticationDialog.OkListener() {

				public void onOk(String host, String realm, String username, String password) {
					// Credentials entered in the dialog are saved on the view before proceeding,
					// so a later request for the same host and realm can reuse them.
					setHttpAuthUsernamePassword(view, host, realm, username, password);
					handler.proceed(username, password);
				}
			});
			dialog.setCancelListener(new HttpAuthenticationDialog.CancelListener() {

				public void onCancel() {
					handler.cancel();
				}
			});
			dialog.show();
		}
	}

	@Override
	public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
		super.onReceivedLoginRequest(view, realm, account, args);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		WVLog.d(1, "onReceiveSSLError ");
		// LeSslProcessor takes charge of the handler, and mWebView is told about the error only
		// after that call returns.
		LeSslProcessor.handSSlError(view.getContext(), view, handler, error);
		mWebView.sslError(error);
	}

	@Override
	public void onScaleChanged(WebView view, float oldScale, float newScale) {
		super.onScaleChanged(view, oldScale, newScale);
	}

	@Override
	public void onTooManyRedirects(WebView view, Message dontResend, Message resend) {
		super.onTooManyRedirects(view, dontResend, resend);
	}

	@Override
	public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
		super.onUnhandledKeyEvent(view, event);
	}

	public void setClientListener(AWebViewClientListener listener) {
		addClientListener(listener);
	}

	public void setHttpAuthUsernamePassword(WebView view, String host,
			String realm, String username, String password) {
		// A null view is silently ignored.
		if (view != null)
			view.setHttpAuthUsernamePassword(host, realm, username, password);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
		return super.shouldOverrideKeyEvent(view, event);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		WVLog.d(1, "shouldOverrideUrlLoading " + url);

		if (mWebView.asExploreView().mTestListener != null) {

			mWebView.asExploreView().mTestListener.shouldOverrideUrlLoading(view, url);
		}
		// errorPage show 以后 不再响应 "about:blank"
		if (mWebView.getState().isErrorPageShow() && "about:blank".endsWith(url)) {
			// Returning true stops the WebView from loading it, and both shouldOverrideUrl() and
			// the listeners are skipped on this path.
			WVLog.e("about:blank after errorPageShow -> skip");
			return true;
		}

		mWebView.shouldOverrideUrl();
		boolean override = false;
		if (mClientListeners != null) {
			// There is no break, so every listener is called and only the last listener's answer
			// decides. An earlier true is overwritten by a later false.
			for (int i = 0; i < mClientListeners.length; i++) {
				override = mClientListeners[i].shouldOverrideUrlLoading(mWebView.asExploreView(),
						url);
			}
		}

		// When no listener overrides the URL, super decides whether the WebView loads it itself.
		if (override) {
			return override;
		} else {
			return super.shouldOverrideUrlLoading(view, url);
		}

	}
}
