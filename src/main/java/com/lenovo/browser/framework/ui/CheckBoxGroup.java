/*
 * Stacks check boxes vertically inside a dialog body, each wired to its own check listener when it
 * is added. Measuring sizes the group from the inherited padding and header plus the stacked rows.
 * Layout places the rows in the order they were added, so the one box list drives both passes.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;

import com.lenovo.browser.core.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxGroup extends DialogView {

    private List<DownloadCheckBox> checkBoxes;
    /**
     * Row height, gap between rows and space below the last row, all converted from dp once at
     * construction.
     */
    private int itemHeight;
    private int itemSpacing;
    private int bottomPadding;

    public CheckBoxGroup(Context context) {
        super(context);

        checkBoxes = new ArrayList<DownloadCheckBox>();
        itemHeight = ViewUtils.dpToPx(getContext(), 24);
        itemSpacing = ViewUtils.dpToPx(getContext(), 16);
        bottomPadding = ViewUtils.dpToPx(getContext(), 20);
    }

    public void addCheckBox(String text, boolean checked, DownloadCheckBox.CheckListener listener) {
        DownloadCheckBox box = new DownloadCheckBox(getContext());
        box.setText(text);
        box.setChecked(checked);
        box.setCheckBoxListener(listener);
        addView(box);
        checkBoxes.add(box);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int curLeft = ViewUtils.dpToPx(getContext(), 20);
        // Rows start 3dp above the inherited top padding and move down by itemHeight +
        // itemSpacing, which is 40dp per row.
        int curTop = paddingTop - ViewUtils.dpToPx(getContext(), 3);
        for(DownloadCheckBox checkBox : checkBoxes) {
            ViewUtils.layoutAt(checkBox, curLeft, curTop);
            curTop += itemHeight + itemSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: three boxes give 3×24dp + 2×16dp = 104dp of rows, added to the padding, the
        // header and the 20dp bottom space.
        int measuredHeight = paddingTop + headerHeight + itemHeight * checkBoxes.size() + (checkBoxes.size() - 1) * itemSpacing + bottomPadding;
        for(DownloadCheckBox checkBox : checkBoxes) {
            ViewUtils.measureView(checkBox, contentWidth, itemHeight);
        }
        setMeasuredDimension(contentWidth, measuredHeight);
    }

    /**
     * Recolors only the boxes already added; boxes added later keep their own color.
     */
    public void setTextColor(int color) {
        for(int i = 0, n = checkBoxes.size(); i < n; ++i) {
            checkBoxes.get(i).setTextColor(color);
        }
    }
}
