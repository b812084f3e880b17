/*
 * Routes Android WebView chrome callbacks to an array of registered listeners and to the owning
 * AWebView. For progress, title and icon events, the explore view's test listener runs first when
 * set, then every listener. For alert and prompt dialogs, the test listener or the listeners can
 * cancel the dialog before the platform default runs. A flag set by blockAllJsConfirm answers
 * confirm, before-unload and timeout callbacks without asking anyone. After clean(), every
 * listener loop is skipped until a listener is added again.
 */
package com.lenovo.webkit.implementation.android;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.lenovo.webkit.basic.IHook;
import com.lenovo.webkit.basic.WebSettingManager;
import com.lenovo.webkit.utils.WVLog;

/*
 * default webview browser
 */
class AWebChromeClient extends WebChromeClient {
    /**
     * Listeners in registration order. It is null until the first non-null listener is added and
     * null again after clean(), so every loop checks for null first.
     */
    private AWebChromeClientListener [] mChromeListeners;

    private AWebView mWebView;

    public AWebChromeClient(AWebView webView, AWebChromeClientListener listener) {
        mWebView = webView;
        setChromeListener(listener);
    }

    /**
     * Copies into an array one slot longer on each add, so a listener added twice is called twice.
     * For example, two adds give length 2 with the newest at index 1. A null listener is ignored.
     */
    private void addChromeListener(AWebChromeClientListener listener) {
        if (listener == null) {
            return;
        }

        if (mChromeListeners == null) {
            mChromeListeners = new AWebChromeClientListener[1];
            mChromeListeners[0] = listener;
        } else {
            int length = mChromeListeners.length;
            AWebChromeClientListener[] listeners = new AWebChromeClientListener[length + 1];
            System.arraycopy(mChromeListeners, 0, listeners, 0, length);
            listeners[length] = listener;
            mChromeListeners = listeners;
        }
    }

    /**
     * Returns the link target only when the last hit test landed on a plain anchor
     * (SRC_ANCHOR_TYPE); an image or any other hit gives null.
     */
    private String getClickedUrl(WebView view) {
        WebView.HitTestResult hitTestResult = view.getHitTestResult();
        if (hitTestResult != null && WebView.HitTestResult.SRC_ANCHOR_TYPE == hitTestResult.getType()) {
            String url = hitTestResult.getExtra();
            WVLog.d("WebView clicked URL: " + url);
            return url;
        }
        return null;
    }

    /**
     * Asks listeners in order for a file, and the first non-null Uri ends the loop and is
     * returned. The hook lets a listener hand its choice to the page's callback later by calling
     * done. The returned Uri itself is never passed to fileCallback here.
     */
    private Uri getUploadFilePath(final ValueCallback<Uri> fileCallback) {
        if (mChromeListeners == null) {
            return null;
        }

        IHook<Uri> hook = new IHook<Uri>() {

            @Override
            public void done(Uri uri) {
                fileCallback.onReceiveValue(uri);
            }
        };
        for (int i = 0; i < mChromeListeners.length; i++) {
            Uri file = mChromeListeners[i].onSelectLocalFile(hook);
            if (file != null) {
                return file;
            }
        }
        return null;
    }

    /**
     * Once set, confirm dialogs are cancelled, before-unload dialogs are confirmed and JS timeouts
     * report true, all without UI. Nothing in this class resets it.
     */
    private boolean blockAllJsConfire  = false;

    public void blockAllJsConfirm() {
        blockAllJsConfire = true;
    }

