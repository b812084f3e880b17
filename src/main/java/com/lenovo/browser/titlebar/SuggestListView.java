/*
 * Shows suggestion rows in a list and turns a tap on one into navigation, a search or a quick-app
 * launch. Each row's view is built from the model's action: hot-search rows use a separate view
 * type, and other rows use a suggestion view that this class listens to. A click goes to the
 * suggest listener, which receives the URL to open, and to the search listener, which receives the
 * search tag; either listener may be unset. A header holding history and hot searches is added
 * separately and receives theme changes.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ModelListView;
import com.lenovo.browser.core.ui.ObservableList;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import unnamed.LaunchEntry;

public class SuggestListView extends ModelListView implements View.OnClickListener {
    private SuggestListener suggestListener;
    private SearchListener searchListener;
    private HistoryAndHotSearchView suggestAdapter;

    public SuggestListView(Context context, ObservableList<?> itemModels) {
        super(context, itemModels);
        setTag("suggest_listview");
        // Runs while suggestAdapter is still null, so theme forwarding only has an effect after
        // addInitialItem.
        onThemeChanged();
    }

    /**
     * 是否是输入URL触发的请求
     */
    private void setBelongToInputUrl(boolean value) {

        //要告知web容器，这个搜索结果是不是输入URL触发的；
        LeExploreManager currentExploreWrapper = LeControlCenter.getInstance().getCurrentExploreWrapper();
        if (currentExploreWrapper != null) {
            currentExploreWrapper.belongToInputUrl(value);
        }
    }

    @Override
    protected View createItemView(int position, View convertView) {
        View reuseView = null;

        // A null item yields a null view whether or not convertView was given.
        SuggestItemModel item = (SuggestItemModel) model.getItem(position);
        SuggestItemView res = null;
        HotSearchItemView hotSearch = null;
        if (convertView == null) {
            if (item != null) {
                String action = item.getAction();
                // Action "HotItem" picks the hot-search view; any other action, including the
                // empty string returned for a null action, gets a suggestion view.
                if (!TextUtils.isEmpty(action) && "HotItem".equals(action)) {
                    hotSearch = new HotSearchItemView(getContext(), item, position);
                } else {
                    res = new SuggestItemView(getContext(), item);
                }
                // Only suggestion rows with a non-empty action get this class as click listener,
                // so rows without an action never reach onClick.
                if (!TextUtils.isEmpty(action) && !"HotItem".equals(action) && res != null) {

                    res.setOnClickListener(this);
                }

                reuseView = res;
            }
        } else if (item != null) {
            String action = item.getAction();
            if (!TextUtils.isEmpty(action) && "HotItem".equals(action)) {
                // Reuse casts convertView by the current row's action, so it relies on the
                // recycled view being the type that action creates.
                hotSearch = (HotSearchItemView) convertView;
            } else {
                res = (SuggestItemView) convertView;
            }

            reuseView = convertView;
        }

        if (res != null) {
            res.setItemModel(item);
        } else if (hotSearch != null) {
            hotSearch.updateItem(item, position);
            reuseView = hotSearch;
        }

        return reuseView;
    }

    public void addInitialItem() {
        suggestAdapter = new HistoryAndHotSearchView(getContext(), this);
        TitleBarController.getInstance().setTitleBar(suggestAdapter);
        // Measuring with zero specs (unspecified mode, size 0) gives the header its natural size
        // before it is installed.
        suggestAdapter.measure(0, 0);
        setHeader(suggestAdapter);
    }

    public SuggestListener getSuggestListener() {
        return suggestListener;
    }

    @Override
    public void onClick(View v) {
        SuggestItemView item = (SuggestItemView) v;
        SuggestItemModel model = item.getItemModel();

        /*
         * 快应用单独处理
         */
        if ("QuickApp".equals(model.getAction())) {
            // Quick-app rows launch directly and skip the full-screen exit and both listeners.
            item.launchQuickApp();
            return;
        }

        LeControlCenter.getInstance().exitFullScreen();

        if (suggestListener != null) {
            if (v instanceof SuggestItemView
                    && model.getAction().equals("Search")) {
                LeSearchRecordManager.getInstance().addRecord(model.getTag());

                ParamMap params = new ParamMap();
                params.put(1, "type", "extend");
                String engineName = LeSearchManager.getInstance().getSearchEngineName();
                if (engineName != null) {
                    params.put(3, "engine", engineName);
                }
                LeStatisticsManager.trackEvent("search_address", "search",
                        model.getTag(), 0, params);

                /* 增加支持搜索框内命令 */
                if (LeCmdHandler.handlerCmd(model.getTag())) {
                    return;
                }
            }

            String url = model.getDefaultIcon();
            openUrl:
            if (!TextUtils.isEmpty(url)) {
                try {
                    if (url.startsWith("leapp://")) {//原生URL
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        getContext().startActivity(intent);
                        break openUrl;
                    }
                } catch (Exception e) {
                    // If starting the intent throws, getIcon is tried instead, which is icon or,
                    // when icon is null, defaultIcon again; an empty result skips opening.
                    url = model.getIcon();
                    if (TextUtils.isEmpty(url)) {
                        break openUrl;
                    }
                }
                LeControlCenter.getInstance().backFullScreenAndHideInput();
                suggestListener.onSuggestSelected(url);
            }

            if (model.getAction().equals("InputUrl")
                    || model.getAction().equals("History")
                    || model.getAction().equals("Bookmark")
                    || model.getAction().equals("Navi")
                    || model.getAction().equals("SuggestUrl")) {
                String entryUrl = model.getDefaultIcon();
                LaunchEntry launchEntry = new LaunchEntry();
                if (!entryUrl.startsWith("http://") && !entryUrl.endsWith("/")) {
                    entryUrl = "http://" + entryUrl + "/";
                }
                launchEntry.setTitle(entryUrl);
                launchEntry.setPosition(LaunchEntry.EntryOrigin.FROM_USER_INPUT.getCode());
                // Only typed URLs mark the page as input-URL triggered and are saved to input
                // history; the other URL actions clear that flag.
                if (model.getAction().equals("InputUrl")) {
                    setBelongToInputUrl(true);
                    InputHistory.recordInput(model.getDefaultIcon(), model.getTag());
                } else {
                    setBelongToInputUrl(false);
                }
            }
        }

        // Runs independently of the suggest-listener branch, so with both listeners set, a Search
        // row is also submitted here.
        if (searchListener != null && model.getAction().equals("Search")) {
            if (v instanceof SuggestItemView) {
                LeSearchRecordManager.getInstance().addRecord(model.getTag());
            }

            searchListener.submit(model.getTag());
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        ApkUtils.onListScrolled(this);
    }

    @Override
    public void onThemeChanged() {
        if (suggestAdapter != null) {
            suggestAdapter.onThemeChanged();
        }
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setSuggestListener(SuggestListener suggestListener) {
        this.suggestListener = suggestListener;
    }
}
