/*
 * Builds a scrollable settings page from a flat list of setting items. A DataProcessor groups the
 * items by their position's page number, sorts each group by position index, and writes each
 * item's rank and group size into its model. buildGroups then turns each group, in ascending page
 * order, into a LeGroupView of the items' views inside a single vertical content view.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.Color;

import com.lenovo.browser.core.ui.LeScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class LeSettingContentView extends LeScrollView {

    List items;

    public LeSettingContentView(Context context, List items) {
        super(context);
        // items must be assigned before the processor is created, because DataProcessor reads
        // owner.items in its constructor.
        this.items = items;
        processor = new DataProcessor(this);
        buildGroups();
        setBackgroundColor(Color.TRANSPARENT);
    }

    private DataProcessor processor;

    static class DataProcessor {

        /**
         * Raw TreeMap keyed by Integer page, so groups iterate in ascending page order; each value
         * is an ArrayList of items.
         */
        Map groupedItems;
        final LeSettingContentView owner;

        public DataProcessor(LeSettingContentView leSettingContentView) {
            owner = leSettingContentView;
            groupItems();
            sortAllGroups();
            assignPositions();
        }

        private void groupItems() {
            groupedItems = new TreeMap();
            // A null list leaves the map empty, so the page shows no groups.
            if (owner.items == null) {
                return;
            }
            for (Iterator iterator = owner.items.iterator(); iterator
                    .hasNext();) {
                LeSettingItem item = (LeSettingItem) iterator.next();
                int gid = item.model.position.page;
                // Appends to the page's list, creating the list the first time that page appears;
                // pages 2, 0, 2 give keys 0 and 2, with two items under 2.
                ArrayList list = (ArrayList) groupedItems.get(gid);
                if (list == null) {
                    list = new ArrayList();
                }
                list.add(item);
                groupedItems.put(gid, list);
            }

        }

        private void sortGroup(List list) {
            Collections.sort(list, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return compareItems((LeSettingItem) o1,
                            (LeSettingItem) o2);
                }

                public int compareItems(LeSettingItem lhs, LeSettingItem rhs) {
                    // Sorts ascending by position index; indexes 3 and 1 give a result of 2, which
                    // places the item with index 1 first.
                    return lhs.model.position.index - rhs.model.position.index;
                }
            });
        }

        private void sortAllGroups() {
            Set set = groupedItems.keySet();
            if (set == null) {
                return;
            }
            // The sort runs in the loop's update clause; the body is empty, so each group is
            // sorted once as its key is read.
            for (Iterator iterator = set.iterator(); iterator.hasNext(); sortGroup((List) groupedItems
                    .get((Integer) iterator.next())))
                ;
        }

        private void assignPositions() {
            Set set = groupedItems.keySet();
            if (set == null) {
                return;
            }
            for (Iterator iterator = set.iterator(); iterator.hasNext();) {
                Integer integer = (Integer) iterator.next();
                List list = (List) groupedItems.get(integer);
                int j = list.size();
                for (int i = 0; i < j; i++) {
                    LeSettingItem item = (LeSettingItem) list.get(i);
                    // Writes the rank within the sorted group, not the original position index;
                    // indexes 5 and 9 on one page become 0 and 1, each with groupSize 2.
                    item.getModel().index = i;
                    LeSettingItem.LeItemModel itemModel = item.getModel();
                    itemModel.groupSize = list.size();
                }

            }

        }

    }

    private LeSettingScrollContentView contentView;

    private void buildGroups() {
        contentView = new LeSettingScrollContentView(getContext());
        addView(contentView);
        Set groupSet = processor.groupedItems.keySet();
        if (groupSet != null) {
            for (Iterator iterator = groupSet.iterator(); iterator.hasNext();) {
                Integer g = (Integer) iterator.next();
                List items = (List) processor.groupedItems.get(g);
                LeGroupView groupView = createGroupView(items);
                // Every group is built without a trailing divide line.
                groupView.setLastDivideLine(false);
                addGroupView(groupView);
            }
        }
    }

    private LeGroupView createGroupView(List items) {
        LeGroupView v = new LeGroupView(getContext());
        // Adds each item's view in sorted order; the adding happens in the for loop's update
        // clause.
        if (items != null)
            for (Iterator iterator = items.iterator(); iterator.hasNext(); v
                    .addView(((LeSettingItem) iterator.next())
                            .createView(getContext())))
                ;

        return v;
    }

    private void addGroupView(LeGroupView v) {
        contentView.addView(v);
    }

}
