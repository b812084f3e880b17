/*
 * Lays out toolbar buttons in equal-width columns across a bar that is always 46 dp high,
 * measuring every button to the same 56 × 32 dp box. Buttons with a negative position fill columns
 * from the left in list order, and buttons with a position of zero or more go to that column
 * index. colNum must be non-zero before layout whenever the list has buttons.
 */
package com.lenovo.browser.core.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ToolbarGrid extends BaseContainer2 {
    protected int colNum;
    /**
     * Starts empty; measure and layout iterate it.
     */
    private List<ToolbarButton> toolbarButtons = new ArrayList<>();

    protected ToolbarGrid() {
        super(null);
    }


    public static int getDefaultHeight(Context context) {
        return ViewUtils.dpToPx(context,46);
    }

    public List<ToolbarButton> getAllToolbarButtons() {
        // Returns the live list, not a copy, so changes to it alter the next measure and layout.
        return toolbarButtons;
    }

    public int getColNum() {
        return colNum;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (toolbarButtons.size() == 0) {
            return;
        }
        // Example at density 3, 1080 px wide with 5 columns: colWidth is 216 and each button is
        // 168 px wide, so the first x is 24 and each later column adds 216. centery is (138 - 96)
        // / 2 = 21.
        int colWidth = getMeasuredWidth() / colNum;
        int centerx = (colWidth - toolbarButtons.get(0).getMeasuredWidth()) / 2;
        int centery = (getMeasuredHeight() - toolbarButtons.get(0).getMeasuredHeight()) / 2;
        for (ToolbarButton tmp : toolbarButtons) {
            if (tmp.getPos() < 0) {
                ViewUtils.layoutAt(tmp, centerx, centery);
                centerx += colWidth;
            }
        }
        for (ToolbarButton tmp : toolbarButtons) {
            if (tmp.getPos() >= 0) {
                ViewUtils.layoutAt(tmp, (colWidth - toolbarButtons.get(0).getMeasuredWidth()) / 2
                        + tmp.getPos() * colWidth, centery);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored; the bar is always 46 dp, the same as getDefaultHeight.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                ViewUtils.dpToPx(getContext(),46));
        int width = ViewUtils.dpToPx(getContext(),56);
        int height = ViewUtils.dpToPx(getContext(),32);
        for (ToolbarButton tmp : toolbarButtons) {
            ViewUtils.measureView(tmp, width, height);
        }
    }

    public void setColNum(int colNum) {
        this.colNum = colNum;
    }
}
