/*
 * In-memory form of one row of the home-page grid table; a folder keeps its nested items in
 * children. The constructor sets numeric fields to -1, color to 0 and strings to null as "unset"
 * markers, and the table's toContentValues skips those, so only fields that were assigned reach
 * the database. copy duplicates every field but shares the children list object with the source.
 */
package com.lenovo.browser.database;

import java.util.ArrayList;
import java.util.List;

public class LeBrowserMainPageTable$HomeGridItem implements Cloneable
{

    public long rowId;
    public long iconId;
    public long iconType;
    public int itemType;
    public String title;
    public String url;
    public String src;
    public String localSrc;
    public String metadata;
    public int visits;
    public long accessDate;
    public long parentId;
    public long position;
    /**
     * Null until addChild first creates the list, which is why childCount reports 0 for an item
     * that never had children.
     */
    public List children;
    public int property;
    public int color;
    public long createTime;
    public String label;

    public int childCount()
    {
        return children == null ? 0 : children.size();
    }

    public void addChild(LeBrowserMainPageTable$HomeGridItem child)
    {
        if (children == null)
            children = new ArrayList();
        children.add(child);
    }

    /**
     * Drops the reference instead of emptying the list: because copy shares the list, a copy can
     * call this without losing the original's children.
     */
    public void clearChildren()
    {
        if (children != null)
            children = null;
    }

    public LeBrowserMainPageTable$HomeGridItem copy()
    {
        LeBrowserMainPageTable$HomeGridItem newBrowserMainPageTable$HomeGridItem = new LeBrowserMainPageTable$HomeGridItem(table);
        newBrowserMainPageTable$HomeGridItem.rowId = rowId;
        newBrowserMainPageTable$HomeGridItem.iconId = iconId;
        newBrowserMainPageTable$HomeGridItem.iconType = iconType;
        newBrowserMainPageTable$HomeGridItem.itemType = itemType;
        newBrowserMainPageTable$HomeGridItem.title = title;
        newBrowserMainPageTable$HomeGridItem.url = url;
        newBrowserMainPageTable$HomeGridItem.src = src;
        newBrowserMainPageTable$HomeGridItem.localSrc = localSrc;
        newBrowserMainPageTable$HomeGridItem.metadata = metadata;
        newBrowserMainPageTable$HomeGridItem.visits = visits;
        newBrowserMainPageTable$HomeGridItem.accessDate = accessDate;
        newBrowserMainPageTable$HomeGridItem.parentId = parentId;
        newBrowserMainPageTable$HomeGridItem.position = position;
        // The same list object is shared, so adding through either item changes both, until one of
        // them reassigns children.
        newBrowserMainPageTable$HomeGridItem.children = children;
        newBrowserMainPageTable$HomeGridItem.property = property;
        newBrowserMainPageTable$HomeGridItem.color = color;
        newBrowserMainPageTable$HomeGridItem.createTime = createTime;
        newBrowserMainPageTable$HomeGridItem.label = label;
        return newBrowserMainPageTable$HomeGridItem;
    }

    @Override
    public Object clone()
    {
        return copy();
    }

    /**
     * The table passed to the constructor; copy gives the new item this same table.
     */
    final LeBrowserMainPageTable table;

    public LeBrowserMainPageTable$HomeGridItem(LeBrowserMainPageTable table)
    {
        this.table = table;
        rowId = -1L;
        iconId = -1L;
        iconType = -1L;
        itemType = -1;
        title = null;
        url = null;
        src = null;
        localSrc = null;
        metadata = null;
        visits = -1;
        accessDate = -1L;
        parentId = -1L;
        position = -1L;
        property = -1;
        color = 0;
        createTime = -1L;
        label = null;
        children = null;
    }
}
