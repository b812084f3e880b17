package com.lenovo.browser.core.ui;

import android.view.View;
import android.view.ViewGroup;

/** Whole-tree chores on a view: lay out and draw it again, let go of its children, or put it back to its start. */
public class ViewHelper {

	private ViewHelper() {
	}

	/** Lays out and draws the view and everything in it again. */
	public static void refreshView(View view) {
		if (view == null) {
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				refreshView(group.getChildAt(i));
			}
		}
		view.requestLayout();
		view.invalidate();
	}

	/** Takes every view out of the tree under the view, so none is kept by it. */
	public static void recycleView(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				recycleView(group.getChildAt(i));
			}
			group.removeAllViews();
		}
	}

	/** Scrolls the view back to its start. */
	public static void resetView(View view) {
		if (view != null) {
			view.scrollTo(0, 0);
		}
	}
}
