package com.lenovo.browser.readmode;

import android.content.Context;
import android.view.MotionEvent;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientAbstractListener;

/**
 * The web view of the read-mode screen: shows the article pages, appends the next one when the
 * reader reaches the bottom, and hands each link to the bridger.
 */
public class ItemContainer extends LeWebView {

    private final ReadModeView readModeView;
    private final ReadModeBridger bridger;
    private ReadModeArticle page;
    private boolean loadingHintPending;
    private int lastTouchY;

    public ItemContainer(Context context, ReadModeView readModeView, ReadModeBridger bridger) {
        super(context);
        this.readModeView = readModeView;
        this.bridger = bridger;
        setListener(new LeWebViewAndChromeClientAbstractListener() {
            @Override
            public boolean onJsPrompt(LeWebView view, String url, String message,
                                      String defaultValue, LeJsPromptResult result) {
                if ("onReachingBottom".equals(message)) {
                    onReachingBottom();
                }
                result.cancel();
                return true;
            }

            @Override
            public void onPageFinish(LeWebView webView, String url) {
                if (loadingHintPending) {
                    loadingHintPending = false;
                    showLoadingText();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(LeWebView webView, String url) {
                ItemContainer.this.bridger.openUrl(url);
                return true;
            }
        });
        setTag("explore_view");
    }

    /** A local file appends its next part; a web page asks the page script for its next page. */
    private void onReachingBottom() {
        if (page == null || !page.hasNext()) {
            return;
        }
        if (page.isLocal()) {
            updatePage(page.getNext());
        } else {
            LeReadModeManager.getInstance().onReachingReadModeViewBottom();
        }
    }

    private void evaluateScript(String script) {
        if (script == null) {
            return;
        }
        if (DeviceUtils.supportsEvaluateJavascript()) {
            evaluateJavascript(script, null);
        } else {
            loadUrl("javascript:" + script);
        }
    }

    private void showLoadingText() {
        String script = ReadModeAssets.getScrollListenerScript();
        if (script != null) {
            evaluateScript(script.replace("__gtb_readmode_loading_text__",
                    ChannelUtils.getString(getContext(), R.string.lapp_browsercore_gtb_readmode_page_loading)));
        }
    }

    /** Shows the placeholder page until the article arrives. */
    public void show() {
        page = null;
        String html = ReadModeAssets.getBlankHtml();
        if (html != null) {
            html = html.replace("__gtb_readmode_loading_text__",
                    ChannelUtils.getString(getContext(), R.string.lapp_browsercore_gtb_readmode_page_placeholder_loading));
            loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
        loadingHintPending = false;
    }

    public void loadPage(ReadModeArticle page) {
        if (page == null) {
            return;
        }
        this.page = page;
        loadingHintPending = page.hasNext();
        loadDataWithBaseURL(null, page.getHtml(), "text/html", "utf-8", null);
    }

    /** Appends the page below the one shown. */
    public void updatePage(ReadModeArticle page) {
        if (page == null) {
            return;
        }
        this.page = page;
        evaluateScript(page.getTemplateHtml());
        if (page.hasNext()) {
            showLoadingText();
        }
    }

    /** Applies the font size level (0 to 3) to the shown page. */
    public void scrollTo(int level) {
        String script = ReadModeAssets.getAdjustFontScript();
        if (script != null) {
            evaluateScript(script.replace("__fontSizeLevel__", String.valueOf(level)));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                readModeView.onScrolled(y - lastTouchY);
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
