/*
 * Provides a generic RecyclerView adapter that places an optional header at position 0 and an
 * optional footer at the end, around a list of data items. Subclasses supply view types, holders
 * and binding for data items only. The base class maps adapter positions to data positions by
 * subtracting one when a header exists. It reserves view types 1000 and 1001 for the header and
 * footer and widens those rows to the full span in grid layouts, so subclass data types must avoid
 * 1000 and 1001.
 */
package com.lenovo.browser.videohome.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public abstract class LeBaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TOP_HEADER = 1000;
    private static final int BOTTOM_FOOTER = 1001;
    private List<T> items = new ArrayList<>();
    private View headerView;
    private View footerView;
    private OnItemClickListener listener;

    /**
     * A null list is ignored and the previous list is kept. Unlike refreshItems, this does not
     * notify the RecyclerView.
     */
    public void setItems(List<T> items) {
        if (items != null) {
            this.items = items;
        }
    }

    public boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        int offset = recyclerView.computeVerticalScrollOffset();
        int extent = recyclerView.computeVerticalScrollExtent();
        int range = recyclerView.computeVerticalScrollRange();
        // Offset plus the visible extent reaching the total range means there is no more content
        // below. For example, offset 1200, extent 800 and range 2000 give true.
        if ((extent + offset) >= range) { //滚动到底了
            return true;
        }
        return false;
    }

    public void refreshItems(List<T> items) {
        if (items != null) {
            this.items = items;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The count is the data size plus one for each header or footer that is present; for
        // example, five items with both give seven. With a null list it stays 0 even if a header
        // or footer is set.
        int base = 0;
        if (items != null) {
            if (headerView != null && footerView == null) {
                base = items.size() + 1;
            } else if (headerView == null && footerView != null) {
                base = items.size() + 1;
            } else if (headerView != null && footerView != null) {
                base = items.size() + 2;
            } else {
                base = items.size();
            }

        }
        return base;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null && footerView == null) {
            return getDataItemType(position);
        }
        if (headerView != null && position == 0) {
            return TOP_HEADER;
        }
        // The footer check uses the total count. With a header, three items and a footer, position
        // 4 is the footer, and positions 1 to 3 are passed to getDataItemType unchanged, not
        // shifted by the header.
        if (footerView != null && position == getItemCount() - 1) {
            return BOTTOM_FOOTER;
        }
        return getDataItemType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);

            // Header and footer rows take the whole span count in a grid, and each data row takes
            // one span, so the header sits alone across the top.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == TOP_HEADER
                            || getItemViewType(position) == BOTTOM_FOOTER)
                            ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TOP_HEADER) {
            return;
        }
        if (getItemViewType(position) == BOTTOM_FOOTER) {
            return;
        }
        // Binding uses the holder's layout position, shifted past the header, rather than the
        // position argument. The click listener captures that data position and item at bind time.
        final int dataPosition = getDataPosition(holder);
        final T item = items.get(dataPosition);
        onBindDataViewHolder(holder, dataPosition, item);

        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(dataPosition, item);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (headerView != null && viewType == TOP_HEADER) {
            return new Holder(headerView);
        }
        if (footerView != null && viewType == BOTTOM_FOOTER) {
            return new Holder(footerView);
        }
        return onCreateDataViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams
                && holder.getLayoutPosition() == 0) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
    }

    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (headerView != null) {
            position = position -1;
        }
        return position;
    }

    public abstract RecyclerView.ViewHolder onCreateDataViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int datPosition, T t);

    public abstract int getDataItemType(int dataPosition);

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // Announces the footer as inserted at the last position, which the count now includes.
        notifyItemInserted(getItemCount() - 1);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T t);
    }

    public class Holder extends RecyclerView.ViewHolder {

        public Holder(View itemView) {
            super(itemView);
        }
    }

}
