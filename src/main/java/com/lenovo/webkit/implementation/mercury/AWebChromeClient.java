/*
 * Adapts the engine's WebChromeClient callbacks to AWebChromeClientListener objects kept in an
 * array that is replaced on each append. Every callback first checks whether that array is null,
 * either before any listener was added or after clean(). If it is null, the callback falls back to
 * the superclass or returns; otherwise it walks the listeners in order, usually passing the owning
 * AWebView's explore view instead of the engine WebView. For alerts, prompts, progress, icons and
 * titles, the static AndroidView.mTestListener sees the event first. Progress and first-paint
 * events share mDidFirstPaint, and fullscreen offsets feed titlebarHeight, which the title bar
 * getters read.
 */
package com.lenovo.webkit.implementation.mercury;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.LePermissionManager;
import com.lenovo.browser.R;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.webkit.basic.IHook;
import com.lenovo.webkit.utils.WVLog;
import com.melsaro.webkit.ConsoleMessage;
import com.melsaro.webkit.GeolocationPermissions;
import com.melsaro.webkit.JsPromptResult;
import com.melsaro.webkit.JsResult;
import com.melsaro.webkit.PermissionRequest;
import com.melsaro.webkit.WebChromeClient;
import com.melsaro.webkit.WebStorage;
import com.melsaro.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonSerializer;
import unnamed.AdImageInfo;
import unnamed.PrefValue;

class AWebChromeClient extends WebChromeClient {
    /**
     * Null until the first non-null listener is added, and null again after clean(); when non-null
     * it always has at least one element, because addChromeListener never builds an empty array.
     */
    private AWebChromeClientListener[] mChromeListeners;
    private AWebView mWebView;
    /**
     * Set once by blockAllJsConfirm() and never cleared in this class; it makes confirms cancel
     * and JS timeouts report true.
     */
    private boolean mBlockAllJsConfirm = false;
    /**
     * True from onDidFirstPaint until a progress of 0 arrives; while true, onProgressChanged stops
     * before the 100 handling and the listener dispatch.
     */
    private boolean mDidFirstPaint = false;
    /**
     * Suppresses forwarding of fullscreen offsets to listeners; this class only ever sets it to
     * false, at progress 100.
     */
    private boolean mShouldKeepTitleBar = false;
    /**
     * Holds the JSON form of the last long-pressed image, written by onImageMenuShown.
     */
    public PrefValue mSaveWebImgSp = new PrefValue(LePrimitiveType.STRING, "save_web_img", "");
    /**
     * Created lazily on the first image menu and reused afterwards.
     */
    private JsonSerializer gson = null;
    /**
     * Last top-controls offset, rounded; it is zero while the title bar is fully shown and nonzero
     * while it is shifted.
     */
    private int titlebarHeight = 0;

    public AWebChromeClient(AWebView webView, AWebChromeClientListener webChromeClientListener) {
        this.mWebView = webView;
        // Goes through addChromeListener, so a null listener leaves mChromeListeners null and
        // every callback takes its fallback path.
        setChromeListener(webChromeClientListener);
    }

    private String getClickedUrl(WebView webView) {
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        // Only a hit-test result of type 7 yields a URL; any other type, or no result, gives null,
        // which onCreateWindow treats as no clicked link.
        if (hitTestResult != null && 7 == hitTestResult.getType()) {
            String extra = hitTestResult.getExtra();
            WVLog.d("WebView clicked URL: " + extra);
            return extra;
        }
        return null;
    }

    /**
     * The returned Uri is only the first non-null synchronous answer from a listener; callers
     * ignore it, and the page receives its result through valueCallback via the hook.
     */
    private Uri getUploadFilePath(final ValueCallback<Uri[]> valueCallback, boolean multiple) {
        if (this.mChromeListeners == null) {
            return null;
        }
        IHook<Uri> fileHook = new IHook<Uri>() {
            @Override
            public void done(Uri uri) {
                // A null Uri is forwarded as a null array, which tells the page the selection was
                // cancelled.
                if (uri == null) {
                    valueCallback.onReceiveValue(null);
                    return;
                }
                valueCallback.onReceiveValue(new Uri[]{Uri.parse(Uri.decode(uri.toString()).replace("file://", ""))});
            }
        };
        // Asks listeners in order and stops at the first that returns a Uri directly; listeners
        // that return null may still call the hook later.
        for (int i = 0; i < this.mChromeListeners.length; i++) {
            Uri uri = this.mChromeListeners[i].onSelectLocalFile(fileHook);
            if (uri != null) {
                return uri;
            }
        }
        return null;
    }

