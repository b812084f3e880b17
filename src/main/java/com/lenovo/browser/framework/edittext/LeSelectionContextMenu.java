/*
 * Horizontal popup menu of fixed-size buttons, drawn over a rounded background with thin dividers.
 * addMenuItems creates one item per id and string resource and computes menuWidth and menuHeight.
 * onMeasure measures the children but reports those stored sizes. onLayout places items left to
 * right, using each item's getMargin as the gap. Subclasses change the item type and sizing by
 * overriding addMenuItems and onMeasure.
 */
package com.lenovo.browser.framework.edittext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.theme.LeThemeManager;

public class LeSelectionContextMenu extends LeSelectEditTextPopup {
	protected int menuWidth;
	protected int menuHeight;
	private Rect selectionPoint;
	private Paint paint;
	private RectF rect;
	
	public LeSelectionContextMenu(LeSelectEditText editText) {
		super(editText);
		selectionPoint = new Rect();
		paint = new Paint();
		rect = new RectF();
		setWillNotDraw(false);
		setClickable(true);
		paint.setAntiAlias(true);
	}
	
	protected int dpToPx(float dp) {
		return Math.round(getResources().getDisplayMetrics().density * dp);
	}
	
	public void addItem(LeSelectionContextMenuItem leSelectionContextMenuItem) {
		addView(leSelectionContextMenuItem);
		// Requests a new layout after each added view.
		requestLayout();
	}

	public void addMenuItems(int[] ids, int[] strResIDS, View.OnClickListener listener) {
		// Null arrays, a null listener or arrays of different lengths are logged, and nothing is
		// added.
		if (ids == null || strResIDS == null || listener == null || ids.length != strResIDS.length) {
			Logger.error("Add menu items error! Arguments fault!");
			return;
		}
		
		for (int i = 0; i < ids.length; i++) {
			LeSelectionContextMenuItem item = new LeSelectionContextMenuItem(getContext());
			item.setId(ids[i]);
			item.setDisplayText(getContext().getResources().getString(strResIDS[i]));
			item.setOnClickListener(listener);
			addItem(item);
		}
		
		int itemWidth = dpToPx(51);
		int itemHeight = dpToPx(32);
		int dividerWidth = dpToPx(1);
		int menuPaddingPosition = getPaddingLeft() + getPaddingRight();
		// Items of 51dp are joined by 1dp gaps, with no gap after the last. At density 2, with
		// three items and no padding, this gives 0 + (102 + 2) * 3 - 2 = 310px.
		menuWidth = menuPaddingPosition + (itemWidth + dividerWidth) * getChildCount() - dividerWidth;
		menuHeight = getPaddingTop() + getPaddingBottom() + itemHeight;
	}
	
	public int getMenuHeight() {
		return menuHeight;
	}

	public int getMenuWidth() {
		return menuWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

		if (LeThemeManager.getInstance().isDarkTheme()) {
			paint.setColor(0xFA393B40);
		} else {
			paint.setColor(0xFA4C4D52);
		}
		// Corner radius of 2dp on both axes. Dark and light themes use different background
		// colours.
		canvas.drawRoundRect(rect, dpToPx(2), dpToPx(2), paint);

		// Dividers between neighbouring items
		paint.setColor(0x33EAEAEA);
		int x = 0;
		
		// Draws one divider per pair of neighbours, at the gap after item i - 1. Each runs from
		// 6dp below the top to 6dp above the item's bottom. With 102px items and a 2px gap, the
		// first divider sits at x = 104.
		for (int i = 1; i < getChildCount(); i++) {
			
			LeSelectionContextMenuItem item = (LeSelectionContextMenuItem)getChildAt(i - 1);
			x += item.getMeasuredWidth() + item.getMargin();
			paint.setStrokeWidth(item.getMargin());
			canvas.drawLine(x, 0 + dpToPx(6), x, 0 + item.getMeasuredHeight() - dpToPx(6), paint);
		}

	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int xpoint = getPaddingLeft();
		int ypoint = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			LeSelectionContextMenuItem item = (LeSelectionContextMenuItem)getChildAt(i);
			item.layout(xpoint, ypoint, item.getMeasuredWidth() + xpoint, item.getMeasuredHeight() + ypoint);
			// Advances by the item width plus the 1dp gap, giving lefts of 0, 104 and 208 in the
			// three-item example with zero padding.
			xpoint += item.getMeasuredWidth() + item.getMargin();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(0, 0);
		}
		// The size comes from addMenuItems, not from the measure specs. Before any items are
		// added, both values are zero.
		setMeasuredDimension(menuWidth, menuHeight);
    }

	public void setSelectionPoint(Rect selectionPoint) {
		this.selectionPoint = selectionPoint;
	}
	
}
