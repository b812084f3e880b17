/*
 * Receives page-load, network, authentication, SSL and media-player callbacks from the web engine
 * and relays them to the owning AWebView, a static test listener on AndroidView and an array of
 * AWebViewClientListener objects. Listeners sit in an array that grows by one on each add, are
 * called in the order they were added, and are all dropped together by clean(). Every loop over
 * them checks the array for null first. mCurrentUrl is set at page start and on each resource
 * load, and shouldInterceptRequest uses its host to tell first-party requests from third-party
 * ones. Video callbacks go to the MeVideoManager singleton together with the real web view.
 */
package com.lenovo.webkit.implementation.mercury;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import com.lenovo.webkit.utils.HttpAuthenticationDialog;
import com.lenovo.webkit.utils.WVLog;
import com.lenovo.webkit.video.MeVideoManager;
import com.melsaro.webkit.HttpAuthHandler;
import com.melsaro.webkit.RenderProcessGoneDetail;
import com.melsaro.webkit.SslErrorHandler;
import com.melsaro.webkit.WebBackForwardList;
import com.melsaro.webkit.WebHistoryItem;
import com.melsaro.webkit.WebResourceRequest;
import com.melsaro.webkit.WebResourceResponse;
import com.melsaro.webkit.WebView;
import com.melsaro.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.chromium.media.MercuryMediaPlayer;

/**
 * Extends the engine's WebViewClient; the overrides that only call super keep the engine's default
 * behaviour.
 */
@SuppressLint("NewApi")
class AWebViewClient extends WebViewClient {
    /**
     * Null until a listener is added and again after clean(); handlers check for null before
     * looping.
     */
    private AWebViewClientListener[] mClientListeners;
    /**
     * Set once in the constructor and used by the handlers without a null check.
     */
    private AWebView mWebView;
    /**
     * Page URL read from the engine, not from a request. While it is null or empty,
     * shouldInterceptRequest goes straight to the default.
     */
    String mCurrentUrl = null;

    /**
     * Request header whose value is parsed as an integer content-type code, not as a MIME string.
     */
    private static final String CONTENT_TYPE_NAME = "Content-Type";

    /**
     * A null listener leaves the array null, so the client then forwards to no listeners.
     */
    public AWebViewClient(AWebView webView, AWebViewClientListener listener) {
        mWebView = webView;
        setClientListener(listener);
    }

    /**
     * After this, listener callbacks are skipped until a listener is added again.
     */
    public void clean() {
        mClientListeners = null;
    }

    /**
     * Despite the name, this appends rather than replaces: calling it twice leaves both listeners
     * registered.
     */
    public void setClientListener(AWebViewClientListener listener) {
        addClientListener(listener);
    }

    /**
     * Copies the array into a new one that is one element longer, so [a, b] plus c becomes [a, b,
     * c]. Duplicates are not filtered, so a listener added twice is called twice per event; a null
     * listener is ignored.
     */
    private void addClientListener(AWebViewClientListener listener) {
        if (listener == null) {
            return;
        }

        if (mClientListeners == null) {
            mClientListeners = new AWebViewClientListener[1];
            mClientListeners[0] = listener;
        } else {
            int len = mClientListeners.length;
            AWebViewClientListener[] extendClientListeners = new AWebViewClientListener[len + 1];
            System.arraycopy(mClientListeners, 0, extendClientListeners, 0, len);
            extendClientListeners[len] = listener;
            mClientListeners = extendClientListeners;
        }
    }

    /**
     * Stores the pair in the view's HTTP auth store, keyed by host and realm, so a later challenge
     * can reuse it; a null view makes this a no-op.
     */
    public void setHttpAuthUsernamePassword(WebView view, String host,
            String realm, String username, String password) {
        if (view != null) {
            view.setHttpAuthUsernamePassword(host, realm, username, password);
        }
    }

