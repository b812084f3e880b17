/*
 * Adapts a flat list of history item models, split into sections by each SectionModel's start
 * offset and count, to a sectioned list view. Header and item rows are reused through convertView.
 * A section index and item index map to position start + itemIndex in the flat list, and indexes
 * beyond the upper bounds yield null or 0.
 */
package com.lenovo.browser.favorite;

import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.core.ui.ObservableList;

public class BookmarkAdapter extends BaseSectionAdapter {
    private ObservableList<HistoryItemModel> itemList;
    private ObservableList<SectionModel> sectionList;

    public BookmarkAdapter(ObservableList<HistoryItemModel> itemList,
                           ObservableList<SectionModel> sectionList) {
        this.itemList = itemList;
        this.sectionList = sectionList;
    }

    @Override
    public int getSectionCount() {
        return sectionList.size();
    }

    @Override
    public int getItemCountInSection(int sectionIndex) {
        // An unknown section index counts as an empty section.
        if (sectionList.size() > 0 && sectionIndex < sectionList.size()) {
            return sectionList.getItem(sectionIndex).getCount();
        }
        return 0;
    }

    @Override
    public Object getChild(int sectionIndex, int itemIndex) {
        return null;
    }

    @Override
    public long getChildItemId(int sectionIndex, int itemIndex) {
        return 0;
    }

    @Override
    public View getChildView(int sectionIndex, int itemIndex, View convertView, ViewGroup parent) {
        HistoryItemView itemView;
        // Any recycled convertView is cast to HistoryItemView, so this adapter must only receive
        // views it created.
        if (convertView == null) {
            itemView = new HistoryItemView(parent.getContext());
        } else {
            itemView = (HistoryItemView) convertView;
        }

        itemView.setItemModel(getItem(sectionIndex, itemIndex));

        return itemView;
    }

    @Override
    public View getSectionView(int sectionIndex, View convertView, ViewGroup parent) {
        HistorySectionView view;
        if (convertView == null) {
            view = new HistorySectionView(parent.getContext());
        } else {
            view = (HistorySectionView) convertView;
        }

        view.setSectionModel(getSection(sectionIndex));
        return view;
    }

    public SectionModel getSection(int sectionIndex) {
        if (sectionList.size() > 0 && sectionIndex < sectionList.size()) {
            return sectionList.getItem(sectionIndex);
        }
        return null;
    }

    public HistoryItemModel getItem(int sectionIndex, int itemIndex) {
        // For example, a section with start 5 and end 7 has count 3, so itemIndex 0..2 maps to
        // flat positions 5..7, and itemIndex 3 returns null.
        if (sectionList.size() > 0 && sectionIndex < sectionList.size() &&
                itemIndex < sectionList.getItem(sectionIndex).getCount()) {
            int start = sectionList.getItem(sectionIndex).getStart();
            int index = start + itemIndex;
            return itemList.getItem(index);
        }
        return null;
    }
}
