/*
 * Static view helpers that measure a view with exact sizes, place it at a point using its measured
 * size, convert dip to pixels, and compute a baseline that centers one line of text. A null view
 * is ignored and a null paint gives 0.
 */
package com.lenovo.webkit.utils;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.View.MeasureSpec;

public class MeUI {

    public final static void layoutAtPos(final View v, final int left,
                                         final int top) {
        if (v == null) {
            return;
        }
        // Needs a prior measure pass, because the right and bottom edges come from the measured
        // size.
        v.layout(left, top, left + v.getMeasuredWidth(),
                top + v.getMeasuredHeight());
    }

    public final static void measureExactly(final View v, final int width,
                                            final int height) {
        if (v == null) {
            return;
        }
        v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public final static int getMeasureSize(final int measureSpec) {
        return MeasureSpec.getSize(measureSpec);
    }

    public final static int getDensityDimen(final Context context, final int dipSize) {
        // For example, 16 dip at density 1.5 is 24 pixels.
        return Math.round(dipSize * context.getResources().getDisplayMetrics().density);
    }
    /**
     * 计算文本baseLine的位置
     *
     * @param containerHeight
     *            文本所在容器的高度
     * @param paint
     *            文本画笔
     * @return text's base line
     */
    public static final int calcYWhenAlignCenter(int containerHeight,
                                                 final Paint paint) {
        if (paint == null) {
            return 0;
        }
        // Centers the glyph box from top to bottom: height 100, top -30 and bottom 10 give
        // (100-40)/2+30 = 60.
        return (int) ((containerHeight - (paint.getFontMetrics().bottom - paint
                .getFontMetrics().top)) / 2.0f - paint.getFontMetrics().top);
    }
}
