/*
 * Stacks its children vertically at full width, fills its own bounds with a themed background
 * colour and draws theme divider lines over the children. onMeasure adds up the heights of the
 * visible children and onLayout places them one after another from y 0. onDraw paints the
 * background before the children are drawn, and dispatchDraw then draws the children and puts the
 * dividers on top. The divider offsets in dispatchDraw add up the measured height of every child,
 * whatever its visibility. applyTheme reloads both drawables, both when the view is built and on
 * each theme change.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.core.ui.ThemedLinearLayout;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

public class SettingGroupView extends ThemedLinearLayout {
    /**
     * Painted in onDraw, under the children. The view is set as its callback so that any
     * invalidation of the drawable repaints the group.
     */
    protected Drawable background;

    private Drawable divider;
    /**
     * By default a divider is drawn along the bottom edge of the last child, and none along the
     * top edge.
     */
    private boolean lastDivideVisible = true;
    private boolean topDivideVisible = false;

    public SettingGroupView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // A ViewGroup skips onDraw unless this is cleared, so without it the background colour
        // would never be painted.
        setWillNotDraw(false);
        applyTheme();
    }

    private void applyTheme() {
        this.divider = LeTheme.getDrawable("divide_line");
        this.background = new ColorDrawable(LeTheme.getColor("Settings_SettingGroupView_BackgroundColor"));
        background.setCallback(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();

        int paddingLeft = ThemeDimens.getPadding();

        if(topDivideVisible) {
            // The top divider starts at the theme padding and reaches the right edge. It runs from
            // y 0 to the divider's intrinsic height.
            divider.setBounds(paddingLeft, 0, getMeasuredWidth() 
                    - 0, divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
        
        // Dividers at the bottom edge of every child except the last
        int top = 0;
        for(int i=0;i<count - 1;i++) {
        	View cell = getChildAt(i);
        	// With child heights 100, 120 and 80, the loop draws dividers ending at 100 and 220.
        	// Each one covers the bottom intrinsic-height pixels of its child.
        	top += cell.getMeasuredHeight();
        	divider.setBounds(paddingLeft, top - divider.getIntrinsicHeight(), getMeasuredWidth() 
        			- 0, top);
        	divider.draw(canvas);
        }

        // With no children index -1 would give null, so the last divider needs at least one
        // child.
        if(lastDivideVisible && count > 0) {
            View last = getChildAt(getChildCount() - 1);
            // top carries on from the loop's sum, so with the heights above the last divider ends
            // at 300.
            top += last.getMeasuredHeight();
            divider.setBounds(paddingLeft, top - divider.getIntrinsicHeight(), getMeasuredWidth() 
                    - 0, top);
            divider.draw(canvas);
        }
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        // Repaints the whole view whenever a drawable that calls back to it, such as the
        // background, asks for a redraw.
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Sized to the measured bounds on every draw, so it follows any change in size.
        background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        background.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	int currentTop = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(child.getVisibility() == View.GONE) {
                continue;
            }
            // Each visible child sits at x 0, directly under the one before it. GONE children take
            // up no space.
            ViewUtils.layoutAt(child, 0, currentTop);
            currentTop += child.getMeasuredHeight();
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	int width = MeasureSpec.getSize(widthMeasureSpec);
    	int height = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(child.getVisibility() == View.GONE) {
                continue;
            }
            // Each child is measured at this group's full width and 0 is passed as the height
            // argument.
            ViewUtils.measureView(child, width, 0);
            height += child.getMeasuredHeight();
        }

        // The height spec from the parent is ignored; the height is always the sum of the visible
        // children's heights.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    @Override
    public void refreshDrawableState() {
        super.refreshDrawableState();
        // Passes the group's pressed and other drawable states on to the background.
        background.setState(getDrawableState());
    }

    public void setLastDivideLine(boolean isVisible) {
        // Neither setter invalidates the view, so the change only shows on the next draw.
        lastDivideVisible = isVisible;
    }

    public void setTopDivideLine(boolean isVisible) {
        topDivideVisible = isVisible;
    }
}
