/*
 * A clickable check box drawn by hand: a theme drawable for the on or off state at the left edge,
 * then an optional label. A click and setChecked both store the state, reload the drawable and
 * redraw, but only a click notifies the CheckListener. Theme changes re-read the text colour, text
 * size and drawable.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.core.ui.ItemView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;

public class DownloadCheckBox extends ItemView implements View.OnClickListener {
    private boolean checked = false;
    private int boxWidth;
    private int gap;
    private int minHeight;
    private Drawable stateDrawable;
    private Paint paint;
    private String text;
    private CheckListener listener;

    public DownloadCheckBox(Context context) {
        super(context);
        this.setTag("download_checkbox");
        // initSizes creates the paint, so it has to run before applyTheme, which sets the paint's
        // colour and size.
        initSizes();
        applyTheme();
        this.setOnClickListener(this);
        this.setFocusable(true);
    }

    private void applyTheme() {
        paint.setColor(LeTheme.getColor("CheckBox_TextColor"));
        paint.setTextSize(ThemeDimens.getTextSize(2));
        updateDrawable();
    }

    private void initSizes() {
        boxWidth = ViewUtils.dpToPx(this.getContext(), 31);
        gap = ThemeDimens.getSpacing(3);
        minHeight = ThemeDimens.getItemHeight(3);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
    }

    private void updateDrawable() {
        // Called on every state change and every theme change, so the drawable matches both the
        // checked flag and the current theme.
        String drawableRes = this.checked ? "checkbox_on" : "checkbox_off";
        stateDrawable = LeTheme.getDrawable(drawableRes);
    }

    public boolean isChecked() {
        return this.checked;
    }

    public int getCheckBoxTextWidth() {
        // Returns the measured width, which already covers box width and gap.
        return getMeasuredWidth();
    }

    public void onClick(View view) {
        // The new state is reported to the listener after the redraw is requested. A programmatic
        // setChecked never reaches the listener.
        checked = !checked;
        updateDrawable();
        invalidate();

        if (this.listener != null) {
            this.listener.onCheckedChanged(checked);
        }
    }

    protected void onDraw(Canvas canvas) {
        stateDrawable.setState(getDrawableState());

        // Centres the box vertically: a 100 px tall view with a 40 px drawable gives top 30.
        int top = (getMeasuredHeight() - stateDrawable.getIntrinsicHeight()) / 2;
        ViewUtils.drawDrawable(canvas, stateDrawable, 0, top);

        if (text != null) {
            // The label starts after the box and the gap. For example, a 31 dp box at density 2 is
            // 62 px, and with a 12 px gap the text starts at 74.
            int textX = 0 + (boxWidth + gap);
            int textY = LeTextUtil.getTextBaseline(getMeasuredHeight(), paint);
            canvas.drawText(text, textX, textY, paint);
        }
    }

    protected void onMeasure(int widthSpec, int heightSpec) {
        int widthSize = MeasureSpec.getSize(widthSpec);
        // A zero width size is replaced by box, gap and label width; with no label it stays 0. Any
        // other spec size is used whatever its mode.
        if (widthSize == 0 && text != null) {
            widthSize = (int)(boxWidth + gap + paint.measureText(text));
        }

        int heightSize = MeasureSpec.getSize(heightSpec);
        // A zero height falls back to the theme item height.
        if (heightSize == 0) {
            heightSize = minHeight;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }

    public void setCheckBoxListener(CheckListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        updateDrawable();
        invalidate();
    }

    public void setText(int rid) {
        this.setText(this.getResources().getString(rid));
    }

    public void setText(java.lang.String text) {
        this.text = text;
    }

    public void setTextColor(int color) {
        if (paint != null) {
            paint.setColor(color);
        }
    }

    public static interface CheckListener {
        void onCheckedChanged(boolean checked);
    }
}
