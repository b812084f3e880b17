/*
 * Adapts the page, chrome, popup and download listener interfaces of the AndroidView layer onto
 * one IEventClient, so a single object can receive all four kinds of event. Callbacks that carry
 * an AndroidView give the client that view's getPort() result instead of the view itself, and the
 * rest forward their arguments unchanged. The platform's JsResult and JsPromptResult are wrapped
 * in LeJsResult and LeJsPromptResult before they reach the client. Only onCreateWindow adds logic
 * of its own, building or unwrapping an AndroidView for a new window.
 */
package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeJsResult;
import com.lenovo.webkit.basic.IEventClient;
import com.lenovo.webkit.basic.IHook;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.utils.SecurityState;

public class AEventClientHub implements AWebViewClientListener, AWebChromeClientListener,
        AWebViewPopupListener, ADownloadListener {
    /**
     * Set once in the constructor and dereferenced by every callback, so it must be non-null
     * before the first event arrives.
     */
    private IEventClient mClient;

    public AEventClientHub(IEventClient client) {
        mClient = client;
    }

    @Override
    public boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        return mClient.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        mClient.onHideCustomView();
    }

    @Override
    public boolean onInterceptUrlLoading(AndroidView view, String url) {
        // The client gets the view's port rather than the AndroidView, the same pattern as every
        // other callback that carries a view.
        return mClient.onInterceptUrlLoading(view.getPort(), url);
    }

    @Override
    public void onLoadResource(AndroidView webview, String url) {
        mClient.onLoadResource(webview.getPort(), url);
    }

    @Override
    public void onPageFinish(AndroidView webview, String url) {
        mClient.onPageFinish(webview.getPort(), url);
    }

    @Override
    public void onPageStarted(String url) {
        mClient.onPageStarted(url);
    }

    @Override
    public void onProgressChange(AndroidView webview, int newProgress) {
        mClient.onProgressChange(webview.getPort(), newProgress);
    }

    @Override
    public void onReceivedError(AndroidView webview, int errorCode, String description, String failingUrl) {
        mClient.onReceivedError(webview.getPort(), errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedIcon(AndroidView webview, Bitmap icon) {
        mClient.onReceivedIcon(webview.getPort(), icon);
    }

    @Override
    public void onReceivedTitle(AndroidView webview, String title) {
        mClient.onReceivedTitle(webview.getPort(), title);
    }

    @Override
    public Uri onSelectLocalFile(final IHook<Uri> lastFileURIs) {
        return mClient.onSelectLocalFile(lastFileURIs);
    }

    @Override
    public boolean onShowCustomView(View view, IHook<Object> callback) {
        return mClient.onShowCustomView(view, callback);
    }

    @Override
    public boolean shouldOverrideUrlLoading(AndroidView webview, String url) {
        return mClient.shouldOverrideUrlLoading(webview.getPort(), url);
    }

    @Override
    public boolean showBlankLongClickContextMenu() {
        return mClient.showBlankLongClickContextMenu();
    }

    @Override
    public boolean showLinkItemLongClickContextMenu(String url, Point point) {
        return mClient.showLinkItemLongClickContextMenu(url, point);
    }

    @Override
    public boolean showPicItemLongCilckContextMenu(String url, Point point, com.melsaro.webkit.WebView oldGearWebView) {
        return mClient.showPicItemLongCilckContextMenu(url, point, oldGearWebView);
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String msg
            , JsResult result) {
        // The platform WebView argument is dropped here, while onJsPrompt below passes it on to
        // the client.
        return mClient.onJsAlert(url, msg, new LeJsResult(result));
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue
            , JsPromptResult result) {
        return mClient.onJsPrompt(webView, url, message, defaultValue, new LeJsPromptResult(result));
    }

    @Override
    public View onGetErrorPage(Context context, ErrorPageClickListener listener, int errorCode) {
        return mClient.onGetErrorPage(context, listener, errorCode);
    }

    @Override
    public void onSecurityStateChange(SecurityState state) {
        mClient.onSecurityStateChange(state);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        mClient.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }

	@Override
	public AndroidView onCreateWindow(boolean isDialog, String msg) {
		// Two paths, chosen by the client: with useNewWindow, a fresh ADWebView is built here, and
		// returning null tells the caller that no window was created.
		if (mClient.useNewWindow()) {
			IWebView iv = new ADWebView(null, null);
			// The client accepts or refuses the new view; on acceptance its AndroidView, already
			// built by the ADWebView constructor, is returned, so getAndroidView(null) does not
			// reach its null-context check.
			if (!mClient.onNewWindow(iv))
				return null;
			else
				return (AndroidView)iv.asUIComponent().getAndroidView(null);
		} else {
			// Otherwise the client supplies the IWebView itself, and null means no window; the
			// cast expects shitcast to yield an AndroidView, as ADWebView's does, and any other
			// object throws ClassCastException.
			IWebView iv = mClient.onCreateWindow(isDialog, msg);
			if (iv == null)
				return null;
			else
				return (AndroidView) iv.shitcast();
		}
	}
}
