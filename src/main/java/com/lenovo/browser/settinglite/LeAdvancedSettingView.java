/*
 * Hosts the advanced settings screen: a full-size scroll view wraps the content view that builds
 * the setting rows, and the theme wallpaper is applied at construction and on each theme change.
 * The content view writes its rows and items into this view's groupView and settingItems fields.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;

import com.lenovo.browser.core.LePrimitiveType;
import unnamed.PrefValue;
import com.lenovo.browser.core.ui.LeScrollView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.theme.LeTheme;

import java.util.ArrayList;
import java.util.List;

public class LeAdvancedSettingView extends LeFrameViewGroup {

    LeGroupView groupView;
    List settingItems;
    public LeAdvancedSettingView(Context context, List list) {
        super(context);
        setWillNotDraw(false);
        settingItems = new ArrayList();
        // The field ends up as the caller's list, so items the content view registers are visible
        // to whoever passed it in.
        settingItems = list;
        // settingItems must be assigned before this call, because building the content view adds
        // items to it.
        initViews();
        applyWallpaper();
    }

    final LeSettingItem createShareToNewsItem(LeSettingItem$LeSettingPosition pos){
        // Item id 4, stored under setting_enable_share_to_news and on by default; it is built here
        // but called from the content view.
        return new LeSettingItem(4, getContext().getString(2131166550), null, null, LeSettingItem$SETTING_TYPE.SWITCH,
        		new LeItemValue$LeSwitchValue(new PrefValue(LePrimitiveType.BOOLEAN, "setting_enable_share_to_news", true)), pos,
        		new LeAdvancedSettingView$1(this), "setting_item_enable_share_to news");
    }

    
    private void applyWallpaper() {
        LeTheme.setFeatureWallpaper(this);
    }

    private void initViews() {
        mScrollView = new LeScrollView(getContext());
        mScrollView.setPadding(0, 0, 0, 0);
        addView(mScrollView);

        mContentView = new LeAdvancedSettingView$LeAdvancedSettingContentView(this, getContext());
        mScrollView.addView(mContentView);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutAt(mScrollView, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes both spec sizes as they are, ignoring the mode, and gives the scroll view the full
        // area.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
        ViewUtils.measureView(mScrollView, width, height);
    }

    private LeAdvancedSettingView$LeAdvancedSettingContentView mContentView;
    private LeScrollView mScrollView;

    @Override
    public void onThemeChanged() {
        applyWallpaper();
    }
}
