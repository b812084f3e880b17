/*
 * Draws a row of page spots: the spot at selectedIndex uses the "on" drawable and every other spot
 * uses the "off" one.
 */
package com.lenovo.browser.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;

public class LeMenuIndicator extends View implements LeThemable {
    private Drawable offDrawable;
    private int indicatorHeight;
    private int indicatorWidth;
    private Drawable onDrawable;
    private int spotCount;
    private int selectedIndex;

    public LeMenuIndicator(Context context) {
        super(context);
    }

    /**
     * Splits indicatorWidth into spotCount equal cells and centers each drawable in its cell and
     * vertically in the view; a width of 60, two spots and a drawable 10 px wide give x = 10 and x
     * = 40. The onDrawable size positions both states.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int spotWidth;
        int offsetX = 0;
        int offsetY = 0;
        for (int i = 0; i < spotCount; i++) {
            spotWidth = indicatorWidth / spotCount;
            offsetX = i * spotWidth + (spotWidth - onDrawable.getIntrinsicWidth()) / 2;
            offsetY = (getMeasuredHeight() - onDrawable.getIntrinsicHeight()) / 2;
            if (i != selectedIndex) {
                ViewUtils.drawDrawable(canvas, offDrawable, offsetX, offsetY);
            } else {
                ViewUtils.drawDrawable(canvas, onDrawable, offsetX, offsetY);
            }
        }
    }

    /**
     * With no spots it takes no space at all.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (spotCount == 0) {
            setMeasuredDimension(0, 0);
        } else {
            setMeasuredDimension(indicatorWidth, indicatorHeight);
        }
    }

    /**
     * onDraw reads both drawables, so this must run before any spots are drawn.
     */
    @Override
    public void onThemeChanged() {
        onDrawable = LeTheme.getDrawable("menu_indicator_on");
        offDrawable = LeTheme.getDrawable("menu_indicator_off");
    }

    /**
     * postInvalidate allows this to be called from any thread.
     */
    public void setSelectIndex(int index) {
        selectedIndex = index;
        postInvalidate();
    }

    public void setSpotCount(int count) {
        spotCount = count;

    }
}
