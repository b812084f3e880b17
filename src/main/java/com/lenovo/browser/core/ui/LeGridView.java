package com.lenovo.browser.core.ui;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of one size in rows of columnCount, in the order they were added; horizontalPadding at both sides and
 * verticalGap between rows. A subclass sets the sizes and may count the columns and place the cells itself.
 */
public class LeGridView extends ViewGroup implements LeThemable {

	protected final List<LeGridItem> gridItems = new ArrayList<LeGridItem>();
	protected int itemWidth;
	protected int itemHeight;
	protected int verticalGap;
	protected int horizontalPadding;
	protected int columnCount = 1;

	public LeGridView(Context context) {
		super(context);
	}

	public List<LeGridItem> getGridItems() {
		return gridItems;
	}

	public void addGridItem(LeGridItem item) {
		gridItems.add(item);
		addView(item);
	}

	protected int computeColumnCount(int width) {
		return Math.max(1, (width - 2 * horizontalPadding) / Math.max(1, itemWidth));
	}

	/** Gives each cell its column and row from its place in the order. */
	protected void arrangeItems(boolean animate) {
		for (int i = 0; i < gridItems.size(); i++) {
			gridItems.get(i).setPos(i % columnCount, i / columnCount);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		columnCount = computeColumnCount(width);
		arrangeItems(false);
		int rowCount = (gridItems.size() + columnCount - 1) / columnCount;
		for (LeGridItem item : gridItems) {
			ViewUtils.measureView(item, itemWidth, itemHeight);
		}
		setMeasuredDimension(width, rowCount * (itemHeight + verticalGap));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (LeGridItem item : gridItems) {
			ViewUtils.layoutAt(item, horizontalPadding + item.getPosX() * itemWidth,
					item.getPosY() * (itemHeight + verticalGap));
		}
	}

	@Override
	public void onThemeChanged() {
	}
}
