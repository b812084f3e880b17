// Stand-in for the second web engine's (a renderer's) view, com.melsaro.webkit.WebView: a plain stand-in that lets
// the web-view layer run; the system WebView is the engine that runs here. It renders nothing: it keeps the
// history, settings and clients, and tells the clients that a page started and finished loading.
package com.melsaro.webkit;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.melsaro.webview.chromium.ChromiumWebSettings;

import org.chromium.mercury_webview.AwSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebView extends FrameLayout {
    /** The engine asks it for positions when a page wants geolocation. */
    public interface LocationProviderWebView {
        void start(boolean isLazyStart);

        void stop();

        boolean isRunning();
    }

    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = 0;
        public static final int ANCHOR_TYPE = 1;
        public static final int PHONE_TYPE = 2;
        public static final int GEO_TYPE = 3;
        public static final int EMAIL_TYPE = 4;
        public static final int IMAGE_TYPE = 5;
        public static final int IMAGE_ANCHOR_TYPE = 6;
        public static final int SRC_ANCHOR_TYPE = 7;
        public static final int SRC_IMAGE_ANCHOR_TYPE = 8;
        public static final int EDIT_TEXT_TYPE = 9;

        private int mType = UNKNOWN_TYPE;
        private String mExtra;

        public int getType() {
            return mType;
        }

        public String getExtra() {
            return mExtra;
        }
    }

    /** Carries the new window's view back through onCreateWindow's message. */
    public class WebViewTransport {
        private WebView mWebview;

        public synchronized void setWebView(WebView webview) {
            mWebview = webview;
        }

        public synchronized WebView getWebView() {
            return mWebview;
        }
    }

    private static LocationProviderWebView sLocationProvider;
    private static Location sLastLocation;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final WebSettings mSettings = new ChromiumWebSettings(new AwSettings(), null);
    private final List<WebHistoryItem> mHistory = new ArrayList<WebHistoryItem>();
    private final Map<String, Object> mJsInterfaces = new HashMap<String, Object>();
    private final Map<String, String[]> mHttpAuth = new HashMap<String, String[]>();
    private int mCurrentIndex = -1;
    private int mProgress = 100;
    private int mTopControlHeight;
    private WebViewClient mWebViewClient = new WebViewClient();
    private WebChromeClient mWebChromeClient = new WebChromeClient();
    private DownloadListener mDownloadListener;
    private boolean mDestroyed;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
    }

    public static void setLocationProvider(LocationProviderWebView provider) {
        sLocationProvider = provider;
    }

    public static void updateNewLocation(Location location) {
        sLastLocation = location;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public void setWebViewClient(WebViewClient client) {
        mWebViewClient = client != null ? client : new WebViewClient();
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebChromeClient = client != null ? client : new WebChromeClient();
    }

    public void setDownloadListener(DownloadListener listener) {
        mDownloadListener = listener;
    }

    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (mDestroyed || url == null) {
            return;
        }
        if (url.startsWith("javascript:")) {
            return;
        }
        while (mHistory.size() > mCurrentIndex + 1) {
            mHistory.remove(mHistory.size() - 1);
        }
        mHistory.add(new WebHistoryItem(url, url));
        mCurrentIndex = mHistory.size() - 1;
        load(url, false);
    }

    public void postUrl(String url, byte[] postData) {
        loadUrl(url);
    }

    public void reload() {
        if (mCurrentIndex >= 0) {
            load(getUrl(), true);
        }
    }

    public void stopLoading() {
        mHandler.removeCallbacksAndMessages(null);
        mProgress = 100;
    }

    private void load(final String url, final boolean isReload) {
        mHandler.removeCallbacksAndMessages(null);
        mProgress = 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWebViewClient.onPageStarted(WebView.this, url, null);
                mWebViewClient.doUpdateVisitedHistory(WebView.this, url, isReload);
                mProgress = 100;
                mWebChromeClient.onProgressChanged(WebView.this, mProgress);
                mWebViewClient.onPageFinished(WebView.this, url);
            }
        });
    }

    public boolean canGoBack() {
        return canGoBackOrForward(-1);
    }

    public boolean canGoForward() {
        return canGoBackOrForward(1);
    }

    public boolean canGoBackOrForward(int steps) {
        int index = mCurrentIndex + steps;
        return index >= 0 && index < mHistory.size();
    }

    public void goBack() {
        goBackOrForward(-1);
    }

    public void goForward() {
        goBackOrForward(1);
    }

    public void goBackOrForward(int steps) {
        if (canGoBackOrForward(steps)) {
            mCurrentIndex += steps;
            load(getUrl(), false);
        }
    }

    public void clearHistory() {
        if (mCurrentIndex >= 0) {
            WebHistoryItem current = mHistory.get(mCurrentIndex);
            mHistory.clear();
            mHistory.add(current);
            mCurrentIndex = 0;
        }
    }

    public WebBackForwardList copyBackForwardList() {
        return new WebBackForwardList(mHistory, mCurrentIndex);
    }

    public String getUrl() {
        return mCurrentIndex < 0 ? null : mHistory.get(mCurrentIndex).getUrl();
    }

    public String getOriginalUrl() {
        return getUrl();
    }

    public String getTitle() {
        return mCurrentIndex < 0 ? null : mHistory.get(mCurrentIndex).getTitle();
    }

    public int getProgress() {
        return mProgress;
    }

    public HitTestResult getHitTestResult() {
        return new HitTestResult();
    }

    public void addJavascriptInterface(Object object, String name) {
        mJsInterfaces.put(name, object);
    }

    public void removeJavascriptInterface(String name) {
        mJsInterfaces.remove(name);
    }

    /** No script runs without an engine: the callback gets null, as for a script without a result. */
    public void evaluateJavascript(String script, final ValueCallback<String> resultCallback) {
        if (resultCallback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    resultCallback.onReceiveValue(null);
                }
            });
        }
    }

    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        mHttpAuth.put(host + "/" + realm, new String[]{username, password});
    }

    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return mHttpAuth.get(host + "/" + realm);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        loadUrl(baseUrl != null ? baseUrl : "about:blank");
    }

    /** Selection, top controls, screenshots and archives are drawn by the engine: none here. */
    public boolean isInSelectionMode() {
        return false;
    }

    public void performSelectionAction(int id) {
    }

    public String getSelectionText() {
        return "";
    }

    public void exitSelectionMode() {
    }

    public void selectExpandOnCurrentHandle() {
    }

    public void selectExpandOnLastTouchPos() {
    }

    public void setEnableAutoHideTopControl(boolean enable) {
    }

    public void setTopControlHeight(int height) {
        mTopControlHeight = height;
    }

    public int getTopControlHeight() {
        return mTopControlHeight;
    }

    public void updateTopControlsState(boolean enableHiding, boolean enableShowing, boolean animate) {
    }

    public void updateTopControlSnapBitmap(Object snapBitmap) {
    }

    public void showScreenShot(boolean topControl, ValueCallback<Uri> callback) {
        callback.onReceiveValue(null);
    }

    /** Hands the long-pressed image's saved file; this engine renders no image, so there is none to hand. */
    public void shareImage(ValueCallback<Object> callback) {
        callback.onReceiveValue(null);
    }

    public void saveWebArchive(String basename, boolean autoname, ValueCallback<String> callback) {
        callback.onReceiveValue(null);
    }

    public float getScale() {
        return getResources().getDisplayMetrics().density;
    }

    public int getContentHeight() {
        return getHeight();
    }

    public int getContentOffsetYPix() {
        return 0;
    }

    public int getViewScrollYRange() {
        return getHeight();
    }

    public boolean isTouchMoveConsumed() {
        return false;
    }

    public void setCanHaveScrollbars(boolean enabled) {
        setVerticalScrollBarEnabled(enabled);
        setHorizontalScrollBarEnabled(enabled);
    }

    public boolean pageUp(boolean top) {
        return false;
    }

    public boolean pageDown(boolean bottom) {
        return false;
    }

    /** Keeps the history, as the engine does, so that a restored tab can go back. */
    public WebBackForwardList saveState(Bundle outState) {
        ArrayList<String> urls = new ArrayList<String>();
        for (WebHistoryItem item : mHistory) {
            urls.add(item.getUrl());
        }
        outState.putStringArrayList("history", urls);
        outState.putInt("index", mCurrentIndex);
        return copyBackForwardList();
    }

    public WebBackForwardList restoreState(Bundle inState) {
        ArrayList<String> urls = inState.getStringArrayList("history");
        if (urls == null) {
            return null;
        }
        mHistory.clear();
        for (String url : urls) {
            mHistory.add(new WebHistoryItem(url, url));
        }
        mCurrentIndex = inState.getInt("index", mHistory.size() - 1);
        return copyBackForwardList();
    }

    public void evaluateJavascriptInIsolatedWorld(String script, ValueCallback<String> resultCallback, int worldId) {
        evaluateJavascript(script, resultCallback);
    }

    public void clearCache(boolean includeDiskFiles) {
    }

    public void clearPasswords() {
        mHttpAuth.clear();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void pauseTimers() {
    }

    public void resumeTimers() {
    }

    public void destroy() {
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        mJsInterfaces.clear();
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
