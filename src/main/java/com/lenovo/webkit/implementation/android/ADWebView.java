/*
 * Implements IWebView on top of the platform WebView by wrapping one AndroidView, held in
 * mWebView, and exposing it through four inner facets for features, lifecycle, navigation and UI.
 * All four facets read the same mWebView field, so a view created later by getAndroidView is seen
 * by every facet. Each facet object is built once in the constructor, and the as* accessors return
 * those same objects on every call. Every instance also takes a number from a class-wide counter,
 * which is used in log lines and returned by the lifecycle facet.
 */
package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;

import com.lenovo.webkit.basic.IEventClient;
import com.lenovo.webkit.basic.IFeatureControl;
import com.lenovo.webkit.basic.IHook;
import com.lenovo.webkit.basic.ILifeControl;
import com.lenovo.webkit.basic.INaviControl;
import com.lenovo.webkit.basic.IUIComponent;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;

public class ADWebView implements IWebView {
    public final static String Version = "ap-1.0";

    private AndroidView mWebView;

    private FeatureControlImpl mFeatureControlImpl;

    private NaviControlImpl mNaviControlImpl;

    private LifeImpl mLifeCImpl;

    private UIComponentImpl mUIComponentImpl;

    /**
     * Class-wide counter holding the last token handed out; only the constructor changes it, under
     * the ADWebView.class lock.
     */
    static private int   sToken = 0;
    /**
     * This instance's token, fixed at construction and reported by LifeImpl.myToken and in the
     * create and release log lines.
     */
    private int         mToken;

    public ADWebView(Context context, IEventClient eclient) {
        synchronized (ADWebView.class) {
            // The pre-increment gives the first instance token 1, the next 2, and so on, and the
            // lock stops two threads that construct at the same time from getting equal tokens;
            // past Integer.MAX_VALUE instances the counter wraps to negative values.
            mToken = ++ sToken;
        }

        WVLog.d(4, "ADWebView-" + mToken + " create");

        // The wrapped view is built here with both the caller's context and event client, and this
        // ADWebView is passed to it as owner, so mWebView is set from construction on.
        mWebView     = new AndroidView(context, this, eclient);
        mNaviControlImpl    = new NaviControlImpl();
        mUIComponentImpl    = new UIComponentImpl();
        mFeatureControlImpl = new FeatureControlImpl();
        mLifeCImpl          = new LifeImpl();
    }

    @Override
    public IFeatureControl asFeatureControl() {
        return mFeatureControlImpl;
    }

    @Override
    public ILifeControl asLifeControl() {
        return mLifeCImpl;
    }

    @Override
    public INaviControl asNaviControl() {
        return mNaviControlImpl;
    }

    @Override
    public IUIComponent asUIComponent() {
        return mUIComponentImpl;
    }

    @Override
    public void setEventClient(IEventClient client) {
        // Throws a RuntimeException when no AndroidView exists; otherwise the new client is handed
        // to the view's buildListener.
        if (mWebView == null)
            throw new RuntimeException("no webimplment, call getView before");

        mWebView.buildListener(client);
    }

    @Override
    public Object shitcast() {
        // Returns the wrapped AndroidView as a plain Object; AEventClientHub.onCreateWindow casts
        // the result back to AndroidView.
        return mWebView;
    }

    @Override
    public String version() {
        return Version;
    }

