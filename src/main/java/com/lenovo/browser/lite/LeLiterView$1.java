/*
 * Web view subclass for LeLiterView that installs LeLiterWebViewBridger as its listener. On each
 * attach to a window, before the base handling, it attaches whichever web view LeLiterView
 * currently holds and sets that view's top control height to 0.
 */
package com.lenovo.browser.lite;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.explornic.LeRabbitHoleWebView;
import com.lenovo.browser.explornic.LeRabbitHoleWebView$LeRabbitHoleWebViewListener;

class LeLiterView$1 extends LeRabbitHoleWebView {
    final LeLiterView literView;

    LeLiterView$1(LeLiterView literView, LeBasicActivity activity, boolean reusable) {
        super(activity, reusable);
        this.literView = literView;
    }

    @Override
    protected LeRabbitHoleWebView$LeRabbitHoleWebViewListener createListener2(LeRabbitHoleWebView webView) {
        // callbacker is inherited from the base class and handed straight to the bridger.
        return new LeLiterWebViewBridger(webView, this.callbacker);
    }

    @Override
    protected void onAttachedToWindow() {
        if (this.literView.webView != null) {
            this.literView.webView.attach();
            this.literView.webView.setTopControlHeight(0);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.literView.webView != null) {
        }
        super.onDetachedFromWindow();
    }
}
