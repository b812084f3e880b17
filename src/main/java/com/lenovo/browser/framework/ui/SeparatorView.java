/*
 * Fills a horizontal band with a theme background color, taking the given width and either the
 * given height or an 8dp default.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;

import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeTheme;

public class SeparatorView extends BaseContainer {

    public SeparatorView(Context context, int height) {
        super(context);
        applyTheme();
    }

    private void applyTheme() {
        // Reapplied on theme change so the band follows the current theme.
        setBackgroundColor(LeTheme.getColor("BorderDecorView_BackgroundColor"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // A whole spec of 0 means UNSPECIFIED mode with size 0, the only case that gets the
        // default height.
        if(heightMeasureSpec == 0) {
            height = ViewUtils.dpToPx(getContext(), 8); // 默认高度
        } else {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }
}
