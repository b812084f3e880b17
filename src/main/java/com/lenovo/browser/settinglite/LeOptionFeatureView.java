/*
 * Full-screen page that shows a status bar titled from a string resource and, below it, a supplied
 * LeOptionView filling the rest of the height. The back action leaves full screen through
 * LeControlCenter, and the theme wallpaper is applied at construction and again on each theme
 * change.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.theme.LeTheme;

public class LeOptionFeatureView extends LeView {
    StatusBarView titleBar;

    String title;
    LeOptionView optionView;
    public LeOptionFeatureView(Context c, int titleId, LeOptionView optionView) {
        super(c);
        title = getContext().getString(titleId);
        this.optionView = optionView;
        initViews();
        applyWallpaper();
    }

    private void applyWallpaper() {
        LeTheme.setFeatureWallpaper(this);
    }
    public void initViews() {
        titleBar = new StatusBarView(this.getContext(), title);
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        this.addView(titleBar);

        this.addView(optionView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ViewUtils.layoutAt(titleBar, 0, 0);
        // Stacked directly under the title bar, using its laid-out height.
        ViewUtils.layoutAt(optionView, 0, 0 + titleBar.getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        ViewUtils.measureView(titleBar, width, 0);
        // The option view gets whatever height the title bar leaves: 1920 total minus a 150-pixel
        // bar gives 1770.
        int optionViewHeight = height - titleBar.getMeasuredHeight();
        ViewUtils.measureView(optionView, width, optionViewHeight);
    }

    @Override
    public void onThemeChanged() {
        applyWallpaper();
    }
}
