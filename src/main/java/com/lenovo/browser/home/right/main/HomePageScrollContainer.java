/*
 * Scrollable host for the home page grid. It builds one MainPageGridView from the item list,
 * measures it with the container's own specs and lays it out at the origin. It keeps the grid's
 * bars in step with scrolling, leaves touch to the grid while an item is dragged, and passes
 * position updates to a listener when one is set.
 */
package com.lenovo.browser.home.right.main;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;

import com.lenovo.browser.core.ui.BaseContainerView;
import com.lenovo.browser.core.ui.DragGridLayout;
import com.lenovo.browser.core.ui.ViewUtils;

import java.util.List;

public class HomePageScrollContainer extends BaseContainerView {
		/**
		 * After a configuration change the column count may differ, so the first visible row is
		 * remapped to keep the same items in view. For example, with 4 old columns, a first row of
		 * 6 and 3 new columns, 6 * 4 / 3 = 8, so the new scroll is 8 rows of itemHeight plus the
		 * grid padding.
		 */
		@Override
		protected void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			if (grid == null) {
				return;
			}
			
			int oldScrollY = this.getScrollY();
			firstRow = grid.pixelsToRows(oldScrollY);
			// At the top there is nothing to shift, so the scroll position is left as it is.
			if (firstRow == 0) {				
				return;
			}
			
			int newFirstRow = (int) Math.floor(firstRow * columns / grid.getColNum());
			int newScrollY = newFirstRow * grid.getItemHeight() + grid.getPadding();
			
			this.scrollToPosition(0, newScrollY);
			
			lastHeight = grid.getMeasuredHeight();
			
			columns = grid.getColNum();
		}

		private MainPageGridView grid;
		private List<HomeItem> items;
		
		private ContentPositionListener positionListener;
		int lastHeight = 0;
		int columns = 4;
		int firstRow = 4;
		
		public HomePageScrollContainer(Context context, List<HomeItem> items) {
			super(context);
			this.items = items;
			setupGrid();
		}

		private void setupGrid() {
			grid = new MainPageGridView(getContext(), items);
			grid.setScrollView(this);
			addView(grid);
		}
		
		public void refreshGrid() {
			grid.rebuildGrid();
		}
		
		/**
		 * While the grid is dragging an item, the container does not intercept, so the touch moves
		 * reach the drag instead of scrolling the container.
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			if (grid.isDragging()) {
				return false;
			}
			return super.onInterceptTouchEvent(ev);
		}

		public void setItemSpacing(int width) {
			grid.showLeStoreTag(width);
		}
		
		public void notifyContentPosition(int firstRow, int rowCount, int offset, int itemHeight) {
			if (positionListener != null) {
				positionListener.onContentPositionChanged(firstRow, rowCount, offset, itemHeight);
			}
		}
		
		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			ViewUtils.layoutAt(grid, 0, 0);
			// Only the first layout records the height; onConfigurationChanged updates it
			// afterwards.
			if (lastHeight == 0) {
				lastHeight = grid.getMeasuredHeight();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
			int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
			
			this.setMeasuredDimension(parentWidth, parentHeight);
			grid.measure(widthMeasureSpec, heightMeasureSpec);
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			grid.repositionBars();
			super.onScrollChanged(l, t, oldl, oldt);
		}

		public void setContentPositionListener(ContentPositionListener listener) {
			positionListener = listener;
		}
		
		public boolean tryScrollGrid(boolean autoScroll) {
			if (grid != null) {
				return grid.confirmEdition(autoScroll);
			}
			return false;
		}

	    public DragGridLayout getGridView() {
	        return grid;
	    }
		
		public interface ContentPositionListener {
			public void onContentPositionChanged(int firstVisibleRow, int visibleRowCount, int scrollOffset, int totalHeight);
		}

	}
