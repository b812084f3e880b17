/*
 * Draws a popup menu as a rounded, themed rectangle with thin separator lines between items.
 * onDraw paints the background through the inner LePopMenuBg drawable. dispatchDraw draws the
 * children first, then a line at the top of each item after the first, inset 6 dp on each side.
 * Theme changes update both the line colour and the background colour.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.core.ui.PopupMenuItems;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;

public class LeFramePopMenu extends PopupMenuItems {
    private LePopMenuBg popMenuBg;
    private Paint linePaint;

    public LeFramePopMenu(Context context) {
        super(context);
        setTag("popmenu");
        initViews();
        applyTheme();
    }

    /**
     * Rounds dp times display density: 1 dp at density 2.75 gives 2.75, which rounds to 3 px.
     */
    private int dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return Math.round(scale * dp);
    }

    private void initViews() {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(dpToPx(1f));

        popMenuBg = new LePopMenuBg(LeFramePopMenu.this);
    }

    private void applyTheme() {
        linePaint.setColor(LeTheme.getColor("FramePopMenu_LineColor"));
        popMenuBg.onThemeChanged();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int itemHeight = ViewUtils.dpToPx(getContext(), 50);
        int leftX = ViewUtils.dpToPx(getContext(), 6);
        // The line count comes from the menu height divided by a fixed 50 dp item height, not from
        // the child count: a menu 150 dp tall gives 3 rows and lines above children 1 and 2.
        int count = getMeasuredHeight() / itemHeight;
        for (int i = 1; i < count; i++) {
            int top = getChildAt(i).getTop();
            canvas.drawLine(leftX, top, getMeasuredWidth()
                    - leftX, top, linePaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        popMenuBg.setBounds(0, 0, getMeasuredWidth(),
                getMeasuredHeight());
        popMenuBg.draw(canvas);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    /**
     * Background drawable that uses the outer menu's dpToPx; it fills its bounds with a rounded
     * rectangle of 2 dp corner radius in the themed colour.
     */
    class LePopMenuBg extends Drawable implements
            LeThemable {
        private Paint paint = new Paint();
        private RectF rect = new RectF();
        final LeFramePopMenu menu;

        public LePopMenuBg(LeFramePopMenu menu) {
            this.menu = menu;
            paint.setAntiAlias(true);
            updatePaintColor();
        }

        private void updatePaintColor() {
            paint.setColor(LeTheme
                    .getColor("FramePopMenu_Background_Drawable_RectColor"));
        }

        @Override
        public void draw(Canvas canvas) {
            rect.set(getBounds());
            canvas.drawRoundRect(rect, dpToPx(2), dpToPx(2), paint);
        }

        /**
         * Alpha and colour filters are ignored, and getOpacity reports PixelFormat.UNKNOWN.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public void onThemeChanged() {
            updatePaintColor();
        }
    }
}
