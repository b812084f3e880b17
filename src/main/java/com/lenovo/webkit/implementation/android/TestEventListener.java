/*
 * Declares callbacks for page-load, JavaScript-dialog, title and icon events of an
 * android.webkit.WebView. Each has the same parameters as the platform WebViewClient or
 * WebChromeClient method of the same name.
 */
package com.lenovo.webkit.implementation.android;

import android.graphics.Bitmap;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

public interface TestEventListener {
    /**
     * As with the platform callback, an implementer that returns true takes on confirming or
     * cancelling the JsResult.
     */
    public boolean onJsAlert(WebView view, String url, String message,
            JsResult result);

    public boolean onJsPrompt(WebView view, String url, String message,
            String defaultValue, JsPromptResult result);

    public boolean shouldOverrideUrlLoading(WebView view, String url);

    public void onLoadResource(WebView view, String url);

    public void onPageStarted(WebView view, String url, Bitmap favicon);

    public void onPageFinished(WebView view, String url);

    public void onProgressChanged(WebView view, int newProgress);

    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl);
    
    public void onReceivedTitle(WebView view, String title);

    public void onReceivedIcon(WebView view, Bitmap icon);
}
