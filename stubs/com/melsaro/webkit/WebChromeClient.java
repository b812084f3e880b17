// Stand-in for the second web engine's (a renderer's) API, com.melsaro.webkit: a plain stand-in that lets the
// web-view layer run; the system WebView is the engine that runs here. The defaults answer as a plain client would.
package com.melsaro.webkit;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

public class WebChromeClient {
    public interface CustomViewCallback {
        void onCustomViewHidden();
    }

    public abstract static class FileChooserParams {
    }

    public void onProgressChanged(WebView webView, int progress) {}
    public void onReceivedTitle(WebView webView, String title) {}
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {}
    public void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {}
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {}
    public void onHideCustomView() {}
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) { return false; }
    public void onRequestFocus(WebView webView) {}
    public void onCloseWindow(WebView webView) {}
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) { return false; }
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) { return false; }
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) { return false; }
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) { return false; }
    public boolean onJsTimeout() { return true; }
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) { quotaUpdater.updateQuota(quota); }
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) { quotaUpdater.updateQuota(quota); }
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {}
    public void onGeolocationPermissionsHidePrompt() {}
    public void onPermissionRequest(PermissionRequest request) {}
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) { return false; }
    public Bitmap getDefaultVideoPoster() { return null; }
    public View getVideoLoadingProgressView() { return null; }
    public void getVisitedHistory(ValueCallback<String[]> valueCallback) {}
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) { return false; }
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) { valueCallback.onReceiveValue(null); }
    public void onOffsetsForFullscreenChanged(WebView webView, int topControlsOffset, int contentOffset, int overdrawHeight) {}
    public void onImageMenuShown(WebView webView, Point point, String url, String srcUrl, String pageUrl) {}
    public void onSelectionMenuShown(String selectedText, Rect rect, boolean isEditable, boolean isCollapsed) {}
    public void onSelectionMenuHidden() {}
}
