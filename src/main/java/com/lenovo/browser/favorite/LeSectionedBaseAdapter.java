/*
 * Flattens sections into a single ListView position space, where each section takes one header row
 * followed by its items. Flat positions are mapped back to a section and an index within it for
 * the abstract section methods. Subclasses supply the counts, items and views, and the final
 * BaseAdapter methods route every call through this mapping. Results are memoized in sparse arrays
 * and two counters that only notifyDataSetChanged or notifyDataSetInvalidated clear. With section
 * sizes 2 and 3, position 0 is header 0, positions 1–2 are its items, position 3 is header 1,
 * positions 4–6 are its items, and the count is 7.
 */
package com.lenovo.browser.favorite;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter that SectionedListView with {@link LePinnedHeaderListView} will accept
 */
public abstract class LeSectionedBaseAdapter extends BaseAdapter implements LePinnedHeaderListView.LePinnedSectionedHeaderAdapter {
    
    // cache all section info
    private SparseArray<Integer> sectionForPosition = new SparseArray<Integer>();
    /**
     * Maps a flat position to its index within its section; -1 for a header.
     */
    private SparseArray<Integer> itemPositionCache = new SparseArray<Integer>();
    private SparseArray<Integer> sectionSizeCache = new SparseArray<Integer>();
    /**
     * -1 means not yet computed; any value of 0 or more is reused until the next notify.
     */
    private int totalCount = -1;
    private int sectionCount = -1;// section count, not include item count
    
    /**
     * Each section's size is asked from the subclass once and then reused until the caches are
     * cleared.
     */
    private int getCachedSectionSize(int section) {
        int size;
        Integer itemSize = sectionSizeCache.get(section);
        if (itemSize != null) {
            size = itemSize;
        } else {
            size = getItemCountInSection(section);
            sectionSizeCache.put(section, size);
        }
        
        return size;
    }
    
    private int getCachedSectionCount() {
        if (sectionCount >= 0) return sectionCount;
        
        sectionCount = getSectionCount();
        return sectionCount;
    }
    
    // default view types of headers and items
    private static int sectionViewType = 0;
    /**
     * Headers and items both default to type 0. getItemViewType shifts header types past the item
     * type count, so items are type 0 and headers type 1, out of the 2 reported by
     * getViewTypeCount.
     */
    private static int itemViewType = 0;
    
    public int getSectionViewTypeCount() {
        return 1;
    }
    
    @Override
    public int getSectionHeaderViewType(int section) {
        return sectionViewType;
    }
    
    @Override
    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);
    
    public int getItemViewTypeCount() {
        return 1;
    }
    
    public int getSectionItemViewType(int section, int position) {
        return itemViewType;
    }
    
    public abstract int getSectionCount();
    
    public abstract int getItemCountInSection(int section);
    
    public abstract Object getSectionItem(int section, int position);
    
    public abstract long getSectionItemId(int section, int position);
    
    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);
    
    /**
     * Walks the sections, each spanning its size plus one header row. The result is the offset
     * minus one, so a header gives -1. Position 5 with sizes 2 and 3 falls in section 1 (start 3,
     * end 7) and gives 5 - 3 - 1 = 1. A position past the end returns 0 and is not cached.
     */
    public int getItemPosition(int realPosition) {
        Integer itemPosition = itemPositionCache.get(realPosition);
        if (itemPosition != null) return itemPosition;
        
        int sectionStart = 0;
        int sectionEnd;
        
        itemPosition = 0;
        for (int section = 0; section < getCachedSectionCount(); section++) {
            // include the header itself as first section position
            sectionEnd = sectionStart + getCachedSectionSize(section) + 1;
            if (realPosition >= sectionStart && realPosition < sectionEnd) {
                // this layout is indicate this section, which should has one more offset for header
                itemPosition = realPosition - sectionStart - 1;
                // cache it
                itemPositionCache.put(realPosition, itemPosition);
                break;
            }
            
            sectionStart = sectionEnd;
        }
        
        return itemPosition;
    }
    
    // LePinnedHeaderListView.LePinnedSectionedHeaderAdapter
    @Override
    public final boolean isSectionHeader(int position) {
        boolean isHeader = false;
        int sectionStart = 0;
        int sectionEnd;
        
        for (int section = 0; section < getCachedSectionCount(); section++) {
            if (position == sectionStart) {
                isHeader = true;
                break;
            }
            
            if (position < sectionStart) {
                break;
            }
            sectionEnd = sectionStart + getCachedSectionSize(section) + 1;
            sectionStart = sectionEnd;
        }
        
        return isHeader;
    }
    
    // cache section for positions
    @Override
    public final int getSectionForPosition(int position) {
        Integer cachedSection = sectionForPosition.get(position);
        if (cachedSection != null) return cachedSection;
        
        int sectionStart = 0;
        int sectionEnd;
        
        for (int section = 0; section < getCachedSectionCount(); section++) {
            // include the header itself as first section position
            sectionEnd = sectionStart + getCachedSectionSize(section) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                sectionForPosition.put(position, section);
                // cache it
                cachedSection = section;
                break;
            }
            sectionStart = sectionEnd;
        }
        
        return cachedSection != null ? cachedSection : 0;
    }
    
    // BaseAdapter
    @Override
    public final int getItemViewType(int position) {
        // Header types are offset by the item type count so they never collide with item types.
        return isSectionHeader(position) ? getItemViewTypeCount() + getSectionHeaderViewType(getSectionForPosition(position))
                : getSectionItemViewType(getSectionForPosition(position), getItemPosition(position));
    }
    
    @Override
    public final int getViewTypeCount() {
        return getItemViewTypeCount() + getSectionViewTypeCount();
    }
    
    @Override
    public final int getCount() {
        // Each section adds one header row, so an empty section still shows its header.
        if (totalCount >= 0) return totalCount;
        
        int count = 0;
        for (int section = 0; section < getCachedSectionCount(); section++) {
            count += getCachedSectionSize(section) + 1;
        }
        totalCount = count;
        return count;
    }
    
    @Override
    public final Object getItem(int position) {
        // For a header row, the item position passed on is -1.
        return getSectionItem(getSectionForPosition(position), getItemPosition(position));
    }
    
    @Override
    public final long getItemId(int position) {
        return getSectionItemId(getSectionForPosition(position), getItemPosition(position));
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Here's what we do:
        // - calculate the section (of course)
        // - if requesting a header, call getSectionHeaderView()
        // - if not, call getItemView() with the position within that section
        
        return isSectionHeader(position) ? getSectionHeaderView(getSectionForPosition(position), convertView, parent) : getItemView(
                getSectionForPosition(position),
                getItemPosition(position),
                convertView,
                parent);
    }
    
    @Override
    public void notifyDataSetChanged() {
        // clear all cache
        sectionForPosition.clear();
        itemPositionCache.clear();
        sectionSizeCache.clear();
        totalCount = -1;
        sectionCount = -1;
        super.notifyDataSetChanged();
    }
    
    @Override
    public void notifyDataSetInvalidated() {
        // clear all cache
        sectionForPosition.clear();
        itemPositionCache.clear();
        sectionSizeCache.clear();
        totalCount = -1;
        sectionCount = -1;
        super.notifyDataSetInvalidated();
    }
}
