/*
 * Status-bar container that holds one RabbitHoleWebView as its first child and passes loads to it.
 * recreateExplorer swaps in a new web view and hands the old one to LeExploreManager for release.
 * release drops the current one the same way, after which loadUrl has no explorer to use.
 */
package com.lenovo.browser.lite;

import android.content.Context;

import com.lenovo.browser.core.ui.LeStatusBarContainer;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.RabbitHoleWebView;
import com.lenovo.browser.theme.StatusBarHelper;

public class LiterView extends LeStatusBarContainer {
    RabbitHoleWebView explorer;

    public LiterView(Context context) {
        super(context, StatusBarHelper.isKitKatOrLater());
        createExplorer(context);
    }

    // Creates a new explorer and returns the one it replaces
    private RabbitHoleWebView createExplorer(Context context) {
        RabbitHoleWebView lastExplorer = explorer;
        // Built with LeLiterRealActivity.sCurrent rather than the context argument, so a real
        // activity must be current when this runs.
        explorer = new RabbitHoleWebView(LeLiterRealActivity.sCurrent, true) {
            @Override
            protected RabbitHoleWebView.RabbitHoleWebViewListener createListener2(RabbitHoleWebView explorer) {
                return new LiterRabbitHoleListener(explorer, rabbitHandler);
            }

            @Override
            protected void onAttachedToWindow() {
                // Each time the view enters a window, it attaches the explorer and sets the top
                // control height to zero before the superclass runs.
                if (LiterView.this.explorer != null) {
                    LiterView.this.explorer.attach();
                    LiterView.this.explorer.setTopControlHeight(0);
                }
                super.onAttachedToWindow();
            }

            @Override
            protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();
            }
        };
        explorer.setTag("explore_view");
        // Index 0 keeps the web view beneath any other children.
        addView(explorer, 0);
        return lastExplorer;
    }

    void release() {
        LeExploreManager.releaseExplorer(explorer);
        explorer = null;
    }

    void loadUrl(String url, boolean rabbitHole) {
        explorer.loadRabbitHoleUrl(url, rabbitHole);
    }

    void recreateExplorer() {
        if (explorer != null) {
            removeView(explorer);
            RabbitHoleWebView lastExplorer = createExplorer(getContext());
            LeExploreManager.releaseExplorer(lastExplorer);
        }
    }
}
