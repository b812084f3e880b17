/*
 * Renders read-mode pages and reports events from them. A page is either loaded as full HTML
 * (loadPage) or injected into the current document as a script (updatePage). A JS prompt with the
 * message "onReachingBottom" either adds the next page through the parent view or, on the last
 * page, notifies the manager. loadingHintPending marks that a valid page was fully loaded, so its
 * loading-text script must run after onPageFinish. Link navigation goes to the bridger, and touch
 * deltas go to the parent view to move the title bar.
 */
package com.lenovo.browser.readmode;

import android.content.Context;
import android.view.MotionEvent;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientAbstractListener;

public class LeReadModeWebView extends LeWebView {
    private int lastTouchY;
    LeReadModeView readModeView;
    LeReadModePage page;
    LeReadModeBridger bridger;
    boolean loadingHintPending;

    public LeReadModeWebView(Context context, LeReadModeView readModeView, LeReadModeBridger bridger) {
        super(context);
        setTopControlHeight(0);
        this.readModeView = readModeView;
        this.bridger = bridger;
        setListener(new LeWebViewAndChromeClientAbstractListener() {
            @Override
            public boolean onJsPrompt(LeWebView view, String url, String message,
                                      String defaultValue, LeJsPromptResult result) {
                // The page script uses prompt as a message channel, and only this message is acted
                // on. The next page is added only when the current page is valid.
                if ("onReachingBottom".equals(message)) {
                    if (page.hasNext()) {
                        if (page.isValid()) {
                            LeReadModeWebView.this.readModeView.updatePage(page.getNextPage());
                        }
                    } else {
                        // Last page reached: notify the manager.
                        LeReadModeManager.getInstance().onReachingReadModeViewBottom();
                    }
                }
                // Every prompt is cancelled and reported as handled, so no dialog is ever shown.
                result.cancel();
                return true;
            }

            @Override
            public void onPageFinish(final LeWebView webView, String url) {
                // The flag is set by loadPage for valid pages. The script has to wait until the
                // new document has finished loading, and it runs only once per load.
                if (loadingHintPending) {
                    // Show the loading hint once the page has finished loading.
                    showLoadingText();
                    loadingHintPending = false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(LeWebView webView, String url) {
                // Every navigation is routed to the bridger, and returning true keeps the web view
                // from loading it in place.
                LeReadModeWebView.this.bridger.openUrl(url);
                return true;
            }
        });
        this.setTag("explore_view");
    }

    /**
     * Uses evaluateJavascript where the device supports it, and otherwise runs the script as a
     * javascript: URL.
     */
    private void evaluateScript(String script){
        if (DeviceUtils.supportsEvaluateJavascript()) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    /**
     * Fills the loading-text marker in the scroll-listener script with the localized string before
     * running it.
     */
    final void showLoadingText(){
        String script = LeReadModeResources.getScrollListenerScript()
                .replace("__gtb_readmode_loading_text__", ChannelUtils.getString(getContext(), R.string.lapp_browsercore_gtb_readmode_page_loading));
        evaluateScript(script);
    }

    /**
     * Clearing the pending flag keeps the placeholder's own onPageFinish from running the
     * loading-text script.
     */
    public void loadPlaceholder(){
        String page = LeReadModeResources.getBlankPage().replace("__gtb_readmode_loading_text__",
                ChannelUtils.getString(getContext(), R.string.lapp_browsercore_gtb_readmode_page_placeholder_loading));
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
        loadingHintPending = false;
    }

    public void applyFontSize(int level){
        String script = LeReadModeResources.getAdjustFontScript()
                .replace("__fontSizeLevel__", String.valueOf(level));
        evaluateScript(script);
    }

    /**
     * A null page is ignored and the previous page stays current. Only valid pages mark the
     * loading text as pending.
     */
    public void loadPage(LeReadModePage page){
        if (page != null) {
            this.page = page;
            loadingHintPending = page.isValid();
            String html = page.getHtml();
            loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    /**
     * The page is injected by script into the current document, so no onPageFinish follows and the
     * loading text is run here directly for valid pages.
     */
    public void updatePage(LeReadModePage page){
        if (page != null) {
            this.page = page;
            String html = page.buildTemplateHtml();
            evaluateScript(html);
            if(page.isValid()) {
                showLoadingText();
            }
        }
    }

    /**
     * Only observes touches and defers to the superclass, so scrolling is unaffected. Example:
     * down at y 500 and up at y 380 passes -120, an upward drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                int delta = y - lastTouchY;
                readModeView.scrollTitleBar(delta);
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
