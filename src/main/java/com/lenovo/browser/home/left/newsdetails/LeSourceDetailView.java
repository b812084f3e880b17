/*
 * Shows a source page in a pooled LeWebView, with a news toolbar below it, inside a full-screen
 * panel; when status bar tinting is on, the layout shifts down by the status bar height. loadPage
 * loads the URL and opens the panel. Hiding the panel posts a task that stops, releases and nulls
 * the web view, after which getWebView returns null. The toolbar is built without a model, so only
 * back and share show, and share sends the page's current title and URL to LeShareManager. The
 * inner bridger handles web view callbacks: JS prompts, downloads, error pages, fullscreen video
 * and title changes.
 */
package com.lenovo.browser.home.left.newsdetails;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeExplornicMainBridger;
import com.lenovo.browser.explornic.LeJsCallbacker;
import unnamed.ControlCenterPanel;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.video.LeVideoManager;
import com.lenovo.browser.video.LeVideoManagerLegacy;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewPool;
import com.lenovo.webkit.basic.ModuleJudger;

public class LeSourceDetailView extends LeView {

    private int backgroundColor;

    private LeSourceDetailBridger bridger;
    LeWebView webView;
    private LeLeftScreenNewsToolBar toolBar;

    /**
     * Vertical offset for both children; it stays 0 unless status bar tinting is enabled.
     */
    private int topInset = 0;
    private SafeRunnable releaseTask;

    public LeSourceDetailView(Context context) {
        super(context);

        setWillNotDraw(false);
        initViews();
        applyTheme();
        //修复statusBar，下移一个statusBar的高度
        if (StatusBarHelper.statusBarTintEnabled) {
            topInset = LeThemeOldApi.getStatusBarHeight();
        }
    }

