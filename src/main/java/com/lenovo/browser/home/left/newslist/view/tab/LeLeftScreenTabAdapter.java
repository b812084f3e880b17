/*
 * Binds news channel names from a shared tab data source into a RecyclerView, in one of two modes
 * chosen at construction: subscribed shows the selected tabs, otherwise the unselected ones. Each
 * bind installs handlers that read the list again at click time, report the action to the
 * TabSelectionEventListener first, then change the data source and notify the TabActionListener so
 * the owner can refresh. In the subscribed list a long press enters edit mode. In edit mode, taps
 * on tabs after the first remove them, and a move that comes a short delay after the touch starts
 * a drag through the ItemTouchHelper given to setTouchHelper. The first tab gets no remove, drag
 * or long-press handling.
 */
package com.lenovo.browser.home.left.newslist.view.tab;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.browser.home.left.newslist.model.ChannelItem;

import java.util.List;

import unnamed.NewsTabDataManager;

public class LeLeftScreenTabAdapter extends RecyclerView.Adapter {

    private NewsTabDataManager.TabDataSource tabSource;
    private TabSelectionEvents.TabSelectionEventListener listener;
    /**
     * Chosen once per adapter; decides which list getItemCount and bindTab read and whether
     * holders show delete or add icons.
     */
    private boolean subscribed;
    /**
     * Name of the highlighted tab in the subscribed list; bindTab compares it by name.
     */
    private String selectedTab;
    private boolean editMode = false;
    /**
     * Time of the last ACTION_DOWN on a button, or 0 after ACTION_UP; decides how soon a move may
     * start a drag.
     */
    private long lastTouchTime = 0L;
    private ItemTouchHelper touchHelper;

    private TabActionListener actionListener;

    public LeLeftScreenTabAdapter(NewsTabDataManager.TabDataSource tabDataSource, boolean subscribed, String selectedTab, TabActionListener actionListener) {
        this.tabSource = tabDataSource;
        this.subscribed = subscribed;
        this.selectedTab = selectedTab;
        this.actionListener = actionListener;
    }

    public LeLeftScreenTabViewHolder createTabViewHolder(ViewGroup parent, int viewType) {
        FrameLayout layout = new FrameLayout(parent.getContext());
        // The holder's editable flag equals subscribed, so subscribed holders get the delete icon
        // and editable styling, and unselected ones get the add icon.
        return new LeLeftScreenTabViewHolder(layout, subscribed);
    }

