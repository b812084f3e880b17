/*
 * Lays out setting items as a column of groups, one group per row position. The inner ItemGroups,
 * all in its constructor, buckets the items by row, sorts each row by column and stamps each item
 * with its index and its row's size. populateGroups then walks the rows in ascending order and
 * wraps each row's item views in a SettingGroupView. Grouping reads the outer items field, so
 * items must be set before ItemGroups is built.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.Color;

import com.lenovo.browser.core.ui.BaseContainerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GroupedSettingView extends BaseContainerView {

    private SettingsColumn groupContainer;

    private ItemGroups groups;
    List<SettingItem> items;


    public GroupedSettingView(Context context, List<SettingItem> items) {
        super(context);

        this.items = items;
        // ItemGroups reads this.items while it is being constructed, so it has to come after the
        // assignment above; a null list gives an empty map and no groups.
        groups = new ItemGroups();
        populateGroups();

        setBackgroundColor(Color.TRANSPARENT);
    }


    private SettingGroupView createGroupLayout(List<SettingItem> items) {

        SettingGroupView layout = new SettingGroupView(getContext());
        if (items != null) {
            for (SettingItem item : items) {
                layout.addView(item.createView(getContext()));
            }
        }
        return layout;
    }


    private void populateGroups() {
        groupContainer = new SettingsColumn(getContext());
        addView(groupContainer);
        Set<Integer> groupIndexes = groups.groupMap.keySet();
        if (groupIndexes != null) {
            // TreeMap keys come out in ascending row order, so row 0 is stacked above row 2
            // whatever order the input list had.
            for (int groupIndex : groupIndexes) {
                SettingGroupView groupLayout = createGroupLayout(groups.groupMap.get(groupIndex));
                groupLayout.setLastDivideLine(false);
                addGroup(groupLayout);
            }
        }
    }

    private void addGroup(SettingGroupView group) {
        groupContainer.addView(group);
    }

    class ItemGroups {
        Map<Integer, ArrayList<SettingItem>> groupMap;

        public ItemGroups() {
            groupItems();
            sortAllGroups();
            assignIndexes();
        }

        private void groupItems() {

            groupMap = new TreeMap<Integer, ArrayList<SettingItem>>();
            if (items != null) {
                for (SettingItem item : items) {
                    int key = item.state.position.row;
                    ArrayList<SettingItem> list = groupMap.get(key);
                    // The first item seen for a row starts its list; put then stores it, and for
                    // later items of that row re-stores the same list.
                    if (list == null) {
                        list = new ArrayList<SettingItem>();
                    }
                    list.add(item);
                    groupMap.put(key, list);
                }
            }
        }

        private void sortItems(List<SettingItem> items) {
            // Collections.sort is stable, so two items with the same column keep their order from
            // the input list. Example: columns 2, 0, 2 sort to 0, 2, 2.
            Collections.sort(items, new Comparator<SettingItem>() {
                @Override
                public int compare(SettingItem lhs, SettingItem rhs) {

                    return compareByColumn(lhs, rhs);
                }

                private int compareByColumn(SettingItem lhs, SettingItem rhs) {
                    return lhs.state.position.column - rhs.state.position.column;
                }
            });
        }

        private void sortAllGroups() {
            Set<Integer> keys = groupMap.keySet();
            if (keys != null) {
                for (int key : keys) {
                    sortItems(groupMap.get(key));
                }
            }
        }

        /**
         * Runs after sortAllGroups, so index reflects the column-sorted position rather than input
         * order.
         */
        private void assignIndexes() {
            Set<Integer> keys = groupMap.keySet();
            if (keys != null) {
                for (int key : keys) {
                    List<SettingItem> items = groupMap.get(key);
                    int len = items.size();
                    for (int i = 0; i < len; i++) {
                        SettingItem item = items.get(i);
                        item.getState().index = i;
                        // Overwrites count with the real group length. For example, a row of 3
                        // items gets indexes 0, 1 and 2, and each gets count 3.
                        item.getState().count = items.size();
                    }
                }
            }
        }

    }
}