    private class FeatureControlImpl implements IFeatureControl {
        @Override
        public int getHitTestResult() {
            // Returns 0 when the AndroidView has no inner platform WebView, the same value the
            // platform uses for HitTestResult.UNKNOWN_TYPE; otherwise returns the type of the
            // platform's current hit test result.
            if (mWebView.getWebView() == null)
                return 0;

            return mWebView.getWebView().getHitTestResult().getType();
        }
        @Override
        public Bitmap getSnapBitmap() {
            return null;
        }
        @Override
        public boolean pageDown(boolean bottom) {
            return mWebView.getWebView().pageDown(bottom);
        }
        @Override
        public boolean pageUp(boolean top) {
            return mWebView.getWebView().pageUp(top);
        }
        @Override
        public void saveWebArchive(String filename, final IHook<String> callback) {

            // The suffix depends on the API level: below 19 ".webarchivexml" is appended, from 19
            // up ".mht", so "page" becomes "page.webarchivexml" on API 18 and "page.mht" on API
            // 19.
            String fullfilename = filename + (Build.VERSION.SDK_INT < 19 ? ".webarchivexml" : ".mht");

            // Adapts the platform ValueCallback to the caller's IHook, passing the received string
            // straight to callback.done.
            mWebView.saveWebArchive(fullfilename, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    callback.done(value);
                }
            });
        }
        @Override
        public void setCacheMode(int cmode) {
        	// Password saving on the inner WebView's settings is switched off on every call,
        	// before the requested cache mode is applied.
        	mWebView.getWebView().getSettings().setSavePassword(false);
            mWebView.getWebView().getSettings().setCacheMode(cmode);
        }
        @Override
        public void setUATem(String tem) {
        }

		@Override
		public void setSupportMultiWindow(boolean support) {
			mWebView.setSupportMultiWindow(support);
		}
    }

    /**
     * Lifecycle facet; each call except myToken goes to the AndroidView or to its inner platform
     * WebView.
     */
    private class LifeImpl implements ILifeControl {
        @Override
        public int myToken() {
            return mToken;
        }
        @Override
        public void release() {
            WVLog.d(4, "ADWebView-" + mToken + " release");
            mWebView.release();
        }
        @Override
        public void restoreState(Bundle in) {
            // State is written to and read from the caller's Bundle by the inner platform WebView,
            // so restoreState expects a Bundle filled by an earlier saveState.
            mWebView.getWebView().restoreState(in);
        }
        @Override
        public void saveState(Bundle out) {
            mWebView.getWebView().saveState(out);
        }
        @Override
        public void switchBackground() {
            // Backgrounding maps to the platform WebView's onPause, and switchForeground maps to
            // onResume.
            mWebView.getWebView().onPause();
        }
        @Override
        public void switchForeground() {
            mWebView.getWebView().onResume();
        }

    }

    /**
     * Navigation facet: history, loading and script calls go to the AndroidView wrapper, while
     * history lists, scroll values and raw data loads go straight to the inner platform WebView.
     */
    private class NaviControlImpl implements INaviControl {
        @Override
        public void addJSInterface(Object object, String interfaceName) {
            mWebView.addJSInterface(object, interfaceName);
        }

        @Override
        public boolean canGo(int step) {
            UIUtils.noimplement();
            return false;
        }

        @Override
        public boolean canGoback() {
            return mWebView.canGoBack();
        }

        @Override
        public boolean canGoforward() {
            return mWebView.canGoForward();
        }

        @Override
        public void clearHistory() {
            mWebView.getWebView().clearHistory();
        }

        @Override
        public Object copyBackForwardList() {
            return mWebView.getWebView().copyBackForwardList();
        }

        @Override
        public void destroy() {
            mWebView.destroy();
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> callback) {
            mWebView.evaluateJavascript(script, callback);
        }

        @Override
        public int getProgress() {
            return mWebView.getCurrProgress();
        }

        @Override
        public String getTitle() {
            return mWebView.getCurrTitle();
        }

        @Override
        public String getUrl() {
            return mWebView.getCurrUrl();
        }

        @Override
        public int getViewScrollY() {
            return mWebView.getWebView().getScrollY();
        }

        @Override
        public int getViewScrollYRange() {
            // The scroll range is taken as the inner WebView's content height, the same value
            // UIComponentImpl.getContentHeight returns.
            return mWebView.getWebView().getContentHeight();
        }

        @Override
        public void goback() {
            mWebView.goBack();
        }

        @Override
        public void goforward() {
            mWebView.goForward();
        }

        @Override
        public boolean isReady() {
            return mWebView.isReady();
        }

        @Override
        public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String failUrl) {
            mWebView.getWebView().loadDataWithBaseURL(baseUrl, data, mimeType, encoding, failUrl);
        }

        @Override
        public void loadUrl(String url) {
            // Passes false as the second argument of AndroidView.loadUrl; testLoadInterface makes
            // the identical call, so both take the same path.
            mWebView.loadUrl(url, false);
        }

        @Override
        public void postUrl(String url, byte[] posteddata) {
            mWebView.postUrl(url, posteddata);
        }

        @Override
        public void reload() {
            mWebView.reload();
        }

        @Override
        public void removeJSInterface(String interfaceName) {
            mWebView.removeJSInterface(interfaceName);
        }

        @Override
        public void stopLoading() {
            mWebView.stopLoading();
        }

        @Override
        public void testLoadInterface(String url) {
            mWebView.loadUrl(url, false);
        }

        @Override
        public int getTouchMode() {
            return mWebView.getTouchMode();
        }

        @Override
        public void selectExpandOnCurrentHandle() {
        }

        @Override
        public void selectExpandOnLastTouchPos() {
        }

        @Override
        public void exitSeletionMode() {
        }

        @Override
        public boolean isInSelectionMode() {
            return false;
        }

        @Override
        public String getSelectionText() {
            return null;
        }

        @Override
        public void performSelectionAction(int type) {
        }

        @Override
        public boolean isFullscreen() {
            return false;
        }

        @Override
        public void exitFullscreen() {
        }

        @Override
        public void setEnableFullscreenPlayer(boolean enable) {
        }

        @Override
        public void setEnableAutoHideTopControl(boolean enable) {
        }

        @Override
        public void setTopControlHeight(int height) {
        }

        @Override
        public void updateTopControlSnapBitmap(Object h) {
        }

        @Override
        public void updateTopControlState(boolean vs, boolean shouldemphasis, boolean isFitSnap) {
        }

        @Override
        public boolean isMobilePage() {
            return true;
        }

        /**
         * No screenshot is shown; doAfter, when non-null, runs at once on the calling thread
         * before this method returns.
         */
        @Override
        public void showScreenshot(boolean needHide, Runnable doAfter) {
            if (doAfter != null)
                doAfter.run();
        }

        @Override
        public void showScreenshot2(boolean needHide, ValueCallback<Uri> doAfter) {
        }

        @Override
        public void canAdvanceEditableFocus(ValueCallback<Boolean> resultdeclar) {
            // Answers false synchronously, before returning, so resultdeclar must be non-null.
            resultdeclar.onReceiveValue(false);
        }

        @Override
        public void canBackEditableFocus(ValueCallback<Boolean> resultdeclar) {
            resultdeclar.onReceiveValue(false);
        }

        @Override
        public void advanceEditableFocus() {
        }

        @Override
        public void backEditableFocus() {
        }

        @Override
        public void evaluateJavascriptInIsolatedWorld(String script, ValueCallback<String> callback, int worldid) {
        }
    }

    /**
     * UI facet; it can create the AndroidView lazily, and its getters return 0 or null instead of
     * failing when no view exists.
     */
    private class UIComponentImpl implements IUIComponent {
        @Override
        public View getAndroidView(Context context) {
            // A view is created only when none exists, and then a non-null context is required and
            // no event client is attached; when a view already exists it is returned and the
            // context argument is ignored, which is why AEventClientHub can pass null here.
            if (mWebView == null) {
                if (context == null)
                    throw new RuntimeException("context is null");

                mWebView = new AndroidView(context, ADWebView.this, null);
            }

            return mWebView;
        }

        @Override
        public void attach() {
        }

        @Override
        public void detach() {
        }

        @Override
        public float getScale() {
            if (mWebView == null)
                return 0;

            return mWebView.getWebView().getScale();
        }

        @Override
        public int getContentHeight() {
            if (mWebView == null)
                return 0;

            return mWebView.getWebView().getContentHeight();
        }

        @Override
        public View getRealView() {
            // Returns the inner platform WebView, not the AndroidView wrapper that getAndroidView
            // returns.
            if (mWebView == null)
                return null;

            return mWebView.getWebView();
        }

    }
}
