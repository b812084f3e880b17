/*
 * Shows a short strip of trending news titles in a two-column grid and fetches them from
 * HotNewsManager.INIT as soon as initView runs. The callback keeps at most four entries and posts
 * the adapter binding to the main looper, because it touches the GridView. A load failure, or a
 * tap on the close button, removes the whole view. initView hides the content, and it stays hidden
 * until a caller uses setContentVisibility. Tapping a title asks HotNewsManager.INIT to open a
 * search for that title.
 */
package com.lenovo.browser.home.left.newsdetails;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.home.model.LeHotNewsBean;
import com.lenovo.browser.home.view.LeBaseView;

import java.util.List;

import unnamed.HotNewsManager;

public class LeHotSearchView extends LeBaseView {
    private GridView hotNewsGrid;
    private ImageView closeButton;
    private HotSearchAdapter adapter;
    /**
     * Null until the first successful load; after that it holds no more than four items.
     */
    private List<LeHotNewsBean> newsList;


    /**
     * Starts the asynchronous fetch. Only the list callback and the failure callback act; the
     * single-item callback does nothing.
     */
    private void loadHotNews(){
        HotNewsManager.INIT.fetchHotNews(new HotNewsManager.HotNewsCallback() {


            @Override
            public void onHotNewsListLoaded(List<LeHotNewsBean> list) {
                newsList = list;
                // Example: a list of 7 becomes subList(0,4), a view of indices 0 to 3. A list of 4
                // or fewer is used as it is.
                if(list.size() > 4){
                    newsList = list.subList(0,4);
                }

                // Binding is posted to the main looper so that the GridView is only touched on the
                // UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        bindAdapter();
                    }
                });
            }

            @Override
            public void onHotNewsLoaded(LeHotNewsBean hotNews) {
                // 本接口不适用
            }

            @Override
            public void onFailure() {
                // On failure the strip removes itself, also on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                    }
                });
            }
        });
    }
    /**
     * Builds a new adapter on every call. With two columns, four items make a 2x2 grid.
     */
    private void bindAdapter(){
        adapter = new HotSearchAdapter(mContext,newsList);
        hotNewsGrid.setNumColumns(2);
        hotNewsGrid.setAdapter(adapter);
    }

    /**
     * The null guard covers the case where the base view has no content view yet.
     */
    public void setContentVisibility(int visibility){
        if(contentView != null){
            contentView.setVisibility(visibility);
        }
    }

    /**
     * Returns false when there is no content view, or when the view is INVISIBLE or GONE.
     */
    public boolean isContentVisible(){
        return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }

    public LeHotSearchView(Context context, ViewGroup parent) {
        super(context, parent, R.layout.layout_hot_search_view);
    }

    /**
     * The grid must be found before loadHotNews, because the callback binds to hotNewsGrid.
     */
    @Override
    public void initView() {
        super.initView();
        // Starts hidden; the owning fragment shows it later through its bottom-view listener.
        setContentVisibility(View.GONE);
        closeButton = (ImageView) findView(R.id.iv_hot_news_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
            }
        });
        hotNewsGrid = (GridView) findView(R.id.gv_hot_news);
        loadHotNews();
    }

    public class HotSearchAdapter extends BaseAdapter {
        private Context context;
        private List<LeHotNewsBean> newsList;

        public HotSearchAdapter(Context context, List<LeHotNewsBean> newsList) {
            this.context = context;
            this.newsList = newsList;
        }

        @Override
        public int getCount() {
            return newsList.size();
        }

        @Override
        public Object getItem(int position) {
            return newsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, so ids are not stable across data changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycles the row views. The root of the inflated item layout is cast straight to
            // TextView, so that layout's root must be a TextView.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_search_view, parent, false);
                holder = new ViewHolder((TextView) convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final LeHotNewsBean bean = newsList.get(position);
            holder.title.setText(bean.title);
            // The listener is set again on every bind, so a recycled row searches for the bean now
            // at its position and not an earlier one.
            holder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty or null titles are ignored, so no blank search is opened.
                    if(!TextUtils.isEmpty(bean.title)){
                        HotNewsManager.INIT.openSearch(context,bean.title);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            public TextView title;

            public ViewHolder(TextView v) {
                title = v;
            }
        }
    }
}
