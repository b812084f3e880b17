/*
 * A ViewGroup that hosts one underlying web view built by MercuryWebViewFactory and forwards
 * navigation, script, selection, fullscreen and feature calls to it through the IWebView facets
 * (asNaviControl, asFeatureControl, asLifeControl, asUIComponent). The constructor creates a
 * LeWebViewAndChromeClient bound to this view and hands it to the factory, so engine events come
 * back through that client to whichever listener setListener installed. The static onActivity*
 * hooks tie module-wide lifecycle to the hosting Activity, while attach and dettach move this one
 * view between foreground and background. Measuring and layout make the single engine view fill
 * this container.
 */
package com.lenovo.webkit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.lenovo.webkit.basic.CookieMananagerFactory;
import com.lenovo.webkit.basic.IWebView;
import com.lenovo.webkit.basic.MercuryWebViewFactory;
import com.lenovo.webkit.basic.ModuleJudger;
import com.lenovo.webkit.basic.ModuleLifeControl;
import com.lenovo.webkit.utils.UIUtils;
import com.lenovo.webkit.utils.WVLog;

import java.net.URLEncoder;

/**
 * for external, main web view class, wraps the underlying web view
 */
public class LeWebView extends ViewGroup {

    public static final boolean VERSION_DEBUG = false;

    /**
     * Assigned once in the constructor from the factory; every public method reaches the engine
     * through one of its facets.
     */
    protected IWebView mIWebView;
    /**
     * Only stored and returned by setExtraListener and getExtraListener; it is separate from the
     * listener held by mEventClient, which receives the engine events.
     */
    protected LeWebViewAndChromeClientListener mExtraListener;
    /**
     * The event bridge passed to the factory; it owns the primary listener, so setListener and
     * getListener delegate to it.
     */
    protected LeWebViewAndChromeClient mEventClient;
    /**
     * Only read and written through isNeedsClearHistory and setNeedsClearHistory; nothing in this
     * class clears history on its own because of it.
     */
    private boolean mNeedsClearHistory = false;

    /********************************************************************************
     * Static Debug Method
     ********************************************************************************/

    protected static final boolean DEBUG = false;
    protected static final int DEBUG_FONT_SIZE = 18;
    protected static Paint sDebugPaint;

    /********************************************************************************
     * LIFECYCLE
     ********************************************************************************/

    public LeWebView(Context context) {
        // Passes useMercury as false and leaves the engine choice to the factory.
        this(context, false);
    }

    public LeWebView(Context context, boolean useMercury) {
        super(context);

        // Tells the framework this container paints nothing itself, so only its child is drawn.
        setWillNotDraw(true);

        // The client must exist before the factory call, because the engine is created with it as
        // its event sink and with this view as the client's owner.
        mEventClient = new LeWebViewAndChromeClient(this);
        mIWebView = MercuryWebViewFactory.getInstance().getWebView(context, mEventClient, useMercury);

        // The engine's Android view becomes the only child added here; onMeasure and onLayout then
        // size it to this container.
        View mainView = mIWebView.asUIComponent().getAndroidView(context);
        this.addView(mainView);
    }

    /**
     * Releases the engine first, then lets the current listener release itself, then detaches it
     * so later engine events fall back to the client's defaults (false or null) instead of
     * reaching a released listener.
     */
    public void release() {
        this.mIWebView.asLifeControl().release();

        LeWebViewAndChromeClientListener cl = getListener();
        if (cl != null) {
            cl.release();
        }
        setListener(null);
    }

    /**
     * Goes through the navigation facet and is independent of release; neither method calls the
     * other, so callers decide which to invoke.
     */
    public void destroy() {
        this.mIWebView.asNaviControl().destroy();
    }


    public IWebView asIWebView() {
        return this.mIWebView;
    }

    public void attach() {
        this.mIWebView.asLifeControl().switchForeground();
    }

    public void dettach() {
        this.mIWebView.asLifeControl().switchBackground();
    }

    /**
     * Module-wide start is signalled before the view is brought to the foreground; onActivityStop
     * runs the reverse order. A null webView only skips the per-view step.
     */
    public static void onActivityStart(Activity activity, LeWebView webView) {
        ModuleLifeControl.onActivityStart();
        if (webView != null) {
            webView.attach();
        }
    }

