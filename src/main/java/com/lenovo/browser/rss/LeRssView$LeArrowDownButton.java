/*
 * Fixed-size arrow button that LeRssView places at the right end of its tab bar. Its width is 70
 * dp and its height comes from the theme's tab height. updateSizes also writes the 13 dp arrow
 * size into the owning LeRssView's arrowSize field, which onDraw reads back to place the arrow.
 * onThemeChanged loads the background, padding, height and both drawables. The constructor calls
 * updateSizes and then onThemeChanged, so every field onDraw and onMeasure use is set before the
 * first pass.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

class LeRssView$LeArrowDownButton extends LeFrameViewGroup {
    private Drawable arrowDrawable;
    private int arrowPadding;
    private Drawable dividerDrawable;
    private int height;
    final LeRssView rssView;
    private int width;

    public LeRssView$LeArrowDownButton(LeRssView rssView, Context context) {
        super(context);
        this.rssView = rssView;
        setWillNotDraw(false);
        updateSizes();
        onThemeChanged();
    }

    public void updateSizes() {
        // The 70 dp width equals the right padding LeRssView gives its tab buttons, so the tabs
        // stop where this button begins.
        this.width = ViewUtils.dpToPx(getContext(), 70);
        this.rssView.arrowSize = ViewUtils.dpToPx(getContext(), 13);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arrow is right-aligned inside arrowPadding and vertically centred. For example,
        // width 210, arrow 39, padding 15 and height 144 give left 156 and top 52, since integer
        // division drops the half pixel.
        int arrowLeft = (this.width - this.rssView.arrowSize) - this.arrowPadding;
        int arrowTop = (this.height - this.rssView.arrowSize) / 2;
        this.arrowDrawable.setBounds(arrowLeft, arrowTop, this.rssView.arrowSize + arrowLeft,
                this.rssView.arrowSize + arrowTop);
        this.arrowDrawable.draw(canvas);
        // The divider spans the full width along the bottom edge, at its own intrinsic height.
        this.dividerDrawable.setBounds(0, getMeasuredHeight() - this.dividerDrawable.getIntrinsicHeight(), getMeasuredWidth(),
                getMeasuredHeight());
        this.dividerDrawable.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure specs are ignored. The size comes only from width, set in updateSizes, and
        // height, set in onThemeChanged.
        setMeasuredDimension(this.width, this.height);
    }

    @Override
    public void onThemeChanged() {
        // Only the default and night themes draw the gradient background; any other theme clears
        // it.
        if (LeThemeManager.getInstance().isDefaultTheme() || LeThemeManager.getInstance().isNightTheme()) {
            setBackgroundDrawable(LeTheme.getDrawable("rss_gradient_bg"));
        } else {
            setBackgroundDrawable(null);
        }
        this.arrowPadding = ThemeDimens.getSpacing(5);
        this.height = ThemeDimens.getTabHeight();
        this.arrowDrawable = LeTheme.getDrawable("rss_arrow_down");
        this.dividerDrawable = LeTheme.getDrawable("divide_line");
    }
}
