/*
 * Menu variant whose items are as wide as their labels instead of a fixed 51 dp. addMenuItems
 * creates SizedMenuItem children and fixes the height at 32 dp plus vertical padding. onMeasure
 * then sets menuWidth to the sum of the children's measured widths plus horizontal padding,
 * replacing the width that addMenuItems set.
 */
package com.lenovo.browser.framework.edittext;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.browser.core.Logger;

public class EditMenuView extends EditMenuBase {
    /**
     * Width of 263 dp that menuWidth holds from addMenuItems until the first measure pass.
     */
    private static float maxWidth = 263;

    public EditMenuView(SelectableEditText attachTo) {
        super(attachTo);
    }

    @Override
    public void addMenuItems(int[] id, int[] resIds, View.OnClickListener listener) {
        if (id == null || resIds == null || (listener == null)
            || id.length != resIds.length) {
            Logger.error("Add menu items error! Arguments fault!");
            return;
        }
        for (int i = 0; i < id.length; i++) {
            SizedMenuItem item = new SizedMenuItem(getContext());
            item.setId(id[i]);
            item.setDisplayText(getContext().getResources()
                    .getString(resIds[i]));
            item.setOnClickListener(listener);
            addItem(item);
        }

        // Holds 32 dp, used as the item height in menuHeight.
        int menuItemWidth = dpToPx(32);
        menuWidth = this.dpToPx(maxWidth);
        menuHeight = getPaddingTop() + getPaddingBottom() + menuItemWidth;
    }

    private class SizedMenuItem extends EditMenuButton {

        public SizedMenuItem(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Label width plus 15 dp on each side; an empty label falls back to 51 dp. E.g. a 60
            // px label at density 2 gives 60 + 60 = 120.
            int itemWidth = TextUtils.isEmpty(displayText) ? EditMenuView.this.dpToPx(51)
                    : (int) textPaint.measureText(displayText) + 2 * EditMenuView.this.dpToPx(15);
            int itemHeight = EditMenuView.this.dpToPx(32);

            setMeasuredDimension(itemWidth, itemHeight);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {

            getChildAt(i).measure(0, 0);

            // Only the measured widths are summed; per-item margins are not included.
            contentWidth += getChildAt(i).getMeasuredWidth();
        }
        menuWidth = contentWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(menuWidth, menuHeight);
    }
}