    public static void onActivityStop(Activity activity, LeWebView webView) {
        if (webView != null) {
            webView.dettach();
        }
        ModuleLifeControl.onActivityStop();
    }

    public static void onActivityPause(Activity activity) {
        ModuleLifeControl.onActivityPause();
    }

    public static void onActivityResume(Activity activity) {
        ModuleLifeControl.onActivityResume();
    }

    /**
     * Removes session cookies and releases the shared LeWebViewPool, which affects every pooled
     * view, not only one instance.
     */
    public static void onActivityDestroy(Activity activity) {
        CookieMananagerFactory.removeSessionCookie(activity);
        LeWebViewPool.getInstance().release();
    }

    /********************************************************************************
     * Public methods
     ********************************************************************************/

    public void evaluateJavascript(String statement,
                                   LeValueCallback<String> result) {
        this.mIWebView.asNaviControl().evaluateJavascript(statement, result);
    }

    public void evaluateJavascriptInIsolatedWorld(String statement,
                                                  LeValueCallback<String> result, int worldId) {
        this.mIWebView.asNaviControl().evaluateJavascriptInIsolatedWorld(statement, result, worldId);
    }

    public void addJSInterface(Object jsObject, String interfaceName) {
        this.mIWebView.asNaviControl().addJSInterface(jsObject, interfaceName);
    }

    public void removeJSInterface(String name) {
        this.mIWebView.asNaviControl().removeJSInterface(name);
    }

    /**
     * The URL is rewritten by preHandleUrl before loading, so Chinese characters arrive
     * percent-encoded and surrounding whitespace is gone.
     */
    public void loadUrl(String url) {
        String realUrl = preHandleUrl(url);
        this.mIWebView.asNaviControl().loadUrl(realUrl);
    }

    public void loadDataWithBaseURL(String baseUrl, String data,
                                    String mimeType, String encoding, String historyUrl) {
        // A null or empty historyUrl falls back to baseUrl, so the history entry always has a URL
        // when baseUrl has one.
        String hisUrl = TextUtils.isEmpty(historyUrl) ? baseUrl : historyUrl;
        this.mIWebView.asNaviControl().loadDataWithBaseURL(baseUrl, data, mimeType, encoding,
                hisUrl);
    }

    public void stopLoading() {
        this.mIWebView.asNaviControl().stopLoading();
    }

    public void reload() {
        this.mIWebView.asNaviControl().reload();
    }

    public void performSelectionAction(int id) {
        this.mIWebView.asNaviControl().performSelectionAction(id);
    }

    public boolean canGoBack() {
        return this.mIWebView.asNaviControl().canGoback();
    }

    /**
     * Returns false without navigating when there is no back entry; true only means the back
     * navigation was requested.
     */
    public boolean goBack() {
        if (!this.mIWebView.asNaviControl().canGoback())
            return false;
        this.mIWebView.asNaviControl().goback();
        return true;
    }

    public void clearHistory() {
        this.mIWebView.asNaviControl().clearHistory();
    }

    public boolean canGoForward() {
        return this.mIWebView.asNaviControl().canGoforward();
    }

    /**
     * Same contract as goBack, checking and moving forward instead.
     */
    public boolean goForward() {
        if (!this.mIWebView.asNaviControl().canGoforward())
            return false;
        this.mIWebView.asNaviControl().goforward();
        return true;
    }

    @Deprecated
    public View getRealWebview() {
        return this.mIWebView.asUIComponent().getRealView();
    }

    public void setCacheMode(int mode) {
        this.mIWebView.asFeatureControl().setCacheMode(mode);
    }

    public String getSelectionText() {
        return this.mIWebView.asNaviControl().getSelectionText();
    }

    public void exitSelectionMode() {
        this.mIWebView.asNaviControl().exitSeletionMode();
    }

    public boolean isInSelectionMode() {
        return this.mIWebView.asNaviControl().isInSelectionMode();
    }

    public void selectExpandOnLastTouchPos() {
        this.mIWebView.asNaviControl().selectExpandOnLastTouchPos();
    }

    public void advanceEditableFocus() {
        this.mIWebView.asNaviControl().advanceEditableFocus();
    }

    public void backEditableFocus() {
        this.mIWebView.asNaviControl().backEditableFocus();
    }

