package com.lenovo.browser.core.ui;

import android.content.Context;
import android.widget.FrameLayout;

/** A list drawn by its subclass from a LeListViewModel; refreshView redraws it after a change. */
public class LeListView extends FrameLayout {

	protected LeListViewModel listModel;

	public LeListView(Context context, LeListViewModel model) {
		super(context);
		listModel = model;
		setWillNotDraw(false);
	}

	public void setModel(LeListViewModel model) {
		listModel = model;
		refreshView();
	}

	public void refreshView() {
		requestLayout();
		invalidate();
	}
}
