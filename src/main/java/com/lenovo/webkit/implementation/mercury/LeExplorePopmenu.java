/*
 * Builds a vertical menu of fixed-size text items, one per string resource id, drawn over a flat
 * background. The menu measures itself from its first item and stacks the items from top to
 * bottom. It runs the supplied dismiss action on any touch-down that reaches its own onTouchEvent.
 */
package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.webkit.utils.UIUtils;

class LeExplorePopmenu extends ViewGroup {
	private Runnable mDismissAction;

	public LeExplorePopmenu(Context ctx, int[] itemIds, Runnable dismissAction) {
		super(ctx);

		mDismissAction = dismissAction;

		for (int i = 0; i < itemIds.length; ++i) {
			addView(new MenuItem(ctx, itemIds[i]));
		}

		setWillNotDraw(false);
	}

	private static final float centerSize(float parentSize, float childSize) {
		return (parentSize - childSize) / 2;
	}

	/**
	 * Halves with an arithmetic shift, which rounds toward negative infinity: (300 − 121) >> 1 =
	 * 89, and (100 − 121) >> 1 = −11 when the text is wider than the item.
	 */
	private static final int centerSize(int parentSize, int childSize) {
		return (parentSize - childSize) >> 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFAAAAAA);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int currT = 0;
		// Each item is placed below the previous one at its measured size; for example, items 100
		// px high get tops of 0, 100 and 200.
		for (int i = 0; i < getChildCount(); ++i) {
			View item = getChildAt(i);
			item.layout(0, currT, item.getMeasuredWidth(),
					currT + item.getMeasuredHeight());
			currT += item.getMeasuredHeight();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); ++i) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// The menu is one item wide and one item's height times the item count tall, so every item
		// is taken to match the first. itemIds must be non-empty, otherwise getChildAt(0) is null.
		setMeasuredDimension(getChildAt(0).getMeasuredWidth(),
				getChildAt(0).getMeasuredHeight() * getChildCount());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Runs the dismiss action and then consumes the down, so the rest of that gesture
				// is also delivered to this view.
				mDismissAction.run();
				return true;
		}
		return super.onTouchEvent(event);
	}

	private class MenuItem extends View {
		private static final int UI_HEIGHT = 50;
		private static final int UI_WIDTH = 100;

		private static final int UI_TEXT_SIZE = 20;
		private static final int UI_TEXT_COLOR = 0xFF000000;

		private int mWidth;
		private int mHeight;
		private float mTextSize;

		private String mText;
		private Paint mTextPaint;

		private boolean mIsPress;

		/**
		 * A resource id of 0 yields the text "Test" instead of a resource lookup.
		 */
		public MenuItem(Context ctx, int logicalStrResId) {
			super(ctx);

			calcSize(ctx);

			mTextPaint = new Paint();
			mTextPaint.setTextSize(mTextSize);
			mTextPaint.setColor(UI_TEXT_COLOR);

			mText = logicalStrResId == 0 ? "Test" : ctx.getResources().getString(logicalStrResId);
		}

		private void calcSize(Context ctx) {
			final float density = ctx.getResources().getDisplayMetrics().density;

			// Sizes are dp constants scaled by display density; at density 2 an item is 200 × 100
			// px with 40 px text.
			mWidth = (int) (UI_WIDTH * density);
			mHeight = (int) (UI_HEIGHT * density);
			mTextSize = UI_TEXT_SIZE * density;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// mIsPress is set on down and cleared on up or cancel, so the item is tinted while it
			// is held.
			if (mIsPress) {
				canvas.drawColor(0xFF0000AA);
			}

			final int startX = centerSize(mWidth,
					(int) mTextPaint.measureText(mText));
			final int startY = UIUtils.calcYWhenAlignCenter(mHeight, mTextPaint);
			canvas.drawText(mText, startX, startY, mTextPaint);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Ignores the specs and always reports the density-scaled size, so the parent's specs
			// passed in onMeasure do not change the item size.
			setMeasuredDimension(mWidth, mHeight);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mIsPress = true;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					mIsPress = false;
					break;
			}
			return super.onTouchEvent(event);
		}

	}
}
