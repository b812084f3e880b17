/*
 * Wraps one given view in a black container, passes on the parent's size specs to it unchanged and
 * centres it in the measured area.
 */
package com.lenovo.browser.video;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.core.ui.ViewUtils;

public class LeVideoPlayerViewLegacy extends ViewGroup {
    private View child;

    public LeVideoPlayerViewLegacy(View child) {
        super(child.getContext());
        this.child = child;
        addView(this.child);
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Black is painted first so that any area the centred child does not cover shows as black.
        canvas.drawColor(0xFF000000);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.centerView(this, child, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int wms, int hms) {
        int width = MeasureSpec.getSize(wms);
        int height = MeasureSpec.getSize(hms);
        // The child gets the same specs as this view, so its size may differ from the container
        // and centring decides where it sits.
        child.measure(wms, hms);
        setMeasuredDimension(width, height);
    }
}
