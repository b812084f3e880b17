/*
 * One row of the single-choice dialog. Its label is drawn at the left, vertically centred, and a
 * themed radio drawable at the right edge follows the view's drawable state, such as selected.
 * Size comes from the measure specs, defaulting to 25 dp tall when the height spec is 0. Text
 * colour, size and drawable are reapplied on theme change.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.core.ui.LeButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;

public class LeSingleOptionDialogContent$LeRadioItem extends LeButton
{

    protected void onDraw(Canvas canvas)
    {
        if (radioDrawable != null)
        {
            // Centres the drawable vertically; for example, height 60 and a 24 px drawable give
            // top 18 and bounds 18 to 42, flush with the right edge.
            int top = (getMeasuredHeight() - radioDrawable.getIntrinsicHeight()) / 2;
            // Copying the state on every draw lets setSelected from the dialog switch the radio
            // image.
            radioDrawable.setState(getDrawableState());
            radioDrawable.setBounds(getMeasuredWidth() - radioDrawable.getIntrinsicWidth(), top, getMeasuredWidth(), radioDrawable.getIntrinsicHeight() + top);
            radioDrawable.draw(canvas);
        }
        int baseline = LeTextUtil.getTextBaseline(getMeasuredHeight(), textPaint);
        // Text starts at x 0, since the dialog supplies the left inset when placing the row;
        // setText must have been called before the first draw.
        canvas.drawText(text, 0, baseline, textPaint);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // A zero height spec falls back to 25 dp.
        if (height == 0)
            height = ViewUtils.dpToPx(getContext(), 25);
        setMeasuredDimension(width, height);
    }

    public void onThemeChanged()
    {
        super.onThemeChanged();
        applyTheme();
    }

    public void setText(String label)
    {
        // Only stores the label, so the change appears at the next draw.
        text = label;
    }

    private void applyTheme()
    {
        radioDrawable = LeTheme.getDrawable("radiobox");
        textPaint.setColor(LeTheme.getColor("SingleOptionDialogContent_RadioItem_TextColor"));
        textPaint.setTextSize(ThemeDimens.getTextSize());
    }

    private Drawable radioDrawable;
    private Paint textPaint;
    private String text;
    final LeSingleOptionDialogContent owner;

    public LeSingleOptionDialogContent$LeRadioItem(LeSingleOptionDialogContent content, Context context)
    {
        super(context);
        owner = content;
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        // textPaint must exist before applyTheme writes colour and size into it.
        applyTheme();
        setFocusable(true);
    }
}
