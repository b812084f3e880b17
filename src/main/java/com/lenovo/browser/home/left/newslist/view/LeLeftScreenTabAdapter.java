/*
 * Feeds one of two tab lists into a RecyclerView: with isMineList true it shows the model's
 * selected tabs, otherwise the unselected ones, and getItemCount and bindHolder read the same
 * list. On selected tabs, a tap reports the position to the listener and a long press turns on
 * edit mode. In edit mode, a touch down starts a drag through the ItemTouchHelper given to
 * setItemTouchHelper, and the check icon removes a tab from the selection. A tap on an unselected
 * tab moves it into the selection. Model changes are reported through onTabsChanged, and the
 * adapter itself calls no notify method.
 */
package com.lenovo.browser.home.left.newslist.view;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lenovo.browser.home.left.newslist.model.LeTabModel;

public class LeLeftScreenTabAdapter extends RecyclerView.Adapter {

    /**
     * Fixed at construction. It decides which model list every bind and count reads, and whether
     * the selected-tab behaviour applies.
     */
    private boolean isMineList;
    private String currentTab;
    LeTabModel tabModel;
    /**
     * Stays null until setItemTouchHelper is called, and the touch handler checks for that before
     * starting a drag.
     */
    ItemTouchHelper itemTouchHelper;

    TabAdapterListener listener;
    /**
     * Set to true by a long press and otherwise changed only through setEditMode. Check-icon
     * visibility follows it only when items are bound again.
     */
    boolean editMode = false;

    public LeLeftScreenTabAdapter(LeTabModel tabModel, boolean isMineList, String currentTab, TabAdapterListener listener) {
        this.tabModel = tabModel;
        this.isMineList = isMineList;
        this.currentTab = currentTab;
        this.listener = listener;
    }

    public LeLeftScreenTabViewHolder createHolder(ViewGroup parent, int viewType) {
        FrameLayout itemView = new FrameLayout(parent.getContext());
        return new LeLeftScreenTabViewHolder(itemView, isMineList);
    }

    public void setItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void bindHolder(final LeLeftScreenTabViewHolder holder, final int position) {
        String tabTitle;
        if (isMineList) {
            tabTitle = tabModel.getSelectedTabs().get(position);
        } else {
            tabTitle = tabModel.getUnselectedTabs().get(position);
        }

        // The first selected tab is shown disabled, and the branch below attaches no listeners at
        // position 0.
        holder.setDisabled(isMineList && position == 0);
        // currentTab is compared by title, so it must be non-null whenever the mine list is bound.
        holder.setActivated(isMineList && currentTab.equals(tabTitle));
        holder.getTitleView().setText(tabTitle);

        if (isMineList) {
            if (editMode && position > 0) {
                holder.getCheckIcon().setVisibility(View.VISIBLE);
            } else {
                holder.getCheckIcon().setVisibility(View.INVISIBLE);
            }
        }

        if (isMineList && position > 0) {
            holder.getTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the position captured when the item was bound, not the tab title.
                        listener.onTabSelected(position);
                    }
                }
            });

            holder.getTitleView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // In edit mode a touch down starts dragging the tab
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        // Returning true consumes the down event, so the view's own click and
                        // long-press handling never sees it. Outside edit mode, false lets those
                        // listeners run.
                        if (itemTouchHelper != null && editMode) {
                            itemTouchHelper.startDrag(holder);
                            return true;
                        }
                    }
                    return false;
                }
            });

            holder.getTitleView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Only the first long press enters edit mode. Later presses are consumed
                    // without effect, and returning true keeps a click from following.
                    if (listener != null && !editMode) {
                        editMode = true;
                        listener.onEditModeStarted(holder);
                    }
                    return true;
                }
            });

            holder.getCheckIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks the title up by position in the selected list when tapped, then
                    // removes it from the selection.
                    tabModel.unselectTab(tabModel.getSelectedTabs().get(position));
                    if (listener != null) {
                        listener.onTabsChanged();
                    }
                }
            });
        } else if (!isMineList) {
            holder.getTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picks the tab by its displayed title, not by position.
                    tabModel.selectTab(holder.getTitleView().getText().toString());
                    if (listener != null)  {
                        listener.onTabsChanged();
                    }
                }
            });
        }
    }

    public void setEditMode(boolean edit) {
        editMode = edit;
    }

    @Override
    public int getItemCount() {
        return isMineList ? tabModel.getSelectedTabs().size() : tabModel.getUnselectedTabs().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LeLeftScreenTabViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * onTabsChanged follows a model change, onTabSelected carries a mine-list position, and
     * onEditModeStarted receives the holder whose long press turned on edit mode.
     */
    interface TabAdapterListener {
        void onTabsChanged();
        void onTabSelected(int pos);
        void onEditModeStarted(RecyclerView.ViewHolder holder);
    }

}
