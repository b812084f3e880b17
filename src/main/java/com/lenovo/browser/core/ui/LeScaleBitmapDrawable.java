/*
 * Draws a bitmap at the top-left of its bounds: at natural size when the bounds match it exactly,
 * otherwise scaled to the bounds' width with the height kept in proportion. The scaled picture can
 * therefore end above the bottom of the bounds or run past it.
 */
package com.lenovo.browser.core.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class LeScaleBitmapDrawable extends Drawable {
    private Paint paint;
    private Bitmap bitmap;
    private Rect destRect;

    public LeScaleBitmapDrawable(Bitmap bitmap) {
        this.destRect = new Rect();
        this.bitmap = bitmap;
    }

    public LeScaleBitmapDrawable(String path) {
        // BitmapFactory.decodeFile returns null for a file it cannot decode, and draw then paints
        // nothing.
        this(BitmapFactory.decodeFile(path));
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.bitmap == null) {
            return;
        }
        if (getBounds().width() == this.bitmap.getWidth() && getBounds().height() == this.bitmap.getHeight()) {
            canvas.drawBitmap(this.bitmap, (float) getBounds().left, (float) getBounds().top, this.paint);
            return;
        }
        // Multiplies before dividing to keep integer precision: a 200 by 100 bitmap in 400 px wide
        // bounds gets a 200 px tall destination.
        this.destRect.set(getBounds().left, getBounds().top, getBounds().right, getBounds().top + ((this.bitmap.getHeight() * getBounds().width()) / this.bitmap.getWidth()));
        canvas.drawBitmap(this.bitmap, null, this.destRect, this.paint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
