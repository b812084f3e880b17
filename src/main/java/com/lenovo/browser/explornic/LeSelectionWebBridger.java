/*
 * Routes web view selection-menu events to a controller taken from the listener, falling back to
 * the base listener when the listener, web view or controller is missing. Showing returns true
 * once the controller has taken over. release drops both references, so later events fall back.
 */
package com.lenovo.browser.explornic;

import android.graphics.Point;
import android.graphics.Rect;

import com.lenovo.webkit.LeWebView;
import com.lenovo.webkit.LeWebViewAndChromeClientAbstractListener;

public class LeSelectionWebBridger extends LeWebViewAndChromeClientAbstractListener {
	protected LeWebView webView;
	private LeSelectionContextMenuController.SelectionMenuListener listener;

	public LeSelectionWebBridger(LeWebView webView) {
		this.webView = webView;
	}

	public void setListener(LeSelectionContextMenuController.SelectionMenuListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSelectionMenuHidden() {
		if (listener != null && webView != null) {
			LeSelectionContextMenuController c = listener.getController();
			if (c != null) {
				c.hideSelectionContextMenu(listener);
			} else {
				super.onSelectionMenuHidden();
			}
		} else {
			super.onSelectionMenuHidden();
		}
	}

	@Override
	public boolean onSelectionMenuShow(String selection, Point startPoint, Point endPoint,
			Rect selectionRect, boolean mayEditable, boolean editable) {
		// Returns true to mark the menu as handled by the controller; the selection text is not
		// passed on.
		if (listener != null && webView != null) {
			LeSelectionContextMenuController c = listener.getController();
			if (c != null) {
				c.showSelectionContextMenu(webView.getContext(), webView, startPoint, endPoint,
						selectionRect, mayEditable, editable, listener);
				return true;
			}
		}
		return super.onSelectionMenuShow(selection, startPoint, endPoint, selectionRect,
				mayEditable, editable);
	}

	@Override
	public void release() {
		listener = null;
		webView = null;
	}
}
