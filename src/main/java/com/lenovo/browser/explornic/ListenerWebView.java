/*
 * Replaces the listener installed on this web view with a wrapper that answers every JavaScript
 * dialog itself: alerts are confirmed, while confirms and prompts are cancelled, and each reports
 * the dialog as handled. Only title updates and URL-loading decisions are passed to the given
 * delegate. Every other callback uses the abstract listener's behavior, and a null delegate falls
 * back to it for these two as well.
 */
package com.lenovo.browser.explornic;

import android.content.Context;

import com.lenovo.webkit.LeJsConfirmResult;
import com.lenovo.webkit.LeJsPromptResult;
import com.lenovo.webkit.LeJsResult;
import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientAbstractListener;
import com.lenovo.webkit.LeWebViewAndChromeClientListener;

public class ListenerWebView extends LeWebView {

    public ListenerWebView(Context context) {
        super(context);
    }

    @Override
    public void setListener(final LeWebViewAndChromeClientListener delegate) {

        super.setListener(new LeWebViewAndChromeClientAbstractListener() {

            // No dialog is shown; the page's alert call simply completes.
            @Override
            public boolean onJsAlert(String url, String message, LeJsResult leJsResult) {
                leJsResult.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(String url, String message, LeJsConfirmResult leJsConfirmResult) {
                leJsConfirmResult.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(LeWebView leWebView, String url, String message, String defaultValue, LeJsPromptResult leJsPromptResult) {
                leJsPromptResult.cancel();
                return true;
            }

            // Page titles reach the delegate; without one the abstract listener's handling is
            // used.
            @Override
            public void onReceivedTitle(LeWebView leWebView, String title) {
                if (delegate != null) {
                    delegate.onReceivedTitle(leWebView, title);
                } else {
                    super.onReceivedTitle(leWebView, title);
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(LeWebView view, String url) {
                if (delegate != null) {
                    return delegate.shouldOverrideUrlLoading(view, url);
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }

        });
    }
}
