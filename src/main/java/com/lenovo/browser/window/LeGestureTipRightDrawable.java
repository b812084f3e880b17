/*
 * Draws the right edge tip as the mirror image of the left one. A filled rectangle covers the
 * right half of a 2r × 2r box, where r is 24 dp, and a semicircle bulges to the left. Both are
 * painted at half the alpha given by setAlpha, and the white-tinted icon is centred at the full
 * alpha.
 */
package com.lenovo.browser.window;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;

public class LeGestureTipRightDrawable extends Drawable {

    private Drawable icon;
    private Paint paint;
    private RectF arcRect;
    private int radius;
    private int alpha;
    private Context context;

    public LeGestureTipRightDrawable(Context context) {
        this.context = context;
        icon = context.getResources().getDrawable(2130837849);
        icon.setColorFilter(ColorFilters.createColorFilter(Color.WHITE));
        arcRect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The colour's own alpha is replaced by setAlpha at the start of each draw, so only the
        // black is kept.
        paint.setColor(0x80000000);
        radius = ViewUtils.dpToPx(this.context, 24);
    }

    @Override
    public void draw(Canvas canvas) {
        int cornerRadius = radius;

        int boundsLeft = getBounds().left;
        int boundsTop = getBounds().top;
        paint.setAlpha(alpha / 2);
        // The rectangle spans from left + r to left + 2r, so with r = 48 px it covers x 48 to 96
        // and leaves the left half for the arc.
        arcRect.set(boundsLeft + cornerRadius, boundsTop, boundsLeft + cornerRadius * 2, boundsTop + cornerRadius * 2);
        canvas.drawRect(arcRect, paint);
        arcRect.set(boundsLeft, boundsTop, boundsLeft + cornerRadius * 2, boundsTop + cornerRadius * 2);

        // Starting at 90° (the bottom) and sweeping 180° fills the left half of the circle as a
        // solid wedge, so the tab is flat on the right where it meets the screen edge.
        canvas.drawArc(arcRect, 90, 180, true, paint);

        // The icon is centred in the 2r square the same way as on the left tip: a 40 px icon in a
        // 96 px tab sits 28 px in.
        int x = getBounds().left + (cornerRadius * 2 - icon.getIntrinsicWidth()) / 2;
        int y = getBounds().top + (cornerRadius * 2 - icon.getIntrinsicHeight()) / 2;
        icon.setAlpha(alpha);
        ViewUtils.drawDrawable(canvas, icon, x, y);
    }

    @Override
    public void setAlpha(int newAlpha) {
        alpha = newAlpha;
    }

    /**
     * External filters are ignored, so the white tint applied in the constructor stays in effect.
     */
    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public int getIntrinsicWidth() {
        return radius * 2;
    }

    @Override
    public int getIntrinsicHeight() {
        return radius * 2;
    }

}
