/*
 * Fills a RecyclerView with ranked hot-search rows, with an optional single header view at
 * position 0. getItemViewType returns 0 for that header and 2 for news rows, and
 * createItemViewHolder and bindItemViewHolder branch on these codes. onCreateViewHolder and
 * onBindViewHolder simply delegate to them. Each row shows its rank, title and count string, plus
 * an icon chosen by comparing the parsed count with hotThreshold. A click passes the title to the
 * registered ItemClickListener and records a statistics event with the title and category.
 */
package com.lenovo.browser.titlebar.hotSearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.home.model.LeHotNewsBean;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.util.List;

public class LeHotSearchListAdapter extends RecyclerView.Adapter {

    private List<LeHotNewsBean> newsList;
    /**
     * Static, so every adapter instance shares one value. A row whose parsed count reaches it gets
     * the hot icon; otherwise it gets the new icon.
     */
    public static int hotThreshold = 50000;//热榜阈值
    private String category;
    private Context context;
    private View headerView;
    private ItemClickListener itemClickListener;

    public LeHotSearchListAdapter(Context context, List<LeHotNewsBean> newsList, String category) {
        this.newsList = newsList;
        this.category = category;
        this.context = context;
    }

    //供onCreateViewHolder调用
    @NonNull
    public ItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header view itself becomes the holder's itemView, so there is only ever one header
        // holder. Every other view type inflates a fresh row layout.
        if(headerView != null && viewType == 0) {
            return new ItemViewHolder(headerView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_search_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    // 额外方法：支持设置头部
    public void setHeaderView(View header) {
        this.headerView = header;
        // Announces one row inserted at 0, because getItemCount now adds one for the header.
        notifyItemInserted(0);
    }

    //供onBindViewHolder调用
    public void bindItemViewHolder(@NonNull ItemViewHolder holder, int position) {
        // 头部不绑定数据
        if (getItemViewType(position) != 2) {
            // Header rows carry no news data, and their holder looked up no child views, so
            // binding stops here.
            return;
        }

        if (holder instanceof ItemViewHolder) {
            // With a header present, adapter position 1 maps to list index 0 and is shown as rank
            // "1".
            int offsetPosition = position - 1;
            holder.numberView.setText((offsetPosition + 1) + "");
            //总榜前三的颜色
            if (offsetPosition == 0) {
                holder.numberView.setTextColor(ContextCompat.getColor(context, R.color.hot_search_one));
            } else if (offsetPosition == 1) {
                holder.numberView.setTextColor(ContextCompat.getColor(context, R.color.hot_search_two));
            } else if (offsetPosition == 2) {
                holder.numberView.setTextColor(ContextCompat.getColor(context, R.color.hot_search_three));
            } else {
                holder.numberView.setTextColor(ContextCompat.getColor(context, R.color.hot_search_other));
            }

            String title = newsList.get(offsetPosition).title;
            holder.titleView.setText(title);

            String count = newsList.get(offsetPosition).count;
            holder.countView.setText(count);
            double countNum;
            // A count containing 万 has its last character dropped and the rest scaled by 10000.
            // For example, "3.5万" gives 35000, which is below the default threshold of 50000, so
            // it gets the new icon; "12万" gives 120000 and gets the hot icon. A plain count such
            // as "800" is parsed as is.
            if (count.contains("万")) {
                String countStr = count.substring(0, count.length() - 1);
                countNum= 10000 * Double.parseDouble(countStr);
            } else {
                countNum = Double.parseDouble(count);
            }
            //热度
            if (countNum>=hotThreshold) {
                holder.hotIconView.setImageResource(R.drawable.icon_hot_list_hot);
            } else {
                //新
                holder.hotIconView.setImageResource(R.drawable.icon_hot_list_new);
            }
            // The theme is read on every bind, so rows rebound after a theme switch pick up the
            // matching title color, divider and icon filter.
            if (LeThemeManager.getInstance().isDarkTheme()) {
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.night_content_text));
                holder.dividerView.setBackground(ContextCompat.getDrawable(context, R.color.night_line));
                holder.hotIconView.setColorFilter(ColorFilters.getNightColorFilter());
            } else {
                holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.toolbar_windows_text_color));
                holder.dividerView.setBackground(ContextCompat.getDrawable(context, R.color.ad_filter_list_header));
                holder.hotIconView.clearColorFilter();
            }

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read only when the click happens, so setItemClickListener
                    // must have been called before any row is clicked.
                    itemClickListener.onItemClick(title);

                    // Records the clicked title and this adapter's category in the statistics
                    // event.
                    ParamMap paramMap = new ParamMap();
                    paramMap.put(1,"title",title);
                    paramMap.put(2,"catrgory",category);
                    LeStatisticsManager.trackEvent("hot_search_list_click","click",
                            "hot_seach",0,paramMap);
                }
            });
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // When a header is set, it counts as one extra row ahead of the list.
        return headerView != null ? newsList.size() + 1 : newsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(headerView == null) {
            return 2;// Default
        } else if(position == 0) {
            return 0; // header
        } else {
            return 2;
        }
    }

    //内部类
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView numberView;
        TextView titleView;
        TextView countView;
        ImageView hotIconView;
        LinearLayout rootLayout;
        View dividerView;

        public ItemViewHolder(View view) {
            super(view);
            // The header holder skips these lookups, so all of its child view fields stay null.
            if(view == headerView) return;

            numberView = (TextView) view.findViewById(R.id.tv_hot_item_topnum);
            titleView = (TextView) view.findViewById(R.id.tv_hot_item_title);
            countView = (TextView) view.findViewById(R.id.tv_hot_item_count);
            hotIconView = (ImageView) view.findViewById(R.id.tv_hot_item_hotimage);
            rootLayout = (LinearLayout) view.findViewById(R.id.ll_hot_item_root);
            dividerView = view.findViewById(R.id.view_line);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only ever returns ItemViewHolder.
        bindItemViewHolder((ItemViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Receives the title of the clicked news row.
     */
    public interface ItemClickListener {
        void onItemClick(String title);
    }
}
