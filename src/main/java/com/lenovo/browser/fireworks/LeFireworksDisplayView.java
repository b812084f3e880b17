/*
 * Wraps a pooled web view in a custom view group and paints a themed background with a centered
 * hint text over it until the page reports a first paint or an error. Pages talk back through
 * JavaScript prompts: onJsPrompt forwards event ids 125, 124 and 27 to the shared callbacker,
 * which calls the listener registered in initWebView to hide the toolbar, set the pull-down flag
 * or download an image. The painted and enabled flags are shared by the draw path, the web
 * callbacks and callers. Preview mode keeps the web view invisible until 600 ms after its first
 * paint, and recycle hands the web view back to the pool on the main looper.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.video.LeVideoManager;
import com.lenovo.browser.video.LeVideoManagerLegacy;
import com.lenovo.webkit.LeIHook;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientAbstractListener;
import com.lenovo.webkit.LeWebViewPool;
import com.lenovo.webkit.basic.ModuleJudger;

public class LeFireworksDisplayView extends LeView {
    LeWebView webView;
    private LeFireWorksWebBridgerAndChrome webBridge;
    /**
     * Returned by isPullDownEnabled; it starts as the inverse of preview and is then overwritten
     * by page event 124.
     */
    public boolean enabled;
    boolean preview;
    private String hintText;
    /**
     * While false, dispatchDraw covers the child web view with the background and hint; loadUrl
     * clears it, and a first paint or an error page sets it.
     */
    boolean painted;

    public LeFireworksDisplayView(Context context, boolean preview) {
        super(context);
        setWillNotDraw(false);
        enabled = !preview;
        this.preview = preview;
        loadHintText();
        initWebView();
        onThemeChanged();
    }

    private void loadHintText() {
        hintText = getContext().getResources().getString(2131166498);
    }

    private void initWebView() {
        LeWebView webView = LeWebViewPool.getInstance().getAvailableWebView(
                getContext());
        this.webView = webView;
        webView.setTopControlHeight(0);
        webBridge = new LeFireWorksWebBridgerAndChrome(webView);
        webView.setUATem(LeExploreManager.getAndroidUA());
        webView.setListener(webBridge);
        webView.addJSInterface(LeJsCallbacker.getInstance(), "greentea");
        // 125: toolbar animation, 124: pull-down flag, 27: long-pressed image download
        LeJsCallbacker.WebpageEventListener listener = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView webView, int eventID, String value) {
                switch (eventID) {
                    case 125:
                        LeFireworksManager.getInstance().hideToolBarWithAnimation("true".equals(value));
                        break;
                    case 124:
                        // Only the exact string "true" enables pull-down; any other value, null
                        // included, disables it.
                        enabled = "true".equals(value);
                        break;
                    case 27:
                        LeDownloadManager.getInstance().downloadImage(value, value);
                        LeControlCenter.getInstance().toast("开始下载");
                        break;
                }
                return "";
            }
        };
        // The listener is registered on the shared callbacker singleton under each id; onJsPrompt
        // forwards only prompts carrying these same ids.
        LeJsCallbacker.getInstance().register(125, listener);
        LeJsCallbacker.getInstance().register(124, listener);
        LeJsCallbacker.getInstance().register(27, listener);

        addView(webView);
        // A preview web view starts hidden and is shown by onDidFirstPaint after its delay, so
        // until then only the hint is visible.
        if (preview) {
            webView.setVisibility(View.INVISIBLE);
        } else {
            webView.setVisibility(VISIBLE);
        }
    }

    private void scheduleRecycle() {
        // Posting to the main looper, even with a zero delay, runs the stop and the pool return on
        // the UI thread after the current message, whichever thread called recycle.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                if (webView != null) {
                    webView.stopLoading();
                    LeWebViewPool.getInstance().recycleWebView(webView);
                }
            }
        }, 0);
    }

    public void loadUrl(String url) {
        // Clearing the flag before loading makes the hint cover the view again until the new page
        // paints or fails.
        painted = false;
        webView.loadUrl(url);
    }

    public boolean isPullDownEnabled() {
        return enabled;
    }

    public void resetEnabled() {
        // Restores the construction-time value and drops whatever event 124 set.
        this.enabled = !preview;
    }

    public void recycle() {
        scheduleRecycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the background and hint below are painted on top of the web
        // view and hide it while painted is false.
        super.dispatchDraw(canvas);
        if (!painted) {
            Paint paint = LeThemeOldApi.getTextPaint();
            paint.setColor(LeThemeOldApi.getSubTextColor());
            int x = LeTextUtil.getCenteredTextX(webView.getMeasuredWidth(), paint,
                    hintText);
            int y = LeTextUtil
                    .getTextBaseline(webView.getMeasuredHeight(), paint);
            // Preview always uses one fixed background; otherwise the color depends only on the
            // dark-theme flag.
            if (preview) {
                canvas.drawColor(0xFF212121);
            } else {
                if (LeThemeManager.getInstance().isDarkTheme()) {
                    canvas.drawColor(0xFA393B40);
                } else {
                    canvas.drawColor(0xFFFFFFFF);
                }
            }
            canvas.drawText(hintText, x, y, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The child sits at the origin; onMeasure gives it this view's full size, so it fills the
        // view.
        ViewUtils.layoutAt(webView, 0, 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Ancestors are told before every event not to intercept, so gestures reach the page
        // instead of an enclosing scrolling container.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec sizes are taken whatever the mode, so a 1080x1920 spec, even AT_MOST, makes both
        // this view and the web view exactly 1080x1920.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        ViewUtils.measureView(webView, width, height);
    }

    public LeWebView getWebView() {
        return webView;
    }

    @Override
    public void onThemeChanged() {
        LeTheme.setFeatureWallpaper(this);
    }

    public class LeFireWorksWebBridgerAndChrome extends LeWebViewAndChromeClientAbstractListener {

        String currentUrl = null;

        LeFireWorksWebBridgerAndChrome(LeWebView webView) {
        }

        boolean dispatchWebpageEvent(LeWebView webView, String data, LeJsPromptResult result) {
            return LeJsCallbacker.getInstance().mapToWebpageEvent(webView, data, result);
        }

        @Override
        public void onDidFirstPaint(LeWebView webView) {
            // In preview the reveal waits 600 ms on this view's handler, and painted is set only
            // then, so the hint stays until the page becomes visible.
            if (preview) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (LeFireworksDisplayView.this.webView != null) {
                            LeFireworksDisplayView.this.webView.setVisibility(VISIBLE);
                        }
                        painted = true;
                        invalidate();
                    }
                }, 600);
            } else {
                painted = true;
                invalidate();
            }
        }

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not started here; the normalized URL is opened in a new window
            // instead.
            url = StringHelper.normalizeUrl(url);
            LeControlCenter.getInstance().goUrlInNewWindow(url);
        }

        @Override
        public View onGetErrorPage(Context context, int errno) {
            // An error page also counts as painted, so the hint disappears; the error number is
            // recorded under the event name "rss_error".
            painted = true;
            postInvalidate();
            LeStatisticsManager.trackEvent("rss_error", "error", null, errno);
            return null;
        }

        // Only the fireworks events are forwarded; the prompt is always consumed.
        @Override
        public boolean onJsPrompt(LeWebView view, String url, String message,
                                  String defaultValue, LeJsPromptResult result) {
            LeJsCallbacker.WebpageEvent data = LeJsCallbacker.WebpageEvent.parse(message);
            // When dispatch returns false for a known id, control falls through to the cancel
            // below, so every prompt is still answered.
            switch (data.type) {
                case 125:
                case 124:
                case 27:
                    if (dispatchWebpageEvent(view, message, result)) {
                        return true;
                    }
                default:
                    break;
            }
            result.cancel();
            return true;
        }

        @Override
        public void onPageFinish(LeWebView webView, String url) {
            // Empty and javascript: URLs finish without a redraw.
            if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
                postInvalidate();
            }
        }

        @Override
        public void onProgressChange(LeWebView webView, int progress) {

        }

        @Override
        public void onReceivedTitle(LeWebView webView, String title) {
            postInvalidate();
        }

        @Override
        public boolean onShowCustomView(View view, final LeIHook callback) {
            // The fullscreen player comes from the manager that ModuleJudger selects, and the call
            // returns true in both cases.
            if (ModuleJudger.getInstance().useMercury()) {
                LeVideoManager.getInstance().showFullscreenVideoPlayer(view, callback);
            } else {
                LeVideoManagerLegacy.getInstance().showFullscreenVideoPlayer(view, callback);
            }

            return true;
        }
    }
}
