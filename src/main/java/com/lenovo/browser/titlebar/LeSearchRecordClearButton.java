/*
 * Draws a full-width button, shown only while search records exist, with its label centred over a
 * themed background and a divider line along its top. The constructor loads the themed drawables
 * through onThemeChanged. onDraw then uses them and picks the text paint from the enabled, pressed
 * and focused state. updateVisibility asks the record manager whether the button should be shown.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeSearchRecordClearButton extends TextButton {
    private Drawable backgroundDrawable;
    private Drawable dividerDrawable;

    public LeSearchRecordClearButton(Context context) {
        // The label is read from a string resource of the context.
        super(context, context.getResources().getString(2131165875));
        setTag("search_clear");
        // Must run before any state change or draw, because drawableStateChanged and onDraw use
        // both drawables directly.
        onThemeChanged();
    }

    /**
     * Returns true when the button is shown, and false when it is set to GONE because no records
     * remain.
     */
    public boolean updateVisibility() {
        boolean visible = false;
        if (LeSearchRecordManager.getInstance().isRecordEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            visible = true;
        }
        invalidate();
        return visible;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Copies the pressed and focused state onto the background so that it draws the matching
        // state.
        this.backgroundDrawable.setState(getDrawableState());
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        // The background's callback is this view, so any self-invalidation of that drawable
        // arrives here and triggers a full redraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The divider's intrinsic height sets the thickness of the top strip, and the background
        // fills the rest. For example, a 2 px divider in a 60 px view gives background bounds 2 to
        // 60 and divider bounds 0 to 2.
        int lineWidth = this.dividerDrawable.getIntrinsicHeight();
        this.backgroundDrawable.setBounds(0, lineWidth, getMeasuredWidth(), getMeasuredHeight());
        this.backgroundDrawable.draw(canvas);
        this.dividerDrawable.setBounds(0, 0, getMeasuredWidth(), lineWidth);
        this.dividerDrawable.draw(canvas);
        int topPadding = ViewUtils.dpToPx(getContext(), 0);
        int realH = getMeasuredHeight() - topPadding;
        Paint paint = null;
        // Disabled takes precedence over pressed, and pressed over focused; only the default paint
        // has its colour reset here from the theme.
        if (!isEnabled()) {
            paint = LeThemeOldApi.getTextDisabledPaint();
        } else if (isPressed()) {
            paint = LeThemeOldApi.getTextPressPaint();
        } else if (isFocused()) {
            paint = LeThemeOldApi.getTextFocusPaint();
        } else {
            paint = LeThemeOldApi.getTextPaint();
            paint.setColor(LeThemeOldApi.getButtonTextColor());
        }
        int x = LeTextUtil.getCenteredTextX(getMeasuredWidth(), paint, this.text);
        // The baseline is computed within the height below topPadding and then shifted down by
        // that padding.
        int y = topPadding + LeTextUtil.getTextBaseline(realH, paint);
        canvas.drawText(this.text, x, y, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the spec size whatever its mode, and height is always the theme item
        // height.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), ThemeDimens.getItemHeight());
    }

    @Override
    public void onThemeChanged() {
        // Reloaded on each theme change. The new background gets this view as its callback but
        // keeps its default state until the next drawableStateChanged.
        this.dividerDrawable = LeTheme.getDrawable("divide_line");
        this.backgroundDrawable = LeTheme.getDrawable("common_item_bg");
        this.backgroundDrawable.setCallback(this);
    }
}
