/*
 * Draws a horizontal strip of selection menu items with a rounded background and a small
 * triangular arrow pointing at the selected text, and works out where that strip floats on screen.
 * setAnchor records the selection, then computeLayout picks placement above, below or centered,
 * fixes the arrow points and stores the top-left position that the float callback hands to the
 * float view. Measuring, layout and drawing all use the fixed item size plus a 7 dp band for the
 * arrow, which lies at the top of the view unless the menu sits above the selection.
 */
package com.lenovo.browser.explornic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.framework.LeFloatView$LeFloatCallback;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.titlebar.TitleBarView;

public class LeSelectionContextMenu extends LeView {
	/**
	 * One callback instance bound to this menu; getFloatCallback always returns this same object.
	 */
	private LeSelectionContextMenu$LeSelectionContextMenuFloatCallback floatCallback = new LeSelectionContextMenu$LeSelectionContextMenuFloatCallback(
			this);

	/**
	 * Top-left of the menu in the parent's coordinates, written by computeLayout and read by the
	 * float callback, hence package-private.
	 */
	int layoutPosX = 0;
	int layoutPosY = 0;

	private int backgroundColor;
	private int separatorColor;
	/**
	 * Zero means unset, and computeLayout then falls back to the parent's measured size or the
	 * display metrics.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	private Point anchorStart = new Point();
	private Point anchorEnd = new Point();
	/**
	 * setAnchor stores the caller's Rect object itself, so widening a zero-width selection also
	 * changes the caller's rect.
	 */
	private Rect selectionRect = new Rect();
	// 0: menu above the selection, 1: menu below it, 2: centered without arrow
	private int arrowDirection = 0;
	private Paint paint = new Paint();
	private RectF backgroundRect = new RectF();
	private Path arrowPath = new Path();
	private Point arrowTip = new Point();
	private Point arrowLeft = new Point();
	private Point arrowRight = new Point();

	public LeSelectionContextMenu(Context context) {
		super(context);
		setWillNotDraw(false);
		setClickable(true);
		loadThemeColors();
	}

	private int toPixels(int dp) {
		return ViewUtils.dpToPx(getContext(), dp);
	}

	private void loadThemeColors() {
		backgroundColor = LeTheme.getColor("SelectionContextMenu_BackgroundColor");
		separatorColor = LeTheme.getColor("SelectionContextMenu_SeparatorColor");
	}

	/**
	 * The first item's fixed height plus the 7 dp arrow band: with 32 dp items this is 39 dp, and
	 * an empty menu is 0.
	 */
	private int getPreMeasuredHeight() {
		if (getChildCount() > 0) {
			LeSelectionContextMenuItem child = (LeSelectionContextMenuItem) getChildAt(0);
			return child.getPreMeasuredHeight() + toPixels(7);
		} else {
			return 0;
		}
	}

	/**
	 * For n items of width w and margin m the width is n*(w+m)-m, e.g. three 51 dp items with 1 dp
	 * gaps give 155 dp. Only the first child is read, and the cast requires every child to be a
	 * LeSelectionContextMenuItem.
	 */
	private int getPreMeasuredWidth() {
		if (getChildCount() > 0) {
			LeSelectionContextMenuItem child = (LeSelectionContextMenuItem) getChildAt(0);
			return getChildCount() * (child.getPreMeasuredWidth() + child.getMargin())
					- child.getMargin();
		} else {
			return 0;
		}
	}

