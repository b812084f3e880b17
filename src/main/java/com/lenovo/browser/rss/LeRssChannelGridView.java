/*
 * Lays out channel grid items in a grid whose column count comes from the measured width, with at
 * least two columns. onMeasure picks the column count, arranges the items and sizes the grid to
 * fit every row. onLayout then spreads the leftover width evenly between the columns.
 * setSelectIndex moves the highlight from the previously selected child to a new one. Theme
 * changes repaint the background and are passed on to every item.
 */
package com.lenovo.browser.rss;

import android.content.Context;

import com.lenovo.browser.core.ui.LeGridItem;
import com.lenovo.browser.core.ui.LeGridView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeRssChannelGridView extends LeGridView {
    private Context context;
    private int gap;

    private int rowCount;

    /**
     * Child index that is currently highlighted. It starts at 0, so the first setSelectIndex call
     * clears child 0.
     */
    protected int selectIndex = 0;

    public LeRssChannelGridView(Context context) {
        super(context);
        this.context = context;
        initSize();
        onThemeChanged();
    }

    private void initSize() {
        float desity = ViewUtils.getDensity(getContext());
        float shortScreenWidth = Math.min(ViewUtils.getScreenWidth(getContext()), ViewUtils.getScreenHeight(getContext()));
        gap = ThemeDimens.getPadding();
        if (shortScreenWidth > 320 * desity) {
            itemWidth = ViewUtils.dpToPx(getContext(), 56);
        } else {
            itemWidth = ViewUtils.dpToPx(getContext(), 56);
        }
        itemHeight = ViewUtils.dpToPx(getContext(), 30);
        verticalGap = ThemeDimens.getPadding();
    }


    @Override
    protected int computeColumnCount(int width) {
        int itemW = itemWidth + gap;
        // Columns are counted as many item-plus-gap units as fit after one leading gap. For
        // example, width 1080, itemWidth 168 and gap 48 give 1032 / 216 = 4. The floor of 2 keeps
        // the columnCount - 1 divisor in onLayout from ever being zero.
        return Math.max(2, (width - gap) / itemW);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int bottom) {
        final int top = ThemeDimens.getPadding();
        // Spreads the width left over after the two outer gaps and all items across the spaces
        // between columns. With 1080, gap 48, item 168 and 4 columns: (1080 - 96 - 672) / 3 = 104
        // px.
        final int HGap = (getMeasuredWidth() - gap * 2 - itemWidth * columnCount) / (columnCount - 1);
        for (LeGridItem item : getGridItems()) {
            int x = gap + (itemWidth + HGap) * item.getPosX();
            // The top padding serves as both the grid's top offset and the gap between rows.
            int y = top + (itemHeight + top) * item.getPosY();
            ViewUtils.layoutAt(item, x, y);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        columnCount = computeColumnCount(width);
        arrangeItems(false);
        horizontalPadding = gap;
        // Ceiling division of children by columns. For example, 9 children in 4 columns give 8 / 4
        // + 1 = 3 rows. With no children, Java truncation of -1 / 4 gives 0, so one row is still
        // reserved.
        rowCount = (getChildCount() - 1) / columnCount + 1;
        // The height covers every row plus one padding, and it never falls below the size offered
        // by the parent's spec.
        setMeasuredDimension(width, Math.max(rowCount * (itemHeight + verticalGap) + ThemeDimens.getPadding(), MeasureSpec.getSize(heightMeasureSpec)));
        for (LeGridItem item : gridItems) {
            ViewUtils.measureView(item, itemWidth, itemHeight);
        }
    }

    @Override
    public void onThemeChanged() {
        setBackgroundColor(LeThemeOldApi.getRssContentBg());
        for (LeGridItem item : getGridItems()) {
            item.onThemeChanged();
        }
    }

    /**
     * Requires that both selectIndex and index are in range and that the children there are
     * LeRssChannelGridItem, because both positions are cast without checks.
     */
    public void setSelectIndex(int index) {
        ((LeRssChannelGridItem) getChildAt(selectIndex)).applySelected(false);
        ((LeRssChannelGridItem) getChildAt(index)).applySelected(true);
        selectIndex = index;
    }
}
