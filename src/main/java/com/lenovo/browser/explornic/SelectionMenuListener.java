/*
 * Redirects a LeWebView's selection menu show and hide events to the controller supplied by the
 * provider set through setMenuProvider. When no provider, web view or controller is available,
 * each event falls back to the superclass behaviour. release clears both references, after which
 * every event takes that fallback.
 */
package com.lenovo.browser.explornic;

import android.graphics.Point;
import android.graphics.Rect;

import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientAbstractListener;

public class SelectionMenuListener
extends LeWebViewAndChromeClientAbstractListener {
    private LeSelectionContextMenuController.SelectionMenuListener menuProvider;
    protected LeWebView webView;

    public SelectionMenuListener(LeWebView leWebView) {
        this.webView = leWebView;
    }

    public void setMenuProvider(LeSelectionContextMenuController.SelectionMenuListener provider) {
        this.menuProvider = provider;
    }

    @Override
    public void onSelectionMenuHidden() {
        LeSelectionContextMenuController.SelectionMenuListener provider = this.menuProvider;
        if (provider != null && this.webView != null) {
            // The controller is fetched on each event rather than cached, so the provider may
            // return a different one, or null, over time.
            LeSelectionContextMenuController controller = provider.getController();
            if (controller != null) {
                controller.hideSelectionContextMenu(this.menuProvider);
                return;
            }
        }
        super.onSelectionMenuHidden();
    }

    @Override
    public boolean onSelectionMenuShow(String text, Point startPoint, Point endPoint, Rect rect, boolean startFlag, boolean endFlag) {
        LeSelectionContextMenuController.SelectionMenuListener provider = this.menuProvider;
        if (provider != null && this.webView != null) {
            LeSelectionContextMenuController controller = provider.getController();
            if (controller != null) {
                controller.showSelectionContextMenu(this.webView.getContext(), this.webView, startPoint, endPoint, rect, startFlag, endFlag, this.menuProvider);
                // Returning true without calling super reports the show event as handled here.
                return true;
            }
        }
        return super.onSelectionMenuShow(text, startPoint, endPoint, rect, startFlag, endFlag);
    }

    @Override
    public void release() {
        this.menuProvider = null;
        this.webView = null;
    }
}