	/**
	 * Reads selectionRect and the item sizes, so it has to run after setAnchor and after the items
	 * are added; its results reach the screen only through the float callback.
	 */
	public void computeLayout() {
		int menuWidth = getPreMeasuredWidth();
		int menuHeight = getPreMeasuredHeight();

		int physicalWidth = screenWidth;
		int physicalHeight = screenHeight;
		if (screenWidth == 0 || screenHeight == 0) {
			if (getParent() != null) {
				physicalWidth = ((View) getParent()).getMeasuredWidth();
				physicalHeight = ((View) getParent()).getMeasuredHeight();
			} else {
				DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
				physicalWidth = dm.widthPixels;
				physicalHeight = dm.heightPixels;
			}
		}

		// Prefers above when the menu fits between the screen top and 10 dp above the selection,
		// then below when it fits under the selection, else centered. Example at 1 px per dp: menu
		// 39, selection top 30 gives 39 < 20 false, so below is tried next.
		if (menuHeight < (selectionRect.top - toPixels(10))) {
			arrowDirection = 0;
		} else if (menuHeight < (physicalHeight - selectionRect.bottom)) {
			arrowDirection = 1;
		} else {
			arrowDirection = 2;
		}
		// Centered placement reuses the below-case arrow math with sign +1; onDraw simply skips
		// the arrow then.
		boolean arrowUp = arrowDirection == 0;
		int sign = arrowUp ? -1 : 1;
		// The tip sits at the selection's horizontal center, 15 dp above its top or 45 dp below
		// its bottom.
		arrowTip.set(selectionRect.width() / 2 + selectionRect.left,
				(arrowUp ? selectionRect.top : selectionRect.bottom)
						+ toPixels(arrowUp ? 15 : 45) * sign);

		// Keeps the tip on screen: an above tip past the bottom edge moves 10 dp up from it, a
		// below tip inside the title bar moves 10 dp under it.
		if (arrowDirection == 0 && arrowTip.y >= physicalHeight) {
			arrowTip.set(arrowTip.x, physicalHeight - toPixels(10));
		} else if (arrowDirection == 1
				&& arrowTip.y <= TitleBarView.getTitleBarHeight(getContext())) {
			arrowTip.set(arrowTip.x, TitleBarView.getTitleBarHeight(getContext()) + toPixels(10));
		}
		// The arrow base is 15 dp wide and lies 7 dp from the tip toward the menu body.
		arrowLeft.set(arrowTip.x - toPixels(15) / 2, arrowTip.y + sign * toPixels(7));
		arrowRight.set(arrowTip.x + toPixels(15) / 2, arrowLeft.y);
		// Centers the menu on the tip when it clears both edges, otherwise pins it near the left
		// or 10 dp from the right. Example at 1 px per dp: width 1080, menu 155, tip x 60 gives
		// 60-77 <= 0, so x = min(10, 53) = 10.
		if (arrowTip.x + menuWidth / 2 < physicalWidth && arrowTip.x - menuWidth / 2 > 0) {
			layoutPosX = arrowTip.x - menuWidth / 2;
		} else if (arrowTip.x - menuWidth / 2 <= 0) {
			layoutPosX = Math.min(toPixels(10), arrowLeft.x);
		} else {
			layoutPosX = physicalWidth - toPixels(10) - menuWidth;
		}
		// Above, the menu's bottom meets the tip; below, its top is at the tip and the 7 dp band
		// holds the arrow.
		layoutPosY = arrowUp ? arrowTip.y - menuHeight : arrowTip.y;
		if (arrowDirection == 2) {
			layoutPosY = physicalHeight / 2 - menuHeight / 2;
		}
		// arrow points are kept relative to the menu's own origin
		arrowTip.offset(-layoutPosX, -layoutPosY);
		arrowLeft.offset(-layoutPosX, -layoutPosY);
		arrowRight.offset(-layoutPosX, -layoutPosY);
	}

	/**
	 * Non-zero sizes set here take priority over the parent and display sizes in computeLayout.
	 */
	public void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	/**
	 * Renames every child whose id matches, loading the text from a string resource, and requests
	 * a layout for each match.
	 */
	public void replaceItemText(int oldId, int newId, int newTextId) {
		for (int i = 0; i < getChildCount(); i++) {
			LeSelectionContextMenuItem child = (LeSelectionContextMenuItem) getChildAt(i);
			if (child.getId() == oldId) {
				child.setId(newId);
				child.setDisplayText(getContext().getResources().getString(newTextId));
				requestLayout();
			}
		}
	}

