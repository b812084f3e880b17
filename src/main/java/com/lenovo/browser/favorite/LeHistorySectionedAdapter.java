/*
 * Connects two list models to the sectioned list: one holds section models, the other the flat
 * list of history items. Each section's first index and item count map a (section, position) pair
 * to a flat index. Rows and headers are created or recycled as LeHistoryListItem and
 * LeHistoryListSection views and given their models.
 */
package com.lenovo.browser.favorite;

import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.core.ui.LeListViewModel;

public class LeHistorySectionedAdapter extends LeSectionedBaseAdapter {

    private LeListViewModel items;

    private LeListViewModel sections;

    public LeHistorySectionedAdapter(LeListViewModel items, LeListViewModel sections) {
        this.items = items;
        this.sections = sections;
    }

    @Override
    public int getSectionCount() {
        return sections.getCount();
    }

    @Override
    public int getCountForSection(int section) {
        // Returns 0 for a section index at or past the section count.
        return (sections.getCount() > 0 && section < sections.getCount()) ? ((LeHistorySectionModel) sections
                .getItem(section)).getItemCount()
                : 0;
    }

    @Override
    public Object getSectionItem(int section, int position) {
        return null;
    }

    @Override
    public long getSectionItemId(int section, int position) {
        return 0;
    }

    /**
     * A recycled view is cast to LeHistoryListItem, so convertView must come from this method.
     */
    @Override
    public View getItemView(int section, int position, View convertView,
                                 ViewGroup parent) {
        LeHistoryListItem item;
        if (null == convertView) {
            item = new LeHistoryListItem(parent.getContext());
        } else {
            item = (LeHistoryListItem) convertView;
        }

        item.setItemModel(getItem(section, position));
        return item;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LeHistoryListSection item;
        if (null == convertView) {
            item = new LeHistoryListSection(parent.getContext());
        } else {
            item = (LeHistoryListSection) convertView;
        }
        // Returns null for a section index at or past the count.
        item.setSectionModel(getSection(section));
        return item;
    }

    public LeHistorySectionModel getSection(int position) {
        return (sections.getCount() > 0 && position < sections.getCount()) ? (LeHistorySectionModel) sections
                .getItem(position) : null;
    }

    /**
     * Adds the position to the section's first index. For example, a first index of 12 and
     * position 3 read flat item 15. Returns null when the section or position is at or past its
     * count.
     */
    public LeHistoryItemModel getItem(int section, int position) {
        return (sections.getCount() > 0 && section < sections.getCount() && position < ((LeHistorySectionModel) sections
                .getItem(section)).getItemCount()) ? (LeHistoryItemModel) items
                .getItem(((LeHistorySectionModel) sections.getItem(section))
                        .getFirstItemIndex() + position)
                : null;
    }

}
