/*
 * Builds the theme settings panel: a SettingGroupView card with one or two action items, and below
 * it a ThemeWallView listing the themes from LeThemeManager. initViews fills the card before
 * adding it. It also passes the wall to loadTheme right after creating it. onMeasure and onLayout
 * stack the two children vertically with the same ThemeDimens gap, and add a 13dp top margin only
 * when the manager reports card-view mode.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.ThemeWallView;

public class ThemeSettingView extends BaseContainerView {

    private Context context;
    private SettingGroupView cardContainer;
    private ThemeWallView themeListView;

    /**
     * Pixel size of 13dp, computed in initViews; onMeasure and onLayout add it only when
     * isSettingCardView() is true.
     */
    private int topMargin;

    public ThemeSettingView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Builds item 0, a SELF_HANDLE item whose only non-empty callback is onAction, which opens the
     * webview wallpaper screen; the load, set and save hooks are left empty.
     */
    private SettingItem createWebviewItem(SettingItem.ItemLayoutParams params) {
        String title = getContext().getString(R.string.settings_custom_theme_webview);
        return new SettingItem(0, title, null, null, SettingItem.ItemType.SELF_HANDLE, null, params, new SettingItem.ItemActionListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onValueLoaded(SettingValue item) {

            }

            @Override
            public void onValueSet(SettingValue item) {

            }

            @Override
            public void onValueSaved(SettingValue item) {

            }

            @Override
            public void onAction() {
                LeThemeManager.getInstance().launchWebviewCustomWallpaper();
            }
        }, "setting_custom_theme_webview");
    }

    private void initViews() {
        topMargin = ViewUtils.dpToPx(context, 13);
        cardContainer = new SettingGroupView(context);
        addThemeItems();
        addView(cardContainer);

        themeListView = new ThemeWallView(context, LeThemeManager.getInstance().getThemeList());
        LeThemeManager.getInstance().loadTheme(context, themeListView);
        addView(themeListView);

        // All card margins are zero, so the leftMargin and rightMargin that onMeasure and onLayout
        // read shift and shrink the card by nothing.
        LinearLayout.LayoutParams cardViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        cardViewLp.setMargins(0, 0, 0, 0);
        cardContainer.setLayoutParams(cardViewLp);
    }

    /**
     * Builds item 1; onAction records a statistics event before opening the custom wallpaper
     * picker.
     */
    private SettingItem createCustomThemeItem(SettingItem.ItemLayoutParams params) {
        String title = getContext().getString(R.string.settings_custom_theme);
        return new SettingItem(1, title, null, null, SettingItem.ItemType.SELF_HANDLE, null, params, new SettingItem.ItemActionListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onValueLoaded(SettingValue item) {

            }

            @Override
            public void onValueSet(SettingValue item) {

            }

            @Override
            public void onValueSaved(SettingValue item) {

            }

            @Override
            public void onAction() {
                trackWallpaperClick();
                LeThemeManager.getInstance().launchCustomWallpaper();
            }
        }, "setting_custom_theme");
    }

    /**
     * Both items take successive columns from one shared ItemLayoutParams through nextColumn().
     * The custom item is added only when the device supports custom wallpaper, so the card holds
     * one or two items.
     */
    private void addThemeItems() {
        SettingItem.ItemLayoutParams params = new SettingItem.ItemLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cardContainer.addView(createWebviewItem(params.nextColumn()).createView(context));
        if (!DeviceUtils.isCustomWallpaperUnsupported(getContext())) {
            cardContainer.addView(createCustomThemeItem(params.nextColumn()).createView(context));
        }
        // Runs after all items are added so each sees final values, e.g. with two items the first
        // gets index 0 and count 2. Each item then refreshes its look through onThemeChanged.
        int len = cardContainer.getChildCount();
        for(int i = 0; i < len; i++) {
            // The cast assumes every child of cardContainer is a SettingItemStateView. Adding any
            // other view type here throws ClassCastException.
            SettingItemStateView view = (SettingItemStateView) cardContainer.getChildAt(i);
            view.data.index = i;
            view.data.count = len;
            view.onThemeChanged();
        }
        // The webview item is always added, so there is always a first child to receive initial
        // focus.
        if (cardContainer.getChildCount() > 0) {
            View child = cardContainer.getChildAt(0);
            child.requestFocus();
        }
    }

    private void trackWallpaperClick(){
        LeStatisticsManager.trackEvent("wallpaper", "theme", null, 0);
    }

    /**
     * In card-view mode the card is pushed down by topMargin (13dp). The theme wall follows the
     * card height plus the ThemeDimens.getSpacing(6) gap, the same gap onMeasure adds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        int y = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cardContainer.getLayoutParams();
        if (LeThemeManager.getInstance().isSettingCardView()) {
            y += topMargin;
            ViewUtils.layoutAt(cardContainer, x + lp.leftMargin, y);
        } else {
            ViewUtils.layoutAt(cardContainer, x + lp.leftMargin, y);
        }

        // The wall starts below the card plus the gap. For example, with a 120px card, a 16px gap
        // and card-view mode where topMargin is 39px, the wall's top is 39 + 120 + 16 = 175.
        y += cardContainer.getMeasuredHeight() + ThemeDimens.getSpacing(6);
        ViewUtils.layoutAt(themeListView, x, y);
    }

    /**
     * The height is card + gap + wall (plus topMargin in card-view mode), and the height spec is
     * ignored. Keep the gap identical to
     * the one in onLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cardContainer.getLayoutParams();
        // The card is measured at the width left after its horizontal margins, and the wall at the
        // full width; the final height then sums both with the gap.
        int targetWidth = widthSize - lp.leftMargin - lp.rightMargin;
        ViewUtils.measureView(cardContainer, targetWidth, 0);
        ViewUtils.measureView(themeListView, widthSize, 0);

        int height = cardContainer.getMeasuredHeight() + ThemeDimens.getSpacing(6) + themeListView.getMeasuredHeight();
        if (LeThemeManager.getInstance().isSettingCardView()) {
            height += topMargin;
        }
        setMeasuredDimension(widthSize, height);
    }
}