    /**
     * Reuses stored credentials only when the handler allows it and the store returns exactly two
     * entries. Otherwise a dialog asks the user: OK saves the entered pair and proceeds with it,
     * and cancel cancels the request.
     */
    @Override
    public void onReceivedHttpAuthRequest(final WebView view,
            final HttpAuthHandler handler, final String host, final String realm) {
        String username = null;
        String password = null;

        boolean reuseHttpAuthUsernamePassword = handler
                .useHttpAuthUsernamePassword();

        if (reuseHttpAuthUsernamePassword && view != null) {
            String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
            if (credentials != null && credentials.length == 2) {
                username = credentials[0];
                password = credentials[1];
            }
        }

        // A stored pair with a null user name or password counts as missing and falls back to the
        // dialog.
        if (username != null && password != null) {
            handler.proceed(username, password);
        } else {
            HttpAuthenticationDialog dialog = new HttpAuthenticationDialog(
                    view.getContext(), host, realm);
            dialog.setOkListener(new HttpAuthenticationDialog.OkListener() {
                @Override
                public void onOk(String host, String realm, String username,
                        String password) {
                    // Saving before proceeding lets the next challenge for this host and realm be
                    // answered from the store, if the handler permits reuse.
                    setHttpAuthUsernamePassword(view, host, realm, username,
                            password);
                    handler.proceed(username, password);
                }
            });
            dialog.setCancelListener(new HttpAuthenticationDialog.CancelListener() {
                @Override
                public void onCancel() {
                    handler.cancel();
                }
            });
            dialog.show();
        }
    }

