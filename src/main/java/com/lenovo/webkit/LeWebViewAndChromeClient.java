/*
 * Receives engine callbacks through IEventClient and relays each to a single
 * LeWebViewAndChromeClientListener, replacing the engine's IWebView or View arguments with the
 * owning LeWebView and wrapping engine types such as SecurityState and IHook in Le wrapper
 * classes. With no listener, boolean callbacks return false, object callbacks return null and void
 * ones are dropped, except onUpdateWebViewInfo, which sets a static pending flag that the next
 * setListener replays. doUpdateVisitedHistory also updates the shared LeWebViewPool before the
 * listener, and onPageFinish reports progress 100 and passes the current url and title to
 * PushIntentHandler. The generic VoidEvent, booleanEvent, intEvent and ObjEvent hooks ignore their
 * arguments and return neutral values.
 */
package com.lenovo.webkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import com.lenovo.webkit.basic.IEventClient;
import com.lenovo.webkit.basic.IHook;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.utils.SecurityState;
import com.melsaro.webkit.WebView;

import java.util.List;

import unnamed.PushIntentHandler;

/**
 * Created by each LeWebView in its constructor with that view as owner, so every relayed event
 * names the wrapper rather than the engine object.
 */
public class LeWebViewAndChromeClient implements
        IEventClient {
    /**
     * properties
     */
    private LeWebView mExploreView;
    /**
     * The only receiver of relayed events; may be null, and setListener replaces it wholesale.
     */
    private LeWebViewAndChromeClientListener mListener;

    /**
     * life cycle
     *
     * @param webView
     */
    public LeWebViewAndChromeClient(LeWebView webView) {
        this.mExploreView = webView;
    }

    public void setListener(LeWebViewAndChromeClientListener l) {
        // A pending update info event is replayed once and the flag cleared. Because the flag is
        // static, it is shared by every client: if view A records it and view B's listener is set
        // first, B's listener receives it. Calling with null while the flag is set clears it, then
        // onUpdateWebViewInfo finds no listener and sets it again, so it stays pending.
        this.mListener = l;
        if (sOnViewCreated_) {
            sOnViewCreated_ = false;
            onUpdateWebViewInfo();
        }
    }

    public LeWebViewAndChromeClientListener getListener() {
        return this.mListener;
    }

    @Override
    public IWebView onCreateWindow(boolean bUserGesture, String url) {
        // The listener builds the new LeWebView; its engine is returned so the engine can attach
        // the popup. A null from the listener, or no listener, refuses the window.
        if (this.mListener != null) {
            LeWebView v = this.mListener.onCreateWindow(bUserGesture, url);
            if (v != null) {
                return v.asIWebView();
            }
        }
        return null;
    }

    // set when the update arrives before a listener is attached
    protected static boolean sOnViewCreated_;

    @Override
    public void onUpdateWebViewInfo() {
        if (this.mListener != null) {
            mListener.onUpdateWebViewInfo();
        } else {
            // Records the event instead of dropping it, because the listener is often attached
            // after the engine reports the view info.
            sOnViewCreated_ = true;
        }
    }

    @Override
    public boolean onPromptUserToSavePassword(ValueCallback<Integer> callback) {
        if (this.mListener != null) {
            return this.mListener.onPromptUserToSavePassword(callback);
        }
        return false;
    }

    @Override
    public boolean shouldInterceptRequest(String url, String mineType, int statusCode, boolean isRedirect) {
        if (this.mListener != null) {
            return this.mListener.shouldInterceptRequest(url, mineType, statusCode, isRedirect);
        }
        return false;
    }

    @Override
    public boolean showLinkItemLongClickContextMenu(final String url,
                                                    Point pos) {
        if (this.mListener != null) {
            return this.mListener.showLinkItemLongClickContextMenu(url, pos);
        }
        return false;
    }

    @Override
    public boolean showBlankLongClickContextMenu() {
        if (this.mListener != null) {
            return this.mListener.showBlankLongClickContextMenu();
        }
        return false;
    }

    @Override
    public boolean showPicItemLongCilckContextMenu(String url, Point pos, WebView web) {
        if (this.mListener != null) {
            return this.mListener.showPicItemLongCilckContextMenu(url, pos, web);
        }
        return false;
    }

    /**
     * Always false whether or not a listener is set; onNewWindow below likewise never accepts the
     * browser.
     */
    @Override
    public boolean useNewWindow() {
        return false;
    }

    @Override
    public boolean onNewWindow(IWebView browser) {
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(IWebView browser, String url) {
        // On API levels below HONEYCOMB, or with no listener, returns null so the engine loads the
        // resource itself; the listener receives the LeWebView, not the engine's browser argument.
        if (this.mListener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return this.mListener.shouldInterceptRequest(this.mExploreView, url);
        }
        return null;
    }

    @Override
    public void onTraffic(String key, int totalRx, int totalTx) {
        if (this.mListener != null) {
            this.mListener.onTraffic(key, totalRx, totalTx);
        }
    }

    @Override
    public void onSecurityStateChange(SecurityState state) {
        if (this.mListener != null) {
            // A new LeSecurityState wrapper is made for every change, so listeners never see the
            // engine's SecurityState type.
            this.mListener.onSecurityStateChange(new LeSecurityState(state));
        }
    }

    /*
     * WEB CALLBACK
     */

    @Override
    public void doUpdateVisitedHistory(IWebView view, List<String> folder,
                                       String url, boolean bIsReload) {
        // The pool is updated before and regardless of the listener, and only the pool receives
        // the folder list.
        LeWebViewPool.getInstance().handleDoUpdateVisitedHistory(
                this.mExploreView, folder, url, bIsReload);
        if (this.mListener != null) {
            this.mListener.doUpdateVisitedHistory(this.mExploreView, url,
                    bIsReload);
        }
    }

    @Override
    public void onPageFinish(IWebView view, String url) {
        // This guard and the ones in onPageStarted and onReceivedError skip relaying when there is
        // no owner view.
        if (this.mExploreView == null)
            return;
        if (this.mListener != null) {
            this.mListener.onPageFinish(this.mExploreView, url);
            // Sent after onPageFinish so the listener sees a complete load even if the engine's
            // last progress report was below 100.
            this.mListener.onProgressChange(this.mExploreView, 100);
        }

        // Runs even with no listener; the url and title are read back through LeWebView, so the
        // title may be the pool's substitute for a blank page.
        PushIntentHandler.INIT.trackPush(
                this.mExploreView.getCurrUrl(), this.mExploreView.getCurrTitle());
    }

    @Override
    public void onPageStarted(String url) {
        if (this.mExploreView == null)
            return;
        if (this.mListener != null) {
            this.mListener.onPageStarted(this.mExploreView, url);
        }
    }

    @Override
    public void onReceivedError(IWebView browser, int errCode, String errText,
                                String url) {
        if (this.mExploreView == null)
            return;
        if (this.mListener != null) {
            this.mListener.onReceivedError(this.mExploreView, errCode, errText,
                    url);
        }
    }

    @Override
    public void onReceivedTitle(IWebView browser, String title) {
        if (this.mListener != null) {
            this.mListener.onReceivedTitle(this.mExploreView, title);
        }
    }

    @Override
    public void onReceivedIcon(IWebView browser, Bitmap icon) {
        if (this.mListener != null) {
            this.mListener.onReceivedIcon(this.mExploreView, icon);
        }
    }

    /*
     * DOWNLOAD LISTENER
     */

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        if (this.mListener != null) {
            this.mListener.onDownloadStart(url, userAgent, contentDisposition,
                    mimetype, contentLength);
        }
    }

    /*
     * MISC
     */

    @Override
    public View onGetErrorPage(Context wrapContext, Object errorInfo, int pageMode) {
        if (this.mListener != null) {
            // Only the context and page mode are passed on; errorInfo is not forwarded.
            return this.mListener.onGetErrorPage(wrapContext, pageMode);
        }
        return null;
    }

    @Override
    public void onProgressChange(IWebView browser, int percent) {
        if (this.mListener != null) {
            this.mListener.onProgressChange(this.mExploreView, percent);
        }
    }

    @Override
    public void onLoadResource(IWebView browser, String url) {
        if (this.mListener != null) {
            this.mListener.onLoadResource(this.mExploreView, url);
        }
    }

    @Override
    public boolean onJsAlert(String url, String message, LeJsResult callback) {
        if (this.mListener != null) {
            return this.mListener.onJsAlert(url, message, callback);
        }
        return false;
    }

    @Override
    public boolean onJsConfirm(String url, String message,
                               LeJsConfirmResult callback) {
        if (this.mListener != null) {
            return this.mListener.onJsConfirm(url, message, callback);
        }
        return false;
    }

    @Override
    public boolean onJsPrompt(View parent, String url, String message, String defaultContent,
                              LeJsPromptResult callback) {
        if (this.mListener != null) {
            // The engine's parent view is replaced by the owning LeWebView before the listener
            // sees the prompt.
            return this.mListener.onJsPrompt(this.mExploreView, url, message,
                    defaultContent, callback);
        }
        return false;
    }

    @Override
    public boolean onGeolocationPermissionsShowPrompt(String origin,
                                                      GeolocationPermissions.Callback callback) {
        if (this.mListener != null) {
            return this.mListener.onGeolocationPermissionsShowPrompt(origin, callback);
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(IWebView view, String url) {
        if (this.mListener != null) {
            return this.mListener.shouldOverrideUrlLoading(this.mExploreView, url);
        }
        return false;
    }

    @Override
    public boolean onInterceptUrlLoading(IWebView view, String url) {
        if (this.mListener != null) {
            return this.mListener.onInterceptUrlLoading(this.mExploreView, url);
        }
        return false;
    }

    @Override
    public boolean shouldOverrideMultiView(String url) {
        if (mListener != null) {
            return mListener.shouldOverrideMultiView(url);
        }
        return false;
    }

    @Override
    public boolean onShowCustomView(View view, IHook<Object> hook) {
        LeWebViewAndChromeClientListener _listener;
        // Reads the field once into a local, so the null check and the call use the same listener
        // even if setListener runs in between.
        if ((_listener = this.mListener) != null) {
            // The engine hook is wrapped in LeIHook so the listener only deals with the wrapper
            // type.
            return _listener.onShowCustomView(view, new LeIHook<Object>(hook));
        }
        return false;
    }

    @Override
    public void onHideCustomView() {
        LeWebViewAndChromeClientListener _listener;
        if ((_listener = this.mListener) != null) {
            _listener.onHideCustomView();
        }
    }

    @Override
    public Uri onSelectLocalFile(IHook<Uri> hook) {
        LeWebViewAndChromeClientListener _listener;
        if ((_listener = this.mListener) != null) {
            // The engine hook is wrapped in LeUpdateFileValueCallback; the listener's returned Uri
            // goes straight back to the engine.
            return _listener.onSelectLocalFile(new LeUpdateFileValueCallback(hook));
        }
        return null;
    }

    @Override
    public boolean onSelectionMenuShow(String text, Point bound_start, Point bound_end, Rect screen_size, boolean showPaste, boolean isPassword) {
        LeWebViewAndChromeClientListener _listener;
        if ((_listener = this.mListener) != null) {
            return _listener.onSelectionMenuShow(text, bound_start, bound_end, screen_size, showPaste, isPassword);
        }
        return false;
    }

    @Override
    public void onSelectionMenuHidden() {
        LeWebViewAndChromeClientListener _listener;
        if ((_listener = this.mListener) != null) {
            _listener.onSelectionMenuHidden();
        }
    }

    @Override
    public void VoidEvent(int event_id, Object... args) {
    }

    @Override
    public boolean booleanEvent(int event_id, Object... args) {
        return false;
    }

    @Override
    public int intEvent(int event_id, Object... args) {
        return 0;
    }

    @Override
    public Object ObjEvent(int event_id, Object... args) {
        return null;
    }

    @Override
    public void onDidFirstPaint(IWebView view) {
        LeWebViewAndChromeClientListener _listener;
        if ((_listener = this.mListener) != null) {
            // Forwards the owning LeWebView instead of the engine view that painted.
            _listener.onDidFirstPaint(mExploreView);
        }
    }

    @Override
    public void onOffsetsForFullscreenChanged(float topHeight,
                                              float topOffset, float bottomHeight, float bottomOffset) {
        LeWebViewAndChromeClientListener _listener;
        if ((_listener = this.mListener) != null) {
            _listener.onOffsetsForFullscreenChanged(topHeight, topOffset, bottomHeight, bottomOffset);
        }
    }

    @Override
    public boolean onEditableFocusedNodeChanged() {
        LeWebViewAndChromeClientListener _listener;
        if ((_listener = this.mListener) != null) {
            return _listener.onEditableFocusedNodeChanged();
        }
        return false;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        LeWebViewAndChromeClientListener _listener;
        if ((_listener = this.mListener) != null) {
            // Scroll offsets are passed through unchanged, with the owning LeWebView added as the
            // source.
            _listener.onScrollChanged(mExploreView, l, t, oldl, oldt);
        }
    }

}
