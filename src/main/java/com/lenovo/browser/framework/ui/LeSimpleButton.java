/*
 * A focusable plain view that draws a themed underline only while it has focus. The line is 2 dp
 * thick and sits yPadding pixels above the bottom edge.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;

public class LeSimpleButton extends View
    implements LeThemable
{

    public LeSimpleButton(Context context)
    {
        super(context);
        linePaint = null;
        initPaint();
        updateLineColor();
    }

    private void initPaint()
    {
        setFocusable(true);
        // The stroke is 2 dp converted to pixels, so 4 px at density 2.
        stroke = 2.0F * ViewUtils.getDensity(getContext());
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(android.graphics.Paint.Style.STROKE);
        linePaint.setStrokeWidth(stroke);
    }

    private void updateLineColor()
    {
        linePaint.setColor(LeTheme.getColor("SimpleButton_LineColor_Focused"));
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The line is inset by half the stroke so the whole stroke stays above yPadding; for
        // example, height 48, yPadding 4 and stroke 4 give y 42.
        if (isFocused())
            canvas.drawLine(0.0F, getMeasuredHeight() - yPadding - stroke / 2.0F, getMeasuredWidth(), getMeasuredHeight() - yPadding - stroke / 2.0F, linePaint);
    }

    public void onThemeChanged()
    {
        updateLineColor();
    }

    public void setYPadding(float f)
    {
        // Takes dp and stores rounded pixels, so 3 dp at density 1.5 becomes 5 (4.5 rounded up).
        yPadding = Math.round(ViewUtils.getDensity(getContext()) * f);
    }

    private Paint linePaint;
    private float stroke;
    private int yPadding;
}
