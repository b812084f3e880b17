/*
 * Bottom-sheet body that is 164dp tall and as wide as the screen. It draws a centred title near
 * the top and stacks up to two full-width buttons at the bottom: cancel in the last 52dp row and
 * OK directly above it. onMeasure sets buttonBarHeight, and onLayout and dispatchDraw then use it
 * to place the buttons and the dividers above them, so measuring must come first. The width
 * follows the screen width at construction and on configuration changes. Theme changes rebuild the
 * title paint and reapply the button colours and backgrounds.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;

public class LeSlideDialogContent extends DialogView {

    public LeSlideDialogContent(Context context) {
        super(context);
        initSizes();
        initButtons();
    }

    private void initSizes() {
        setHasOkButton(true);
        setHasCancelButton(true);
        // The width comes from the screen, not from any measure spec.
        this.dialogWidth = ViewUtils.getScreenWidth(getContext());
    }

    private void initButtons() {
        // A fresh Paint is built on each call, so a theme change replaces the title size and
        // colour completely.
        this.titlePaint = new Paint();
        this.titlePaint.setAntiAlias(true);
        this.titlePaint.setTextSize((float) ThemeDimens.getTextSize(2));
        this.titlePaint.setColor(LeTheme.getColor("SlideDialogContent_Title_textColor"));
        this.okButton.setTextColor(LeTheme.getColor("SlideDialogContent_ConfirmButton_TextColor"));
        this.okButton.setTextPressedColor(LeTheme.getColor("SlideDialogContent_ConfirmButton_TextColor_Pressed"));
        ViewUtils.setDrawableBackground(this.cancelButton, LeTheme.getDrawableWithStateColor("dialog_button_bg", null));
        ViewUtils.setDrawableBackground(this.okButton, LeTheme.getDrawableWithStateColor("dialog_button_bg", null));
    }

    /**
     * Dividers are drawn after the children, so they sit on top of the buttons.
     */
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The first divider marks the top of the bottom button row. At a density of 2, the height
        // is 328 px, the row is 104 px and this divider starts at 224.
        int top = getMeasuredHeight() - this.buttonBarHeight;
        if (this.hasCancelButton || this.hasOkButton) {
            this.dividerDrawable.setBounds(this.dividerInset, top, getMeasuredWidth() - this.dividerInset, this.dividerDrawable.getIntrinsicHeight() + top);
            this.dividerDrawable.draw(canvas);
        }
        // A second divider, one row higher at 120 in that example, is drawn only when both buttons
        // are stacked.
        if (this.hasOkButton && this.hasCancelButton) {
            top -= this.buttonBarHeight;
            this.dividerDrawable.setBounds(this.dividerInset, top, getMeasuredWidth() - this.dividerInset, this.dividerDrawable.getIntrinsicHeight() + top);
            this.dividerDrawable.draw(canvas);
        }
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        this.dialogWidth = ViewUtils.getScreenWidth(getContext());
        // The new width takes effect at the next measure pass.
        requestLayout();
        super.onConfigurationChanged(newConfig);
    }

    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        // The background extends 10 px past each side edge.
        this.background.setBounds(-10, 0, width + 10, getMeasuredHeight());
        this.background.draw(canvas);
        // The title band is 60dp tall.
        int height = ViewUtils.dpToPx(getContext(), 60);
        String title = getTitle();
        if (title != null) {
            // The title is centred horizontally, and vertically within the band from titleOffset to
            // 60dp.
            canvas.drawText(title, (float) LeTextUtil.getCenteredTextX(getMeasuredWidth(), this.titlePaint, title), (float) (LeTextUtil.getTextBaseline(height - this.titleOffset, this.titlePaint) + this.titleOffset), this.titlePaint);
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Buttons start below the divider, offset by its intrinsic height.
        int top = (getMeasuredHeight() - this.buttonBarHeight) + this.dividerDrawable.getIntrinsicHeight();
        if (this.hasCancelButton) {
            ViewUtils.layoutAt(this.cancelButton, 0, top);
        }
        if (this.hasOkButton) {
            if (this.hasCancelButton) {
                // With both buttons, OK moves up one row. Either button shown alone sits in the
                // bottom row.
                top -= this.buttonBarHeight;
            }
            ViewUtils.layoutAt(this.okButton, 0, top);
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At a density of 2, the sheet is 328 px tall and each button row is 104 px.
        int height = ViewUtils.dpToPx(getContext(), 164);
        this.buttonBarHeight = ViewUtils.dpToPx(getContext(), 52);
        if (this.hasCancelButton || this.hasOkButton) {
            if (this.hasCancelButton) {
                ViewUtils.measureView(this.cancelButton, this.dialogWidth, this.buttonBarHeight);
            }
            if (this.hasOkButton) {
                ViewUtils.measureView(this.okButton, this.dialogWidth, this.buttonBarHeight);
            }
        } else {
            // Without buttons the button row is dropped from the height.
            height -= this.buttonBarHeight;
            // Zeroing this makes the offsets in onLayout and dispatchDraw collapse. The height
            // becomes 164 − 52 = 112dp.
            this.buttonBarHeight = 0;
        }
        setMeasuredDimension(this.dialogWidth, height);
    }

    public void onThemeChanged() {
        super.onThemeChanged();
        initButtons();
    }

    /**
     * Normal and pressed text share one colour, so pressing does not change the text colour.
     */
    public void setCancelButtonTextColor(int color) {
        this.cancelButton.setTextColor(color);
        this.cancelButton.setTextPressedColor(color);
    }

    public void setPositiveButtonTextColor(int color) {
        // As with cancel, normal and pressed text share one colour.
        this.okButton.setTextColor(color);
        this.okButton.setTextPressedColor(color);
    }
}
