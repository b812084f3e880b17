/*
 * Shows the ad-filter settings screen: a header holding the ad-filter setting item, and below it
 * either a list of blocked domains read from a JSON string preference or an empty hint.
 * loadFilterList parses the stored list, removes repeated domains and hands the result to
 * AdFilterAdapter. Deleting a row updates the adapter, toggles list and hint visibility, and
 * writes the remaining list back as JSON. It also registers with LeSettingManager so that
 * switching ad filtering on or off restyles the rows. The constructor builds the views before
 * loading, since loading sets their visibility.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdImageInfo;
import unnamed.JsonSerializer;
import unnamed.PrefValue;
import com.google.gson.reflect.TypeToken;

public class AdFilterView extends BaseContainerView {

    /**
     * The list passed to the constructor; the header's addItem appends the created filter item to
     * this same list object.
     */
    private List<SettingItem> headerItems;
    private AdFilterHeaderView headerView;
    private View filterPanel;
    private SettingGroupView filterItemsLayout;

    private AdFilterAdapter filterAdapter;
    private ListView filterList;
    private TextView emptyHint;
    private TextView titleLabel;
    private PrefValue adSettingStore;
    private List<AdImageInfo> shieldedItems;
    /**
     * Set to the same list object as shieldedItems, so removals through either name change both.
     */
    private List<AdImageInfo> visibleItems;
    private JsonSerializer jsonParser = null;

    public AdFilterView(Context context, List<SettingItem> items) {
        super(context);
        setWillNotDraw(false);
        this.headerItems = new ArrayList<SettingItem>();
        this.headerItems = items;
        initViews();
        loadFilterList();
        applyTheme();
    }

    private void initViews() {
        headerView = new AdFilterHeaderView(getContext());
        this.addView(headerView);

        LayoutInflater inflater = LayoutInflater.from(getContext());

        filterPanel = inflater.inflate(R.layout.ad_filter_list, null);
        filterList = (ListView) filterPanel.findViewById(R.id.lv_ad_filter);
        emptyHint = (TextView) filterPanel.findViewById(R.id.tv_not_have);
        this.titleLabel = (TextView) filterPanel.findViewById(R.id.tv_filter_title);
        addView(filterPanel);
    }

    private void loadFilterList() {
        if(jsonParser == null){
            jsonParser = new JsonSerializer();
        }
        // Whether ad filtering is on, defaulting to true; its value is read again each time the
        // adapter is restyled after a delete.
        final PrefValue adSetting = new PrefValue(LePrimitiveType.BOOLEAN, "setting_ad", true);
        adSettingStore = new PrefValue(LePrimitiveType.STRING, "shield_ad_list", "");
        // Parses the stored JSON into AdImageInfo entries; a null result takes the same path as an
        // empty list.
        shieldedItems = jsonParser.fromJson(adSettingStore.getString(),new TypeToken<List<AdImageInfo>>() {}.getType());
        if (shieldedItems != null && shieldedItems.size() > 0) {
            emptyHint.setVisibility(View.INVISIBLE);
            filterList.setVisibility(View.VISIBLE);
            this.visibleItems = shieldedItems;

            // drop entries whose url repeats an earlier one
            for (int i = 0; i < visibleItems.size(); i++) {
                // Scanning j downward from the end lets remove(j) run without shifting an index
                // still to be checked. For domains a, b, a, a, the pass with i = 0 removes indexes
                // 3 and 2, leaving a, b.
                for (int j = visibleItems.size() - 1; j > i; j--) {
                    if (visibleItems.get(i).getDomain().equals(visibleItems.get(j).getDomain())) {
                        visibleItems.remove(j);
                    }
                }
            }
            filterAdapter = new AdFilterAdapter(getContext(), visibleItems, adSetting.isEnabled());
            filterList.setAdapter(filterAdapter);          
            filterAdapter.setFilterListener(new AdFilterAdapter.FilterDeleteListener() {
                @Override
                public void onFilterDelete(AdImageInfo item, int position) {
                    // position was captured when the row was bound and indexes this same list,
                    // which the adapter also shows.
                    visibleItems.remove(position);
                    filterAdapter.updateItems(visibleItems, adSetting.isEnabled());
                    if (visibleItems.size() > 0) {
                        emptyHint.setVisibility(View.INVISIBLE);
                        filterList.setVisibility(View.VISIBLE);
                    } else {
                        emptyHint.setVisibility(View.VISIBLE);
                        filterList.setVisibility(View.INVISIBLE);
                    }
                    // Then drops entries sharing the deleted domain from shieldedItems, which is
                    // saved back to the preference as JSON.
                    for (int i = 0; i < shieldedItems.size(); i++) {
                        if (item.getDomain().equals(shieldedItems.get(i).getDomain())) {
                            shieldedItems.remove(i);
                        }
                    }
                    adSettingStore.setValue(jsonParser.toJson(shieldedItems));
                }
            });
            
        } else {
            emptyHint.setVisibility(View.VISIBLE);
            filterList.setVisibility(View.INVISIBLE);          
        }

        // Registered even when the list is empty; the callback only restyles when visibleItems
        // holds entries, passing the new on/off state straight to the adapter.
        LeSettingManager.getInstance().setAdFilterItemLitener(new LeSettingManager.AdFilterListener() {
            @Override
            public void onAdFilterChanged(boolean item) {
                if (visibleItems != null && visibleItems.size() > 0) {
                    if (item) {
                        filterAdapter.updateItems(visibleItems, true);
                    } else {
                        filterAdapter.updateItems(visibleItems, false);
                    }
                }

            }

        });

    }

    private void applyTheme() {
        if (LeThemeManager.getInstance().isNightTheme()) {
            this.titleLabel.setBackgroundResource(R.color.night_gap);
            // In the night theme the empty hint gets a black background to match the screen.
            this.emptyHint.setBackgroundResource(R.color.black);
            this.setBackgroundResource(R.color.black);
        } else {
            this.titleLabel.setBackgroundResource(R.color.ad_filter_list_header);
            this.emptyHint.setBackgroundResource(R.color.ad_filter_list_no);
            LeTheme.setFeatureWallpaper(this);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int tp = 0;
        ViewUtils.layoutAt(headerView, 0, tp);
        // The filter panel starts two thirds of the way down the header, overlapping its lower
        // third; with a header 100px tall, 100 / 3 = 33, so the panel starts at 66.
        tp += (headerView.getMeasuredHeight() / 3) * 2;
        ViewUtils.layoutAt(filterPanel, 0, tp);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        headerView.measure(width, 0);
        // The panel is measured for the height left under the full header, even though onLayout
        // places it higher.
        height = height - headerView.getMeasuredHeight();
        ViewUtils.measureView(filterPanel, width, height);

    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    public class AdFilterHeaderView extends BaseContainer implements ThemeListener {

        /**
         * The single ad-filter setting item, created by LeSettingManager and shown in
         * filterItemsLayout.
         */
        private SettingItem filterItem;

        public AdFilterHeaderView(Context context) {
            super(context);
            setWillNotDraw(false);

            createItems();
            layoutChildren();
        }

        private void layoutChildren() {
            Drawable dividerLine = LeTheme.getDrawable("divide_line");
            int h = dividerLine.getIntrinsicHeight();
            // Negative top padding of one divider-line height pulls the content up by that amount.
            setPadding(0, -h, 0, 0);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof SettingGroupView) {
                    // Every SettingGroupView child shares this one params object, which carries a
                    // 6dp bottom margin.
                    lp.setMargins(0, 0, 0, ThemeDimens.dpToPx(6));
                    child.setLayoutParams(lp);
                }
            }
        }

        private void addItem(SettingItem item) {
            // Records the item in the outer view's list and adds the view the item creates to the
            // group.
            headerItems.add(item);
            filterItemsLayout.addView(item.createView(getContext()));
        }

        private void createItems() {
            // Position values passed to createAdFilterItem; their meaning is defined by
            // SettingItem.
            SettingItem.ItemLayoutParams position = new SettingItem.ItemLayoutParams(10, 10);

            filterItemsLayout = new SettingGroupView(getContext());
            // The group's last divider line is turned off.
            filterItemsLayout.setLastDivideLine(false);
            this.addView(filterItemsLayout);

            filterItem = LeSettingManager.getInstance()
                    .createAdFilterItem(position);
            addItem(filterItem);
            // Gives focus to the first created row when the group has one.
            if (filterItemsLayout.getChildCount() > 0) {
                filterItemsLayout.getChildAt(0).requestFocus();
            }
        }

    }

}
