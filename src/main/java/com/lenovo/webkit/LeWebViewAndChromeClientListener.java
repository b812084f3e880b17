/*
 * Declares the page, navigation, JavaScript dialog, selection, context-menu and window callbacks
 * that a LeWebView delivers to the listener installed with setListener.
 * LeWebViewAndChromeClientAbstractListener gives every method a no-op default. LeWebViewPool
 * installs a subclass of that adapter on views it parks. Many callbacks return a boolean or an
 * object, so the listener answers its caller instead of only observing.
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

public interface LeWebViewAndChromeClientListener {

    /**
     * Both URL-loading hooks below receive the view and URL; an implementation has to answer each
     * one separately.
     */
    public boolean shouldOverrideUrlLoading(LeWebView webView, final String url);

    public boolean onInterceptUrlLoading(LeWebView webView, final String url);

    public boolean shouldOverrideMultiView(String url);

    /**
     * Two overloads share this name: one returns a response object, the other a boolean from url,
     * host, type and tab flag. The adapter answers null and false respectively.
     */
    LeWebResourceResponse shouldInterceptRequest(LeWebView webView, final String url);

    public boolean shouldInterceptRequest(String url, String host, int type, boolean isCurrentTab);

    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength);

    public void doUpdateVisitedHistory(LeWebView webView, String url, boolean isReload);

    public void onPageStarted(LeWebView webView, String url);

    public void onPageFinish(LeWebView webView, String url);

    public boolean onPromptUserToSavePassword(ValueCallback<Integer> callback);

    public boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    public void onProgressChange(LeWebView webView, int newProgress);

    public void onLoadResource(LeWebView webView, String url);

    public void onReceivedIcon(LeWebView webView, Bitmap icon);

    public void onReceivedTitle(LeWebView webView, String title);

    /**
     * The view argument lets one shared listener tell views apart; the pool's listener reads its
     * current URL here.
     */
    public void onDidFirstPaint(LeWebView webView);

    public boolean onSelectionMenuShow(String text, Point startPos, Point endPos, Rect rect, boolean isEditable, boolean isPassword);

    public void onSelectionMenuHidden();

    public boolean onJsAlert(String url, String message, LeJsResult result);
    
    public boolean onJsConfirm(String url, String message, LeJsConfirmResult result);
    
    public boolean onJsPrompt(LeWebView view, String url, String message, String defaultValue, LeJsPromptResult result);

    /**
     * Takes no arguments, so an implementation gathers its own data, as the pool's listener does
     * from the location manager and device utilities.
     */
    public void onUpdateWebViewInfo();

    public void onOffsetsForFullscreenChanged(float topControlsOffsetY, float contentOffsetY,
            float topControlsMinHeightOffsetY, float bottomControlsMinHeightOffsetY);

    public void onHideCustomView();

    public boolean onShowCustomView(View view, LeIHook<Object> callback);

    public void onReceivedError(LeWebView webView, int errorCode, String description,
            String failingUrl);

    public LeWebView onCreateWindow(boolean isDialog, String url);

    public void onTraffic(String host, int receivedLength, int totalMobileRXBytes);

    public View onGetErrorPage(Context context, int errorCode);

    public void onScrollChanged(LeWebView webView, int l, int t, int oldl, int oldt);

    public Uri onSelectLocalFile(LeUpdateFileValueCallback callback);
    
    public void onSecurityStateChange(LeSecurityState state);

    /**
     * Lets the owner tell the listener to drop what it holds; the adapter's version is empty.
     */
    public void release();

    public boolean showLinkItemLongClickContextMenu(String Text, Point pos);
    /**
     * Receives the underlying WebView type rather than a LeWebView, unlike most other callbacks
     * here.
     */
    public boolean showPicItemLongCilckContextMenu(String url, Point pos,
            WebView webView);
    public boolean showBlankLongClickContextMenu();

    public boolean onEditableFocusedNodeChanged();
}
