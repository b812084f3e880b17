/*
 * Shows an observable list as vertical rows while keeping only a small pool of row views, placed
 * after an optional header in a vertical LinearLayout. One row is created up front so its height
 * can be read, and the first measure then sizes the pool and fills it. The item container claims a
 * height for every model row. On each layout it places the pool as a ring starting near the scroll
 * position, then rebinds each view to the model row under its top. Model callbacks and scroll
 * changes trigger these layouts.
 */
package com.lenovo.browser.core.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public abstract class ModelListView extends BaseContainerView implements
		ObservableList.ModelListener {

	public View getFooter() {
		return footer;
	}

	public View getHeader() {
		return header;
	}

	public int getItemHeight() {
		return itemHeight;
	}

	public ObservableList<?> getModel() {
		return model;
	}

	private View header;

	private View footer;

	protected ItemContainer itemList;

	protected LinearLayout container;

	/**
	 * Set by the first measure that finds a non-empty model, and reset only by setModel, so a
	 * clear leaves it true.
	 */
	private boolean populated = false;

	private int minimumContentHeight = 0;

	/**
	 * Starts at 100 and is replaced by the first row's measured height.
	 */
	protected int itemHeight;

	protected int visibleCount;

	protected float touchX;
	protected float touchY;
	protected float touchRawX;
	protected float touchRawY;
	/**
	 * scrollOffset is the scroll position past the header, clamped to the list's scroll range;
	 * scrollIndex is the row that last triggered a relayout.
	 */
	private int scrollOffset;
	private int scrollIndex;

	public ModelListView(Context context, ObservableList<?> model) {
		super(context);
		if (model == null) {
			return;
		}
		this.model = model;
		this.model.setListener(this);

		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		this.addView(container);

		itemList = new ItemContainer(context);
		container.addView(itemList);

		itemHeight = 100;
		visibleCount = 5;
		addInitialItem();
	}

	/**
	 * Gives the first measure a child whose height it can read.
	 */
	private void addInitialItem() {
		if (model.size() > 0) {
			itemList.addView(createItemView(0, null), 0);
			itemList.getIndexList().add(0);
		}
	}

	private void populateItems() {
		if (model.size() == 0) {
			return;
		}
		if (populated) {
			return;
		}
		populated = true;
		if (itemList.getChildCount() > 0) {
			itemHeight = itemList.getChildAt(0).getMeasuredHeight();
		}
		computeVisibleCount();
		// Example: a 1920-pixel longer side and 100-pixel rows give visibleCount 22, so a 50-item
		// model gets 22 more views.
		for (int i = 0; i < Math.min(visibleCount, model.size()); i++) {
			itemList.addView(createItemView(i, null));
			itemList.getIndexList().add(i);
		}
	}

	/**
	 * ItemContainer discards the result when it passes convertView, so implementations must rebind
	 * that view in place.
	 */
	protected abstract View createItemView(int postion, View convertView);

	public void removeHeader() {
		if (header != null) {
			container.removeView(header);
			header = null;
		}
	}

	public void refresh() {
		itemList.requestLayout();
		itemList.invalidate();
		for (int i = 0; i < itemList.getChildCount(); i++) {
			itemList.getChildAt(i).invalidate();
		}
	}

	public void setHeader(View header) {
		if (this.header != null) {
			removeHeader();
		}
		this.header = header;
		container.addView(this.header, 0);
	}

	@Override
	public void onItemInserted(int index) {
		if (model.size() < visibleCount) {
			if (itemList.getIndexList().size() == 0) {
				addInitialItem();
			}
			// Slot 0 holds the initial row, so the new view goes one slot later: inserting at 2
			// puts a view for row 2 at slot 3.
			index++;
			if (populated) {
				itemList.addView(createItemView(index - 1, null), index);
				itemList.getIndexList().add(index, index - 1);
			}
		}
		itemList.requestLayout();
		itemList.invalidate();
	}

	protected void computeVisibleCount() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Using the longer side keeps the pool big enough in either orientation, plus 3 spare
		// views.
		visibleCount = Math.max(dm.widthPixels, dm.heightPixels) / itemHeight
				+ 3;
	}

	@Override
	public void onItemChanged(int index) {
		itemList.requestLayout();
	}

	@Override
	public void onDataCleared() {
		// Before population only the initial row exists, and it is kept.
		if (populated) {
			itemList.removeAllViews();
			itemList.getIndexList().clear();
		}

	}

	@Override
	public void onDataChanged() {
		itemList.requestLayout();
	}

	protected ObservableList<?> model;

	public class ItemContainer extends ViewGroup {

		private int startOffset;
		/**
		 * Model row bound to each child slot, rewritten after every layout.
		 */
		private ArrayList<Integer> indexList = new ArrayList<Integer>();

		public ItemContainer(Context context) {
			super(context);
		}

		private void updateIndexList() {
			int startIndex = 0;
			for (int i = 0; i < getChildCount(); i++) {

				// A view at top 300 with 100-pixel rows is row 3; one placed at -100 gives -1 and
				// is not rebound.
				int modelIndex = getChildAt(i).getTop() / itemHeight;
				if (modelIndex >= 0 && modelIndex < model.size()) {
					createItemView(modelIndex, getChildAt(i));
					indexList.set(startIndex++, modelIndex);
				}
			}
		}

		public void layoutChildren(int left, int top, int right, int bottom) {
			if (getChildCount() == 0) {
				return;
			}
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Example: scroll 450, height 3000, screen 1920 gives min(450, 1080) = 450, so row 4;
			// with 23 children the ring starts at child 4 at y 300, one row above it.
			int firstVisibleIndex = Math.max(
					Math.min(scrollOffset, getMeasuredHeight() - dm.heightPixels),
					0) / itemHeight;
			int startY = (firstVisibleIndex - 1) * itemHeight;
			startOffset = firstVisibleIndex % getChildCount();
			for (int i = startOffset; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int endY = startY + child.getMeasuredHeight();
				// Views that would end past the content height collapse to zero size.
				if (endY <= getMeasuredHeight()) {
					child.layout(0, startY, child.getMeasuredWidth(), endY);
					startY += child.getMeasuredHeight();
				} else {
					child.layout(0, 0, 0, 0);
				}
			}

			// Wraps to the children before startOffset, so the pool forms one continuous run of
			// rows.
			for (int i = 0; i < startOffset; i++) {
				View child = getChildAt(i);
				int endY = startY + child.getMeasuredHeight();
				if (endY <= getMeasuredHeight()) {
					child.layout(0, startY, child.getMeasuredWidth(), endY);
					startY += child.getMeasuredHeight();
				} else {
					child.layout(0, 0, 0, 0);
				}
			}
			updateIndexList();
		}

		public ArrayList<Integer> getIndexList() {
			return indexList;
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			layoutChildren(left, top, right, bottom);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
			int measureHeight = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.measure(widthMeasureSpec,
						MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
			}

			if (getChildCount() > 0) {
				View firstItem = getChildAt(0);
				itemHeight = firstItem.getMeasuredHeight();
				// Covers every model row rather than just the pooled views, so scrolling spans the
				// whole list.
				measureHeight = itemHeight * model.size();
			}

			if (model.size() == 0) {
				measureHeight = Math.max(measureHeight, minimumContentHeight);
			}

			setMeasuredDimension(measureWidth, measureHeight);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchRawX = ev.getRawX();
			touchRawY = ev.getRawY();
			touchX = ev.getX();
			touchY = ev.getY();
		}
		// Down coordinates are kept for subclasses; interception is left to the superclass.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Filling the pool before measuring the item list lets the new rows be measured in this
		// same pass.
		populateItems();
		itemList.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		scrollOffset = t;
		int headerHeight = header == null ? 0 : header.getMeasuredHeight();
		scrollOffset -= headerHeight;
		if (scrollOffset > itemList.getMeasuredHeight() - getMeasuredHeight()) {
			scrollOffset = itemList.getMeasuredHeight() - getMeasuredHeight();
		}
		if (scrollOffset < 0) {
			scrollOffset = 0;
		}
		// Example: scroll 650 with a 50-pixel header gives offset 600 and row (600 - 50) / 100 =
		// 5; relayout runs only when this row changes.
		int index = (scrollOffset - headerHeight) / itemHeight;
		if (scrollIndex != index) {
			scrollIndex = index;
			itemList.layoutChildren(itemList.getLeft(), itemList.getTop(),
					itemList.getRight(), itemList.getBottom());
		}
	}

	public void setMinimumContentHeight(int minimumContentHeight) {
		this.minimumContentHeight = minimumContentHeight;
	}

	public void setModel(ObservableList<?> model) {
		// The next measure refills the pool for the new model, and the container is rebuilt as
		// header, items, footer.
		populated = false;
		this.model = model;
		this.model.setListener(this);
		this.model.notifyDataChanged();
		itemList.removeAllViews();
		addInitialItem();
		container.removeAllViews();
		if (header != null) {
			container.addView(header);
		}
		container.addView(itemList);
		if (footer != null) {
			container.addView(footer);
		}
	}
}
