/*
 * Hosts the theme settings screen. The constructor builds a ContentContainer holding one
 * ThemeSettingView and then paints the background. onThemeChanged repaints the background whenever
 * the theme switches. Measuring gives the content the full spec size, and layout pins it at the
 * top-left corner, so the content always fills this view.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ContentContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class SettingContainerView extends BaseContainerView {
    private ContentContainer contentView;

    private ThemeSettingView themeView;

    public SettingContainerView(Context context) {
        super(context);

        // Clears the will-not-draw flag so the framework still draws this container, including the
        // background set by updateBackground.
        setWillNotDraw(false);

        initViews();
        updateBackground();
    }

    private void initViews() {
        contentView = new ContentContainer(getContext());
        addView(contentView);

        themeView = new ThemeSettingView(getContext());
        contentView.addView(themeView);
    }

    /**
     * Picks one of three backgrounds: black for a dark theme, the feature wallpaper for a custom
     * theme, and otherwise the themed settings color. Dark is checked first, so it wins if both
     * flags report true.
     */
    private void updateBackground() {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            setBackgroundColor(getContext().getResources().getColor(R.color.black));
        } else if (LeThemeManager.getInstance().isCustomTheme()) {
            LeTheme.setFeatureWallpaper(this);
        } else {
            setBackgroundColor(LeTheme.getColor("Settings_SettingView_BackgroundColor"));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        int y = 0;
        ViewUtils.layoutAt(contentView, x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        ViewUtils.measureView(contentView, widthSize, heightSize);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public void onThemeChanged() {
        updateBackground();
    }
}
