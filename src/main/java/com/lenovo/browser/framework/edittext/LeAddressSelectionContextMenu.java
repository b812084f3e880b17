/*
 * Context menu for the address field, whose items are as wide as their text. addMenuItems builds
 * one text-sized item per id and fixes the height to one 32dp row plus vertical padding. onMeasure
 * then sets the width to the sum of measured item widths plus horizontal padding, replacing the
 * 263dp width set in addMenuItems.
 */
package com.lenovo.browser.framework.edittext;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.browser.core.Logger;

public class LeAddressSelectionContextMenu extends LeSelectionContextMenu {
	
	/**
	 * Width in dp that addMenuItems applies before the first measure.
	 */
	private static float menuWidth2 = 263f;

	public LeAddressSelectionContextMenu(LeSelectEditText editText) {
		super(editText);
	}
	
	@Override
	public void addMenuItems(int[] ids, int[] strResIDS, View.OnClickListener listener) {
		if (ids == null || strResIDS == null || listener == null || ids.length != strResIDS.length) {
			Logger.error("Add menu items error! Arguments fault!");
			return;
		}
		
		for (int i = 0; i < ids.length; i++) {
			LeAddressSelectionContextMenuItem item = new LeAddressSelectionContextMenuItem(this, getContext());
			item.setId(ids[i]);
			item.setDisplayText(getContext().getResources().getString(strResIDS[i]));
			item.setOnClickListener(listener);
			addItem(item);
		}
		
		int itemHeight = dpToPx(32);
		menuWidth = dpToPx(menuWidth2);
		menuHeight = itemHeight + (getPaddingTop() + getPaddingBottom());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int menualWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {			
			// The item's own onMeasure ignores these zero specs and sizes itself from its text.
			getChildAt(i).measure(0, 0);
			menualWidth += getChildAt(i).getMeasuredWidth();
		}
		menuWidth = getPaddingLeft() + getPaddingRight() + menualWidth ;
		setMeasuredDimension(menuWidth, menuHeight);
    }
	
	static class LeAddressSelectionContextMenuItem extends LeSelectionContextMenuItem {
		final LeAddressSelectionContextMenu menu;
		
		public LeAddressSelectionContextMenuItem(LeAddressSelectionContextMenu Addressmenu, Context context) {
			super(context);
			menu = Addressmenu;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width;
			// Empty or null text gets 51dp. Otherwise the width is the text width plus 15dp on
			// each side, e.g. 60px text at density 2 gives 60 + 30 * 2 = 120px.
			if (TextUtils.isEmpty(text)) {
				width = menu.dpToPx(51f);
			} else {
				width = (int) textPaint.measureText(text) 
					+ menu.dpToPx(15f) * 2;
			}
			int heigh = menu.dpToPx(32f);
			setMeasuredDimension(width, heigh);		
		}
		
		
	}
}
