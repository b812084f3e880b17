/*
 * Builds a scrolling settings page with three switch rows (pull-to-refresh, automatic text
 * magnification and a fullscreen clock), followed by rows supplied by LeCustomManager. The
 * constructor creates the scroll container and the ItemListView, and the ItemListView builds every
 * row into itemLayout. Each switch's onValueSaved pushes the new value into the running component
 * it controls, such as PullToRefreshWebView, LeWebViewController or the current explore window,
 * and records a statistics event with status "open" or "close". A theme change only reapplies the
 * background.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.ui.ScrollContainer;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.pulltorefresh.PullToRefreshWebView;
import com.lenovo.browser.settinglite.SettingItem.ItemActionListener;
import com.lenovo.browser.settinglite.SettingItem.ItemLayoutParams;
import com.lenovo.browser.settinglite.SettingItem.ItemType;
import com.lenovo.browser.settinglite.SettingValue.SwitchValue;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.window.BaseWindow;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.webkit.LeWebViewController;

import java.util.ArrayList;
import java.util.List;

import unnamed.PrefValue;

public class SettingsPanel extends BaseContainerView {
    private List<SettingItem> items;
    private ItemListView itemList;
	private ScrollContainer scrollContainer;
	private ItemContainer itemLayout;


    public SettingsPanel(Context context, List<SettingItem> settingItems) {
        super(context);
        setWillNotDraw(false);
        items = new ArrayList<SettingItem>();
        // The caller's list is kept, and ItemListView.addItem appends each row to it, so the
        // caller sees every row built here.
        this.items = settingItems;
        initViews();
        applyBackground();
    }

    /**
     * Called at construction and on theme change. A night theme gets a black color, and any other
     * theme gets the feature wallpaper.
     */
    private void applyBackground() {
        if (LeThemeManager.getInstance().isNightTheme())
            setBackgroundColor(getContext().getResources().getColor(R.color.black));
        else
            LeTheme.setFeatureWallpaper(this);
    }

    private void initViews() {
        scrollContainer = new ScrollContainer(getContext());
        scrollContainer.setPadding(0, 0, 0, 0);
        addView(scrollContainer);
        itemList = new ItemListView(getContext());
        scrollContainer.addView(itemList);
    }

    public class ItemListView extends SettingsColumn implements ThemeListener {
        public ItemListView(Context context)
        {
            super(context);
            setOrientation(VERTICAL);
            setWillNotDraw(false);
            updateChildMargins();
        }

        /**
         * itemLayout is created before any addItem call, because addItem appends to it. It is
         * added to this column only after all rows are built.
         */
        private void updateChildMargins() {
            ItemLayoutParams ilp = new ItemLayoutParams(-1, -1);

            itemLayout = new ItemContainer(getContext());

            // The three built-in rows each take a new row, and the custom rows then start from the
            // next column of the same layout params.
            addItem(createPullRefreshItem(ilp.nextRow()));
            addItem(createMagnifyItem(ilp.nextRow()));
            addItem(createFullscreenClockItem(ilp.nextRow()));

            addItemsFromCategory(ilp.nextColumn());

            addView(itemLayout);

            // Focuses the first row, pull-to-refresh, when at least one row exists.
            if (itemLayout.getChildCount() > 0) {
                itemLayout.getChildAt(0).requestFocus();
            }

        }

        private void addItemsFromCategory(ItemLayoutParams ilp){
            // A null list from the custom manager adds nothing, so the page then shows only the
            // three built-in rows.
            List<SettingItem> lcs = LeCustomManager.getInstance().getSettingItemList(ilp);
            if (lcs != null) {
                for (SettingItem lc : lcs) {
                    addItem(lc);
                }
            }
        }

        private void addItem(SettingItem item) {
        	// Each item added bumps its own state.count once before its view is created.
        	item.state.count++;
            items.add(item);
            itemLayout.addView(item.createView(getContext()));
        }
        
        
        
        private SettingItem createPullRefreshItem(ItemLayoutParams ilp) {
            String name = getContext().getString(R.string.setting_pull_to_refresh_title);
            ItemType type = ItemType.SWITCH;

            PrefValue pref = new PrefValue(LePrimitiveType.BOOLEAN, "setting_pull_refresh", false);
            SwitchValue value = new SwitchValue(pref);
            ItemActionListener listener = new ItemActionListener() {
                @Override
                public void onStart(){}
                @Override
                public void onValueSet(SettingValue setting) {}

                @Override
                public void onAction() {
                    // A click is tracked separately from the saved value, so a tap is counted even
                    // though the value event is sent only in onValueSaved.
                    LeStatisticsManager.trackEvent("setting_pull_refresh", "click", null, 0);
                }

                @Override
                public void onValueLoaded(SettingValue setting) {}

                @Override
                public void onValueSaved(SettingValue setting) {
                    SwitchValue switchValue = (SwitchValue)setting;
                    // Writes the static flag that PullToRefreshWebView reads, so the change
                    // applies without rebuilding web views.
                    PullToRefreshWebView.pullRefreshEnabled = switchValue.isChecked();
                    ParamMap paramMap = new ParamMap();
                    paramMap.put(1,"status",switchValue.isChecked()?"open":"close");
                    LeStatisticsManager.trackEvent("pull","refresh",null,0,paramMap);
                }
            };
            return new SettingItem(
                    0,
                    name,
                    null,
                    null,
                    type,
                    value,
                    ilp,
                    listener,
            "setting_item_pull_fresh");
        }

        private SettingItem createMagnifyItem(ItemLayoutParams ilp) {
            String name = getContext().getString(R.string.setting_enable_auto_magnify_web_text_size);
            ItemType type = ItemType.SWITCH;

            PrefValue pref = new PrefValue(LePrimitiveType.BOOLEAN, "setting_enable_auto_magnify_web_text_size", false);
            SwitchValue value = new SwitchValue(pref);
            ItemActionListener listener = new ItemActionListener() {
                @Override
                public void onStart(){}

                @Override
                public void onValueSet(SettingValue setting) {}

                @Override
                public void onAction() {}

                @Override
                public void onValueLoaded(SettingValue setting) {}

                @Override
                public void onValueSaved(SettingValue setting) {
                    SwitchValue switchValue = (SwitchValue)setting;
                    // Applies the saved switch state directly through LeWebViewController with
                    // both trailing flags set to true.
                    LeWebViewController.setEnableTextAutoSizing(switchValue.isChecked(), true, true);
                    ParamMap paramMap = new ParamMap();
                    paramMap.put(1,"status",switchValue.isChecked()?"open":"close");
                    LeStatisticsManager.trackEvent("enlarge","font",null,0,paramMap);
                }
            };
            return new SettingItem(
                    2,
                    name,
                    null,
                    null,
                    type,
                    value,
                    ilp,
                    listener,
            "setting_item_enable_magnify_web_textsize");
        }
        
        private SettingItem createFullscreenClockItem(ItemLayoutParams ilp) {
            String name = getContext().getString(R.string.setting_enable_fullscreen_clock);
            ItemType type = ItemType.SWITCH;

            // Wraps the shared BaseWindow.fullscreenClock pref instead of a new PrefValue, so this
            // row and BaseWindow read and write the same value.
            SwitchValue value = new SwitchValue(BaseWindow.fullscreenClock);
            ItemActionListener listener = new ItemActionListener() {
                @Override
                public void onStart(){}

                @Override
                public void onValueSet(SettingValue setting) {}

                @Override
                public void onAction() {}

                @Override
                public void onValueLoaded(SettingValue setting) {}

                @Override
                public void onValueSaved(SettingValue setting) {
                    SwitchValue switchValue = (SwitchValue)setting;
                    boolean newValue = switchValue.isChecked();
                    // The new value is written back to the shared pref before the float view is
                    // toggled, so the value is stored even when nothing is shown.
                    BaseWindow.fullscreenClock.setValue(newValue);
                    // The float view changes only when fullscreen is on and the current window is
                    // an explore window. Otherwise the new value just waits in the pref.
                    if(ExploreWindow.FULLSCREEN_PREF.isEnabled() && LeControlCenter.getInstance().isCurrentExploreWindow()){
                        if(newValue){
                            LeControlCenter.getInstance().getCurrentExploreWrapper().getWindow().showFloatView2();
                        }else{
                            LeControlCenter.getInstance().getCurrentExploreWrapper().getWindow().hideFloatView2();
                        }
                    }
                    ParamMap paramMap = new ParamMap();
                    paramMap.put(1,"status",switchValue.isChecked()?"open":"close");
                    LeStatisticsManager.trackEvent("time","floating",null,0,paramMap);

                }
            };
            return new SettingItem(
                    3,
                    name,
                    null,
                    null,
                    type,
                    value,
                    ilp,
                    listener,
            "setting_item_enable_magnify_web_textsize");
        }

    }
    
    @Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
 	   // Places only the scroll container at the top-left corner.
 	   ViewUtils.layoutAt(scrollContainer, 0, 0);
	}
    
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		// This view always reports the full spec size, and the scroll container is then measured
		// to that same width and height.
		setMeasuredDimension(width, height);

		ViewUtils.measureView(scrollContainer, width, height);
 	}

    @Override
    public void onThemeChanged() {
        applyBackground();
    }
	
}
