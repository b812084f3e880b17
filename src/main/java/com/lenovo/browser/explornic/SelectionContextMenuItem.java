/*
 * One fixed-size 51x32dp text cell in the selection menu. It draws a rounded highlight while
 * pressed and its label through LeTextUtil, and takes its colors from the theme.
 */
package com.lenovo.browser.explornic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lenovo.browser.core.ui.ItemView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeTheme;

public class SelectionContextMenuItem extends ItemView {
    /**
     * Starts empty. setDisplayText takes a resolved string and does not redraw, so the new text
     * appears on the next draw.
     */
    private String text = "";
    private RectF bounds = new RectF();
    private Paint textPaint = new Paint();
    private Paint bgPaint;

    public SelectionContextMenuItem(Context context) {
        super(context);
        textPaint.setAntiAlias(true);
        bgPaint = new Paint();
        applyTheme();
    }

    public void setDisplayText(String textId) {
        text = textId;
    }

    /**
     * The 1dp gap the parent uses for item spacing and as the separator stroke width.
     */
    public int getMargin() {
        return ViewUtils.dpToPx(getContext(), 1);
    }

    private void applyTheme() {
        // The text size is 13dp, converted to pixels for the paint.
        int textSize = 13;
        textPaint.setTextSize(ViewUtils.dpToPx(getContext(), textSize));
        textPaint.setColor(LeTheme.getColor("SelectionContextMenuItem_TextColor"));
        bgPaint.setColor(LeTheme.getColor("SelectionContextMenuItem_BackgroundColor"));
    }

    public int getPreMeasuredHeight() {
        return ViewUtils.dpToPx(getContext(), 32);
    }

    public int getPreMeasuredWidth() {
        return ViewUtils.dpToPx(getContext(), 51);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The highlight is drawn only while pressed, with 3dp corners under the label.
        if (isPressed()) {
            bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setAntiAlias(true);
            canvas.drawRoundRect(bounds, ViewUtils.dpToPx(getContext(), 3), ViewUtils.dpToPx(getContext(), 3), bgPaint);
        }
        LeTextUtil.drawText(canvas, textPaint, text);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs so the measured size always matches the pre-measure values
        // the parent computes with.
        setMeasuredDimension(getPreMeasuredWidth(), getPreMeasuredHeight());
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // Colors are applied again so the text and highlight follow the new theme.
        applyTheme();
    }

}
