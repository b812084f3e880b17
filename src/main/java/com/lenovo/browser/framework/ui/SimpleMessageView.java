/*
 * Dialog view whose message is placed at the top-left inside a fixed 80dp area above the button
 * area, with horizontal padding from theme spacing that is reapplied when the theme changes.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.ThemeDimens;

/**
 * 不含标题的弹窗
 */
public class SimpleMessageView extends DialogView {

    public SimpleMessageView(Context context) {
        super(context);
        initDimensions();
    }

    private void initDimensions() {
        int padding = ThemeDimens.getSpacing(5);
        messageView.setPadding(padding, 0, padding, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Positions the message at 0,0 after the superclass layout has run, so this placement is
        // the one that holds.
        ViewUtils.layoutAt(messageView, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height does not depend on text length. At density 3 the message area is 240px, plus
        // buttonAreaHeight.
        int tempHeight = ViewUtils.dpToPx(getContext(), 80);
        int mHeight = tempHeight + buttonAreaHeight;
        setMeasuredDimension(getMeasuredWidth(), mHeight);
        ViewUtils.measureView(messageView, getMeasuredWidth(), tempHeight);
    }

    public void onThemeChanged() {
        super.onThemeChanged();
        initDimensions();
    }

}
