/*
 * Implements the four AndroidView listener interfaces and forwards each callback to the single
 * IEventClient given at construction. Callbacks that carry an AndroidView pass view.getPort() to
 * the client in place of the view itself. Other arguments pass through unchanged, except
 * JavaScript dialog results, which are wrapped in LeJs* result types first. Return values come
 * straight back from the client, so the client decides interception, overrides and which menus are
 * shown. onCreateWindow is the only method with branching: it chooses between building a new
 * ADWebView here and asking the client for a window.
 */
package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import com.lenovo.webkit.LeJsConfirmResult;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeJsResult;
import com.lenovo.webkit.basic.IEventClient;
import com.lenovo.webkit.basic.IHook;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.utils.SecurityState;
import com.melsaro.webkit.JsPromptResult;
import com.melsaro.webkit.JsResult;
import com.melsaro.webkit.WebView;

import java.util.List;

/*
 * AndroidView的回调都在本类中统一处理,然后转发给外部的IEventClient
 */
public class AEventClientHub implements AWebViewClientListener,AWebChromeClientListener,ADownloadListener,AWebViewPopupListener {
	/**
	 * Set once in the constructor and read by every callback without a null check, so the hub
	 * needs a non-null client.
	 */
	private IEventClient mClient;
	
	public AEventClientHub(IEventClient client){
		mClient = client;
	}
	
	@Override
	public void doUpdateVisitedHistory(AndroidView view, List<String> path,
			String url, boolean isReload) {
		// The client receives the view's port instead of the AndroidView; the same substitution is
		// made in every callback that has a view parameter.
		mClient.doUpdateVisitedHistory(view.getPort(), path, url, isReload);
	}

	@Override
	public boolean onInterceptUrlLoading(AndroidView view, String url) {
		return mClient.onInterceptUrlLoading(view.getPort(), url);
	}

	@Override
	public void onLoadResource(AndroidView view, String url) {
		mClient.onLoadResource(view.getPort(), url);
	}
	
	@Override
	public void onPageFinish(AndroidView view, String url) {
		mClient.onPageFinish(view.getPort(), url);
	}

	/**
	 * Unlike onPageFinish, the start event carries only the URL, with no view or port.
	 */
	@Override
	public void onPageStarted(String startUrl) {
		mClient.onPageStarted(startUrl);
	}

	@Override
	public void onReceivedError(AndroidView view, int errorCode,
			String description, String failingUrl) {
		mClient.onReceivedError(view.getPort(), errorCode, description, failingUrl);
	}
	

	@Override
	public boolean shouldOverrideUrlLoading(AndroidView view, String url) {
		return mClient.shouldOverrideUrlLoading(view.getPort(), url);
	}

	@Override
	public boolean onSelectionMenuShow(String text, Point touchPos, Point scrollPos,
			Rect viewRect, boolean isTextSelected, boolean isEditableSelected) {
		return mClient.onSelectionMenuShow(text, touchPos, scrollPos, viewRect, isTextSelected, isEditableSelected);
	}