    public String getSelectedTab() {
        return selectedTab;
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    public void bindTab(final LeLeftScreenTabViewHolder holder, final int position) {
        final String name = (subscribed ? tabSource.selectedTabs() : tabSource.unselectedTabs()).get(position).getName();

        // Position 0 of the subscribed list is styled as disabled and never gets a delete icon.
        holder.setDisabled(subscribed && position == 0);
        holder.setSelectedState(subscribed && selectedTab.equals(name));
        holder.getButton().setText(name);

        // Only subscribed holders change their icon here; unselected holders keep the add icon set
        // when they were created.
        if (subscribed) {
            if (editMode && position > 0) {
                holder.showDeleteIcon(true);
            } else {
                holder.showDeleteIcon(false);
            }
        }
        if (subscribed && position == 0) {
            // Listeners are set again on every bind, so a recycled holder uses the position and
            // mode of its current item.
            holder.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        List<ChannelItem> tabList = tabSource.selectedTabs();
                        if (tabList != null) {
                            // The index is checked against the list as it is at click time, since
                            // the list may have shrunk since binding.
                            if (tabList.size() > 0 && position < tabList.size()) {
                                ChannelItem item = tabList.get(position);
                                listener.onClickTab(item.getName());
                            }
                        }
                    }
                    // in edit mode the first tab is not opened
                    if (editMode) {
                        return;
                    }
                    if (actionListener != null) {
                        actionListener.onTabSelected(0);
                    }
                }
            });
        }
        if (subscribed && position > 0) {
            holder.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        try {
                            List<ChannelItem> tabList = tabSource.selectedTabs();
                            if (listener != null && tabList != null) {
                                if (tabList.size() > 0 && position < tabList.size()) {
                                    // listener onRemoveSelectedTab first
                                    ChannelItem tabRemove = tabList.get(position);
                                    listener.onRemoveSelectedTab(tabRemove.getName());
                                }
                            }

                            // The list is read again after the listener call, and the index is
                            // checked against this copy before the tab is unselected.
                            List<ChannelItem> delstabList = tabSource.selectedTabs();

                            if (delstabList != null) {
                                if (delstabList.size() > 0 && position < delstabList.size()) {
                                    String delTab = delstabList.get(position).getName();
                                    // Removing the highlighted tab moves the highlight to the
                                    // fixed default tab name.
                                    if (selectedTab != null && delTab.equals(selectedTab)) {
                                        selectedTab = "推荐";
                                    }
                                    tabSource.unselectTab(delTab);
                                }
                            }
                            if (actionListener != null) {
                                actionListener.onTabsChanged();
                            }
                        } catch (Exception e) {

                        }
                        // In edit mode a tap only removes the tab; it never opens it.
                        return;
                    }
                    if (listener != null) {
                        List<ChannelItem> tabList = tabSource.selectedTabs();
                        if (tabList != null) {
                            if (tabList.size() > 0 && position < tabList.size()) {
                                ChannelItem item = tabList.get(position);
                                listener.onClickTab(item.getName());
                            }
                        }
                    }
                    if (actionListener != null) {
                        actionListener.onTabSelected(position);
                    }
                }
            });

            holder.getButton().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
                        // A drag starts only in edit mode and only after more than 100 ms since
                        // ACTION_DOWN: a move 50 ms after the down is ignored, while one at 120 ms
                        // starts the drag and consumes the event.
                        if (touchHelper != null && editMode && System.currentTimeMillis() - lastTouchTime > 100L) {
                            touchHelper.startDrag(holder);
                            return true;
                        }
                    } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
                        lastTouchTime = System.currentTimeMillis();
                    } else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        lastTouchTime = 0L;
                    }
                    // Returning false for other events leaves click and long-press detection to
                    // the button.
                    return false;
                }
            });
            holder.getButton().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The first long press enters edit mode and reports the holder; later long
                    // presses in edit mode do nothing.
                    if (actionListener != null && !editMode) {
                        setEditMode(true);
                        actionListener.onTabLongPressed(holder);
                    }
                    // Always consumes the long press, so no click follows it.
                    return true;
                }
            });
        } else if (!subscribed) {
            holder.getButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        List<ChannelItem> tabList = tabSource.unselectedTabs();
                        if (tabList != null) {
                            if (tabList.size() > 0 && position < tabList.size()) {
                                ChannelItem item = tabList.get(position);
                                listener.onAddSelectedTab(item.getName());
                            }
                        }
                    }
                    // The tab is added by the button's displayed text, not by the list entry at
                    // position.
                    String tagName = holder.getButton().getText().toString();
                    tabSource.selectTab(tagName);
                    if (actionListener != null) {
                        actionListener.onTabAdded(tagName);
                        actionListener.onTabsChanged();
                    }
                }
            });
        }
    }

    public void setListener(TabSelectionEvents.TabSelectionEventListener listener) {
        this.listener = listener;
    }

    public void setSelectedTab(String tab) {
        this.selectedTab = tab;
    }

    /**
     * Only sets the flag and tells the listener; delete icons appear or disappear only when items
     * are bound again, because bindTab reads editMode.
     */
    public void setEditMode(boolean mode) {
        this.editMode = mode;
        if (listener != null) {
            if (mode) {
                listener.onEnterEditionMode();
            } else {
                listener.onExitEditionMode();
            }
        }
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    interface TabActionListener {
        void onTabSelected(int index);

        void onTabLongPressed(RecyclerView.ViewHolder viewHolder);

        void onTabsChanged();

        void onTabAdded(String string);
    }

    @Override
    public int getItemCount() {
        // Counts whichever list the mode selects, read fresh on each call.
        return (subscribed ? tabSource.selectedTabs() : tabSource.unselectedTabs()).size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTab((LeLeftScreenTabViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTabViewHolder(parent, viewType);
    }
}
