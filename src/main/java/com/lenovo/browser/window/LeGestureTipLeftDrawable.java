/*
 * Draws the left edge tip as a 2r × 2r tab, where r is 24 dp. The tab is a filled black rectangle
 * on its left half joined to a semicircle bulging right, drawn at half the alpha given by
 * setAlpha. A white-tinted icon is centred in the tab at the full alpha.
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

public class LeGestureTipLeftDrawable extends Drawable {

    private Drawable icon;
    private Paint paint;
    private RectF arcRect;
    private int radius;
    private int alpha;
    private Context context;

    public LeGestureTipLeftDrawable(Context context) {
        this.context = context;
        icon = context.getResources().getDrawable(2130837848);
        icon.setColorFilter(ColorFilters.createColorFilter(Color.WHITE));
        arcRect = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        radius = ViewUtils.dpToPx(this.context, 24);
    }

    @Override
    public void draw(Canvas canvas) {
        int cornerRadius = radius;

        int boundsLeft = getBounds().left;
        int boundsTop = getBounds().top;
        // Halving keeps the backdrop translucent while the icon can reach full opacity:
        // setAlpha(255) gives a backdrop alpha of 127.
        paint.setAlpha(alpha / 2);
        // The rectangle covers only the left half, leaving the right side for the arc.
        arcRect.set(boundsLeft, boundsTop, boundsLeft + cornerRadius, boundsTop + cornerRadius * 2);
        canvas.drawRect(arcRect, paint);
        arcRect.set(boundsLeft, boundsTop, boundsLeft + cornerRadius * 2, boundsTop + cornerRadius * 2);

        // Starting at -90° (the top) and sweeping 180° clockwise fills the right half of the
        // circle, and useCenter makes it a solid half-disc, so the tab is flat on the left and
        // round on the right.
        canvas.drawArc(arcRect, -90, 180, true, paint);

        // Centres the icon in the 2r square: with r = 48 px and a 40 px icon the offset is (96 −
        // 40) / 2 = 28.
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
     * Filters passed in are ignored, so the icon keeps the white tint set in the constructor.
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