    public void selectExpandOnCurrentHandle() {
        this.mIWebView.asNaviControl().selectExpandOnCurrentHandle();
    }

    /**
     * Unlike most methods here, a null engine yields false instead of being dereferenced; pageDown
     * does the same.
     */
    public boolean pageUp(boolean top) {
        if (mIWebView != null)
            return mIWebView.asFeatureControl().pageUp(top);
        else
            return false;
    }

    public boolean pageDown(boolean bottom) {
        if (mIWebView != null)
            return mIWebView.asFeatureControl().pageDown(bottom);
        else
            return false;
    }

    public boolean isReady() {
        return this.mIWebView.asNaviControl().isReady();
    }

    public int getTouchMode() {
        return mIWebView.asNaviControl().getTouchMode();
    }

    public void setTopControlHeight(int topControlsHeight) {
        mIWebView.asNaviControl().setTopControlHeight(topControlsHeight);
    }

    public void updateTopControlState(boolean topControlsShowing, boolean animate, boolean hideToolBar) {
        mIWebView.asNaviControl().updateTopControlState(topControlsShowing, animate, hideToolBar);
    }

    /**
     * Returns this so feature setters such as setUATem can be chained.
     */
    public LeWebView setSupportMultiWindow(boolean support) {
        mIWebView.asFeatureControl().setSupportMultiWindow(support);
        return this;
    }

    public LeWebView setUATem(String tem) {
        mIWebView.asFeatureControl().setUATem(tem);
        return this;
    }

    public void showScreenshot(boolean isFullPage, Runnable onSuccess) {
        mIWebView.asNaviControl().showScreenshot(isFullPage, onSuccess);
    }

    public void showScreenshot2(boolean isFullPage, ValueCallback<Uri> onSuccess) {
        mIWebView.asNaviControl().showScreenshot2(isFullPage, onSuccess);
    }

    public void updateTopControlSnapBitmap(Object bitmap) {
        mIWebView.asNaviControl().updateTopControlSnapBitmap(bitmap);
    }

    public void canBackEditableFocus(ValueCallback<Boolean> onCallback) {
        mIWebView.asNaviControl().canBackEditableFocus(onCallback);
    }

    public void canAdvanceEditableFocus(ValueCallback<Boolean> onCallback) {
        mIWebView.asNaviControl().canAdvanceEditableFocus(onCallback);
    }

    public void exitFullscreen() {
        mIWebView.asNaviControl().exitFullscreen();
    }

    public void setEnableAutoHideTopControl(boolean enable) {
        mIWebView.asNaviControl().setEnableAutoHideTopControl(enable);
    }

    public boolean isFullscreen() {
        return mIWebView.asNaviControl().isFullscreen();
    }

    public void setEnableFullscreenPlayer(boolean enable) {
        mIWebView.asNaviControl().setEnableFullscreenPlayer(enable);
    }


    public void postUrl(String url, byte[] postData) {
        mIWebView.asNaviControl().postUrl(url, postData);
    }

    public void saveWebArchive(String filename, LeSaveWebArchiveCallback callback) {
        mIWebView.asFeatureControl().saveWebArchive(filename, callback);
    }


    /********************************************************************************
     * UTILS
     ********************************************************************************/

    /**
     * URL-encode Chinese characters of a non-javascript url, then trim it
     */
    private String preHandleUrl(String url) {
        // Only URLs containing Chinese and not starting with the lowercase prefix javascript are
        // rewritten; script URLs keep their characters so the script text is not altered.
        if (LeWebkitTools.hasChinese(url) && !url.startsWith("javascript")) {
            StringBuilder encodedUrl = new StringBuilder();
            for (int i = 0; i < url.length(); i++) {
                char c = url.charAt(i);
                if (LeWebkitTools.hasChinese(String.valueOf(c))) {
                    encodedUrl.append(URLEncoder.encode(String.valueOf(c)));
                } else {
                    encodedUrl.append(c);
                }
            }
            url = encodedUrl.toString();
        }
        // A null URL reaching this point skips trimming and is returned as null; otherwise only
        // leading and trailing whitespace is removed, inner spaces stay.
        if (url != null) {
            return url.trim();
        }
        return url;
    }

    /********************************************************************************
     * EVENT LISTENER
     ********************************************************************************/

