/*
 * Draws a two-part indicator bar that cross-fades between two states. A theme drawable and a
 * background drawable are each painted once over a left span and once over a right span, with
 * opposite alphas. setSelectIndex picks the state and the span sizes. onThemeChanged creates the
 * drawables and rects, so it must run before the first draw. onMeasure sizes the view from
 * spotCount.
 */
package com.lenovo.browser.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

@SuppressLint("DrawAllocation")
public class IndicatorView extends View implements ThemeListener {

    private Rect leftRect;

    private Rect rightRect;

    private Drawable backgroundDrawable;
    private Drawable themeDrawable;

    private float leftOffset;

    private float rightWidth;

    private float baseOffset;

    private float baseWidth;

    private float step;


    /**
     * Either 0 or 255, set by setSelectIndex. The first pair of draws uses it and the second pair
     * uses 255 minus it.
     */
    private int alpha;

    private int spotCount;

    private int barHeight;

    private int itemWidth;

    private int itemHeight;

    protected ColorFilter colorFilter;

    public IndicatorView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In dark theme the background is tinted with colorFilter; otherwise the filter is
        // cleared, because the drawable keeps its last filter between draws.
        if (LeThemeManager.getInstance().isDarkTheme()) {
            backgroundDrawable.setColorFilter(colorFilter);
        }else {
            backgroundDrawable.setColorFilter(null);
        }
        rightRect.set((int) leftOffset, 0, getMeasuredWidth(), barHeight);
        themeDrawable.setAlpha(alpha);
        themeDrawable.setBounds(rightRect);
        themeDrawable.draw(canvas);

        leftRect.set(0, 0, (int) rightWidth, barHeight);
        backgroundDrawable.setAlpha(alpha);
        backgroundDrawable.setBounds(leftRect);
        backgroundDrawable.draw(canvas);


        // With alpha 0 (index 0) the first two draws are invisible, so the theme drawable shows on
        // the left span and the background on the right. With alpha 255 the sides swap.
        leftRect.set(0, 0, (int) rightWidth, barHeight);
        themeDrawable.setAlpha(255 - alpha);
        themeDrawable.setBounds(leftRect);
        themeDrawable.draw(canvas);

        rightRect.set((int) leftOffset, 0, getMeasuredWidth(), barHeight);
        backgroundDrawable.setAlpha(255 - alpha);
        backgroundDrawable.setBounds(rightRect);
        backgroundDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored. With no spots the view collapses to 0x0; otherwise it is
        // itemWidth by itemHeight.
        if (spotCount == 0) {
            setMeasuredDimension(0, 0);
        } else {
            setMeasuredDimension(itemWidth, itemHeight);
        }
    }

    @Override
    public void onThemeChanged() {

        themeDrawable = LeTheme.getDrawableWithColorFilter("indecator", "common_theme");
        backgroundDrawable = getResources().getDrawable(R.drawable.indecator_bg);
        leftRect = new Rect();
        rightRect = new Rect();
    }

    /**
     * Any non-zero index acts like 1: both spans shrink by step and alpha becomes 255.
     * postInvalidate allows this to be called off the UI thread.
     */
    public void setSelectIndex(int index) {
        if (index == 0) {
            rightWidth = baseWidth;
            leftOffset = baseOffset;
            alpha = 0;
        } else {
            rightWidth = baseWidth - step;
            leftOffset = baseOffset - step;
            alpha = 255;
        }
        postInvalidate();
    }

    public void setSpotCount(int count) {
        spotCount = count;
    }
}
