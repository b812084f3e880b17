/*
 * A browser window whose content is a single pull-to-refresh web view, with full-screen,
 * edge-swipe and turn-page-button handling around it. createContentView builds the web view and a
 * WebViewEventBridge listener. bindWrapper later hands that listener the LeExploreManager made by
 * createWrapper, and URL changes and deactivation flow through the listener to record visits and
 * stay statistics. onMeasure and onLayout switch between full-screen and normal placement based on
 * windowState, and enterFullScreen2 and resetFullScreenViews save and restore that state around a
 * full-screen request. The TurnPageButton is static, so all instances share it and move it between
 * them.
 */
package com.lenovo.browser.explornic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.FloatView;
import com.lenovo.browser.pulltorefresh.WebViewEventBridge;
import com.lenovo.browser.pulltorefresh.PullToRefreshWebView;
import com.lenovo.browser.settinglite.WebViewThemeView;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.window.BaseWindow;
import com.lenovo.browser.window.HomeContentView;
import com.lenovo.browser.window.LeWindowWrapper;
import com.lenovo.browser.window.WindowAction;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewController;

import unnamed.PrefValue;

@SuppressLint("NewApi")
public class ExploreWindow extends BaseWindow implements ThemeListener {

    public static PrefValue FULLSCREEN_PREF = new PrefValue(LePrimitiveType.BOOLEAN, "fullscreen", false);
    public static PrefValue SMART_CONNECT_PREF = new PrefValue(LePrimitiveType.BOOLEAN, "smartconnect", false);

    /**
     * Assigned only in createContentView, so bindWrapper and the other calls on it depend on the
     * content view having been created first.
     */
    private ExploreWebClient pullRefreshListener;
    /**
     * Set by enterFullScreen2 and cleared by resetFullScreenViews; showFullscreenControls reports
     * it.
     */
    private boolean fullScreenRequested = false;
    /**
     * Reused on each measure pass as the whole-window active area for the turn-page button and the
     * movable view.
     */
    private Rect touchRect = new Rect();
    /**
     * Static, so one button serves all windows. releaseViews in any window clears it for every
     * window, and showTurnPageButton detaches it from its previous parent before adding it here.
     */
    protected static TurnPageButton turnPageButton;

    public static View createExploreView(Context context) {
        AssistToolBar view = new AssistToolBar(context);
        return view;
    }

    /**
     * The window state in effect when enterFullScreen2 ran. resetFullScreenViews restores it, and
     * NORMAL is used if reset runs without a prior enter.
     */
    private WindowState savedScreenMode = WindowState.NORMAL;

    public ExploreWindow(Context context, boolean animated, boolean incognito) {

        super(context, animated, null, incognito);

        // The incognito flag is passed as the attached argument, so only incognito windows read
        // the turn-page preference here; showBars later rechecks it with true.
        updateTurnPageButton(incognito);

        // Only applies the day or night background colour; onThemeChanged calls it again.
        createMovableView();
    }

    @Override
    protected void onDetached() {

        getWindowWrapper().goForward(forceHide);
        Logger.log("cw slide goforward");
    }