    private void initViews() {
        // Taken from the shared pool rather than constructed here, and released later in
        // scheduleWebViewRelease.
        webView = LeWebViewPool.getInstance().getAvailableWebView(getContext());
        webView.setTag("explore_view");
        webView.setTopControlHeight(0);

        bridger = new LeSourceDetailBridger(webView);
        webView.setUATem(LeExploreManager.getAndroidUA());
        webView.setListener(bridger);
        // Exposes LeJsCallbacker to page scripts under the name greentea. Prompt messages that
        // reach the bridger are routed through the same callbacker.
        webView.addJSInterface(LeJsCallbacker.getInstance(), "greentea");
        //javascript interface for host method
        LeJsCallbacker.WebpageEventListener jsListener = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView webView, int event, String data) {
                // The listener is registered for events 27 and 6, but only event 6 acts, by
                // reloading the page. Every event returns an empty string.
                switch (event) {
                    case 6:
                        reloadPage();
                        break;
                    default:
                        break;
                }
                return "";
            }
        };

        LeJsCallbacker.getInstance().register(27, jsListener);
        LeJsCallbacker.getInstance().register(6, jsListener);
        addView(webView);

        toolBar = new LeLeftScreenNewsToolBar(getContext());
        // The toolbar has no model here, so its share click falls through to this listener.
        // getWebView is read at click time, not captured.
        toolBar.setShareButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LeShareManager.getInstance().share(getWebView().getCurrTitle(), getWebView().getCurrUrl(), getWebView());
            }
        });
        addView(toolBar);
    }

    private void applyTheme() {
        backgroundColor = LeTheme.getColor("LeftScreenNewsDetailsView_BackgroundColor");
        LeTheme.setFeatureWallpaper(this);
    }

    private void scheduleWebViewRelease() {
        // Posting with zero delay runs the release on the main thread after the current message
        // finishes, rather than inside onHide's call stack.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                // The null check and reset stop a second run from touching a released view, and
                // later reloadPage calls become no-ops.
                if (webView != null) {
                    webView.stopLoading();
                    webView.release();
                    webView = null;
                }
            }
        }, 0L);
    }

    public void reloadPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void loadPage(String url, LeWebView hookView) {
        // The URL starts loading before the panel is shown.
        webView.loadUrl(url);
        releaseTask = LeControlCenter.getInstance().showFullWebView(new ControlCenterPanel.FeatureRequest(LeSourceDetailView.this,
                getWebView()) {
            @Override
            public void onHide() {
                super.onHide();
                // Hiding the panel triggers the web view release; once it runs, webView is null.
                onFullScreenClosed();
            }

            @Override
            public void onBack() {
                // leave only when the page has no history to go back to
                if (!LeSourceDetailView.this.getWebView().goBack() && LeSourceDetailView.this.webView.isReady()) {
                    super.onBackPressed();
                }
            }

            @Override
            public void onShown() {
                super.onShown();
            }
        }, true);

    }

    public void onFullScreenClosed() {

        scheduleWebViewRelease();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch event asks ancestors not to intercept, so gestures inside the page stay with
        // this view and its web view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }


    public LeWebView getWebView() {
        return webView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // do nothing
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions follow onMeasure: the toolbar's top is the inset plus the web view's measured
        // height, so the toolbar sits directly below the page.
        ViewUtils.layoutAt(webView, 0, topInset);
        ViewUtils.layoutAt(toolBar, 0, webView.getMeasuredHeight() + topInset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
        int webViewHeight = height - topInset;
        ViewUtils.measureView(toolBar, width, toolBar.getToolBarHeight());
        // The web view gets whatever the inset and toolbar leave. For example, height 1920, inset
        // 72 and toolbar 144 give a 1704 px web view and a toolbar top at 1776.
        ViewUtils.measureView(webView, width, webViewHeight - toolBar.getToolBarHeight());
    }

    @Override
    public void onThemeChanged() {
        // Only refreshes the stored background colour and the wallpaper; the toolbar and web view
        // are not restyled here.
        applyTheme();
    }

    public class LeSourceDetailBridger extends LeExplornicMainBridger {
        /**
         * Previous download state passed to shouldDownload. The time is updated only when a
         * download is accepted.
         */
        private String lastDownloadUrl = "";
        private long lastDownloadTime;

        LeSourceDetailBridger(LeWebView webView) {
            super(webView);
        }

        boolean dispatchJsPrompt(LeWebView webView, String url,
                                 LeJsPromptResult result) {
            // Returns whether LeJsCallbacker mapped the prompt to a page event.
            return LeJsCallbacker.getInstance().mapToWebpageEvent(webView, url, result);
        }

        @Override
        public void onProgressChange(LeWebView webView, int progress) {
        }

        @Override
        public boolean onJsPrompt(LeWebView webView, String url, String message,
                                  String defaultValue, LeJsPromptResult result) {
            // Only type 6 prompts are dispatched. Any other prompt, or a type 6 prompt the
            // callbacker does not handle, is cancelled, and returning true always marks the prompt
            // as consumed.
            LeJsCallbacker.WebpageEvent data = LeJsCallbacker.WebpageEvent.parse(message);
            if (data.type == 6) {
                if (!dispatchJsPrompt(webView, message, result)) {
                    // consume the request.
                    result.cancel();
                }
            } else {
                result.cancel();
            }

            return true;
        }

        // Hands downloads over to the news detail manager
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {

            // shouldDownload decides from the previous URL and time plus the current time.
            // Accepted downloads are passed on with the normalized URL.
            String newUrl = StringHelper.normalizeUrl(url);

            long time = System.currentTimeMillis();
            if (LeLeftScreenNewsDetailManager.getInstance().shouldDownload(LeSourceDetailView.this.getContext(), lastDownloadUrl, url, lastDownloadTime, time)) {
                lastDownloadTime = time;
                LeLeftScreenNewsDetailManager.getInstance().onDownloadStart(newUrl, userAgent, contentDisposition, mimetype, contentLength);
            }
        }

        @Override
        public View onGetErrorPage(Context context, int errorCode) {

            // Redraws the host and logs rss_error with the error code. Returning null supplies no
            // custom error view.
            LeSourceDetailView.this.postInvalidate();
            LeStatisticsManager.trackEvent("rss_error", "error", null, errorCode);
            return null;
        }

        @Override
        public boolean onShowCustomView(View view, final LeIHook callback) {
            // Fullscreen video goes to one of two managers depending on ModuleJudger.useMercury().
            // Returning true marks the request as handled.
            if (ModuleJudger.getInstance().useMercury()) {
                LeVideoManager.getInstance().showFullscreenVideoPlayer(view, callback);
            } else {
                LeVideoManagerLegacy.getInstance().showFullscreenVideoPlayer(view, callback);
            }
            return true;
        }

        @Override
        public void onReceivedTitle(LeWebView view, String title) {
            // Title changes only trigger a redraw; postInvalidate can be called from outside the
            // UI thread.
            LeSourceDetailView.this.postInvalidate();
        }
    }
}
