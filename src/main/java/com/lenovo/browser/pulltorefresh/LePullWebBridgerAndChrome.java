/*
 * Web callback bridge bound to a PullToRefreshWebView. Each event is first passed to
 * LeWebBridgerAndChrome. The refresh is then ended on first paint, on page finish or when progress
 * passes 95. The page's error state is also tracked: it is cleared when a page starts and set when
 * an error is received.
 */
package com.lenovo.browser.pulltorefresh;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.explornic.LeWebBridgerAndChrome;
import com.lenovo.webkit.LeWebView;

public class LePullWebBridgerAndChrome extends LeWebBridgerAndChrome {

    /**
     * Null-checked before every use.
     */
    PullToRefreshWebView pullToRefreshView;

    public LePullWebBridgerAndChrome(PullToRefreshWebView pullToRefreshWebView) {
        super(pullToRefreshWebView.getRefreshableView());
        pullToRefreshView = pullToRefreshWebView;
    }

    /**
     * finishRefresh may be called several times for one load, through first paint, progress
     * and finish.
     */
    @Override
    public void onDidFirstPaint(LeWebView webView) {
        super.onDidFirstPaint(webView);
        if (pullToRefreshView != null) {
            pullToRefreshView.finishRefresh();
        }
    }

    @Override
    public void onPageFinish(LeWebView webView, String url) {
        super.onPageFinish(webView, url);
        if (pullToRefreshView != null) {
            pullToRefreshView.finishRefresh();
        }
    }

    @Override
    public void onPageStarted(String url) {
        super.onPageStarted(url);
        if (pullToRefreshView != null) {
            pullToRefreshView.setReceivedError(false);
        }
    }

    @Override
    public void onProgressChange(LeWebView webView, int progress) {
        super.onProgressChange(webView, progress);
        // The test is strictly greater: progress 96 to 100 ends the refresh, but 95 does not.
        if (progress > 95) {
            if (pullToRefreshView != null)
                pullToRefreshView.finishRefresh();
        }
    }

    @Override
    public void onReceivedError(LeWebView webView, int errorCode, String description,
            String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        if (pullToRefreshView != null) {
            pullToRefreshView.setReceivedError(true);
        }
        Logger.debug("LePullWebBridgerAndChrome onReceivedError");
    }
}
