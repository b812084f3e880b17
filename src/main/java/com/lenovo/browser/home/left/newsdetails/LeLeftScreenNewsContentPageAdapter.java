/*
 * Pages news detail fragments in a pager, with one fragment made for each added NewsItem. Both
 * mutators call notifyDataSetChanged.
 */
package com.lenovo.browser.home.left.newsdetails;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lenovo.browser.home.left.newslist.model.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class LeLeftScreenNewsContentPageAdapter extends FragmentStatePagerAdapter {
    /**
     * Kept index-aligned with newsItems: each add appends to both lists, and each clear empties
     * both.
     */
    private ArrayList<LeLeftScreenNewsContentPageFragment> fragments = new ArrayList();

    private List<NewsItem> newsItems = new ArrayList();

    public LeLeftScreenNewsContentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Returns null for positions out of range, while getItem would throw in that case.
     */
    public LeLeftScreenNewsContentPageFragment getFragment(int position) {
        if (position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    public void clearPages() {
        fragments.clear();
        newsItems.clear();
        notifyDataSetChanged();
    }

    public void addNewsItem(NewsItem newsItem) {
        newsItems.add(newsItem);
        fragments.add(LeLeftScreenNewsContentPageFragment.newInstance(newsItem));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and recreate every page after each notify, so a clear
        // followed by an add really does replace the page on screen.
        return POSITION_NONE;
    }
}
