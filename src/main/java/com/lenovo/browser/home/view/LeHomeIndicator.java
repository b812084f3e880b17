/*
 * Draws a two-segment page indicator bar that cross-fades a themed drawable and a plain one
 * between a left and a right segment. setSelectIndex jumps to one end and scrollOffsetBy fades in
 * step with scrolling. Both set alpha and request a redraw. onDraw paints four layers whose alpha
 * values sum to 255 per segment. The view takes no space while spotCount is 0.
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
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

@SuppressLint("DrawAllocation")
public class LeHomeIndicator extends View implements LeThemable {

    private int spotCount = 0;
    private Drawable plainDrawable;
    private Drawable themedDrawable;
    /**
     * Cross-fade level from 0 to 255: 0 highlights the left segment with the themed drawable, 255
     * highlights the right.
     */
    private int alpha = 0;
    /**
     * Running absolute scroll distance, kept within 0 to the screen width.
     */
    private int widthOffset = 0;
    private int height;
    private int width;
    private float spotWidth;
    private float rightSpotStart;

    private float spotAlpha;

    private int barHeight;
    private float spotDistance;
    private float spotOffset;
    private float widthRatio;
    private Rect leftBounds = new Rect();
    private Rect rightBounds = new Rect();
    protected ColorFilter darkFilter = ColorFilters.getNightColorFilter();

    public LeHomeIndicator(Context context) {
        super(context);
        height = ViewUtils.dpToPx(getContext(), 4);
        width = ViewUtils.dpToPx(getContext(), 12);
        spotWidth = ViewUtils.dpToPx(getContext(), 4);
        rightSpotStart = ViewUtils.dpToPx(getContext(), 8);
        barHeight = ViewUtils.dpToPx(getContext(), 4);
        // The shift between the two index positions; in dp terms it is 4 - (12 - 8) = 0.
        spotDistance = spotWidth - (width - rightSpotStart);
        spotOffset = spotWidth;
        spotAlpha = rightSpotStart;
        widthRatio = spotDistance / ViewUtils.getScreenWidth(getContext());

        onThemeChanged();
    }

    @Override
    public void onThemeChanged() {
        themedDrawable = LeTheme.getDrawableWithColorFilter("indecator",
                "common_theme");
        plainDrawable = getResources().getDrawable(R.drawable.indecator);
    }

    public void setSpotCount(int spotCount) {
        this.spotCount = spotCount;
    }

    public void setSelectIndex(int index) {
        if (index == 0) {
            spotOffset = spotWidth;
            spotAlpha = rightSpotStart;
            alpha = 0;
        } else {
            // A nonzero index moves both segment edges left by spotDistance and shows the right
            // segment as selected.
            spotOffset = spotWidth - spotDistance;
            spotAlpha = rightSpotStart - spotDistance;
            alpha = 255;
        }

        postInvalidate();
    }

    public void scrollOffsetBy(int offset) {
        widthOffset = widthOffset + offset;
        // The offset is stored as an absolute value, so scrolling either way fades toward the
        // right segment.
        widthOffset = Math.abs(widthOffset);

        int max = ViewUtils.getScreenWidth(getContext());
        // percent is taken before the clamp below, e.g. with a 1080 px screen, 540 gives 0.5 and
        // alpha 127, while 1620 gives 1.5 and alpha 382.
        float percent = (float) widthOffset / max;

        if (widthOffset > max) {
            widthOffset = max;
        } else if (widthOffset < 0) {
            widthOffset = 0;
        }

        alpha = (int) (percent * 255);
        if (alpha < 0) {
            alpha = 0;
        } else if (alpha > 255) {
            // Keeps alpha in 0..255, so the 382 above becomes 255.
            alpha = 255;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            // Only the plain drawable gets the night filter; the themed one keeps its own color
            // filter.
            plainDrawable.setColorFilter(darkFilter);
        } else {
            plainDrawable.setColorFilter(null);
        }
        // Cross-fade the themed and plain drawables between the two segments
        rightBounds.set((int) spotAlpha, 0, getMeasuredWidth(), barHeight);
        // The right segment gets the themed drawable at alpha and the plain one at 255 - alpha.
        themedDrawable.setAlpha(alpha);
        themedDrawable.setBounds(rightBounds);
        themedDrawable.draw(canvas);

        leftBounds.set(0, 0, (int) spotOffset, barHeight);
        // The left segment gets the opposite mix, so at alpha 0 the left is fully themed and at
        // 255 the right is.
        plainDrawable.setAlpha(alpha);
        plainDrawable.setBounds(leftBounds);
        plainDrawable.draw(canvas);

        // The two Rect fields are reused on every draw.
        leftBounds.set(0, 0, (int) spotOffset, barHeight);
        themedDrawable.setAlpha(255 - alpha);
        themedDrawable.setBounds(leftBounds);
        themedDrawable.draw(canvas);

        rightBounds.set((int) spotAlpha, 0, getMeasuredWidth(), barHeight);
        plainDrawable.setAlpha(255 - alpha);
        plainDrawable.setBounds(rightBounds);
        plainDrawable.draw(canvas);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (spotCount == 0) {
            // With no spots the indicator measures to zero size and shows nothing.
            setMeasuredDimension(0, 0);
        } else {
            setMeasuredDimension(width, height);
        }
    }
}
