package com.lenovo.browser.core.ui;

import android.content.Context;
import android.view.MotionEvent;

/**
 * A ModelListView whose rows can be dragged to a new place. The row being dragged is drawn by the
 * DragListContainer (dragLayer) that holds this list; while the finger moves, the subclass calls
 * moveDragItemTo(getCoverItemIndex()) and the model item follows, and on release onDrop reports
 * the item at its new place.
 */
public abstract class DragListView extends ModelListView {

	/** The container that holds this list and draws the dragged row. */
	protected DragListContainer dragLayer;
	/** The index the dragged item last left, and the index it now stands at; -1 when not dragging. */
	protected int dragStartIndex = -1;
	protected int dragTargetIndex = -1;
	/** The model item being dragged, or null. */
	protected Object dragItemModel;
	/** The finger's y in this view, and its offset within the dragged row. */
	protected int touchY;
	protected int touchOffset;

	private boolean disallowTouchEvent;

	public DragListView(Context context, ObservableList<?> model) {
		super(context, model);
	}

	/** Called with the dragged model item when the finger is lifted. */
	protected abstract void onDrop(Object afterDragItemModel);

	/** When set, a parent may not take the touch events away from this list while a row is dragged. */
	public void setDisallowTouchEvent(boolean disallow) {
		disallowTouchEvent = disallow;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (disallowTouchEvent && dragItemModel != null && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(e);
	}

	public Object getSelectModel() {
		return dragItemModel;
	}

	/** The index of the row that the middle of the dragged row is over, within the model. */
	public int getCoverItemIndex() {
		int headerHeight = getHeader() == null ? 0 : getHeader().getMeasuredHeight();
		int middle = dragLayer.getDragItemTop() + getScrollY() - headerHeight + getItemHeight() / 2;
		int index = middle / getItemHeight();
		return Math.max(0, Math.min(index, model.size() - 1));
	}

	/** Moves the dragged item from where it stands to targetIndex, shifting the rows between. */
	@SuppressWarnings("unchecked")
	public void moveDragItemTo(int targetIndex) {
		if (dragTargetIndex < 0 || targetIndex == dragTargetIndex
				|| targetIndex < 0 || targetIndex >= model.size()) {
			return;
		}
		ObservableList<Object> items = (ObservableList<Object>) model;
		Object dragged = items.getItem(dragTargetIndex);
		int step = targetIndex > dragTargetIndex ? 1 : -1;
		for (int i = dragTargetIndex; i != targetIndex; i += step) {
			items.setItem(i, items.getItem(i + step));
		}
		items.setItem(targetIndex, dragged);
		dragStartIndex = dragTargetIndex;
		dragTargetIndex = targetIndex;
		refresh();
	}
}
