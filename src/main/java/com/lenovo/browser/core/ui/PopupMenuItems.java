package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pop-up menu: its LePopMenuItem children stacked in columns (one by default), each tap telling
 * the click callback the item's position and id. The PopupLayer shows it.
 */
public class PopupMenuItems extends ViewGroup implements LeThemable, View.OnClickListener {

	public interface MenuClickCallback {
		void onMenuItemSelected(int position, int itemId);
	}

	/** Items a row; a subclass lays them out in a row (all) or in a column (1). */
	protected int columnCount = 1;
	/** Rows of items, for a subclass that lays them out itself. */
	protected int rowCount = 1;
	/** Whether neighbouring items share their margins instead of adding them. */
	protected boolean collapseMargins;
	/** The size measured for the items with the padding. */
	protected int totalWidth;
	protected int totalHeight;
	private MenuClickCallback mCallback;

	public PopupMenuItems(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public void setPopMenuClickListener(MenuClickCallback callback) {
		mCallback = callback;
	}

	public void addItem(final LePopMenuItem item) {
		item.setOnClickListener(this);
		addMenuItem(item);
	}

	/** Adds an item view whose clicks its caller handles. */
	public void addMenuItem(View item) {
		addView(item);
		updateColumnCount();
	}

	/** A tap on an item: tells the click callback the item's position and id. */
	@Override
	public void onClick(View v) {
		if (mCallback != null) {
			mCallback.onMenuItemSelected(indexOfChild(v), v.getId());
		}
	}

	/** Sets columnCount for the items there are now. */
	protected void updateColumnCount() {
	}

	/** Drops the items and the callback once the menu is gone. */
	public void release() {
		removeAllViews();
		mCallback = null;
	}

	@Override
	public void onThemeChanged() {
		Drawable bg = getBackground();
		if (bg instanceof LeThemable) {
			((LeThemable) bg).onThemeChanged();
		}
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof LeThemable) {
				((LeThemable) getChildAt(i)).onThemeChanged();
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int cols = Math.max(1, columnCount);
		int rowWidth = 0, width = 0, height = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			rowWidth += child.getMeasuredWidth();
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			if ((i + 1) % cols == 0 || i == getChildCount() - 1) {
				width = Math.max(width, rowWidth);
				height += rowHeight;
				rowWidth = 0;
				rowHeight = 0;
			}
		}
		totalWidth = width + getPaddingLeft() + getPaddingRight();
		totalHeight = height + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec), resolveSize(totalHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cols = Math.max(1, columnCount);
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = cols == 1 ? r - l - getPaddingLeft() - getPaddingRight() : child.getMeasuredWidth();
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			x += w;
			if ((i + 1) % cols == 0) {
				x = getPaddingLeft();
				y += rowHeight;
				rowHeight = 0;
			}
		}
	}
}
