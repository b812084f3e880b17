/*
 * Hides or reveals the refresh header content by way of its own top padding. Measured height is
 * the top padding plus a themed content height, and the content is placed at that padding offset.
 * The owning list sets the padding, so a padding of minus the content height collapses the frame
 * to zero height. The background colour is reapplied whenever the theme changes.
 */
package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class LeRefreshListView$LeRefreshHeader extends LeFrameViewGroup
{

    final LeRefreshListView owner;

    public LeRefreshListView$LeRefreshHeader(LeRefreshListView leRefreshListview, Context context)
    {
        super(context);
        owner = leRefreshListview;
        contentView = new LeRefreshListView$LeRefreshHeaderContent(leRefreshListview, getContext());
        addView(contentView);
        applyTheme();
    }

    private void applyTheme()
    {
        contentHeight = ThemeDimens.getRefreshHeaderHeight();
        // Only the default theme gets an opaque themed background; every other theme leaves the
        // header transparent.
        if (LeThemeManager.getInstance().isDefaultTheme())
        {
            setBackgroundColor(LeTheme.getColor("RefreshListView_Header_BackgroundColor"));
            return;
        } else
        {
            setBackgroundColor(Color.TRANSPARENT);
            return;
        }
    }

    public LeRefreshListView$LeRefreshHeaderContent getContentView()
    {
        return contentView;
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Placing the content at the top padding means a negative padding pushes it above the
        // frame's visible area.
        ViewUtils.layoutAt(contentView, 0, getPaddingTop());
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // For example, a content height of 60 with padding -60 measures 0, so the header is
        // hidden; padding 0 shows all 60 pixels.
        setMeasuredDimension(width, getPaddingTop() + contentHeight);
        // The content reads only the width through MeasureSpec.getSize and takes its height from
        // the theme.
        contentView.measure(width, contentHeight);
    }

    public void onThemeChanged()
    {
        super.onThemeChanged();
        applyTheme();
    }

    private LeRefreshListView$LeRefreshHeaderContent contentView;
    /**
     * Refreshed in applyTheme, so the next measure after a theme change uses the new height.
     */
    private int contentHeight;
}
