/*
 * Popup with one SearchItemView row per item of a SearchGroup. Tapping a row selects its item,
 * closes the popup, redraws the search view and stores the selected index in a preference keyed by
 * the group id.
 */
package com.lenovo.browser.titlebar;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.HorizontalPopMenu;

import unnamed.PrefValue;

public class SearchMenu extends HorizontalPopMenu {
    private SearchGroup group;

    public SearchMenu(Context context, SearchGroup group) {
        super(context);
        this.group = group;

        initPaintAndBackground();
        applyTheme();
        onThemeChanged();
    }

    private void initPaintAndBackground() {
    }

    /**
     * Rows follow the group's list order, so a row's position matches the index that onClick
     * saves.
     */
    private void applyTheme() {
        for (int i = 0; i < group.getItems().size(); i++) {
            SearchItemView itemView = new SearchItemView(getContext(), group.getItems().get(i));
            itemView.setOnClickListener(this);
            addMenuItem(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast holds because applyTheme sets this listener only on SearchItemView rows.
        SearchItemView itemView = (SearchItemView) v;
        group.setSelectedItem(itemView.getSearchItem());
        LeControlCenter.getInstance().dismissPopup();
        ViewUtils.invalidateTree(LeSearchManager.getInstance().getSearchView());

        // For group id 3 the key is "search_select_item_in_group_3".
        String itemKey = "search_select_item_in_group_" + group.getGroupId();
        PrefValue pref = new PrefValue(LePrimitiveType.INTEGER, itemKey, 0);
        pref.setValue(group.getSelectedIndex());
    }

    /**
     * Replaces this menu as the rows' listener, so clicks then skip the selection, dismissal and
     * preference write in onClick.
     */
    public void setMenuItemOnClickListener(OnClickListener listener){
        for(int i=0;i<getChildCount();i++){
            if(getChildAt(i) instanceof SearchItemView){
                SearchItemView searchItemView = (SearchItemView)getChildAt(i);
                searchItemView.setOnClickListener(listener);
            }
        }
    }
}
