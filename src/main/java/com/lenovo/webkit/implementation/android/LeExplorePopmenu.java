/*
 * Shows a vertical popup menu of fixed-size text rows on a grey background. The constructor adds
 * one MenuItem per resource id, onMeasure sizes the menu from the first row, and onLayout stacks
 * the rows from the top edge. A touch-down that reaches the menu itself runs the dismiss action
 * passed to the constructor. Each row tracks its own pressed state and paints a highlight while it
 * is held.
 */
package com.lenovo.webkit.implementation.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.webkit.utils.UIUtils;

class LeExplorePopmenu extends ViewGroup {

	/**
	 * Run from onTouchEvent on an ACTION_DOWN that the menu handles itself; the caller decides
	 * what dismissal means.
	 */
	private Runnable mDismissAction;

	public LeExplorePopmenu(Context context,
			int[] resIds, Runnable dismissActon) {
		super(context);
		mDismissAction = dismissActon;
        for (int i = 0; i < resIds.length; i++){
            addView(new MenuItem(context,resIds[i]));
        }
        // ViewGroup skips onDraw by default, so this call is needed for the grey background to be
        // painted.
        setWillNotDraw(false);
	}
	

	/**
	 * Float form of the centering offset, half the spare space: a bound of 200 and a size of 80
	 * give 60.0.
	 */
	private static final float centerSize(float boundsize, float size) {
	    float delta = boundsize - size;
	    return 0.5f * (delta);
	}
	
	/**
	 * Integer form used by MenuItem. The shift halves the spare space and rounds down odd values,
	 * so (201 - 80) >> 1 = 60. The result is negative when the content is wider than the bound.
	 */
	private static final int centerSize(int boundsize, int size) {
	    int delta = boundsize - size;
	    return ((delta) >> 1);
	}
	
	/**
	 * One row of the menu: a fixed density-scaled box with its label centered horizontally.
	 */
	private class MenuItem extends View {
		private static final int UI_HEIGHT = 50;
		private static final int UI_WIDTH = 100;
		private static final int UI_TEXT_SIZE = 20;
		private static final int UI_TEXT_COLOR = 0xff000000;
		private int mHeight;
		private int mWidth;
		private float mTextSize;
		private Paint mTextPaint;
		private String mText;
		
		/**
		 * True from a down until an up or cancel on this row; onDraw reads it to paint the
		 * highlight.
		 */
		private boolean mIsPress;
		
		public MenuItem(Context context,int resId) {
			super(context);
			calcSize(context);
			
			mTextPaint = new Paint();
			mTextPaint.setTextSize(mTextSize);
			mTextPaint.setColor(UI_TEXT_COLOR);
			// A resource id of 0 gives a placeholder label instead of a resource lookup.
			mText = (resId == 0)?"Test":context.getResources().getString(resId);
		}
		
		/**
		 * Scales the dp sizes by screen density and truncates them to pixels. At density 2.0 a row
		 * is 200 x 100 px with 40 px text.
		 */
		private void calcSize(Context context) {
			float density = context.getResources().getDisplayMetrics().density;
			mWidth = (int)(UI_WIDTH * density);
			mHeight = (int)(UI_HEIGHT * density);
			mTextSize = UI_TEXT_SIZE * density;
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			if(mIsPress){
				canvas.drawColor(0xff0000aa);
			}
			int width = (int) mTextPaint.measureText(mText);
			// Horizontal start that puts the label's measured width in the middle of the row.
			int startX = centerSize(mWidth, width);
            int startY = UIUtils.calcYWhenAlignCenter(mHeight, mTextPaint);
			canvas.drawText(mText, startX, startY, mTextPaint);
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Ignores the parent's specs, so every row takes its fixed scaled size.
			setMeasuredDimension(mWidth, mHeight);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				mIsPress = true;
				break;
			case MotionEvent.ACTION_UP:
				mIsPress = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				mIsPress = false;
			}
			return super.onTouchEvent(event);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xffAAAAAA);
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows are placed one under another from y = 0, each at its own measured size, so each row
        // starts at the sum of the heights above it.
        int childTop = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0,childTop ,child.getMeasuredWidth(),
					childTop + child.getMeasuredHeight());
			childTop += child.getMeasuredHeight();
		}
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++){
            // Children get the menu's own specs, which MenuItem ignores. The menu's size assumes
            // all rows match the first: three rows of 200 x 100 give 200 x 300.
            getChildAt(i).measure(widthMeasureSpec,heightMeasureSpec );
        }
		setMeasuredDimension(getChildAt(0).getMeasuredWidth(), 
		              getChildAt(0).getMeasuredHeight()* getChildCount());
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		// A touch-down that reaches the menu itself runs the dismiss action and is consumed; other
		// actions get default handling.
		case MotionEvent.ACTION_DOWN:
			mDismissAction.run();
            return true;
		}
		return super.onTouchEvent(event);
	}
}
