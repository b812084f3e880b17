package com.lenovo.browser.framework.ui;

import android.content.Context;

import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

/**
 * Plain themed text button. Made with a width and height (in dp) it always measures to that size;
 * otherwise it takes the size its parent gives it.
 */
public class CommonButton extends TextButton {
    private int widthDp;
    private int heightDp;

    public CommonButton(Context context, int textId) {
        this(context, context.getString(textId));
    }

    public CommonButton(Context context, String text) {
        this(context, text, 0, 0);
    }

    public CommonButton(Context context, String text, int widthDp, int heightDp) {
        super(context, text);
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        applyTheme();
    }

    private void applyTheme() {
        ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("button_bg"));
        setTextSize(ThemeDimens.getSubTextSize());
        setTextColor(LeThemeOldApi.getButtonTextColor());
        setTextPressedColor(LeThemeOldApi.getSpecialButtonTextColor());
        setTextDisabledColor(LeThemeOldApi.getTextDisableColor());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthDp > 0 && heightDp > 0) {
            setMeasuredDimension(ViewUtils.dpToPx(getContext(), widthDp),
                    ViewUtils.dpToPx(getContext(), heightDp));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void onThemeChanged() {
        applyTheme();
    }
}
