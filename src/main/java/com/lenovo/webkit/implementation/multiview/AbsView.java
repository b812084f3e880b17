/*
 * Declares a page view that steps through history by direction and exposes its Android View, its
 * current history item, and the neighboring views and items.
 */
package com.lenovo.webkit.implementation.multiview;

import android.view.View;

import com.lenovo.webkit.implementation.android.AndroidView;

public interface AbsView {

	public enum From {
		HREF, JS_LOCATION
	};

	public abstract View asView();

	public boolean canGo(int dir);

	public void go(int dir);

	public abstract HistoryItem getHistoryItem();

	public abstract AndroidView next();

	public abstract HistoryItem nextHistoryItem();

	public abstract AndroidView prev();

	public abstract HistoryItem prevHistoryItem();
}
