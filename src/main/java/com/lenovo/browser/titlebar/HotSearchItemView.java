/*
 * Shows one ranked row of a hot search list: the constructor inflates the row layout, finds its
 * child views and binds the model's tag, extra text, 1-based rank and theme colors. updateItem
 * swaps in a new model and position but rebinds the views only when the action, tag or position
 * differ from the stored ones. Tapping the row's root opens a search for the stored tag and
 * records a statistics event. The row always measures to the theme item height, whatever height
 * the parent offers.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Objects;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

public class HotSearchItemView extends BaseContainerView implements View.OnClickListener {
    private View divider;
    private View contentView;
    private ImageView hotImage;
    private TextView countView;
    private TextView titleView;
    private int itemHeight;
    private int position;
    private TextView rankView;
    /**
     * Model currently shown; openSearch reads it on tap, so it must follow the latest updateItem
     * call.
     */
    private SuggestItemModel itemModel;
    private LinearLayout rootLayout;
    private Context context;

    public HotSearchItemView(Context context, SuggestItemModel hotItemModel, int position) {
        super(context);
        this.context = context;
        itemModel = hotItemModel;
        this.position = position;

        initViews();
        bindItem(itemModel, position);
    }

    private void initViews() {

        // Inflated without a parent and added as the only child, so the findViewById calls below
        // search inside this layout.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.hot_search_list_item, null);
        addView(contentView);
        rootLayout = findViewById(R.id.ll_hot_item_root);
        rootLayout.setOnClickListener(this);
        titleView = findViewById(R.id.tv_hot_item_title);
        rankView = findViewById(R.id.tv_hot_item_topnum);
        countView = findViewById(R.id.tv_hot_item_count);
        hotImage = findViewById(R.id.tv_hot_item_hotimage);
        divider = findViewById(R.id.view_line);
        itemHeight = ThemeDimens.getItemHeight();
    }

    private boolean isItemChanged(SuggestItemModel item) {
        // A change in either the action or the tag needs a rebind. Tags are compared by value.
        return item.getAction() != itemModel.getAction() || !Objects.equals(item.getTag(), itemModel.getTag());
    }

    private void openSearch() {
        // Input is hidden and full screen left before the search URL built from the tag is opened;
        // the same tag then goes into the statistics event as its title.
        LeControlCenter.getInstance().hideInput();
        LeControlCenter.getInstance().exitFullScreen();
        new SearchUrlOpener().onSuggestSelected(LeSearchManager.getInstance().buildSearchUrl(itemModel.getTag()));
        ParamMap paramMap = new ParamMap();
        paramMap.put(1, "title", itemModel.getTag());
        LeStatisticsManager.trackEvent("search_click_hot_search",
                "click", "hot_seach", 0, paramMap);
    }

    private void bindItem(SuggestItemModel item, int position) {
        // The rank is 1-based, so position 0 shows "1"; the first three positions each get their
        // own color and all later ones share one.
        rankView.setText(String.valueOf(position + 1));
        if (position == 0) {
            rankView.setTextColor(ContextCompat.getColor(context, R.color.hot_search_one));
        } else if (position == 1) {
            rankView.setTextColor(ContextCompat.getColor(context, R.color.hot_search_two));
        } else if (position == 2) {
            rankView.setTextColor(ContextCompat.getColor(context, R.color.hot_search_three));
        } else {
            rankView.setTextColor(ContextCompat.getColor(context, R.color.hot_search_other));
        }
        if (titleView != null) {
            titleView.setText(item.getTag());
        }
        if (countView != null) {
            countView.setText(item.getExtra());
        }
        hotImage.setImageResource(R.drawable.icon_hot_list_hot);

        //夜间切换
        if (LeThemeManager.getInstance().isDarkTheme()) {
            divider.setBackground(ContextCompat.getDrawable(context, R.color.night_line));
            titleView.setTextColor(ContextCompat.getColor(context, R.color.night_content_text));
            hotImage.setColorFilter(ColorFilters.getNightColorFilter());
        } else {
            titleView.setTextColor(ContextCompat.getColor(context, R.color.toolbar_windows_text_color));
            divider.setBackground(getResources().getDrawable(R.color.ad_filter_list_header));
            hotImage.setColorFilter(null);

        }
    }

    public void updateItem(SuggestItemModel item, int position) {
        // The change check runs before the fields are overwritten because it compares against the
        // stored model; a redraw is posted even when nothing is rebound.
        boolean bind = isItemChanged(item) || position != this.position;
        itemModel = item;
        this.position = position;
        if (bind) {
            bindItem(itemModel, position);
        }
        postInvalidate();

    }

    public SuggestItemModel getItemModel() {
        return itemModel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_hot_item_root:
                openSearch();
                break;
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The content view sits at the top-left corner, already measured to the full width and
        // item height in onMeasure.
        ViewUtils.layoutAt(contentView, 0, 0);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored, so the row is always itemHeight tall.
        ViewUtils.measureView(contentView, w, itemHeight);
        setMeasuredDimension(w, itemHeight);
    }
}
