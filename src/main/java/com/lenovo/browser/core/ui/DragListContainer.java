package com.lenovo.browser.core.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a DragListView and, above it, the view of the row being dragged (the drag item). The
 * list fills the container; the drag item, made by the list like any row, is hidden until a drag
 * shows it and follows the finger through setDragItemTop.
 */
public abstract class DragListContainer extends ViewGroup {

	private DragListView listView;
	private View dragItem;
	private int dragItemTop;

	public DragListContainer(Context context, ObservableList<?> model) {
		super(context);
		listView = createListView(model);
		listView.dragLayer = this;
		addView(listView);
	}

	protected abstract DragListView createListView(ObservableList<?> model);

	public DragListView getDragListView() {
		return listView;
	}

	/** The view of the dragged row; made on first use, hidden until a drag shows it. */
	public View getDragItem() {
		if (dragItem == null) {
			dragItem = listView.createItemView(0, null);
			dragItem.setVisibility(GONE);
			addView(dragItem);
		}
		return dragItem;
	}

	public int getDragItemTop() {
		return dragItemTop;
	}

	public void setDragItemTop(int top) {
		dragItemTop = top;
		if (dragItem != null) {
			dragItem.layout(0, top, dragItem.getMeasuredWidth(), top + dragItem.getMeasuredHeight());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		listView.measure(widthMeasureSpec, heightMeasureSpec);
		if (dragItem != null) {
			dragItem.measure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(listView.getItemHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		listView.layout(0, 0, listView.getMeasuredWidth(), listView.getMeasuredHeight());
		setDragItemTop(dragItemTop);
	}
}
