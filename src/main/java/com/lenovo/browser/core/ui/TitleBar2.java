/*
 * Draws a single-line title in a bar 42 dp tall, with the text 12 dp from the left on a baseline
 * that LeTextUtil derives from the measured height. onMeasure widens the bar when the title plus
 * 32 dp of padding is wider than the offered size. While the bar is pressed, a fixed overlay color
 * is drawn first.
 */
package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.LeTextUtil;

public class TitleBar2 extends ItemView {
    protected int marginLeft;
    protected int marginTop;
    protected int marginRight;
    protected int marginBottom;
    protected String title = "";
    private int titleX;
    private int padding;
    private Paint paint;
    /**
     * Shared by all instances and reassigned on every measure according to whether the device is a
     * tablet.
     */
    private static int textColor;

    public TitleBar2(Context context) {
        super(context);
        this.initLayout();
    }

    private int pickTextColor(Context context) {
        return DeviceUtils.isTablet(context)?189:129;
    }

    private void initLayout() {
        // Each margin is 5 dp; they are exposed through getters and do not affect drawing here.
        this.marginLeft = ViewUtils.dpToPx(this.getContext(), 5);
        this.marginTop = ViewUtils.dpToPx(this.getContext(), 5);
        this.marginRight = ViewUtils.dpToPx(this.getContext(), 5);
        this.marginBottom = ViewUtils.dpToPx(this.getContext(), 5);
        this.titleX = ViewUtils.dpToPx(this.getContext(), 12);
        this.padding = ViewUtils.dpToPx(this.getContext(), 32);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.WHITE);
        // The paint is white, anti-aliased and 15 dp; getTextWidth measures with it.
        this.paint.setTextSize((float) ViewUtils.dpToPx(this.getContext(), 15));
    }

    protected void onPress() {
    }

    public int getMarginBottom() {
        return this.marginBottom;
    }

    public int getMarginLeft() {
        return this.marginLeft;
    }

    public int getMarginRight() {
        return this.marginRight;
    }

    public int getMarginTop() {
        return this.marginTop;
    }

    public Paint getPaint() {
        return this.paint;
    }

    public int getTextWidth() {
        // Measured text width plus the 32 dp padding, or 0 when title or paint is null.
        return this.title != null && this.paint != null ? (int) ((float) this.padding + this.paint.measureText(this.title)):0;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.isPressed()) {
            // While pressed, a fixed color fills the whole canvas before the title is drawn on
            // top.
            canvas.drawColor(436207616);
        }

        canvas.drawText(this.title, (float) this.titleX, (float) LeTextUtil.getTextBaseline(this.getMeasuredHeight(), this.paint), this.paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        textColor = this.pickTextColor(this.getContext());
        // The spec mode is ignored: the offered size acts as a minimum and is raised to the text
        // width. Example at density 2: offered 200 px and a 180 px title plus 64 px padding give
        // 244 px wide and 84 px tall.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int textWidth = this.getTextWidth();
        if (textWidth > width) {
            width = textWidth;
        }

        int height = ViewUtils.dpToPx(this.getContext(), 42);
        this.setMeasuredDimension(width, height);
    }

    public void setTitle(int resId) {
        // Only replaces the string; the new title shows up on the next measure and draw pass.
        this.title = this.getResources().getString(resId);
    }
}
