/*
 * Shows one RSS item in a pooled web view and paints a loading message over it until the page has
 * drawn. The outer view owns the web view, sizes it to fill itself and draws the overlay while
 * firstPaintDone is false. loadRssItem clears that flag; the inner bridge class sets it again from
 * web callbacks and then asks for a redraw. The bridge also injects page scripts, answers
 * JavaScript prompts, routes fullscreen video and downloads, and forwards two webpage event types
 * to the RSS manager. releaseWebView returns the web view to the pool one second later, after
 * which getWebView returns null.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.data.LeFileHelper;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.LeJsCallbacker;
import com.lenovo.browser.explornic.LeJsCallbacker.WebpageEvent;
import com.lenovo.browser.explornic.LeJsInvoker;
import com.lenovo.browser.explornic.LeRabbitHoleApi;
import com.lenovo.browser.statistics.LeStatisticsManager;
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

import java.io.ByteArrayOutputStream;

public class LeRssDisplayView extends ViewGroup {
    /**
     * Taken from the shared pool and set to null once recycled, so code that can run after
     * releaseWebView has to allow for null.
     */
    LeWebView webView;
    /**
     * While false, dispatchDraw covers the web view with a fill and the loading text; loadRssItem
     * and the bridge callbacks write it.
     */
    boolean firstPaintDone;
    private LeRssWebBridgerAndChrome bridger;
    private String loadingText;

    public LeRssDisplayView(Context context) {
        super(context);

        initHintText();
        setWillNotDraw(false);

        initWebView();
    }

    private void initHintText() {
        loadingText = getContext().getResources().getString(R.string.rss_loading_hint);
    }

    private void initWebView() {
        // Borrows a web view from the pool; recycleWebViewDelayed later hands it back there.
        webView = LeWebViewPool.getInstance().getAvailableWebView(getContext());
        webView.setTopControlHeight(0);
        bridger = new LeRssWebBridgerAndChrome(this, webView);
        webView.setUATem(LeExploreManager.getAndroidUA());
        webView.setTag("explore_view");
        webView.setListener(bridger);
        // Exposes the callbacker singleton to page scripts under the name greentea; the listener
        // registered below is held by the same singleton.
        webView.addJSInterface(LeJsCallbacker.getInstance(), "greentea");
        // Handles the two event types registered below by calling into the RSS manager singleton,
        // and always answers with an empty string.
        LeJsCallbacker.WebpageEventListener listener = new LeJsCallbacker.WebpageEventListener() {
            @Override
            public String onWebpageEvent(LeWebView view, int callbackType, String jsonData) {
                switch (callbackType) {
                    case 3:
                        LeRssManager.getInstance().getBridger().backFullScreen2();
                        break;
                    case 6:
                        LeRssManager.getInstance().refreshContent();
                        break;
                }
                return "";
            }
        };
        // Registration goes to the callbacker singleton, not to this web view, so each new display
        // view adds its own listener for types 3 and 6.
        LeJsCallbacker.getInstance().register(3, listener);
        LeJsCallbacker.getInstance().register(6, listener);
        // The web view is the only child, which onMeasure and onLayout size to fill this view.
        addView(webView);
    }

    /**
     * Waits 1000 ms before stopping the load and returning the web view to the pool; the null
     * check turns a second release into a no-op once the first has run.
     */
    private void recycleWebViewDelayed(){
        new Handler().postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                if(webView != null){
                    webView.stopLoading();
                    LeWebViewPool.getInstance().recycleWebView(webView);
                    webView = null;
                }
            }
        },1000);
    }

    public void reloadPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void loadRssItem(LeRssItemModel item) {
        // Cleared before loading so the overlay shows again until a bridge callback sets it; a
        // null item or empty URL still clears it without starting a load.
        firstPaintDone = false;
        if (item != null && !TextUtils.isEmpty(item.getUrl())) {
            webView.loadUrl(item.getUrl());
            // Counted only when a load is actually started.
            LeStatisticsManager.countRssPv();
        }
    }

    public void releaseWebView() {
        recycleWebViewDelayed();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the fill and text that follow land on top of the web view.
        super.dispatchDraw(canvas);
        if (!firstPaintDone) {
            Paint textPaint = LeThemeOldApi.getTextPaint();
            textPaint.setColor(LeThemeOldApi.getSubTextColor());
            // Text is centred within the web view's measured size, which onMeasure makes equal to
            // this view's full size.
            int left = LeTextUtil.getCenteredTextX(webView.getMeasuredWidth(), textPaint, loadingText);
            int top = LeTextUtil.getTextBaseline(webView.getMeasuredHeight(), textPaint);
            //processing night mode.
            if(LeThemeManager.getInstance().isDarkTheme()) {
                // The fill covers the whole canvas, hiding the web content until the first paint.
                canvas.drawColor(0xfa393b40);
            }else{
                canvas.drawColor(0xffffffff);
            }
            canvas.drawText(loadingText, left, top, textPaint);
        }
    }

    public LeWebView getWebView() {
        return webView;
    }

    /**
     * Left empty; all painting for this view happens in dispatchDraw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The web view keeps the size onMeasure gave it and sits at the top-left corner; the
        // passed bounds are not used.
        ViewUtils.layoutAt(webView, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as given, whatever the measure mode, and gives the web view the
        // same width and height.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);

        ViewUtils.measureView(webView, w, h);
    }

    /**
     * Web and chrome callbacks for the display view: they end the loading overlay, inject scripts,
     * and handle prompts, fullscreen video and downloads.
     */
    public class LeRssWebBridgerAndChrome extends LeWebViewAndChromeClientAbstractListener {
        final LeRssDisplayView displayView;
        /**
         * Night script text, read from assets on first use and then reused for every later page.
         */
        String nightScript = null;

        LeRssWebBridgerAndChrome(LeRssDisplayView rssDisplayView, LeWebView webView) {
            displayView = rssDisplayView;
        }

        boolean handleWebpageEvent(LeWebView view, String jsonData, LeJsPromptResult result) {
            // Lets the callbacker singleton dispatch the raw prompt text to a registered listener;
            // the boolean it returns decides in onJsPrompt whether the prompt is cancelled.
            return LeJsCallbacker.getInstance().mapToWebpageEvent(view, jsonData, result);
        }

        private void applyNightTheme(LeWebView webview) {
            // Does nothing in the light theme; in the dark theme the script runs on every call,
            // which comes on progress changes, page finish and title receipt.
            if (LeThemeManager.getInstance().isDarkTheme()) {
                if (nightScript == null) {
                    nightScript = LeFileHelper.readAsset(webview.getContext(), "js/night.js");
                }
                webview.loadUrl("javascript:" + nightScript);
            }
        }

        private void sendRandomImage(LeWebView webview) {
            int resID = R.drawable.btn_zaker_1_selector;
            // Picks one of four drawables with equal chance, e.g. Math.random() of 0.6 gives 2.4,
            // cast to 2, which selects the third drawable.
            int curState = (int) (Math.random() * 4) % 4;
            switch (curState) {
                case 0:
                    resID = R.drawable.btn_zaker_1_selector;
                    break;
                case 1:
                    resID = R.drawable.btn_zaker_2_selector;
                    break;
                case 2:
                    resID = R.drawable.btn_zaker_3_selector;
                    break;
                case 3:
                    resID = R.drawable.btn_zaker_4_selector;
                    break;
            }

            Bitmap bm = BitmapFactory.decodeResource(LeMainActivity.currentActivity.getResources(), resID);
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 does not change the bytes.
            bm.compress(Bitmap.CompressFormat.PNG, 100, bao);
            byte[] byteArray = bao.toByteArray();
            try {
                // The image goes back to the page as Base64 with no line breaks; a failure in this
                // call is only logged.
                LeRabbitHoleApi.onGetGreenteaEvent(webview, 122,
                        null, Base64.encodeToString(byteArray, Base64.NO_WRAP));
            } catch (Exception ex) {
                Logger.log(ex.getMessage());
            }
        }

        @Override
        public boolean onShowCustomView(View view, LeIHook hook) {
            // Uses the video manager that matches the active web engine and returns its answer.
            return ModuleJudger.getInstance().useMercury() ?
                    LeVideoManager.getInstance().showFullscreenVideoPlayer(view, hook) :
                    LeVideoManagerLegacy.getInstance().showFullscreenVideoPlayer(view, hook);
        }

        @Override
        public void onHideCustomView() {
            // Only the legacy manager is told to leave fullscreen here.
            if (!ModuleJudger.getInstance().useMercury()) {
                LeVideoManagerLegacy.getInstance().exitFullscreenVideoPlayer();
            }
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimeType, long contentLength) {
            // Nothing is saved from this view; the normalized URL is opened in a new window
            // instead.
            url = StringHelper.normalizeUrl(url);
            LeControlCenter.getInstance().goUrlInNewWindow(url);
        }

        @Override
        public View onGetErrorPage(Context context, int errorCode) {
            // A failed load also ends the overlay, and the error code is sent to statistics.
            displayView.firstPaintDone = true;
            displayView.postInvalidate();
            LeStatisticsManager.trackEvent("rss_error","error",null,errorCode);
            return null;
        }

        @Override
        public void onDidFirstPaint(LeWebView webview) {
            // The main signal that ends the overlay; the redraw then skips the fill and text.
            displayView.firstPaintDone = true;
            displayView.invalidate();
        }

        @Override
        public void onPageFinish(LeWebView webview, String url) {
            LeJsInvoker.injectJsFile(webview, "js/zaker.js", true);
            applyNightTheme(webview);

            // On the useAndroid engine, finishing the page also ends the overlay.
            if (ModuleJudger.getInstance().useAndroid()) {
                displayView.firstPaintDone = true;
            }
            // Skips the redraw for empty URLs and for javascript: URLs, the form applyNightTheme
            // loads.
            if (!TextUtils.isEmpty(url) && !url.startsWith("javascript:")) {
                displayView.postInvalidate();
            }
        }

        @Override
        public boolean onJsPrompt(LeWebView view, String url, String message, String defaultValue, LeJsPromptResult result) {
            // Every prompt is consumed, since this returns true whether or not the message held a
            // known event.
            WebpageEvent data = WebpageEvent.parse(message);
            // Types 3 and 6 go to the registered listener; if the callbacker reports them
            // unhandled, they fall through to the cancel below like any other type.
            if ((data.type == 3
                    || data.type == 6)
                    && handleWebpageEvent(view, message, result)) {

            } else {
                // Type 122 asks for a random image, which is sent back to the page before the
                // prompt is cancelled.
                if (data.type == 122) {
                    sendRandomImage(view);
                }
                result.cancel();
            }
            return true;
        }

        @Override
        public void onProgressChange(LeWebView webview, int progress) {
            applyNightTheme(webview);
        }

        @Override
        public void onReceivedTitle(LeWebView view, String title) {
            // A title ends the overlay only on the useAndroid engine, but a redraw is requested in
            // every case.
            if (ModuleJudger.getInstance().useAndroid()) {
                displayView.firstPaintDone = true;
            }
            displayView.postInvalidate();
            applyNightTheme(view);

        }

    }
}
