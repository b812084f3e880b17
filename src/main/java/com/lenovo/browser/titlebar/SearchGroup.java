/*
 * Keeps an ordered list of search items with one optional selected item, plus an id and a name for
 * the group.
 */
package com.lenovo.browser.titlebar;

import java.util.ArrayList;
import java.util.List;

public class SearchGroup {

    private int groupId;
    private String groupName;
    private SearchItem selectedItem;
    private List<SearchItem> items = new ArrayList<SearchItem>();

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * Accepts any item, even one not in the list; getSelectedIndex then returns -1.
     */
    public void setSelectedItem(SearchItem item) {
        selectedItem = item;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the list.
     */
    public void selectItem(int index) {
        selectedItem = items.get(index);
    }

    public void addItem(SearchItem item) {
        items.add(item);
    }

    public SearchItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Returns 0 when nothing is selected, the same value as selecting the first item.
     */
    public int getSelectedIndex() {
        if (selectedItem == null) {
            return 0;
        }
        return items.indexOf(selectedItem);
    }

    /**
     * Returns the live list rather than a copy, so callers that add to it change the group.
     */
    public List<SearchItem> getItems() {
        return items;
    }
}