	@Override
	public void onSelectionMenuHidden() {
		mClient.onSelectionMenuHidden();
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(AndroidView view,
			String url) {
		return mClient.shouldInterceptRequest(view.getPort(), url);
	}

	/**
	 * This overload reports request metadata and returns only a yes-or-no decision, whereas the
	 * AndroidView overload above returns a replacement response.
	 */
	@Override
	public boolean shouldInterceptRequest(String url, String method,
			int resourceType, boolean isMainFrame) {
		return mClient.shouldInterceptRequest(url, method, resourceType, isMainFrame);
	}

	@Override
	public boolean onEditableFocusedNodeChanged() {
		return mClient.onEditableFocusedNodeChanged();
	}

	@Override
	public void onOffsetsForFullscreenChanged(float topControlOffsetY,
			float bottomControlOffsetY, float controlsConsumedDeltaY,float abortedDelta) {
		mClient.onOffsetsForFullscreenChanged(topControlOffsetY, bottomControlOffsetY, controlsConsumedDeltaY, abortedDelta);
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		mClient.onScrollChanged(l, t, oldl, oldt);		
	}
	
	@Override
	public void onSecurityStateChange(SecurityState securityState) {
		mClient.onSecurityStateChange(securityState);				
	}
	
	@Override
	public void onDidFirstPaint(AndroidView view) {
		mClient.onDidFirstPaint(view.getPort());
	}
	
	@Override
	public boolean onShowCustomView(View view, IHook<Object> callback) {
		return mClient.onShowCustomView(view, callback);
	}

	@Override
	public void onHideCustomView() {
		mClient.onHideCustomView();
	}

	@Override
	public View onGetErrorPage(Context context,ErrorPageClickListener listener,int errorCode) {
		return mClient.onGetErrorPage(context,listener,errorCode);
	}
	
	@Override
	public boolean showBlankLongClickContextMenu() {
		return mClient.showBlankLongClickContextMenu();
	}
	
	@Override
	public boolean showPicItemLongCilckContextMenu(String strUrlLink,
			Point cursorPosition,WebView webView) {
		return mClient.showPicItemLongCilckContextMenu(strUrlLink,cursorPosition,webView);
	}
	
	@Override
	public boolean showLinkItemLongClickContextMenu(String strUrl,
			Point cursorPosition) {
		return mClient.showLinkItemLongClickContextMenu(strUrl, cursorPosition);
	}
	

	@Override
	public AndroidView onCreateWindow(boolean isDialog, String targetUrl) {
		// The client picks the path: when useNewWindow() is true the hub builds the window, and
		// otherwise the client builds it.
		if(mClient.useNewWindow()){
			// A bare ADWebView is built with no context and no client; if onNewWindow accepts it,
			// its view is fetched with getAndroidView(null), which returns the existing view
			// without needing a context.
			IWebView newWindow = new ADWebView(null,null, false);
			if(mClient.onNewWindow(newWindow))
				return (AndroidView)newWindow.asUIComponent().getAndroidView(null);
			// Returning null tells the caller that no window was created.
			return null;
		}
		else{
			// The client supplies its own IWebView; null means it refused, and otherwise
			// shitcast() unwraps the inner AndroidView.
			IWebView newWindow = mClient.onCreateWindow(isDialog,targetUrl);
			if(newWindow == null)
				return null;
			return (AndroidView)newWindow.shitcast();
		}
	}
	
	@Override
	public boolean onGeolocationPermissionsShowPrompt(String origin,GeolocationPermissions.Callback callback) {
		return mClient.onGeolocationPermissionsShowPrompt(origin,callback);
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		// The alert and confirm callbacks drop the WebView argument, while onJsPrompt passes it on
		// to the client.
		return mClient.onJsAlert(url, message, new LeJsResult(result));
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result) {
		return mClient.onJsPrompt(view, url, message, defaultValue, new LeJsPromptResult(result));
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			JsResult result) {
		return mClient.onJsConfirm(url, message,new LeJsConfirmResult(result));
	}

	@Override
	public Uri onSelectLocalFile(IHook<Uri> callback) {
		return mClient.onSelectLocalFile(callback);		
	}

	@Override
	public void onReceivedIcon(AndroidView view, Bitmap icon) {
		mClient.onReceivedIcon(view.getPort(), icon);
	}

	@Override
	public void onReceivedTitle(AndroidView view, String title) {
		mClient.onReceivedTitle(view.getPort(), title);		
	}

	@Override
	public void onProgressChange(AndroidView view, int progress) {
		mClient.onProgressChange(view.getPort(), progress);		
	}

	@Override
	public boolean onPromptUserToSavePassword(ValueCallback<Integer> result) {
		return mClient.onPromptUserToSavePassword(result);
	}
	
	@Override
	public void onTraffic(String url, int source, int length) {
		mClient.onTraffic(url, source, length);		
	}
	
	@Override
	public void onUpdateWebViewInfo() {
		mClient.onUpdateWebViewInfo();
		
	}

	@Override
	public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype, long contentLength) {
		mClient.onDownloadStart(url, userAgent, contentDisposition,mimetype, contentLength);
	}
}
