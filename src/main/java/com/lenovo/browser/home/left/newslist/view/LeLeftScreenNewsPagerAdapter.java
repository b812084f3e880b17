/*
 * Supplies the news tab pages to a ViewPager. The page count and titles come from the tab
 * provider's selected tabs, and each tab name maps to a prebuilt NewsListView. A view is attached
 * to the pager when its page is instantiated and is detached, but kept, when the page is
 * destroyed.
 */
package com.lenovo.browser.home.left.newslist.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;
import java.util.List;

import unnamed.NewsTabDataManager;

/**
 * Pages are looked up by channel, so the page order always follows provider.selectedTabs(). The
 * views are prebuilt and reused, never inflated here.
 */
public class LeLeftScreenNewsPagerAdapter extends PagerAdapter {

    private NewsTabDataManager.TabDataSource provider;
    /**
     * Every name in provider.selectedTabs() must have an entry here, or instantiateItem gets null.
     */
    private HashMap<String, NewsListView> tabViews;

    public LeLeftScreenNewsPagerAdapter(NewsTabDataManager.TabDataSource providers, List<NewsListView> newsListViews) {
        this.provider = providers;
        tabViews = new HashMap<>();
        for (NewsListView newsListView : newsListViews) {
            // Keyed by tab name; a later view with a duplicate name replaces the earlier one.
            tabViews.put(newsListView.getTabName(), newsListView);
        }
    }

    public void addTabs(List<NewsListView> newsListViews) {
        for (NewsListView newsListView : newsListViews) {
            tabViews.put(newsListView.getTabName(), newsListView);
        }
    }

    @Override
    public void destroyItem(
            ViewGroup container,
            int position,
            Object object) {
        View view = (View) object;
        // The view stays in tabViews, so instantiateItem can reuse it later.
        container.removeView(view);
    }


    @Override
    public int getCount() {
        return provider.selectedTabs().size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and rebuild every page on notifyDataSetChanged, so added, removed
        // or reordered tabs take effect.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return provider.selectedTabs().get(position).getName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NewsListView view = tabViews.get(provider.selectedTabs().get(position).getName());
        // The tag records the current position, e.g. "ListView 2".
        view.setTag("ListView " + position);
        // A View can have only one parent, so it is detached from any previous container before
        // being added.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
