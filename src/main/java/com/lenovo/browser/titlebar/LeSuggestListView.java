/*
 * Shows the address-bar suggestion list and turns a tapped row into navigation or a search. Rows
 * are built or recycled from the list model in getItemView, and each new row reports its clicks
 * back to this view. onClick forwards the row's URL to the suggest listener and, for search rows,
 * the title to the search listener. URL-like rows also tell the current explore wrapper whether
 * the load came from typed input. setupHeader must be called to create the header and register it
 * with the header controller.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.LeListView;
import com.lenovo.browser.core.ui.LeListViewModel;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.database.LeMostVisitedData;
import com.lenovo.browser.database.LeMostVisitedData$FROM;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.statistics.LeStatisticsManager;

public class LeSuggestListView extends LeListView implements View.OnClickListener {
    private LeSuggestHeader suggestHeader;
    private LeSuggestListener suggestListener;
    private LeSearchListener searchListener;

    public LeSuggestListView(Context context, LeListViewModel model) {
        super(context, model);
        setTag("suggest_listview");
        onThemeChanged();
    }

    /**
     * Does nothing when no explore wrapper is current, so a click made before any page exists does
     * not fail.
     */
    private void setBelongToInputUrl(boolean belongs) {
        LeExploreManager currentExploreWrapper = LeControlCenter.getInstance().getCurrentExploreWrapper();
        if (currentExploreWrapper != null) {
            currentExploreWrapper.belongToInputUrl(belongs);
        }
    }

    @Override
    protected View getItemView(int i, View view) {
        // The item at position i may be null; then no row is built for a fresh slot and null is
        // returned.
        LeSuggestListItemModel listItemModel = (LeSuggestListItemModel) this.listModel.getItem(i);
        LeSuggestListItem rowView;
        // A null recycled view means a new row is created and given this list as its click
        // listener; recycled rows already carry that listener, so it is set once per row.
        if (view == null) {
            if (listItemModel != null) {
                rowView = new LeSuggestListItem(getContext(), listItemModel);
            } else {
                rowView = null;
            }
            if (rowView != null) {
                rowView.setOnClickListener(this);
            }
        } else {
            rowView = (LeSuggestListItem) view;
        }
        // Recycled rows are rebound to the current position, e.g. a row that showed item 0 shows
        // item 7 after scrolling.
        if (rowView != null) {
            rowView.setItemModel(listItemModel);
        }
        return rowView;
    }

    public LeSuggestListener getSuggestListener() {
        return this.suggestListener;
    }

    public void setupHeader() {
        // The header gets this list as its owner and is registered with the shared header
        // controller before it is attached.
        this.suggestHeader = new LeSuggestHeader(getContext(), this);
        LeSuggestHeaderControler.getInstance().setHeader(this.suggestHeader);
        // Zero specs mean UNSPECIFIED with size 0, so the header takes its content size before
        // addHeader uses it.
        this.suggestHeader.measure(0, 0);
        addHeader(this.suggestHeader);
    }

    @Override
    public void onClick(View view) {
        // Leaves full screen and hides the keyboard before any other handling, even when a command
        // returns early.
        LeControlCenter.getInstance().backFullScreenAndHideInput();
        LeSuggestListItemModel model = ((LeSuggestListItem) view).getItemModel();
        if (this.suggestListener != null) {
            // Search rows are added to search records and statistics; if the title is handled as a
            // command, no callback of either listener follows.
            if ((view instanceof LeSuggestListItem) && model.getType().equals("Search")) {
                LeSearchRecordManager.getInstance().addRecord(model.getTitle());
                LeStatisticsManager.trackEvent("search_address", "search", model.getTitle(), 0);
                if (LeCmdHandler.handlerCmd(model.getTitle())) {
                    return;
                }
            }
            // With a suggest listener set, every click not consumed as a command forwards the row
            // URL, search rows included.
            this.suggestListener.onSuggestionSelected(model.getUrl());
            // Only these URL-like types set the input-url flag; InputUrl rows are also saved with
            // their title, using the URL as stored in the model.
            if (model.getType().equals("InputUrl") || model.getType().equals("History") || model.getType().equals("Bookmark") || model.getType().equals("Navi") || model.getType().equals("SuggestUrl")) {
                String url = model.getUrl();
                // Bare addresses are wrapped as http://address/
                if (!(url.startsWith("http://") || url.endsWith("/"))) {
                    url = "http://" + url + "/";
                }
                LeMostVisitedData b2 = new LeMostVisitedData();
                b2.setUrl(url);
                b2.setPosition(LeMostVisitedData$FROM.FROM_USER_INPUT.getValue());
                if (model.getType().equals("InputUrl")) {
                    setBelongToInputUrl(true);
                    LeInputUrl.saveUrl(model.getUrl(), model.getTitle());
                } else {
                    setBelongToInputUrl(false);
                }
            }
        }
        // Runs apart from the suggest-listener branch above, so it fires whether or not a suggest
        // listener is set.
        if (this.searchListener != null && model.getType().equals("Search")) {
            if (view instanceof LeSuggestListItem) {
                LeSearchRecordManager.getInstance().addRecord(model.getTitle());
            }
            this.searchListener.onSearch(model.getTitle());
        }
    }

    @Override
    protected void onScrollChanged(int i, int i2, int i3, int i4) {
        super.onScrollChanged(i, i2, i3, i4);
        // Every scroll change is passed on to ApkUtils together with this list.
        ApkUtils.handleListScroll(this);
    }

    public void setSearchListener(LeSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setSuggestListener(LeSuggestListener suggestListener) {
        this.suggestListener = suggestListener;
    }

    @Override
    public void onThemeChanged() {
    }
}
