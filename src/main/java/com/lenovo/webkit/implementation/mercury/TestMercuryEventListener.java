/*
 * Callback set mirroring web view client and chrome events: page start and finish, load errors,
 * progress, title, icon, resource loads, URL override and JS alert and prompt. No method is
 * implemented here, so the meaning of each boolean result is up to the implementing class.
 */
package com.lenovo.webkit.implementation.mercury;

import android.graphics.Bitmap;

import com.melsaro.webkit.JsPromptResult;
import com.melsaro.webkit.JsResult;
import com.melsaro.webkit.WebView;

public interface TestMercuryEventListener {
     boolean onJsAlert(WebView view, String url, String message, JsResult result);

     boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

     void onPageFinished(WebView mAwebView, String url);

     void onPageStarted(WebView mAwebView, String url, Bitmap favicon);

     void onReceivedError(WebView mAwebView, int errorCode, String description, String failingUrl);

     boolean shouldOverrideUrlLoading(WebView view, String url);
     void onProgressChanged(WebView mAwebView, int newProgress);
     void onReceivedIcon(WebView view, Bitmap icon);
     void onLoadResource(WebView view, String url);
     void onReceivedTitle(WebView view, String title);
}