    /**
     * Drops every listener; a later setChromeListener starts a fresh one-element array.
     */
    public void clean() {
        mChromeListeners = null;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        super.getVisitedHistory(callback);
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        super.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        WVLog.d(Log.VERBOSE, "onCreateWindow");
        if (mChromeListeners != null) {
            for (int i = 0; i < mChromeListeners.length; i++) {
                // The hit test is read again for each listener inside the loop.
                String redirectUrl = getClickedUrl(view);
                // A link click is only recognised when SDK_INT is exactly 19. In that case the
                // first listener is told and false is returned, so no window is created whatever
                // that listener returned.
                boolean isLinkClick = !TextUtils.isEmpty(redirectUrl) && Build.VERSION.SDK_INT == 19;
                AndroidView androidView = mChromeListeners[i].onCreateWindow(isLinkClick, redirectUrl);
                if(isLinkClick){
                    return false;
                }
                // Otherwise the first listener that returns a view supplies the new window's
                // WebView: it goes into the transport carried by resultMsg, and sending the
                // message completes creation.
                if (androidView != null) {
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(androidView.getWebView());
                    resultMsg.sendToTarget();
                    return true;
                }
            }
        }
        // Reached with no listeners or when none returned a view.
        return super.onCreateWindow(view, dialog, userGesture, resultMsg);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
            long currentQuota, long estimatedSize, long totalUsedQuota,
            WebStorage.QuotaUpdater quotaUpdater) {
        super.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota,
                estimatedSize, totalUsedQuota, quotaUpdater);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
            GeolocationPermissions.Callback callback) {

        // Every listener is called and its boolean is ignored. The superclass is not called, so
        // with no listeners nothing here answers the callback.
        if(mChromeListeners != null) {
            for (int i = 0, length = mChromeListeners.length; i < length; i++) {
                mChromeListeners[i].onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }


    }

    @Override
    public void onHideCustomView() {
        WVLog.d(Log.VERBOSE, "onHideCustomView");
        for (int i = 0; mChromeListeners != null && i < mChromeListeners.length; i++) {
            mChromeListeners[i].onHideCustomView();
        }

        // Runs even when there are no listeners.
        mWebView.asExploreView().dismissTopPopedView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
            JsResult result) {
        if (mWebView.asExploreView().mTestListener != null) {
            // A true result from the test listener cancels the dialog and skips the listeners.
            if (mWebView.asExploreView().mTestListener.onJsAlert(view, url, message, result)) {
                result.cancel();
                return true;
            }
        }
        // Stays true only if every listener returns true. With no listeners it also stays true, so
        // the alert is cancelled. For example, results true and false give false, and the default
        // alert is shown.
        boolean needCancel = true;
        for (int i = 0; mChromeListeners != null && i < mChromeListeners.length; i++) {
            if (!mChromeListeners[i].onJsAlert(view, url, message, result)) {
                needCancel = false;
            }
        }
        if (needCancel) {
            result.cancel();
            return true;
        }
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message,
                                    JsResult result) {
        if (blockAllJsConfire) {
            result.confirm();
            return true;
        }
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
            JsResult result) {
        if (blockAllJsConfire) {
            result.cancel();
            return true;
        }
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
            String defaultValue, JsPromptResult result) {
        if (mWebView.asExploreView().mTestListener != null) {
            if (mWebView.asExploreView().mTestListener.onJsPrompt(view, url, message, defaultValue, result)) {
                result.cancel();
                return true;
            }
        }
        // Unlike alerts, a single true from any listener cancels the prompt, though all listeners
        // are still called. With no listeners, the default prompt runs.
        boolean prompt = false;
        for (int i = 0; mChromeListeners != null && i < mChromeListeners.length; i++) {
            if (mChromeListeners[i].onJsPrompt(view, url, message, defaultValue, result)) {
                prompt = true;
            }
        }
        if (prompt) {
            result.cancel();
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsTimeout() {
        if (blockAllJsConfire) {
            return true;
        }
        return super.onJsTimeout();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mWebView.asExploreView().mTestListener != null) {
            mWebView.asExploreView().mTestListener.onProgressChanged(view, newProgress);
        }

        // Cookies are flushed only at full progress, and not during private browsing.
        if(newProgress == 100) {
            if (!WebSettingManager.getInstance().getPrivateBrowsingEnable()) {
                CookieSyncManager.getInstance().sync();
            }
            WVLog.d("CSM sync");
        }

        // The AWebView is updated before listeners hear of the change.
        mWebView.progressChange(newProgress);
        WVLog.d(Log.VERBOSE, "onProgressChanged");

        if (mChromeListeners == null) {
            return;
        }

        for (int i = 0; i < mChromeListeners.length; i++) {
            mChromeListeners[i].onProgressChange(mWebView.asExploreView(), newProgress);
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
            WebStorage.QuotaUpdater quotaUpdater) {
        super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (mWebView.asExploreView().mTestListener != null) {
            mWebView.asExploreView().mTestListener.onReceivedIcon(view, icon);
        }
        if (mChromeListeners == null) {
            return;
        }
        for (int i = 0; i < mChromeListeners.length; i++) {
            mChromeListeners[i].onReceivedIcon(mWebView.asExploreView(), icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        WVLog.d(Log.VERBOSE, "onReceivedTitle: " + title);
        if (mWebView.asExploreView().mTestListener != null) {
            mWebView.asExploreView().mTestListener.onReceivedTitle(view, title);
        }
        // The AWebView is told before the listeners.
        mWebView.receivedTitle();

        if (mChromeListeners == null) {
            return;
        }

        for (int i = 0; i < mChromeListeners.length; i++) {
            mChromeListeners[i].onReceivedTitle(mWebView.asExploreView(), title);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url,
            boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }

    @Override
    public void onShowCustomView(View view,
            android.webkit.WebChromeClient.CustomViewCallback callback) {
        // With no listeners, neither the callback nor the superclass is called.
        if (mChromeListeners == null) {
            return;
        }

        // Wraps the platform callback so that a listener's done call reports the custom view as
        // hidden; the argument is ignored.
        IHook<Object> hook = new IHook<Object>() {

            private CustomViewCallback mCallback;

            @Override
            public void done(Object object) {
                if (mCallback != null) {
                    mCallback.onCustomViewHidden();
                }
            }

            public IHook<Object> setCallback(CustomViewCallback callback) {
                this.mCallback = callback;
                return this;
            }
        }.setCallback(callback);
        // Listeners are asked in order until one returns true.
        for (AWebChromeClientListener listener : mChromeListeners) {
            boolean intercept = listener.onShowCustomView(view, hook);
            if (intercept) {
                break;
            }
        }
    }

    /**
     * Both overloads ignore acceptType and capture and discard the returned Uri. The page's
     * callback is answered only when a listener calls done on the hook.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile,
            String acceptType) {
        WVLog.d(Log.VERBOSE, "openFileChooser");
        getUploadFilePath(uploadFile);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile,
            String acceptType, String capture) {
        WVLog.d(Log.VERBOSE, "openFileChooser");
        getUploadFilePath(uploadFile);
    }

    /**
     * Appends the listener rather than replacing the existing ones.
     */
    public void setChromeListener(AWebChromeClientListener listener) {
        addChromeListener(listener);
    }
}
