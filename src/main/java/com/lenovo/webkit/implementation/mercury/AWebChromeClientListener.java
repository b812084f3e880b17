/*
 * Defines the callbacks that AWebChromeClient forwards to. For methods returning a value, the
 * client usually treats a non-null view or Uri, or true, as a claim of the event, though some
 * callers ignore the result.
 */
package com.lenovo.webkit.implementation.mercury;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;

import com.lenovo.webkit.basic.IHook;
import com.melsaro.webkit.JsPromptResult;
import com.melsaro.webkit.JsResult;
import com.melsaro.webkit.WebView;

public interface AWebChromeClientListener {
    /**
     * The first listener to return a non-null view supplies the new window; returning null passes
     * the request to the next listener.
     */
    AndroidView onCreateWindow(boolean openClickedUrl, String url);

    void onDidFirstPaint(AndroidView androidView);

    boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    void onHideCustomView();

    /**
     * The client cancels the alert only when every listener returns true.
     */
    boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult);

    boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult);

    boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult);

    void onOffsetsForFullscreenChanged(float topControlsOffset, float bottomControlsOffset, float contentOffset, float overdrawHeight);

    void onProgressChange(AndroidView androidView, int progress);

    void onReceivedIcon(AndroidView androidView, Bitmap bitmap);

    void onReceivedTitle(AndroidView androidView, String title);

    void onScrollChanged(int left, int top, int oldLeft, int oldTop);

    /**
     * May return a Uri at once or later deliver one, or null for cancel, through the hook.
     */
    Uri onSelectLocalFile(IHook<Uri> hook);

    void onSelectionMenuHidden();

    boolean onSelectionMenuShow(String selectedText, Point start, Point end, Rect rect, boolean isEditable, boolean isCollapsed);

    /**
     * Returning true stops the search; the hook's done() hides the custom view.
     */
    boolean onShowCustomView(View view, IHook<Object> hook);

    void onUpdateWebViewInfo();

    boolean showPicItemLongCilckContextMenu(String url, Point point, WebView webView);
}
