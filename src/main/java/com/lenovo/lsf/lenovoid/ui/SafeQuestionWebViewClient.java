/*
 * Steers navigation in the safe question web view. It closes the loading dialog after each page
 * finishes, keeps URLs starting with http inside the same view, and passes any other URL to the
 * activity's handler for the page's result.
 */
package com.lenovo.lsf.lenovoid.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lenovo.lsf.lenovoid.utility.LenovoLogger;
import com.lenovo.lsf.lenovoid.utility.LoadingDialog;

/**
 * Loads http pages in place and hands other URLs to the activity.
 */
final class SafeQuestionWebViewClient extends WebViewClient {

    final SafeQuestionActivity activity;

    SafeQuestionWebViewClient(SafeQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LoadingDialog.dismiss();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {

        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A null URL is consumed with no further action.
        if (url == null) {
            return true;
        }
        try {
            if (!url.startsWith("http")) {
                LenovoLogger.logError("SafeQuestionActivity", "返回的:"
                        + url);
                SafeQuestionActivity.handleH5Result(activity, url);
                return true;
            }
        } catch (Exception e) {
        }
        // If the handler threw, the exception is swallowed, execution arrives here and the URL is
        // loaded in the view.
        view.loadUrl(url);
        // Returning true tells the WebView that the client has handled the URL itself.
        return true;
    }
}
