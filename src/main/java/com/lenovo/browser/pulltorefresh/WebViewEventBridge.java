/*
 * Links a web view's load callbacks to a pull-to-refresh container. finishRefresh is called on
 * first paint, on page finish and once progress passes 95. The container's error flag is cleared
 * when a page starts and set when an error arrives. Each override calls the ExploreWebClient
 * method first, so the base handling still runs.
 */
package com.lenovo.browser.pulltorefresh;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.explornic.ExploreWebClient;
import com.lenovo.webkit.LeWebView;

public class WebViewEventBridge extends ExploreWebClient {


    PullToRefreshWebView webView;


    public WebViewEventBridge(PullToRefreshWebView webView) {
        // The base client is built on the container's inner refreshable view, not on the
        // container.
        super(webView.getRefreshableView());
        this.webView = webView;
    }

    @Override
    public void onDidFirstPaint(LeWebView webView) {
        super.onDidFirstPaint(webView);

        if (this.webView != null)
            this.webView.finishRefresh();
    }

    @Override
    public void onPageFinish(LeWebView view, String url) {
        super.onPageFinish(view, url);
        if (webView != null) {
            webView.finishRefresh();
        }
    }

    @Override
    public void onPageStarted(LeWebView view, String url) {
        super.onPageStarted(view, url);
        if (webView != null) {
            // Clearing the flag at each start stops an error from a previous load carrying over to
            // the new one.
            webView.setReceivedError(false);
        }
    }

    @Override
    public void onProgressChange(LeWebView view, int newProgress) {
        super.onProgressChange(view, newProgress);
        // Progress values 96 to 100 end the refresh. For the same load, first paint and page
        // finish can reach finishRefresh as well.
        if (newProgress > 95) {
            //网页加载完成了

            if (webView != null) {
                webView.finishRefresh();
            }
        }
    }

    @Override
    public void onReceivedError(LeWebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (webView != null) {
            webView.setReceivedError(true);
        }
        Logger.log("LePullWebBridgerAndChrome onReceivedError");
    }
}