    /**
     * get current progress of UI of web view
     */
    public int getCurrProgress() {
        return this.mIWebView.asNaviControl().getProgress();
    }

    /**
     * get current title of web view
     */
    public String getCurrTitle() {
        // The pool may replace the engine's title for blank pages with its own; otherwise the
        // title is fetched from the engine a second time rather than reusing the first value.
        String title = this.mIWebView.asNaviControl().getTitle();
        if (LeWebViewPool.getInstance().shouldHandleGetTitle(title)) {
            return LeWebViewPool.getInstance().getBlankURLTitle(this);
        }
        return this.mIWebView.asNaviControl().getTitle();
    }

    /**
     * get current url of web view
     */
    public String getCurrUrl() {
        return this.mIWebView.asNaviControl().getUrl();
    }

    /**
     * get bitmap of current web view
     */
    public Bitmap getBitmap() {
        return this.mIWebView.asFeatureControl().getSnapBitmap();
    }

    public void setListener(LeWebViewAndChromeClientListener l) {
        mEventClient.setListener(l);
    }

    public LeWebViewAndChromeClientListener getListener() {
        return mEventClient.getListener();
    }

    public boolean isMobilePage() {
        return mIWebView.asNaviControl().isMobilePage();
    }

    /********************************************************************************
     * EXTEND
     ********************************************************************************/

    /**
     * Add a listener for add cb event
     *
     * @param listener
     */
    public void setExtraListener(
            LeWebViewAndChromeClientListener listener) {
        mExtraListener = listener;
    }

    public LeWebViewAndChromeClientListener getExtraListener() {
        return mExtraListener;
    }

    public String getDescript() {
        // The engine's integer token rendered as a decimal string, giving a per-instance label.
        return Integer.toString(mIWebView.asLifeControl().myToken());
    }

    public Object copyBackForwardList() {
        // Returns the engine's own back-forward list object, or null when there is no engine.
        if (mIWebView != null)
            return mIWebView.asNaviControl().copyBackForwardList();
        else return null;
    }

    /********************************************************************************
     * VIEW
     ********************************************************************************/
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The l, t, r and b arguments are ignored; each child is placed at the origin with this
        // container's measured size.
        final int count = getChildCount();
        final int childWidth = getMeasuredWidth();
        final int childHeight = getMeasuredHeight();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // skip layout when the size exceeds twice the screen size
        if (childHeight > screenHeight * 2 || childWidth > screenWidth * 2) {
            // Example: on a 1080x1920 display a measured height above 3840 or width above 2160
            // logs the four sizes and returns, leaving children at their previous layout.
            Log.i("lenovo", String.format("LW. W: %d, H: %d, DW: %d, DH: %d",
                    childWidth, childHeight, screenWidth, screenHeight));
            return;
        }

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(0, 0, childWidth, childHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is measured with exactly the specs this container received, and this
        // container's own size comes from UIUtils.getMeasureSize applied to each spec.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        setMeasuredDimension(
                UIUtils.getMeasureSize(widthMeasureSpec),
                UIUtils.getMeasureSize(heightMeasureSpec));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draws children only, through the default ViewGroup dispatch; no debug overlay is
        // painted.
        super.dispatchDraw(canvas);
    }

    /********************************************************************************
     * MANAGER
     ********************************************************************************/

    void testLoadInterface(String data) {
        // Package-private, so only code in this package can push test data into the engine.
        mIWebView.asNaviControl().testLoadInterface(data);
    }

    public static String getVersion() {
        // Returns the fixed version string when ModuleJudger reports the useMercury engine; with
        // the system engine the result is an empty string.
        if (ModuleJudger.getInstance().useMercury()) {
            String version = "4.1.0.1373";
            WVLog.d("using mercury, version: " + version);
            return version;
        } else {
            WVLog.d("using system webkit, no version");
            return "";
        }
    }

    /********************************************************************************
     * Backroom
     ********************************************************************************/

    // whether the history needs to be cleared
    // START

    public boolean isNeedsClearHistory() {
        // Plain flag accessor; callers set and read it, and this class never resets it.
        return mNeedsClearHistory;
    }

    public void setNeedsClearHistory(boolean needsClearHistory) {
        this.mNeedsClearHistory = needsClearHistory;
    }
    // END
}
