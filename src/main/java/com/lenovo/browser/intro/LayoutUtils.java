/*
 * Static sizing helpers for the intro views: dp-to-pixel conversion, placing a view at its
 * measured size, and measuring a view to an exact size.
 */
package com.lenovo.browser.intro;

import android.content.Context;
import android.view.View;

public class LayoutUtils {

    public static int dpToPx(Context mContext, int dp) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // The cast truncates; for example, 21 dp at density 2.75 is 57.75, giving 57 px.
        int px = (int)(dp * scale);
        return px;
    }

    public static void layoutAt(View view, int left, int top) {
        view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
}

    public static void measureExactly(View v, int width, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
