/*
 * Gives every child the group's full size and places child i one group width to the right of child
 * i - 1, centred in its slot. Its only constructor is protected and passes a null context to
 * `ViewGroup`.
 */
package com.lenovo.browser.intro;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

@SuppressLint("NewApi")
public class IntroTextGroup extends ViewGroup {
    private int width;
    private int height;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);

            // Both are zero when the child's measured size equals the group's, as `onMeasure` sets
            // it.
            int left = (width - v.getMeasuredWidth()) / 2;
            int top = (height - v.getMeasuredHeight()) / 2;
            // The right edge is the left edge plus the measured width, so the child stays
            // centred in its slot.
            v.layout(left + width * i, top,
                    left + width * i + v.getMeasuredWidth(), top + v.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        // These fields keep the last measured size; `onLayout` works from its own bounds instead.
        width = MeasureSpec.getSize(wSpec);
        height = MeasureSpec.getSize(hSpec);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            LayoutUtils.measureExactly(v, width, height);
        }

        setMeasuredDimension(width, height);
    }

    protected IntroTextGroup() {
        super(null);
    }

}
