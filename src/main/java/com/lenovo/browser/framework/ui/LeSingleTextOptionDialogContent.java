/*
 * Dialog body that lists text rows added one by one with a caller-chosen id. Clicking a row passes
 * its id to the registered choice listener, and the dialog has no OK button. Measuring gives each
 * row the full dialog width and a fixed 52dp height, and layout stacks the rows downward from
 * contentTop. Drawing puts a divider at the top of the content area and one at each boundary
 * between rows, using the same drawable each row also paints on its own top edge.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;

import java.util.ArrayList;
import java.util.List;

public class LeSingleTextOptionDialogContent extends DialogView implements View.OnClickListener {
    private LeSingleTextOptionDialogContent$LeSingleTextChoiceListener choiceListener;
    /**
     * Rows in the order they were added; onMeasure, onLayout and onDraw all walk this list.
     */
    private List items = new ArrayList();
    /**
     * Package-visible so each row can draw it; initSizes reloads it from the theme.
     */
    Drawable dividerDrawable;

    public LeSingleTextOptionDialogContent(Context context) {
        super(context);
        initSizes();
        setHasOkButton(false);
    }

    private void initSizes() {
        this.dividerDrawable = LeTheme.getDrawable("divide_line");
    }

    public void addItem(int id, String label) {
        LeSingleTextOptionDialogContent$LeTextItem item = new LeSingleTextOptionDialogContent$LeTextItem(this, getContext(), label);
        // This id is what onClick later reports, and duplicate ids are not checked.
        item.setId(id);
        item.setOnClickListener(this);
        addView(item);
        this.items.add(item);
    }

    public void onClick(View view) {
        // The cast expects the clicked view to be a row from addItem. With no listener set, the
        // click is ignored.
        LeSingleTextOptionDialogContent$LeTextItem textItem = (LeSingleTextOptionDialogContent$LeTextItem) view;
        if (this.choiceListener != null) {
            this.choiceListener.onChoiceSelected(textItem.getId());
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = this.contentTop;
        this.dividerDrawable.setBounds(0, top, getMeasuredWidth(), this.dividerDrawable.getIntrinsicHeight() + top);
        this.dividerDrawable.draw(canvas);
        // After the divider at contentTop, each pass adds the height of row i-1 to reach the
        // boundary above row i. With contentTop 40 and three rows of 104 px, dividers land at 40,
        // 144 and 248.
        for (int i = 1; i < this.items.size(); i++) {
            top += ((LeSingleTextOptionDialogContent$LeTextItem) this.items.get(i - 1)).getMeasuredHeight();
            this.dividerDrawable.setBounds(0, top, getMeasuredWidth(), this.dividerDrawable.getIntrinsicHeight() + top);
            this.dividerDrawable.draw(canvas);
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int itemHeight = ViewUtils.dpToPx(getContext(), 52);
        int top = this.contentTop + ViewUtils.dpToPx(getContext(), 0);
        // Rows step down by a fixed 52dp here, while onDraw steps by each row's measured height.
        for (LeSingleTextOptionDialogContent$LeTextItem item : (List<LeSingleTextOptionDialogContent$LeTextItem>) this.items) {
            ViewUtils.layoutAt(item, 0, top);
            top += itemHeight;
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int itemHeight = ViewUtils.dpToPx(getContext(), 52);
        // Example: at a density of 2 with three items, the rows add 3 × 104 = 312 px on top of
        // contentTop plus buttonBarHeight.
        int height = (this.contentTop + this.buttonBarHeight) + (itemHeight * this.items.size());
        for (LeSingleTextOptionDialogContent$LeTextItem item : (List<LeSingleTextOptionDialogContent$LeTextItem>) this.items) {
            ViewUtils.measureView(item, this.dialogWidth, itemHeight);
        }
        // The width is always dialogWidth, whatever the incoming spec says.
        setMeasuredDimension(this.dialogWidth, height);
    }

    public void onThemeChanged() {
        super.onThemeChanged();
        // Reloads the divider so both this view and the rows draw the new theme's drawable.
        initSizes();
    }

    public void setSingleTextChoiceListener(LeSingleTextOptionDialogContent$LeSingleTextChoiceListener listener) {
        this.choiceListener = listener;
    }
}