    @Override
    protected void onShown() {

        getWindowWrapper().goBack(true, forceHide);
        Logger.log("cw slide goback");

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Chooses full-screen placement from the same windowState that onMeasure used, so the
        // measure and layout passes agree.
        if (windowState == WindowState.FULL) {
            layoutFullScreenContent();
        } else {
            layoutContent();
        }

        if (turnPageButton != null && turnPageButton.getVisibility() == View.VISIBLE) {
            turnPageButton.layoutInParent(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (windowState == WindowState.FULL) {
            layoutFullScreen(widthMeasureSpec, heightMeasureSpec);
        } else {
            measureContent(widthMeasureSpec, heightMeasureSpec);
        }

        if (turnPageButton != null && turnPageButton.getVisibility() == View.VISIBLE) {

            // measure(0, 0) passes UNSPECIFIED specs, so the button takes its own preferred size.
            turnPageButton.measure(0, 0);

            // The button's active area is the whole window; for example, a 1080x1920 spec gives
            // Rect(0, 0, 1080, 1920).
            touchRect.set(0, 0, MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            turnPageButton.setActiveRect(touchRect);
        }

    }

    /**
     * Measures for full screen. The content gets the full spec size, the floating views measure
     * themselves, and the window takes the spec sizes as its own dimensions.
     */
    private void layoutFullScreen(int widthMeasureSpec, int heightMeasureSpec) {

        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            ViewUtils.measureView(contentView, MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
        }

        if (movableView != null && movableView.getVisibility() == View.VISIBLE) {

            movableView.measure(0, 0);

            touchRect.set(0, 0, measuredWidth, measuredHeight);
            movableView.setActiveRect(touchRect);
        }

        // The float view is measured only while the full-screen clock preference is on, and it
        // uses FloatView's default active area rather than the whole window.
        if (fullscreenClock.isEnabled() && floatView != null && floatView.getVisibility() == View.VISIBLE) {

            floatView.measure(0, 0);

            floatView.setActiveRect(FloatView.getDefaultActiveRect(floatView.getContext()));
        }

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private void createMovableView() {

        if (!LeThemeManager.getInstance().isNightTheme()) {
            setBackgroundResource(R.color.common_bg_color);
        } else {
            setBackgroundResource(R.color.common_bg_color_night);
        }
    }

    @Override
    public LeWindowWrapper createWrapper(LeWindowWrapper source) {

        LeExploreManager wrapper = new LeExploreManager(this, new WindowAction());

        // Only an animated window copies state from a previous explore wrapper. That wrapper's
        // current URL, together with the new wrapper's own view title, goes to notifyUrlRealted.
        if (source != null && source instanceof LeExploreManager && animated) {

            String url = ((LeExploreManager) source).getCurrentUrl();

            wrapper.notifyUrlRealted(wrapper.getExploreView(), url, wrapper.getExploreView().getCurrTitle());
        }

        return wrapper;
    }

    @Override
    protected HomeContentView createContentView(Context context, Object param) {

        HomeContentView view = new HomeContentView(context);

        view.setWindow(this);

        PullToRefreshWebView webView = new PullToRefreshWebView(context) {

            @Override
            protected LeWebView createWebView(Context context) {

                // Only delegates to the superclass web view factory.
                LeWebView webView = super.createWebView(context);

                return webView;
            }
        };
        // The bridge is both the inner web view's listener and the pullRefreshListener kept for
        // visit recording and statistics.
        pullRefreshListener = new WebViewEventBridge(webView);
        LeWebView realWebView = webView.getRefreshableView();
        // Tags the inner web view. getExploreView does not use the tag; it finds the view as the
        // only child of the content view.
        realWebView.setTag("explore_view");
        realWebView.setListener(pullRefreshListener);
        view.addView(webView);
        return view;
    }

    @Override
    public BaseWindow showBars() {

        super.showBars();

        LeControlCenter.getInstance().getTitlebarView().setVisibility(View.VISIBLE);

        // Passes true, so the turn-page preference is rechecked every time the bars are shown.
        updateTurnPageButton(true);

        return this;
    }

    public void notifyUrlChanged(String aUrl, String title) {

        // Empty URLs and about:blank are not recorded as visits.
        if (!TextUtils.isEmpty(aUrl) && !aUrl.equals("about:blank")) {

            if (pullRefreshListener != null) {
                pullRefreshListener.recordPageVisit(aUrl, title);
            }
        }
    }

    @Override
    protected boolean canSwitch(boolean back) {

        LeWebView webView = getExploreView();
        View innerView = null;
        if (webView != null) {
            Logger.log("new guesture:" + webView.getTouchMode());
            innerView = webView.getRealWebview();
        }

        if (innerView != null) {

            if (back) {

                // going back: only when the page cannot scroll further left
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                    // canScrollHorizontally needs ICE_CREAM_SANDWICH, so older versions never
                    // allow a switch.
                    return false;
                }

                // -1 asks about scrolling left; returning true here means the page is already at
                // its left edge.
                return !innerView.canScrollHorizontally(-1);

            } else {

                // going forward: needs history and a page that cannot scroll further right
                if (!webView.canGoForward()) {
                    return false;
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                    return false;
                }

                return !innerView.canScrollHorizontally(1);
            }
        }

        return false;
    }

    @Override
    public void releaseViews() {

        turnPageButton = null;

        super.releaseViews();
    }

    @Override
    public void bindWrapper(LeWindowWrapper manager) {
        super.bindWrapper(manager);
        // The cast requires an LeExploreManager wrapper, such as the one createWrapper builds.
        pullRefreshListener.setExploreManager((LeExploreManager) manager);
    }

    @Override
    public void onBarsShown(boolean showOnly) {

        // The stored full-screen preference, not the current windowState, decides whether showing
        // the bars enters or exits full screen.
        if (FULLSCREEN_PREF.isEnabled()) {

            enterFullScreen(showOnly);

        } else {

            exitFullScreen();
        }
    }

    public void updateTurnPageButton(boolean isAttachedToWindow) {

        if (!isAttachedToWindow) {

            return;
        }

        // The preference is read anew on each call, so a changed setting takes effect the next
        // time this runs with true.
        PrefValue turnPageButtonPrefValue = new PrefValue(LePrimitiveType.BOOLEAN, "turn_page_button", false);
        if (turnPageButtonPrefValue.isEnabled()) {

            showTurnPageButton();

        } else {

            hideTurnPageButton();
        }
    }

    public synchronized void hideTurnPageButton() {

        if (turnPageButton != null) {

            turnPageButton.setVisibility(View.GONE);
        }
    }

    public void enterFullScreen2(boolean autoExitFull) {

        fullScreenRequested = true;

        // Saved before any change, so a call made while already FULL records FULL, and the later
        // reset keeps full screen.
        savedScreenMode = windowState;

        // If already FULL, only the movable view is released and the wrapper is not asked again.
        // Otherwise the state becomes FULL before the wrapper call.
        if (windowState == WindowState.FULL) {
            releaseMovableView();
        } else if (windowWrapper != null) {
            windowState = WindowState.FULL;
            windowWrapper.enterFullScreen(autoExitFull);
        }
        // 非夜间主题下将渲染背景设为纯黑
        if (!LeThemeManager.getInstance().isNightTheme()) {
            // The black render background is posted to the main looper, whereas
            // resetFullScreenViews sets the theme colour directly. Event 5002 is broadcast with
            // true here and with false there.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LeWebViewController.setRenderTargetBackgroundColor(Color.BLACK);
                }
            });

            LeEventCenter.getInstance().broadcastEvent(5002, true);
        }

        // Relayout so that onMeasure and onLayout take the full-screen branch.
        requestLayout();
    }