	/**
	 * A zero-width selection becomes a 15 by 7 dp box at the start point, so the arrow still has a
	 * span to center on.
	 */
	public void setAnchor(Point startPoint, Point endPoint, Rect selectionRect) {
		anchorStart = startPoint;
		anchorEnd = endPoint;
		this.selectionRect = selectionRect;
		if (this.selectionRect.width() == 0) {
			this.selectionRect.set(anchorStart.x, anchorStart.y, anchorStart.x + toPixels(15),
					anchorStart.y + toPixels(7));
		}
	}

	public void addItem(LeSelectionContextMenuItem item) {
		addView(item);
		requestLayout();
	}

	/**
	 * Pairs ids[i] with textIds[i]; null arrays, a null listener or unequal lengths log an error
	 * and add nothing, and all items share the one listener.
	 */
	public void addItems(int[] ids, int[] textIds, OnClickListener listerner) {
		if (ids == null || textIds == null || listerner == null || ids.length != textIds.length) {
			Logger.error("Add menu items error! Arguments fault!");
			return;
		}
		for (int i = 0; i < ids.length; i++) {
			LeSelectionContextMenuItem item = new LeSelectionContextMenuItem(getContext());
			item.setId(ids[i]);
			item.setDisplayText(getContext().getResources().getString(textIds[i]));
			item.setOnClickListener(listerner);
			addItem(item);
		}
	}

	public LeFloatView$LeFloatCallback getFloatCallback() {
		return floatCallback;
	}

	public int getLayoutPosX() {
		return layoutPosX;
	}

	public int getLayoutPosY() {
		return layoutPosY;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setAntiAlias(true);
		// The background covers only the item row and leaves the 7 dp arrow band outside it.
		int offsetY = arrowDirection == 0 ? 0 : toPixels(7);
		backgroundRect.set(0, offsetY, getMeasuredWidth(), offsetY + getMeasuredHeight()
				- toPixels(7));
		paint.setColor(backgroundColor);
		canvas.drawRoundRect(backgroundRect, toPixels(2), toPixels(2), paint);

		// The triangle uses the menu-relative points from computeLayout and the background color,
		// so it joins the body.
		if (arrowDirection != 2) {
			arrowPath.reset();
			arrowPath.moveTo(arrowTip.x, arrowTip.y);
			arrowPath.lineTo(arrowLeft.x, arrowLeft.y);
			arrowPath.lineTo(arrowRight.x, arrowRight.y);
			arrowPath.close();
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(arrowPath, paint);
		}

		offsetY = arrowDirection == 0 ? 0 : toPixels(7);
		paint.setColor(separatorColor);
		int lineX = 0;
		// Separators start from the second item; x advances by one item width plus margin each
		// time, lines are inset 8 dp top and bottom and stroked at the margin width.
		for (int i = 1; i < getChildCount(); i++) {
			LeSelectionContextMenuItem child = (LeSelectionContextMenuItem) getChildAt(i);
			lineX += child.getMeasuredWidth() + child.getMargin();
			paint.setStrokeWidth(child.getMargin());
			canvas.drawLine(lineX, offsetY + toPixels(8), lineX, offsetY + child.getMeasuredHeight()
					- toPixels(8), paint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int offsetX = 0;
		// Items sit side by side, separated by the margin, and shift down 7 dp unless the menu is
		// above, so layout depends on computeLayout having set arrowDirection.
		int offsetY = arrowDirection == 0 ? 0 : 0 + toPixels(7);
		for (int i = 0; i < getChildCount(); i++) {
			LeSelectionContextMenuItem child = (LeSelectionContextMenuItem) getChildAt(i);
			child.layout(offsetX, offsetY, offsetX + child.getMeasuredWidth(), offsetY
					+ child.getMeasuredHeight());
			offsetX += child.getMeasuredWidth() + child.getMargin();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children size themselves at fixed values, so the incoming specs are ignored and the
		// pre-measured formulas give the menu's size.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(0, 0);
		}
		setMeasuredDimension(getPreMeasuredWidth(), getPreMeasuredHeight());
	}

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
		loadThemeColors();
	}

}
