/*
 * Lays out a single image, measured at exactly contentWidth by contentHeight and centred
 * horizontally at topOffset, while the view itself takes whatever size its parent's measure specs
 * offer.
 */
package com.lenovo.browser.intro;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class PageTwoContentView extends ViewGroup implements
        AnimationStartInterface {
    private int topOffset;
    private int contentWidth;
    private int contentHeight;
    private ImageView imageView;
    @Override
    protected void onLayout(boolean change, int l, int t, int r, int b) {
        // Centring example: a 1080-pixel-wide view with contentWidth 600 puts the image's left
        // edge at 240.
        LayoutUtils.layoutAt(imageView, (getMeasuredWidth() - contentWidth) / 2,
                topOffset);
    }

    @Override
    protected void onMeasure(int wms, int hms) {
        int widthSize = View.MeasureSpec.getSize(wms);
        int heightSize = View.MeasureSpec.getSize(hms);
        LayoutUtils.measureExactly(imageView, contentWidth, contentHeight);
        setMeasuredDimension(widthSize, heightSize);
    }

    protected PageTwoContentView() {
        super(null);
    }
}
