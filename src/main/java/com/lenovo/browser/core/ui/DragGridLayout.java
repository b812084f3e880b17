package com.lenovo.browser.core.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of GridItems laid out in columnCount columns, inside a scrolling container. A long press
 * selects an item; after startDrag the selected item follows the finger, the others close up around
 * the cell under it, and the container scrolls when the finger nears its top or bottom edge.
 * Subclasses size the cells (itemWidth, itemHeight, gaps and padding) in onMeasure.
 */
public class DragGridLayout extends ViewGroup implements View.OnLongClickListener, ThemeListener {

	protected List<GridItem> gridItems = new ArrayList<GridItem>();
	protected GridItem selectedItem;
	protected BaseContainerView scrollContainer;

	protected int columnCount = 4;
	protected int itemWidth;
	protected int itemHeight;
	protected int itemGapX;
	protected int itemGapY;
	protected int gridPadding;
	protected int edgeScrollThreshold;
	protected int edgeScrollStep;
	/** True while the selected item is being dragged. */
	protected boolean reorderable;

	private boolean orderChanged;
	private float dragOffsetX;
	private float dragOffsetY;
	private float lastX;
	private float lastY;

	public DragGridLayout(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		edgeScrollThreshold = (int) (40 * density);
		edgeScrollStep = (int) (8 * density);
	}

	public void setScrollView(BaseContainerView container) {
		scrollContainer = container;
	}

	public boolean isDragging() {
		return reorderable;
	}

	public GridItem getSelectItem() {
		return selectedItem;
	}

	public void addGridItem(GridItem gridItem) {
		gridItems.add(gridItem);
		gridItem.setOnLongClickListener(this);
		addView(gridItem);
	}

	/** Removes every item and every other child. */
	public void clearGridItems() {
		gridItems.clear();
		selectedItem = null;
		reorderable = false;
		removeAllViews();
	}

	/** Called once the subclass has added its items. */
	protected void initItems() {
		requestLayout();
	}

	/** Marks (or clears) a change of the items' order that the next layout shows. */
	protected void setEditingState(boolean changed) {
		orderChanged = changed;
	}

	protected int computeColumnCount(int measuredWidth) {
		return itemWidth > 0 ? Math.max(1, measuredWidth / itemWidth) : columnCount;
	}

	protected int getGridOffsetY() {
		return 0;
	}

	/** Left edge of a cell in the given column. */
	protected int getOffsetToCenter(int column) {
		return gridPadding + column * (itemWidth + itemGapX);
	}

	/** Top edge of a cell in the given row, below the grid offset. */
	protected int getRowOffset(int row) {
		return gridPadding + row * (itemHeight + itemGapY);
	}

	protected void dismissPopup() {
	}

	/** Starts dragging the given item from the last touch point. */
	public void startDrag(View view) {
		if (!(view instanceof GridItem)) {
			return;
		}
		selectedItem = (GridItem) view;
		reorderable = true;
		dragOffsetX = lastX - view.getLeft();
		dragOffsetY = lastY - view.getTop();
		dismissPopup();
	}

	@Override
	public boolean onLongClick(View v) {
		if (v instanceof GridItem) {
			selectedItem = (GridItem) v;
		}
		return true;
	}

	/** Scrolls the container when the finger is within edgeScrollThreshold of its top or bottom. */
	protected void autoScrollOnDrag(MotionEvent event) {
		if (scrollContainer == null) {
			return;
		}
		float y = event.getY() - scrollContainer.getScrollY();
		if (y < edgeScrollThreshold) {
			scrollContainer.scrollByOffset(0, -edgeScrollStep);
		} else if (y > scrollContainer.getMeasuredHeight() - edgeScrollThreshold) {
			scrollContainer.scrollByOffset(0, edgeScrollStep);
		}
	}

	/** The drag has ended: the released item goes back into its cell. */
	protected void onItemReleased() {
		reorderable = false;
		setEditingState(true);
		requestLayout();
	}

	private int cellIndexAt(float x, float y) {
		if (columnCount <= 0 || itemWidth + itemGapX <= 0 || itemHeight + itemGapY <= 0) {
			return -1;
		}
		int column = (int) ((x - gridPadding) / (itemWidth + itemGapX));
		int row = (int) ((y - gridPadding - getGridOffsetY()) / (itemHeight + itemGapY));
		column = Math.max(0, Math.min(column, columnCount - 1));
		row = Math.max(0, row);
		return Math.min(row * columnCount + column, gridItems.size() - 1);
	}

	private void dragTo(MotionEvent event) {
		int left = (int) (event.getX() - dragOffsetX);
		int top = (int) (event.getY() - dragOffsetY);
		selectedItem.offsetLeftAndRight(left - selectedItem.getLeft());
		selectedItem.offsetTopAndBottom(top - selectedItem.getTop());
		autoScrollOnDrag(event);
		int from = gridItems.indexOf(selectedItem);
		int to = cellIndexAt(event.getX(), event.getY());
		if (from >= 0 && to >= 0 && from != to) {
			gridItems.remove(from);
			gridItems.add(to, selectedItem);
			setEditingState(true);
			requestLayout();
		}
	}

	private boolean trackTouch(MotionEvent event) {
		lastX = event.getX();
		lastY = event.getY();
		if (!reorderable || selectedItem == null) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			dragTo(event);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onItemReleased();
			break;
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return trackTouch(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return trackTouch(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		columnCount = computeColumnCount(width);
		int rows = columnCount > 0 ? (gridItems.size() + columnCount - 1) / columnCount : 0;
		int height = getGridOffsetY() + 2 * gridPadding + rows * (itemHeight + itemGapY);
		setMeasuredDimension(width, Math.max(height, MeasureSpec.getSize(heightMeasureSpec)));
		for (GridItem item : gridItems) {
			item.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
		}
	}

	/** Lays each item in its cell; the dragged item stays under the finger. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (columnCount <= 0) {
			return;
		}
		for (int i = 0; i < gridItems.size(); i++) {
			GridItem item = gridItems.get(i);
			if (reorderable && item == selectedItem) {
				continue;
			}
			int left = getOffsetToCenter(i % columnCount);
			int top = getRowOffset(i / columnCount) + getGridOffsetY();
			item.layout(left, top, left + item.getMeasuredWidth(), top + item.getMeasuredHeight());
		}
		orderChanged = false;
	}

	@Override
	public void onThemeChanged() {
		for (GridItem item : gridItems) {
			item.onThemeChanged();
		}
	}
}