    @Override
    public void onActivate() {

        super.onActivate();
        LeWebView historyView = getExploreView();
        if (historyView != null) {
            // Reattaches the web view and republishes its URL and title, which records a visit
            // through notifyUrlChanged.
            historyView.attach();
            notifyUrlChanged(historyView.getCurrUrl(), historyView.getCurrTitle());
        }
    }

    @Override
    public void onDeactivate() {

        super.onDeactivate();
        LeWebView historyView = getExploreView();
        if (historyView != null) {
            historyView.dettach();
        }
        // showMovableView only reports stay statistics through the listener.
        showMovableView();
    }

    @Override
    protected boolean needsTitlebarHidden() {
        // Like canSwitch, this needs canScrollHorizontally, so older versions return false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return false;

        LeWebView webView = getExploreView();
        View innerView = null;
        if (webView != null) {
            innerView = webView.getRealWebview();
        }

        if (innerView != null) {
            // True when the page is at either horizontal edge. For example, a page that fits the
            // width can scroll neither way, so the result is true.
            return !innerView.canScrollHorizontally(-1) || !innerView.canScrollHorizontally(1);
        }
        return false;
    }

    public LeWebView getExploreView() {
        // Relies on the content view holding exactly one child, the PullToRefreshWebView added in
        // createContentView. Any other child count gives null.
        if (contentView != null && contentView.getChildCount() == 1) {
            final PullToRefreshWebView pullToRefreshWebView = (PullToRefreshWebView)contentView.getChildAt(0);
            return pullToRefreshWebView.getRefreshableView();
        }

        return null;

    }

    public LeExploreManager getExploreWrapper() {
        return (LeExploreManager)getWindowWrapper();
    }

    @Override
    protected boolean isToolbarHidden() {
        final LeWebView webView = getExploreView();
        if (webView == null) {
            return false;
        }
        int touchMode = webView.getTouchMode();
        Logger.log("cw guesture touchmode:" + touchMode);
        // Only touch mode 3, as reported by LeWebView.getTouchMode, counts as hidden.
        if (touchMode == 3) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onThemeChanged() {
        createMovableView();
    }

    public synchronized void showTurnPageButton() {

        // Created lazily on the first show and then reused by every window.
        if (turnPageButton == null) {

            turnPageButton = new TurnPageButton(getContext());
        }

        turnPageButton.setVisibility(View.VISIBLE);

        // Detaching first lets the shared button move from another window's hierarchy into this
        // one.
        addView(ViewUtils.detachFromParent(turnPageButton));

        requestLayout();
    }

    protected void layoutFullScreenContent() {
        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            View view = contentView;
            int childHeight = view.getMeasuredHeight();
            int parentHeight = getMeasuredHeight();
            int childWidth = view.getMeasuredWidth();
            int parentWidth = getMeasuredWidth();

            if (childHeight > parentHeight || childWidth > parentWidth) {
                // 子视图大于父视图时不布局
                return;
            } else {
                // Content is pinned at the window's origin with its measured size.
                int l = 0;
                int t = 0;
                int r = l + contentView.getMeasuredWidth();
                int b = t + contentView.getMeasuredHeight();

                contentView.layout(l, t, r, b);
            }
        }

        if (movableView != null && movableView.getVisibility() == View.VISIBLE) {
            movableView.layoutInParent(this);
        }
    }

    @Override
    public void clearContent() {
        LeExploreManager.releaseExplorer(getExploreView());
        super.clearContent();
    }

    public void showMovableView(){
        if(pullRefreshListener!=null)
            pullRefreshListener.reportStayStatistics();
    }

    public void resetFullScreenViews() {
        fullScreenRequested = false;

        // Restores the state saved by enterFullScreen2. A saved FULL re-shows the full-screen
        // views; any other state asks the wrapper to leave full screen.
        windowState = savedScreenMode;

        if (windowState == WindowState.FULL) {
            showFullscreenView();
        } else if (windowWrapper != null) {
            windowWrapper.backFullScreen();
        }


        if (!LeThemeManager.getInstance().isNightTheme()) {
            // Only the day theme changed the render colour, so only the day theme restores the
            // theme's web view colour.
            LeWebViewController.setRenderTargetBackgroundColor(WebViewThemeView.getWebViewThemeBgColor());
            LeEventCenter.getInstance().broadcastEvent(5002, false);
        }
        requestLayout();
    }

    public boolean showFullscreenControls() {
        return fullScreenRequested;
    }

}
