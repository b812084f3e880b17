// Stand-in for the second web engine's (a renderer's) API, com.melsaro.webkit: a plain stand-in that lets the
// web-view layer run; the system WebView is the engine that runs here. The defaults answer as a plain client would.
package com.melsaro.webkit;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import org.chromium.media.MercuryMediaPlayer;

import java.lang.ref.WeakReference;

public class WebViewClient {
    public boolean shouldOverrideUrlLoading(WebView view, String url) { return false; }
    public boolean onInterceptUrlLoading(WebView webView, String url) { return false; }
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {}
    public void onPageFinished(WebView webView, String url) {}
    public void onLoadResource(WebView webView, String url) {}
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) { return null; }
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {}
    public void onFormResubmission(WebView view, Message dontResend, Message resend) { dontResend.sendToTarget(); }
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {}
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error, boolean isMainFrame) { handler.cancel(); }
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) { handler.cancel(); }
    public boolean promptUserToSavePassword(ValueCallback<Integer> callback) { return false; }
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) { return false; }
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {}
    public void onScaleChanged(WebView view, float oldScale, float newScale) {}
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {}
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) { return false; }
    public void onShowMercuryMediaPlayer(String url) {}
    public void onHideMercuryMediaPlayer(String url) {}
    public void onMercuryMediaPlayerCreated(String url, WeakReference<MercuryMediaPlayer> player) {}
    public void onMercuryMediaPlayerDestory(String url) {}
    public void onUpdateVideoRect(String url, Rect rect) {}
    public void onNotSupportCustomVideoWidget(String url) {}
    public void onPageReloadOrClose() {}
}
