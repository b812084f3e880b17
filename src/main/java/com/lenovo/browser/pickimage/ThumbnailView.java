package com.lenovo.browser.pickimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * The square thumbnail of a gallery bucket, with a thin frame in its tint colour.
 */
public class ThumbnailView extends ImageView {
    private final Paint framePaint = new Paint();

    public ThumbnailView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.TRANSPARENT);
    }

    public void setTintColor(int color) {
        framePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, framePaint);
    }
}
