/*
 * Flattens sections into one adapter row list, where each section gives a header row followed by
 * its child rows, so a ListView can show grouped data with a pinned section header. Subclasses
 * supply section and child counts, views and ids. The final methods here map each flat position
 * back to a section and an index inside it by walking the section counts. Counts and lookups are
 * memoized in sparse arrays and scalar fields that stay valid until notifyDataSetChanged or
 * notifyDataSetInvalidated clears them, so subclasses must call one of those after their data
 * changes.
 */
package com.lenovo.browser.favorite;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseSectionAdapter extends BaseAdapter implements ThemedListView.PinnedHeaderAdapter {
    /**
     * Both static type values are 0 here, so children report view type 0 and getPositionForSection
     * adds 0 to the header type.
     */
    private static int sectionViewType = 0;
    private static int childViewType = 0;
    
    /**
     * Memo tables for position to section, position to child index and section to child count; a
     * position is stored only when it falls inside some section.
     */
    private SparseArray<Integer> sectionCache = new SparseArray<Integer>();
    private SparseArray<Integer> itemIndexCache = new SparseArray<Integer>();
    private SparseArray<Integer> itemCountCache = new SparseArray<Integer>();
    
    /**
     * -1 means not yet computed; both notify methods reset these to -1.
     */
    private int cachedCount = -1;
    private int cachedSectionCount = -1;
    
    public abstract int getSectionCount();
    public abstract int getItemCountInSection(int section);

    public abstract View getChildView(int section, int position, View convertView, ViewGroup parent);
    public abstract View getSectionView(int section, View convertView, ViewGroup parent);

    public abstract Object getChild(int section, int position);
    public int getSectionViewTypeCount() {
        return 1;
    }
    public abstract long getChildItemId(int section, int position);
    public int getChildViewTypeCount() {
        return 1;
    }


    private int getCachedItemCount(int section) {
        Integer cachedCount = itemCountCache.get(section);
        if(cachedCount != null)
            return cachedCount;
        int count = getItemCountInSection(section);
        itemCountCache.put(section, count);
        return count;
    }

    private int getCachedSectionCount() {
        if(cachedSectionCount >= 0)
            return cachedSectionCount;
        cachedSectionCount = getSectionCount();
        return cachedSectionCount;
    }

    @Override
    public final boolean isSectionPosition(int position) {
        int count = 0;
        // Section s starts at the flat position equal to s plus the child counts of all earlier
        // sections, and the loop returns true when the position hits one of those starts: child
        // counts 2 and 3 give header rows at 0 and 3.
        for (int i = 0; i < getCachedSectionCount(); i++) {
            if(position == count)
                return true;
            if(position < count)
                return false;
            count += getCachedItemCount(i) + 1;
        }
        return false;
    }
    @Override
    public final int getSectionForPosition(int position) {
        Integer cachedSection = sectionCache.get(position);
        if(cachedSection != null)
            return cachedSection;
        int count = 0;
        for (int i = 0; i < getCachedSectionCount(); i++) {
            int nextCount = count + getCachedItemCount(i) + 1;
            // Each section owns the half-open range [count, count + children + 1); with counts 2
            // and 3, position 5 falls in [3, 6) and maps to section 1. Positions past the end
            // return 0 and are not cached.
            if (position >= count && position < nextCount) {
                sectionCache.put(position, i);
                return i;
            }
            count = nextCount;
        }
        return 0;
    }

    public int getChildViewType(int section, int position) {
        return childViewType;
    }

    @Override
    public int getPositionForSection(int section) {
        return sectionViewType;
    }

    public int getItemIndexInSection(int position) {
        Integer cachedIndex = itemIndexCache.get(position);
        if(cachedIndex != null)
            return cachedIndex;
        int count = 0;
        for (int i = 0; i < getCachedSectionCount(); i++) {
            int nextCount = count + getCachedItemCount(i) + 1;
            if (position >= count && position < nextCount) {
                // Subtracts the header row, so with counts 2 and 3 position 5 gives 5 - 3 - 1 = 1,
                // and a header position such as 3 gives -1.
                int item = position - count - 1;
                itemIndexCache.put(position, item);
                return item;
            }
            count = nextCount;
        }
        return 0;
    }

    @Override
    public final int getCount() {
        if(cachedCount >= 0)
            return cachedCount;
        cachedCount = 0;
        for (int i = 0; i < getCachedSectionCount(); i++) {
            // Each section adds one header row plus its children: counts 2 and 3 yield 7 rows.
            cachedCount += getCachedItemCount(i) + 1;
        }
        return cachedCount;
    }

    @Override
    public final Object getItem(int position) {
        return getChild(getSectionForPosition(position), getItemIndexInSection(position));
    }
    @Override
    public final long getItemId(int position) {
        return getChildItemId(getSectionForPosition(position), getItemIndexInSection(position));
    }

    @Override
    public final int getItemViewType(int position) {
        if (isSectionPosition(position)) {
            // With the default single child type, child rows use type 0 and headers use 1 plus
            // getPositionForSection, which is 0 here, matching the two types from
            // getViewTypeCount.
            return getChildViewTypeCount() + getPositionForSection(getSectionForPosition(position));
        }else{
            return getChildViewType(getSectionForPosition(position), getItemIndexInSection(position));
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionPosition(position)) {
            return getSectionView(getSectionForPosition(position), convertView, parent);
        }else{
            return getChildView(getSectionForPosition(position), getItemIndexInSection(position), convertView, parent);
        }
    }

    @Override
    public final int getViewTypeCount() {
        return getSectionViewTypeCount() + getChildViewTypeCount();
    }
    @Override
    public void notifyDataSetChanged() {
        // Memo tables and counts are dropped before the base class notifies observers, so the
        // list's follow-up calls to getCount and getView recompute from the new data.
        sectionCache.clear();
        itemIndexCache.clear();
        itemCountCache.clear();
        cachedCount = -1;
        cachedSectionCount = -1;
        super.notifyDataSetChanged();
    }
    @Override
    public void notifyDataSetInvalidated() {
        sectionCache.clear();
        itemIndexCache.clear();
        itemCountCache.clear();
        cachedCount = -1;
        cachedSectionCount = -1;
        super.notifyDataSetInvalidated();
    }
}
