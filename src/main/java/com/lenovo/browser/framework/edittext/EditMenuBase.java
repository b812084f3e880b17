/*
 * Shows a row of EditMenuButton children as a floating menu with a rounded background and thin
 * dividers between items. addMenuItems creates one button for each id and string pair and
 * precomputes menuWidth and menuHeight, which onMeasure reports as the menu's own size whatever
 * the parent asks for. onLayout places the children left to right, each followed by its button
 * margin, and onDraw draws a divider line after each item except the last.
 */
package com.lenovo.browser.framework.edittext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.theme.LeThemeManager;

public class EditMenuBase extends AnchoredPopup {

	private Paint paint;

	private RectF backgroundRect;
	protected int menuWidth;
	protected int menuHeight;
	private Rect selectionRect = new Rect();

	protected int dpToPx(float dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Rounds dp times screen density, e.g. 51 dp at density 2 gives 102 px.
		return Math.round(dp * displayMetrics.density);
	}

	public EditMenuBase(SelectableEditText attachTo) {
		super(attachTo);
		paint = new Paint();
		backgroundRect = new RectF();

		setWillNotDraw(false);
		setClickable(true);
		paint.setAntiAlias(true);
	}

	public void addItem(EditMenuButton item) {
		addView(item);
		requestLayout();
	}

	/**
	 * Adds new items into edit menu. Only id and display string are necessary
	 * for each item, but you can override onMeasure to customize the width of
	 * each menu item
	 */
	public void addMenuItems(int[] id, int[] resIds,
			View.OnClickListener listenerl) {
		// Null arrays, a null listener or arrays of different length add nothing and leave the
		// size unchanged.
		if (id == null || resIds == null || listenerl == null
				|| id.length != resIds.length) {
			Logger.error("Add menu items error! Arguments fault!");
			return;
		}
		for (int i = 0; i < id.length; i++) {
			EditMenuButton item = new EditMenuButton(getContext());
			item.setId(id[i]);
			item.setDisplayText(getContext().getResources().getString(resIds[i]));
			item.setOnClickListener(listenerl);
			addItem(item);
		}

		int menuItemWidth = dpToPx(51);
		int menuItemHeight = dpToPx(32);
		int dividerWidth = this.dpToPx(1);
		// Assumes every child is 51 dp wide with a 1 dp divider between neighbours, counting all
		// children including ones added earlier; e.g. 3 items at density 1 with no padding give
		// 153 + 3 - 1 = 155.
		menuWidth = getPaddingLeft() + getPaddingRight() + menuItemWidth
				* getChildCount() + dividerWidth * getChildCount() - dividerWidth;
		menuHeight = getPaddingTop() + getPaddingBottom() + menuItemHeight;
	}

	public int getMenuHeight() {
		return menuHeight;
	}

	public int getMenuWidth() {
		return menuWidth;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		backgroundRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

		if (LeThemeManager.getInstance().isDarkTheme()) {
			paint.setColor(0xFA393B40);
		} else {
			paint.setColor(0xFA4C4D52);
		}
		
		// Background fills the measured bounds with 2 dp corners, in a theme-dependent colour.
		canvas.drawRoundRect(backgroundRect, dpToPx(2), dpToPx(2), paint);
		paint.setColor(0x33EAEAEA);

		int itemPosition = 0;
		// Draws childCount - 1 dividers; each position accumulates width plus margin of the items
		// before it, starting from x = 0 without padding.
		for (int i = 1; i < getChildCount(); i++) {
			EditMenuButton item = (EditMenuButton) getChildAt(i - 1);
			itemPosition += (item.getMeasuredWidth() + item.getMargin());
			paint.setStrokeWidth(item.getMargin());
			float x = itemPosition;
			float startY = dpToPx(6);
			// Each line is inset 6 dp from the top and bottom of the item height.
			float stopY = item.getMeasuredHeight() - dpToPx(6);
			canvas.drawLine(x, startY, x, stopY, paint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			EditMenuButton item = (EditMenuButton) getChildAt(i);
			item.layout(x, y, x + item.getMeasuredWidth(), y
					+ item.getMeasuredHeight());
			x += (item.getMeasuredWidth() + item.getMargin());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		for (int i = 0; i < getChildCount(); i++) {
			(getChildAt(i)).measure(0, 0);
		}
		setMeasuredDimension(menuWidth, menuHeight);
	}

	public void setSelectionPoint(Rect point) {
		selectionRect = point;
	}
}
