/*
 * Callbacks that AWebChromeClient forwards to its listeners. Boolean results let a listener
 * suppress or take over an event, and IHook arguments let it finish the event later.
 */
package com.lenovo.webkit.implementation.android;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.lenovo.webkit.basic.IHook;

public interface AWebChromeClientListener {

    boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    void onProgressChange(AndroidView view, int newProgress);

    void onReceivedTitle(AndroidView view, String title);

    void onReceivedIcon(AndroidView view, Bitmap icon);

    /**
     * The alert is cancelled only when every listener returns true.
     */
    boolean onJsAlert(WebView view, String url, String message,
            JsResult result);
    
    boolean onJsPrompt(WebView view, String url, String message,
            String defaultValue, JsPromptResult result);

    boolean onShowCustomView(View view, IHook<Object> hook);

    void onHideCustomView();

    /**
     * A returned view hosts the new window, but the result is ignored for link clicks.
     */
    AndroidView onCreateWindow(boolean isLinkClick, String redirectUrl);

    Uri onSelectLocalFile(IHook<Uri> hook);
}
