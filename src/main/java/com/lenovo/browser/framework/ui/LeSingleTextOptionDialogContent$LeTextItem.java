/*
 * One selectable row of the single-choice dialog body: a themed text button that paints the
 * owner's shared divider drawable along its own top edge. The owner creates each row in addItem
 * and supplies that drawable, so it must be loaded before the row first draws. Text colours, state
 * background colours and the state background drawable are applied in the constructor and again on
 * every theme change.
 */
package com.lenovo.browser.framework.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;

import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;

public class LeSingleTextOptionDialogContent$LeTextItem extends TextButton {
    final LeSingleTextOptionDialogContent owner;

    public LeSingleTextOptionDialogContent$LeTextItem(LeSingleTextOptionDialogContent owner, Context context, String text) {
        super(context, text);
        this.owner = owner;
        // Turns drawing back on so that onDraw runs and the divider is painted.
        setWillNotDraw(false);
        applyTheme();
    }

    private void applyTheme() {
        setTextSize(ThemeDimens.getTextSize());
        setTextColor(LeTheme.getColor("SingleTextOptionDialogContent_TextItem_TextColor"));
        setTextPressedColor(LeTheme.getColor("SingleTextOptionDialogContent_TextItem_TextColor_Pressed"));
        setPressBgColor(LeTheme.getColor("SingleTextOptionDialogContent_TextItem_BackgroundColor_Pressed"));
        setFocusBgColor(LeTheme.getColor("SingleTextOptionDialogContent_TextItem_BackgroundColor_Focused"));
        // setBackground exists only from API 16, so older releases use setBackgroundDrawable for
        // the same drawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(LeTheme.getDrawableWithStateColor("dialog_button", null));
        } else {
            setBackgroundDrawable(LeTheme.getDrawableWithStateColor("dialog_button", null));
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The divider is drawn after super.onDraw, so it sits over the button content across the
        // full measured width, starting at y = 0 and as tall as its intrinsic height.
        this.owner.dividerDrawable.setBounds(0, 0, getMeasuredWidth(), this.owner.dividerDrawable.getIntrinsicHeight());
        this.owner.dividerDrawable.draw(canvas);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // A zero height spec falls back to 52dp, which is 104 px at a density of 2. The width is
        // taken from the spec whatever its mode.
        setMeasuredDimension(w, h == 0 ? ViewUtils.dpToPx(getContext(), 52) : h);
    }

    @SuppressLint({"NewApi"})
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }
}
