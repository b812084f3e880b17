/*
 * Implements every callback of LeWebViewAndChromeClientListener as a do-nothing default, so a
 * subclass overrides only the events it needs. Each void method is empty and each boolean method
 * returns false. Each method returning an object (a resource response, a new LeWebView, an error
 * page View, a Uri) returns null. LeWebViewPool's private recycled-webview listener extends this
 * class, overrides only onDidFirstPaint and onUpdateWebViewInfo, and relies on these defaults for
 * everything else.
 */
package com.lenovo.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

import com.melsaro.webkit.WebView;

/**
 * LeWebView listener adapter
 */
public class LeWebViewAndChromeClientAbstractListener implements LeWebViewAndChromeClientListener {

    /**
     * A subclass that needs to act on navigation overrides this. The default answers false for
     * every URL, null included, because url is never read.
     */
    @Override
    public boolean shouldOverrideUrlLoading(LeWebView webView, String url) {
        return false;
    }

    @Override
    public boolean onInterceptUrlLoading(LeWebView view, String url) {
        return false;
    }

    @Override
    public boolean shouldOverrideMultiView(String url) {
        return false;
    }

    @Override
    public LeWebResourceResponse shouldInterceptRequest(LeWebView webView, String url) {
        // Supplies no substitute response for any URL; a subclass returning a
        // LeWebResourceResponse here takes over that request.
        return null;
    }

    @Override
    public boolean shouldInterceptRequest(String url, String host, int type, boolean isCurrentTab) {
        return false;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

    }

    @Override
    public void doUpdateVisitedHistory(LeWebView webView, String url, boolean isReload) {

    }

    @Override
    public void onPageStarted(LeWebView webView, String url) {

    }

    @Override
    public void onPageFinish(LeWebView webView, String url) {

    }

    @Override
    public boolean onPromptUserToSavePassword(ValueCallback<Integer> callback) {
        return false;
    }

    @Override
    public boolean onGeolocationPermissionsShowPrompt(String origin,
            GeolocationPermissions.Callback callback) {
        return false;
    }

    @Override
    public void onProgressChange(LeWebView webView, int newProgress) {

    }

    @Override
    public void onLoadResource(LeWebView webView, String url) {

    }

    @Override
    public void onReceivedIcon(LeWebView webView, Bitmap icon) {

    }

    @Override
    public void onReceivedTitle(LeWebView webView, String title) {

    }
    /**
     * The pool's listener overrides this hook to notice when a parked about:blank page has
     * painted.
     */
    @Override
    public void onDidFirstPaint(LeWebView webView) { }

    /**
     * Positions, rect and both flags are ignored; false is returned for every selection.
     */
    @Override
    public boolean onSelectionMenuShow(String selectedText, Point startPos,
            Point endPos, Rect rect,
            boolean isSelectText, boolean selInputPassword) {
        return false;
    }

    @Override
    public void onSelectionMenuHidden() {
    }

    /**
     * The result object is never touched by this default, nor by the confirm and prompt variants
     * below.
     */
    @Override
    public boolean onJsAlert(String url, String message, LeJsResult result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(String url, String message, LeJsConfirmResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(LeWebView view, String url, String message, String defaultValue,
            LeJsPromptResult result) {
        return false;
    }

    /**
     * Empty here; the pool's listener overrides it to push encoded device and location details
     * through LeWebViewController.setUserInfo.
     */
    @Override
    public void onUpdateWebViewInfo() {
    }

    @Override
    public void onHideCustomView() {

    }

    @Override
    public boolean onShowCustomView(View view, LeIHook<Object> hook) {
        return false;
    }

    @Override
    public void onReceivedError(LeWebView webView, int errorCode, String description,
            String failingUrl) {
    }

    /**
     * No LeWebView is supplied for a window that a page opens, whatever dialog and opener are.
     */
    @Override
    public LeWebView onCreateWindow(boolean dialog, String opener) {
        return null;
    }

    @Override
    public void onTraffic(String url, int size, int totalMobileTraffic) {
    }

    /**
     * No custom error page View is built for any error code.
     */
    @Override
    public View onGetErrorPage(Context context, int errorCode) {
        return null;
    }

    @Override
    public void onScrollChanged(LeWebView webView, int l, int t, int oldl, int oldt) {

    }

    /**
     * Returns a null Uri and never invokes the callback it receives.
     */
    @Override
    public Uri onSelectLocalFile(LeUpdateFileValueCallback callback) {
        return null;
    }
    
    @Override
    public void onSecurityStateChange(LeSecurityState state) {
    }
    
    /**
     * Nothing to free, since this adapter keeps no fields.
     */
    @Override
    public void release() {

    }
    @Override
    public void onOffsetsForFullscreenChanged(float topControlsOffsetY, float contentOffsetY,
            float overdrawBottomHeight, float overdrawTopHeight) {
    }

    @Override
    public boolean showLinkItemLongClickContextMenu(String text, Point point) {
        return false;
    }

    @Override
    public boolean showPicItemLongCilckContextMenu(String url, Point point,
            WebView webView) {
        return false;
    }

    @Override
    public boolean showBlankLongClickContextMenu() {
        return false;
    }

    @Override
    public boolean onEditableFocusedNodeChanged() {
        return false;
    }
}