    /**
     * The accept-or-reject decision is left to LeSslProcessor, whose variant is chosen by the
     * current calendar year. The owner view is then told about the error on both branches.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
            SslError error, boolean isMainFrame) {
        WVLog.d(1, "onReceiveSSLError ");

        // Up to the year 2019, SSL errors go through the time-specific handler
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) <= 2019) {
            LeSslProcessor.handSSlErrorForTime(view.getContext(), view, handler,
                    error);
        } else {
            // isMainFrame is passed as 1 for the main frame and 0 otherwise.
            LeSslProcessor.handSSlError(view.getContext(), view, handler,
                    error, isMainFrame ? 1 : 0);
        }

        mWebView.sslError(error);
    }

    /**
     * Returns true as soon as one listener takes the prompt, so later listeners are not asked.
     * Returns false when there are no listeners or when all of them decline.
     */
    @Override
    public boolean promptUserToSavePassword(ValueCallback<Integer> callback) {
        if (mClientListeners == null) {
            return false;
        }

        for (AWebViewClientListener listener : mClientListeners) {
            if (listener.onPromptUserToSavePassword(callback)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Not an engine override. Asks the listeners in order, stops at the first true, and returns
     * false when there are no listeners or every one returns false.
     */
    public boolean onInterceptUrlLoading(WebView webView, String url) {
        boolean retval = false;

        if (mClientListeners != null) {
            for (int i = 0; i < mClientListeners.length; ++i) {
                retval = mClientListeners[i].onInterceptUrlLoading(mWebView
                        .asExploreView(), url);
                if (retval) {
                    break;
                }
            }
        }
        if (retval) {
            return true;
        }

        return false;
    }

    /**
     * mCurrentUrl is refreshed from the view's page URL, not from the resource url, so the
     * first-party host stays that of the page.
     */
    @Override
    public void onLoadResource(WebView webView, String url) {
        mCurrentUrl = webView.getUrl();
        mWebView.asExploreView();
        // When the static test hook is set, it is called before the normal handling.
        if (AndroidView.mTestListener != null) {
            mWebView.asExploreView();
            AndroidView.mTestListener.onLoadResource(webView, url);
        }
        // Probe security state of the loaded resource
        mWebView.probeResourceContentSecurityState(url);

        if (mClientListeners != null) {
            for (int i = 0; i < mClientListeners.length; ++i) {
                mClientListeners[i].onLoadResource(mWebView.asExploreView(), url);
            }
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        mWebView.asExploreView();
        if (AndroidView.mTestListener != null) {
            mWebView.asExploreView();
            AndroidView.mTestListener.onPageFinished(webView, url);
        }
        // The back-forward copy is used here only to log the current index and the list size.
        WebBackForwardList history = webView.copyBackForwardList();
        WVLog.d(1, "onPageFinished " + history.getCurrentIndex() + " t: " + history.getSize());

        if (mClientListeners != null) {
            for (int i = 0; i < mClientListeners.length; ++i) {
                mClientListeners[i].onPageFinish(mWebView.asExploreView(), url);
            }
        }
        // The default implementation runs only after every listener has been told.
        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        // Updating mCurrentUrl first means requests made while this page loads are compared
        // against its host.
        mCurrentUrl = webView.getUrl();
        MeVideoManager.getInstance().onPageStarted(webView);

        mWebView.asExploreView();
        if (AndroidView.mTestListener != null) {
            mWebView.asExploreView();
            AndroidView.mTestListener.onPageStarted(webView, url, favicon);
        }
        // Probe security state when page is started
        mWebView.probeSecurityState(url);

        WVLog.d(1,
                "onPageStarted CSM resetSync, startSync " + url);

        // Clears a scroll-block fling state that may be left over from the previous page.
        if (mWebView.asExploreView() != null
                && mWebView.asExploreView().isScrollBlockFlingShow()) {
            mWebView.asExploreView().resetScrollBlockStatus();
        }

        if (mClientListeners != null) {
            for (int i = 0; i < mClientListeners.length; ++i) {
                mClientListeners[i].onPageStarted(url);
            }
        }
        super.onPageStarted(webView, url, favicon);
    }

    /**
     * An error that passes the filter is shown by the owner view before the listeners are told.
     * For example, a failing URL equal to getOriginalUrl() but not to getUrl() still passes, while
     * a subresource URL that matches neither is dropped silently.
     */
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        mWebView.asExploreView();

        if (AndroidView.mTestListener != null) {
            mWebView.asExploreView();
            AndroidView.mTestListener.onReceivedError(webView, errorCode, description, failingUrl);
        }

        WVLog.d(1, "onReceivedError " + description + " " + errorCode + " fail-url:" + failingUrl +
                " view.url:" + webView.getUrl() + " view.originalUrl:" + webView.getOriginalUrl());

        // Only handle errors of the current page; without a failing url,
        // only error code -12 is handled.
        if ((failingUrl != null) && (!failingUrl.equals(webView.getUrl()))
        		&& (!failingUrl.equals(webView.getOriginalUrl()))
                || (failingUrl == null && errorCode != -12)
        ) {
            return;
        }

        WVLog.d(1, "onReceivedError show with: " + description + " " + errorCode + "curr url: " + webView.getUrl() + " orig: " + webView.getOriginalUrl() + " url: "
                + failingUrl);
        mWebView.receivedError(webView, errorCode, description, failingUrl);

        if (mClientListeners != null) {
            for (int i = 0; i < mClientListeners.length; ++i) {
                mClientListeners[i].onReceivedError(mWebView.asExploreView(), errorCode, description, failingUrl);
            }
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (mClientListeners == null || request == null || request.getUrl() == null
                || TextUtils.isEmpty(request.getUrl().getHost())
                || TextUtils.isEmpty(mCurrentUrl)) {
            return super.shouldInterceptRequest(view, request);
        }
        String url = request.getUrl().toString();
        String currentHost = Uri.parse(mCurrentUrl).getHost();
        boolean isThirdPartyUrl = !request.getUrl().getHost().equals(currentHost);

        Map<String, String> headers = request.getRequestHeaders();
        // Stays -1 when the header is absent, empty or not an integer. For example, "3" gives 3,
        // while "text/html" logs an error and keeps -1.
        int conentType = -1;
        if (headers != null && headers.containsKey(CONTENT_TYPE_NAME)) {
            String type = headers.get(CONTENT_TYPE_NAME);
            if (!TextUtils.isEmpty(type)) {
                try {
                    conentType = Integer.parseInt(type);
                } catch (NumberFormatException e) {
                    WVLog.e("Content Type Format Error!");
                    e.printStackTrace();
                }
            }
        }

        if (mClientListeners != null) {
            // An exception from any listener ends the loop silently and the request falls through
            // to the default.
            try {
                for (int i = 0; i < mClientListeners.length; i++) {
                    boolean isIntercept = mClientListeners[i]
                            .shouldInterceptRequest(url, currentHost, conentType, isThirdPartyUrl);
                    if (isIntercept) {
                        return new WebResourceResponse(null, null, null);
                    }
                }
            } catch (Exception e) {
            }
        }

        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WVLog.d(1, "shouldOverrideUrlLoading " + url);
        mWebView.asExploreView();
        if (AndroidView.mTestListener != null) {
            mWebView.asExploreView();
            AndroidView.mTestListener.shouldOverrideUrlLoading(view, url);
        }
        // The endsWith check is true whenever url is a suffix of "about:blank", including the full
        // string itself.
        if (mWebView.getState().isErrorPageShow() && "about:blank".endsWith(url)) {
            WVLog.e("about:blank after errorPageShow -> skip");
            return true;
        }

        boolean retval = false;

        // Every listener is called, and retval keeps only the result of the last one.
        if (mClientListeners != null) {
            for (int i = 0; i < mClientListeners.length; ++i) {
                retval = mClientListeners[i].shouldOverrideUrlLoading(mWebView
                        .asExploreView(), url);
            }
        }

        if (retval) {
            return retval;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Passes listeners a snapshot of the whole back-forward list as URLs in index order, skipping
     * null items. A null history gives an empty list, and a null view ignores the call.
     */
    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        if (webView == null) {
            return;
        }

        WebBackForwardList history = webView.copyBackForwardList();
        List<String> list = new ArrayList<String>();
        if (history != null) {
            for (int i = 0; i < history.getSize(); i++) {
                WebHistoryItem item = history.getItemAtIndex(i);
                if (item != null) {
                    list.add(item.getUrl());
                }
            }
        }
        if (mClientListeners != null) {
            for (int i = 0; i < mClientListeners.length; ++i) {
                mClientListeners[i].doUpdateVisitedHistory(mWebView
                        .asExploreView(), list, url, isReload);
            }
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Always report the gone render process as handled
        return true;
    }

    /**
     * The controls are requested with a zero position and size; onUpdateVideoRect places them.
     */
    @Override
    public void onShowMercuryMediaPlayer(String url) {
        WVLog.d(1, "Show Player:" + url);
        MeVideoManager.getInstance().onRequestShowVideoControls(
                mWebView.asExploreView(), mWebView.getRealWebView(), url, 0, 0, 0, 0);
    }

    @Override
    public void onHideMercuryMediaPlayer(String url) {
        WVLog.d(1, "Hide Player:" + url);
        MeVideoManager.getInstance().onRequestHideCustomVideoControls(
                mWebView.asExploreView(), mWebView.getRealWebView(), url);
    }

    @Override
    public void onMercuryMediaPlayerCreated(String url, WeakReference<MercuryMediaPlayer> player) {
        WVLog.d(1, "onMercuryMediaPlayerCreated:" + url);
        MeVideoManager.getInstance().onSetMecuryVideSurface(mWebView.getRealWebView(), url, player);
    }

    @Override
    public void onMercuryMediaPlayerDestory(String url) {
        WVLog.d(1, "MercuryMediaPlayerDestory:" + url);
        MeVideoManager.getInstance().onDesyoryMecuryVideSurface(mWebView.getRealWebView(), url);
    }

    /**
     * Rejects inverted rectangles, such as top 300 with bottom 100; a zero-size rectangle passes.
     * The rectangle becomes x, y, width and height: left 10, top 20, right 110, bottom 70 gives x
     * 10, y 20, w 100, h 50.
     */
    @Override
    public void onUpdateVideoRect(String url, Rect rect) {
        if (rect.bottom < rect.top || rect.right < rect.left) {
            WVLog.d(1, "gonUpdateVideoRect  Rect error:" + url + " " + rect);
            return;
        } else {
            // Relocate the video controls to the new rect
            float scale = 1;
            float x = rect.left / scale;
            float y = rect.top / scale;
            float w = (rect.right - rect.left) / scale;
            float h = (rect.bottom - rect.top) / scale;

            MeVideoManager.getInstance().onRequestlocateCustomVideoControls(
                    mWebView.asExploreView(), mWebView.getRealWebView(), url, x, y, w, h, true);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend){
        super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
    }

    /**
     * Runs the default first, then lets the video manager release its state for the real view.
     */
    @Override
    public void onNotSupportCustomVideoWidget(String url) {
        super.onNotSupportCustomVideoWidget(url);
        WVLog.d(1, "onNotSupportCustomVideoWidget " + url);
        MeVideoManager.getInstance().onNotSupportDestory(mWebView.getRealWebView());
    }

    @Override
    public void onPageReloadOrClose() {
        WVLog.d(1, "onPageReloadOrClose:");
    }
}
