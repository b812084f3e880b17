/*
 * Fragment that shows one hot-search category as a list with a header row. newInstance packs the
 * tag, the category and a copy of the news list into the arguments. onCreate unpacks them into
 * newsList, and onCreateView inflates the layout and finds the RecyclerView. initView needs both
 * of these: it builds the adapter, adds the header and applies theme colors. Row clicks pass the
 * title on to the OnKeywordSelectedListener given through setListener.
 */
package com.lenovo.browser.titlebar.hotSearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.browser.R;
import com.lenovo.browser.home.model.LeHotNewsBean;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.videohome.fragment.base.LeBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class LeHotSearchListFrg extends LeBaseFragment {

    private LeHotSearchActivity.OnKeywordSelectedListener listener;
    private LayoutInflater inflater = null;
    private int tag;
    private String category;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private LeHotSearchListAdapter adapter;
    private List<LeHotNewsBean> newsList;


    /**
     * Copies the list into a new ArrayList stored under the frg_hot_search_list key, so the
     * fragment holds its own list object rather than the caller's.
     */
    public static LeHotSearchListFrg newInstance(int tag, List<LeHotNewsBean> list, String category) {
        LeHotSearchListFrg pageFragment = new LeHotSearchListFrg();
        Bundle data = new Bundle();
        data.putInt("tag", tag);
        data.putString("category", category);
        ArrayList arrayList = new ArrayList();
        arrayList.addAll(list);
        data.putCharSequenceArrayList("frg_hot_search_list", arrayList);
        pageFragment.setArguments(data);
        return pageFragment;
    }

    private void addHeaderView(RecyclerView recyclerView) {
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.hot_search_list_item_header, recyclerView, false);
        LinearLayout ll = headerView.findViewById(R.id.ll_header);
        ll.setBackgroundResource(LeThemeManager.getInstance().isDarkTheme()?R.color.night_hot_list_header:R.color.ad_filter_list_header);
        // Must run after initView has created the adapter, since the header is handed straight to
        // it.
        adapter.setHeaderView(headerView);
    }

    @Override
    public void initView() {
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // newsList and category come from onCreate; if there were no arguments, newsList is still
        // null here.
        adapter = new LeHotSearchListAdapter(getActivity(), newsList, category);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        addHeaderView(recyclerView);

        if (LeThemeManager.getInstance().isDarkTheme()) {
            recyclerView.setBackgroundResource(R.color.night_content);
        } else {
            recyclerView.setBackgroundResource(R.color.white);
        }

        // The listener field is checked at click time, so setListener may be called before or
        // after initView. Clicks while it is null are dropped.
        adapter.setItemClickListener(new LeHotSearchListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(String title) {
                if (listener != null) {
                    listener.onKeywordSelected(title);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tag = getArguments().getInt("tag", 0);
            category = getArguments().getString("category");

            // Reads back the list stored by newInstance and copies it into a fresh newsList.
            ArrayList newsClickListener = getArguments().getCharSequenceArrayList("frg_hot_search_list");
            newsList = new ArrayList<>();
            newsList.addAll(newsClickListener);
        }
    }

    public void setListener(LeHotSearchActivity.OnKeywordSelectedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = getActivity().getLayoutInflater();
        // Inflated with the activity's inflater and no parent; recyclerView is kept for initView.
        ViewGroup layout = (ViewGroup) this.inflater.inflate(R.layout.frg_hot_search_list, null);
        recyclerView = layout.findViewById(R.id.rv_list);
        return layout;
    }
}
