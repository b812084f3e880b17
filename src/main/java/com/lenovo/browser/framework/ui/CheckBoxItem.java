/*
 * Draws a check box as one view, with a theme icon for the checked or unchecked state on the left,
 * vertically centered, and an optional label to its right. Sizes and the text paint are set up
 * first, then the theme fills in color, text size and icon. A theme change reruns that second
 * step, and setChecked swaps the icon and redraws.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.core.ui.ItemView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

public class CheckBoxItem extends ItemView {

    private boolean checked = false;
    private int iconMargin;
    private Drawable stateDrawable; // 复选框状态图标
    private int iconSize;
    private int defaultHeight;
    private String text;
    private Paint textPaint;

    public CheckBoxItem(Context context) {
        super(context);
        setTag("download_checkbox");
        // Must run before applyTheme, which writes into the paint created here.
        initSizes();
        applyTheme();
        setFocusable(true);
    }

    private void applyTheme() {
        // Overwrites any color given through setTextColor, so a custom color lasts only until the
        // next theme change.
        textPaint.setColor(LeTheme.getColor("CheckBox_TextColor"));
        textPaint.setTextSize(ThemeDimens.getTextSize(2));

        updateDrawable();
    }

    private void initSizes() {
        iconSize = ViewUtils.dpToPx(getContext(), 26);
        int space = ThemeDimens.getSpacing(1); // icon与文字的间隔
        iconMargin = space;
        defaultHeight = ThemeDimens.getItemHeight(3);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
    }

    private void updateDrawable() {

        // The icon is looked up again on each state change and each theme change, so it follows
        // the current theme.
        String drawableName = checked ? "checkbox_on" : "checkbox_off";
        stateDrawable = LeTheme.getDrawable(drawableName);
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Copies the view state, such as pressed or focused, onto the drawable so a state-aware
        // icon can show it.
        stateDrawable.setState(getDrawableState());
        int drawableY = (getMeasuredHeight() - stateDrawable.getIntrinsicHeight()) / 2;
        ViewUtils.drawDrawable(canvas, stateDrawable, 0, drawableY);

        if (text != null) {
            // The label starts after the fixed 26dp icon slot plus the theme spacing, whatever the
            // drawable's actual width.
            int textX = 0 + iconSize + iconMargin;
            int textY = LeTextUtil.getTextBaseline(getMeasuredHeight(), textPaint);
            canvas.drawText(text, textX, textY, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width given (spec size 0), the width wraps icon, gap and text; with no text it
        // stays 0.
        if (width == 0) {
            if (text != null) {
                width = (int) (iconSize + iconMargin + textPaint.measureText(text));
            }
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // A zero height falls back to the theme's item height.
        if (height == 0) {
            height = defaultHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    /**
     * @param checked 是否选中
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        updateDrawable();
        invalidate();
    }

    public void setText(int resid) {
        setText(getResources().getString(resid));
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        if (textPaint != null) {
            textPaint.setColor(color);
        }
    }
}
