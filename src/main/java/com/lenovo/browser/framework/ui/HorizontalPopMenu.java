/*
 * Single-row popup menu. updateColumnCount fixes one row with one column per child. onMeasure
 * splits the offered width, minus a themed reserved width, evenly among the items, and onLayout
 * places them left to right. A rounded themed background is drawn in onDraw, and dispatchDraw
 * draws a vertical divider at the left edge of every item except the first. Line color, background
 * color and reserved width are reloaded from the theme when it changes.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.core.ui.LePopMenuItem;
import com.lenovo.browser.core.ui.PopupMenuItems;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

public class HorizontalPopMenu extends PopupMenuItems {
    private int reservedWidth;
    private Paint linePaint;
    private RoundRectBackground backgroundDrawable;

    public HorizontalPopMenu(Context context) {
        super(context);
        setTag("horizontal_popmenu");
        initPaintAndBackground();
        applyTheme();
    }

    /**
     * Converts dp to pixels by display density and rounds, so 1dp at density 2.75 gives 3px.
     */
    private int dpToPx(float dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    private void initPaintAndBackground() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(dpToPx(1));

        backgroundDrawable = new RoundRectBackground();
    }

    private void applyTheme() {
        linePaint.setColor(LeTheme.getColor("HorizontalPopMenu_LineColor"));
        backgroundDrawable.onThemeChanged();

        reservedWidth = ThemeDimens.getPopMenuReservedWidth();
    }

    @Override
    protected void updateColumnCount() {
        // Every child goes into one row, so rowIndex is always 0 in onLayout and only colIndex
        // moves the items.
        rowCount = 1;
        columnCount = getChildCount();
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The loop starts at 1, so n items get n-1 dividers, each inset 10dp from the top and
        // bottom.
        int margin = ViewUtils.dpToPx(getContext(), 10);

        for (int i = 1; i < columnCount; i++) {
            float lineXPos = getChildAt(i).getLeft();
            canvas.drawLine(lineXPos, margin, lineXPos, getMeasuredHeight() - margin, linePaint);
        }
    }

    protected void onDraw(Canvas canvas) {
        backgroundDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        backgroundDrawable.draw(canvas);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int rowIndex = i % rowCount;
            int colIndex = i / rowCount;

            LePopMenuItem child = (LePopMenuItem) getChildAt(i);

            int xOrigin = getPaddingLeft();
            int yOrigin = getPaddingTop();

            // The step is the child's width plus its margins. With width 100 and margins of 8 on
            // each side, the third item (col 2) gets x = paddingLeft + 2*116 + 8 before any
            // collapse.
            int childX = xOrigin + colIndex * (child.getMeasuredWidth() + child.getMarginLeft() + child.getMarginRight());
            int childY = yOrigin + rowIndex * (child.getMeasuredHeight() + child.getMarginTop() + child.getMarginBottom());

            childX += child.getMarginLeft();
            childY += child.getMarginTop();

            // Adjacent items overlap by the smaller horizontal margin for each column step.
            // Because rowIndex is 0, the vertical term subtracts nothing here.
            if (collapseMargins) {
                childX -= colIndex * Math.min(child.getMarginLeft(), child.getMarginRight());
                childY -= rowIndex * Math.max(child.getMarginTop(), child.getMarginBottom());
            }

            child.layout(childX, childY, childX + child.getMeasuredWidth(), childY + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidth;
        int contentWidth;
        int contentHeight;

        // With no children only the padding is measured, and columnCount is never used as a
        // divisor.
        if (getChildCount() == 0) {
            contentWidth = getPaddingLeft() + getPaddingRight();
            contentHeight = getPaddingTop() + getPaddingBottom();
        } else {

            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // For 1080px offered, a reserved width of 120 and 4 columns, each item gets 240px, and
            // integer division drops any remainder.
            childWidth = (widthSize - reservedWidth) / columnCount;

            for (int i = 0; i < getChildCount(); i++) {
                ViewUtils.measureView(getChildAt(i), childWidth, 0);
            }

            // The first child's margins and height stand in for every column, so all items are
            // assumed to share them.
            LePopMenuItem firstChild = (LePopMenuItem) getChildAt(0);
            totalWidth = getPaddingLeft() + getPaddingRight()
                    + columnCount * (childWidth + firstChild.getMarginLeft() + firstChild.getMarginRight());
            totalHeight = getPaddingTop() + getPaddingBottom()
                    + rowCount * (firstChild.getMeasuredHeight() + firstChild.getMarginTop() + firstChild.getMarginBottom());

            // Subtracted once per gap between columns, matching the overlap onLayout applies. With
            // 4 columns and margins of 8, that removes 3*8 = 24px.
            if (collapseMargins) {
                totalWidth -= Math.min(firstChild.getMarginLeft(), firstChild.getMarginRight()) * (columnCount - 1);
                totalHeight -= Math.max(firstChild.getMarginTop(), firstChild.getMarginBottom()) * (rowCount - 1);
            }
            contentWidth = totalWidth;
            contentHeight = totalHeight;
        }

        setMeasuredDimension(contentWidth, contentHeight);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

        applyTheme();
    }

    /**
     * Background drawable that fills its bounds with the themed color and 2dp rounded corners.
     * onThemeChanged rereads the color.
     */
    private class RoundRectBackground extends Drawable implements ThemeListener {
        private Paint fillPaint;
        private RectF rect;


        public RoundRectBackground() {
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);

            rect = new RectF();

            applyColor();
        }

        private void applyColor() {
            int backgroundColor = LeTheme.getColor("HorizontalPopMenu_BackgroundColor");
            fillPaint.setColor(backgroundColor);
        }


        public void draw(Canvas canvas) {
            rect.set(getBounds());
            canvas.drawRoundRect(rect, dpToPx(2), dpToPx(2), fillPaint);
        }

        public void setAlpha(int i) {
        }

        public void setColorFilter(ColorFilter colorFilter) {
        }

        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        public void onThemeChanged() {
            applyColor();
        }

    }
}