    private void openFileChooser(ValueCallback<Uri[]> valueCallback) {
        WVLog.d(2, "openFileChooser");
        getUploadFilePath(valueCallback, true);
    }

    /**
     * One-way switch: no method here resets it, so confirms and timeouts stay blocked for the life
     * of this client.
     */
    public void blockAllJsConfirm() {
        this.mBlockAllJsConfirm = true;
    }

    /**
     * After this, every dispatch sees a null array; only a later setChromeListener can bring
     * listeners back.
     */
    public void clean() {
        this.mChromeListeners = null;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return super.getDefaultVideoPoster();
    }

    public int getTitleBarHeight() {
        // Offsets are reported negative while the bar slides up, so the absolute value is
        // returned. For example, an offset of -56 gives 56.
        return Math.abs(this.titlebarHeight);
    }

    @Override
    public View getVideoLoadingProgressView() {
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
        super.getVisitedHistory(valueCallback);
    }

    public boolean isShowTitleBar() {
        // The bar counts as shown only at offset exactly 0; any partial slide counts as hidden.
        return this.titlebarHeight == 0;
    }

    @Override
    public void onCloseWindow(WebView webView) {
        super.onCloseWindow(webView);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WVLog.d(2, "onCreateWindow");
        if (this.mChromeListeners != null) {
            for (int i = 0; i < this.mChromeListeners.length; i++) {
                // The hit test is repeated for each listener; the first listener that returns a
                // view wins.
                String clickedUrl = getClickedUrl(webView);
                // only on API 19 is the clicked link handed over to be opened directly
                boolean openClickedUrl = !TextUtils.isEmpty(clickedUrl) && Build.VERSION.SDK_INT == 19;
                AndroidView newView = this.mChromeListeners[i].onCreateWindow(openClickedUrl, clickedUrl);
                if (newView != null) {
                    ((WebView.WebViewTransport) resultMsg.obj).setWebView(newView.getWebView());
                    resultMsg.sendToTarget();
                    return true;
                }
            }
            return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
        }
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    public void onDidFirstPaint(WebView webView) {
        // Reports 100% before setting the flag, so the 100 branch in onProgressChanged still runs
        // once: it clears mShouldKeepTitleBar, schedules the top-controls update and notifies
        // listeners. After the flag is set, later progress calls return early.
        onProgressChanged(this.mWebView.getRealWebView(), 100);
        this.mDidFirstPaint = true;
        if (this.mChromeListeners == null) {
            return;
        }
        int i = 0;
        while (true) {
            AWebChromeClientListener[] listeners = this.mChromeListeners;
            if (i >= listeners.length) {
                break;
            }
            listeners[i].onDidFirstPaint(this.mWebView.asExploreView());
            i++;
        }
        AWebView currentWebView = this.mWebView;
        if (currentWebView != null) {
            currentWebView.getRealWebView();
        }
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
        super.onExceededDatabaseQuota(url, databaseIdentifier, quota, estimatedDatabaseSize, totalQuota, quotaUpdater);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Every listener is called and the boolean results are ignored, so more than one listener
        // may answer the same callback; with no listeners, no one answers.
        AWebChromeClientListener[] listeners = this.mChromeListeners;
        if (listeners != null) {
            for (AWebChromeClientListener listener : listeners) {
                listener.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }
    }

    @Override
    public void onHideCustomView() {
        WVLog.d(2, "onHideCustomView");
        int i = 0;
        while (true) {
            AWebChromeClientListener[] listeners = this.mChromeListeners;
            // Listeners are notified first; the top popped view of the explore view is dismissed
            // afterwards in every case, even with no listeners.
            if (listeners != null && i < listeners.length) {
                listeners[i].onHideCustomView();
                i++;
            } else {
                this.mWebView.asExploreView().dismissTopPopedView();
                return;
            }
        }
    }

    @Override
    public void onImageMenuShown(WebView webView, Point point, String url, String srcUrl, String pageUrl) {
        super.onImageMenuShown(webView, point, url, srcUrl, pageUrl);
        if (this.mChromeListeners != null) {
            // The image record combines the stored "shield_ad_key" preference string with the
            // image source and page URLs, and it is saved only when listeners exist.
            PrefValue prefValue = new PrefValue(LePrimitiveType.STRING, "shield_ad_key", "");
            AdImageInfo imageInfo = new AdImageInfo(prefValue.getString(), srcUrl, pageUrl);
            if (this.gson == null) {
                this.gson = new JsonSerializer();
            }
            this.mSaveWebImgSp.setValue(this.gson.toJson(imageInfo));
            int i = 0;
            while (true) {
                AWebChromeClientListener[] listeners = this.mChromeListeners;
                // Each listener is asked to show its context menu; return values are ignored, so
                // all of them are called.
                if (i < listeners.length) {
                    listeners[i].showPicItemLongCilckContextMenu(url, point, webView);
                    i++;
                } else {
                    return;
                }
            }
        }
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        this.mWebView.asExploreView();
        if (AndroidView.mTestListener != null) {
            this.mWebView.asExploreView();
            // A true result from the test listener ends handling: the dialog is cancelled and
            // neither the listeners nor the superclass see it.
            if (AndroidView.mTestListener.onJsAlert(webView, url, message, jsResult)) {
                jsResult.cancel();
                return true;
            }
        }
        if (this.mChromeListeners == null) {
            return super.onJsAlert(webView, url, message, jsResult);
        }
        // Starts true and turns false if any listener returns false. The alert is cancelled here
        // only when every listener claimed it; otherwise the superclass still handles it, after
        // all listeners have already been called.
        boolean allHandled = true;
        int i = 0;
        while (true) {
            AWebChromeClientListener[] listeners = this.mChromeListeners;
            if (i >= listeners.length) {
                break;
            }
            if (!listeners[i].onJsAlert(webView, url, message, jsResult)) {
                allHandled = false;
            }
            i++;
        }
        if (allHandled) {
            jsResult.cancel();
            return true;
        }
        return super.onJsAlert(webView, url, message, jsResult);
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
        // Both branches confirm, so a before-unload prompt never reaches listeners and navigation
        // away always proceeds.
        if (this.mBlockAllJsConfirm) {
            jsResult.confirm();
            return true;
        }
        jsResult.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        // When blocked, the confirm is cancelled without asking listeners, so the page's confirm()
        // returns false.
        if (this.mBlockAllJsConfirm) {
            jsResult.cancel();
            return true;
        } else if (this.mChromeListeners == null) {
            return super.onJsConfirm(webView, url, message, jsResult);
        } else {
            boolean handled = false;
            int i = 0;
            while (true) {
                AWebChromeClientListener[] listeners = this.mChromeListeners;
                if (i >= listeners.length) {
                    break;
                }
                // Unlike alerts, a single claiming listener is enough here, and this class neither
                // confirms nor cancels the result. The claiming listener must complete jsResult
                // itself.
                if (listeners[i].onJsConfirm(webView, url, message, jsResult)) {
                    handled = true;
                }
                i++;
            }
            return handled ? true : super.onJsConfirm(webView, url, message, jsResult);
        }
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        // Stays true unless no listener claims the prompt, in which case the superclass decides.
        boolean result = true;
        this.mWebView.asExploreView();
        if (AndroidView.mTestListener != null) {
            this.mWebView.asExploreView();
            if (AndroidView.mTestListener.onJsPrompt(webView, url, message, defaultValue, jsPromptResult)) {
                jsPromptResult.cancel();
                return true;
            }
        }
        if (this.mChromeListeners == null) {
            return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
        } else {
            int i = 0;
            boolean handled = false;
            while (true) {
                AWebChromeClientListener[] listeners = this.mChromeListeners;
                if (i >= listeners.length) {
                    break;
                }
                if (listeners[i].onJsPrompt(webView, url, message, defaultValue, jsPromptResult)) {
                    handled = true;
                }
                i++;
            }
            // Any claiming listener makes this method cancel the prompt itself, so the page
            // receives the cancelled value regardless of what the listener did.
            if (handled) {
                jsPromptResult.cancel();
            } else {
                result = super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
            }
            return result;
        }
    }

    @Override
    public boolean onJsTimeout() {
        // While confirms are blocked, this returns true without consulting the superclass.
        if (this.mBlockAllJsConfirm) {
            return true;
        }
        return super.onJsTimeout();
    }

    @Override
    public void onOffsetsForFullscreenChanged(WebView webView, int topControlsOffset, int contentOffset, int overdrawHeight) {
        Log.d("TopControl", "onOffsetsForFullscreenChanged " + topControlsOffset + " keep: " + this.mShouldKeepTitleBar);
        float offset = (float) topControlsOffset;
        // Stored even while mShouldKeepTitleBar suppresses forwarding, so the title bar getters
        // always reflect the latest offset.
        this.titlebarHeight = Math.round(offset);
        if (this.mChromeListeners == null) {
            return;
        }
        int i = 0;
        while (true) {
            AWebChromeClientListener[] listeners = this.mChromeListeners;
            if (i >= listeners.length) {
                return;
            }
            if (!this.mShouldKeepTitleBar) {
                // Only the top offset is forwarded; the bottom offset is always 0.
                listeners[i].onOffsetsForFullscreenChanged(offset, 0.0f, contentOffset, overdrawHeight);
            }
            i++;
        }
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        // Relies on a static current activity being non-null; the title and description strings
        // come from its resources.
        Context activity = LeMainActivity.currentActivity;
        String title = activity.getString(R.string.p_camera_location_title);
        String description = activity.getString(R.string.p_camera_location_des);
        // Both checks run before the dialog opens, so doAction sees the permission state from when
        // the request arrived, not from when the user answered.
        final int cameraPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        final int audioPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        {
            LePermissionManager.getInstance().showPermissionDialog(activity, title, description, new LePermissionManager.PermissionCallback() {
                @Override
                public void doAction() {
                    // 0 is the granted value returned by checkSelfPermission. When both camera and
                    // audio are already granted, every resource the page requested is granted at
                    // once on the UI thread.
                    if (cameraPermission == 0 && audioPermission == 0) {
                        LeMainActivity.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            @TargetApi(21)
                            public void run() {
                                request.grant(request.getResources());
                            }
                        });
                        return;
                    }
                    List<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.RECORD_AUDIO);
                    permissions.add(Manifest.permission.CAMERA);
                    // Otherwise both runtime permissions are requested together; denial shows a
                    // toast and leaves the web request unanswered, while a grant gives the page
                    // everything it asked for.
                    LePermissionManager.getInstance().processMulPermission(permissions.toArray(new String[0]), new LePermissionManager.PermissionCallback() {
                        @Override
                        public void doOnDeniedPermission() {
                            Toast.makeText(LeMainActivity.currentActivity, R.string.setting_permission_setting_toast, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void doOnGrantedPermission() {
                            LeMainActivity.currentActivity.runOnUiThread(new Runnable() {
                                @Override
                                @TargetApi(21)
                                public void run() {
                                    request.grant(request.getResources());
                                }
                            });
                        }
                    });
                }

                @Override
                public void doCancel() {
                }
            });
        }
    }

    @Override
    public void onProgressChanged(final WebView webView, int progress) {
        this.mWebView.asExploreView();
        // The test listener sees every progress value, including those that arrive after first
        // paint, when the listeners get nothing.
        if (AndroidView.mTestListener != null) {
            this.mWebView.asExploreView();
            AndroidView.mTestListener.onProgressChanged(webView, progress);
        }
        // A progress of 0 marks a new load: it re-arms first-paint tracking and updates the
        // top-controls state before anything else.
        if (progress == 0) {
            this.mDidFirstPaint = false;
            webView.updateTopControlsState(false, true, true);
        }
        if (this.mDidFirstPaint) {
            return;
        }
        // At 100 the title bar is released and the top-controls update is posted with a 500 ms
        // delay on the view's handler; it runs at most once per load, because first paint forces
        // 100 and then blocks later calls.
        if (progress == 100) {
            WVLog.d("CSM sync");
            this.mShouldKeepTitleBar = false;
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.updateTopControlsState(true, true, false);
                }
            }, 500L);
        }
        WVLog.d(2, "onProgressChanged " + progress);
        if (this.mChromeListeners == null) {
            return;
        }
        int i = 0;
        while (true) {
            AWebChromeClientListener[] listeners = this.mChromeListeners;
            if (i >= listeners.length) {
                return;
            }
            // Listeners receive the explore view, not the engine WebView passed in.
            listeners[i].onProgressChange(this.mWebView.asExploreView(), progress);
            i++;
        }
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        super.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        this.mWebView.asExploreView();
        // As with titles, the test listener is notified but cannot stop the listeners from also
        // being called.
        if (AndroidView.mTestListener != null) {
            this.mWebView.asExploreView();
            AndroidView.mTestListener.onReceivedIcon(webView, bitmap);
        }
        if (this.mChromeListeners == null) {
            return;
        }
        int i = 0;
        while (true) {
            AWebChromeClientListener[] listeners = this.mChromeListeners;
            if (i < listeners.length) {
                listeners[i].onReceivedIcon(this.mWebView.asExploreView(), bitmap);
                i++;
            } else {
                return;
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        WVLog.d(2, "onReceivedTitle: " + title);
        this.mWebView.asExploreView();
        if (AndroidView.mTestListener != null) {
            this.mWebView.asExploreView();
            AndroidView.mTestListener.onReceivedTitle(webView, title);
        }
        if (this.mChromeListeners == null) {
            return;
        }
        int i = 0;
        while (true) {
            AWebChromeClientListener[] listeners = this.mChromeListeners;
            if (i >= listeners.length) {
                break;
            }
            listeners[i].onReceivedTitle(this.mWebView.asExploreView(), title);
            i++;
        }
        AWebView aWebView = this.mWebView;
        if (aWebView != null) {
            aWebView.getRealWebView();
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(webView, url, precomposed);
    }

    @Override
    public void onRequestFocus(WebView webView) {
        super.onRequestFocus(webView);
    }

    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        if (this.mChromeListeners == null) {
            return;
        }
        int i = 0;
        while (true) {
            AWebChromeClientListener[] listeners = this.mChromeListeners;
            if (i >= listeners.length) {
                return;
            }
            listeners[i].onScrollChanged(left, top, oldLeft, oldTop);
            i++;
        }
    }

    @Override
    public void onSelectionMenuHidden() {
        if (this.mChromeListeners == null) {
            return;
        }
        int i = 0;
        while (true) {
            AWebChromeClientListener[] listeners = this.mChromeListeners;
            if (i >= listeners.length) {
                return;
            }
            listeners[i].onSelectionMenuHidden();
            i++;
        }
    }

    @Override
    public void onSelectionMenuShown(String selectedText, Rect rect, boolean isEditable, boolean isCollapsed) {
        if (this.mChromeListeners == null) {
            return;
        }
        int i = 0;
        while (true) {
            AWebChromeClientListener[] listeners = this.mChromeListeners;
            if (i >= listeners.length) {
                return;
            }
            // The selection start and end points are not known here, so each listener gets two new
            // Points at (0, 0) and must rely on rect.
            listeners[i].onSelectionMenuShow(selectedText, new Point(), new Point(), rect, isEditable, isCollapsed);
            i++;
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        if (this.mChromeListeners == null) {
            return;
        }
        // Wraps the engine callback so a listener can end the custom view by calling done(); the
        // argument passed to done() is ignored. The callback is set through a chained setter
        // because an anonymous class has no constructor.
        IHook<Object> customViewHook = new IHook<Object>() {
            private WebChromeClient.CustomViewCallback mCallback;

            @Override
            public void done(Object object) {
                WebChromeClient.CustomViewCallback callback = this.mCallback;
                if (callback != null) {
                    callback.onCustomViewHidden();
                }
            }

            public IHook<Object> setCallback(WebChromeClient.CustomViewCallback callback) {
                this.mCallback = callback;
                return this;
            }
        }.setCallback(customViewCallback);
        // Stops at the first listener that accepts the view; if none accepts, the view is never
        // shown and the callback is never called.
        for (AWebChromeClientListener listener : this.mChromeListeners) {
            if (listener.onShowCustomView(view, customViewHook)) {
                return;
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        openFileChooser(valueCallback);
        // Always returns true, so the engine waits for valueCallback, which is answered only
        // through a listener's hook.
        return true;
    }

    /**
     * Single-Uri form of file choosing; unlike the array form, the Uri is passed through without
     * decoding or stripping its scheme.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        WVLog.d(2, "openFileChooser");
        getUploadFilePath(valueCallback);
    }

    public void setChromeListener(AWebChromeClientListener listener) {
        addChromeListener(listener);
    }

    /**
     * Builds a new array one element longer on each add instead of resizing the old one. For
     * example, two listeners become a fresh array of three with the new one last. Duplicates are
     * kept and are notified once per copy.
     */
    private void addChromeListener(AWebChromeClientListener listener) {
        if (listener == null) {
            return;
        }
        if (this.mChromeListeners == null) {
            this.mChromeListeners = new AWebChromeClientListener[1];
            this.mChromeListeners[0] = listener;
            return;
        }
        AWebChromeClientListener[] listeners = new AWebChromeClientListener[this.mChromeListeners.length + 1];
        System.arraycopy(this.mChromeListeners, 0, listeners, 0, this.mChromeListeners.length);
        listeners[this.mChromeListeners.length] = listener;
        this.mChromeListeners = listeners;
    }

    private Uri getUploadFilePath(final ValueCallback<Uri> valueCallback) {
        if (this.mChromeListeners == null) {
            return null;
        }
        IHook<Uri> fileHook = new IHook<Uri>() {
            @Override
            public void done(Uri uri) {
                // The listener's Uri, including null, is forwarded unchanged.
                valueCallback.onReceiveValue(uri);
            }
        };
        for (int i = 0; i < this.mChromeListeners.length; i++) {
            Uri uri = this.mChromeListeners[i].onSelectLocalFile(fileHook);
            if (uri != null) {
                return uri;
            }
        }
        return null;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        WVLog.d(2, "openFileChooser");
        getUploadFilePath(valueCallback);
    }
}
