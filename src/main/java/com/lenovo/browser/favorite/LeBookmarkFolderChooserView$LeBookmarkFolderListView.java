/*
 * Supplies folder chooser rows to the base list, binding each row to its model entry and routing
 * its clicks to the owning chooser.
 */
package com.lenovo.browser.favorite;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.core.ui.LeListView;
import com.lenovo.browser.core.ui.LeListViewModel;

class LeBookmarkFolderChooserView$LeBookmarkFolderListView extends LeListView {
    final LeBookmarkFolderChooserView owner;

    public LeBookmarkFolderChooserView$LeBookmarkFolderListView(LeBookmarkFolderChooserView view, Context context, LeListViewModel model) {
        super(context, model);
        owner = view;
        // Clears the will-not-draw flag so this view's own drawing runs.
        setWillNotDraw(false);
    }

    @Override
    protected View getItemView(int index, View convertView) {
        LeBookmarkFolderChooserView$LeBookmarkFolderListItem item;
        // Both a new row and a recycled row get setItemModel.
        if (null == convertView) {
            item = new LeBookmarkFolderChooserView$LeBookmarkFolderListItem(owner, getContext());
            // The chooser's onClick uses id 1011 to recognise a row. Rows get the id and listener
            // once, at creation.
            item.setId(1011);
            item.setOnClickListener(owner);
            item.setItemModel((LeBookmarkItemModel) (listModel.getItem(index)));
        } else {
            item = (LeBookmarkFolderChooserView$LeBookmarkFolderListItem) convertView;
            item.setItemModel((LeBookmarkItemModel) (listModel.getItem(index)));
        }
        return item;
    }
}
