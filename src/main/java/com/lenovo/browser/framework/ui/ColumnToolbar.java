/*
 * Places toolbar buttons in a row of equal columns, six unless setColNum changes it, centring each
 * button in its cell. Buttons with a negative getPos() fill cells from the left in the order they
 * were added. Buttons with a position of zero or more go into that column. The bar is 46 dp high
 * and each button is measured to one full cell.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;

import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.core.ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ColumnToolbar extends BaseContainerView {
    protected int colNum = 6;
    private List<ToolbarButton> toolbarButtons;

    public ColumnToolbar(Context context) {
        super(context);
        this.toolbarButtons = new ArrayList<>();
        setClickable(true);
    }

    public void addButton(ToolbarButton button) {
        addView(button);
        this.toolbarButtons.add(button);
    }

    public List<ToolbarButton> getAllToolbarButtons() {
        return this.toolbarButtons;
    }

    public int getColNum() {
        return this.colNum;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Without buttons there is nothing to place and no first button to take sizes from.
        if (this.toolbarButtons.size() == 0) {
            return;
        }
        int cellw = getMeasuredWidth() / this.colNum;
        // The first button's size sets the centring offsets for every button; e.g. a 360 px bar
        // has 60 px cells, and a 40 px button gives offsetX 10.
        int offsetX = (cellw - this.toolbarButtons.get(0).getMeasuredWidth()) / 2;
        int offsetY = (getMeasuredHeight() - this.toolbarButtons.get(0).getMeasuredHeight()) / 2;
        for (ToolbarButton button : this.toolbarButtons) {
            // Unpositioned buttons take consecutive cells from the first cell on; cells used by
            // positioned buttons are not skipped.
            if (button.getPos() < 0) {
            	ViewUtils.layoutAt(button, offsetX, offsetY);
                offsetX += cellw;
            }
        }
        for (ToolbarButton button : this.toolbarButtons) {
            if (button.getPos() >= 0) {
                // E.g. pos 2 with 60 px cells and a 40 px first button gives x = 120 + 10 = 130.
                ViewUtils.layoutAt(button, (button.getPos() * cellw) + ((cellw - this.toolbarButtons.get(0).getMeasuredWidth()) / 2), offsetY);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored; the bar is a fixed 46 dp.
        int h = ViewUtils.dpToPx(getContext(), 46);
        setMeasuredDimension(w, h);
        int cellW = w / getColNum();
        for (ToolbarButton b : getAllToolbarButtons()) {
        	ViewUtils.measureView(b, cellW, h);
        }
    }

	@Override
	public void onThemeChanged() {
		super.onThemeChanged();
	}

    public void setColNum(int num) {
        this.colNum = num;
    }
}
