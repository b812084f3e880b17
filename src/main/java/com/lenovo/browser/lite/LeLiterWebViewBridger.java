/*
 * Adapts the lite web view's events. Downloads are handed to the main browser and geolocation is
 * granted, both only when LeSafeBox.isEnabled is true for the context. Fullscreen requests go to
 * LeLiterRealActivity when the view's context is one. Built-in URLs are handled by
 * LeExploreManager before the default URL handling.
 */
package com.lenovo.browser.lite;

import android.content.Context;
import android.view.View;
import android.webkit.GeolocationPermissions;

import com.lenovo.browser.core.LeSafeBox;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeRabbitHoleCallbacker;
import com.lenovo.browser.explornic.LeRabbitHoleWebView$LeRabbitHoleWebViewListener;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeWebView;

public class LeLiterWebViewBridger extends LeRabbitHoleWebView$LeRabbitHoleWebViewListener {
	private Context context;

	public LeLiterWebViewBridger(LeWebView view, LeRabbitHoleCallbacker callbacker) {
		super(view, callbacker);
		this.context = view.getContext();
		setSelectionListener(new LeLiterWebViewBridger$1(this));
	}

	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		// When the check fails, the download is dropped without any notice.
		if (LeSafeBox.isEnabled(context))
			LeLiterController.getInstance().launchMainBrowser(url);
	}

	public boolean onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		// The decision is passed on with retain set to false, so it is not remembered for later
		// requests; the toast appears only when access was granted.
		callback.invoke(origin, LeSafeBox.isEnabled(context), false);
		if (!LeSafeBox.isEnabled(context)) {
			return false;
		}
		LeLiterController.getInstance().showToast(2131165931);
		return true;
	}

    public void onHideCustomView() {
        if(context instanceof LeLiterRealActivity){
            ((LeLiterRealActivity) context).exitFullscreen();
        }
    };

    public boolean onShowCustomView(View view, LeIHook callback) {
        if(context instanceof LeLiterRealActivity){
            return ((LeLiterRealActivity) context).showFullscreen(view, callback);
        }else{
            return false;
        }
    };

	public boolean shouldOverrideUrlLoading(LeWebView webView, String url) {
		if (LeExploreManager.handleBuildInUrl(webView, url)) {
			return true;
		} else {
			return super.shouldOverrideUrlLoading(webView, url);
		}
	}
}
