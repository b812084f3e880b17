/*
 * Feeds a ViewPager from two fixed views. Each entry of pageTypes is one page: 0 shows the first
 * view and any other value shows the second. The same view instances are added and removed rather
 * than created per page.
 */
package com.lenovo.browser.home.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class LeHomePagerAdapter extends PagerAdapter {
    private View firstView;
    private View secondView;
    private int[] pageTypes;

    public LeHomePagerAdapter(View pageOne, View pageTwo) {
        firstView = pageOne;
        secondView = pageTwo;
        // Starts with a single page showing the first view.
        pageTypes = new int[]{0};
    }

    /**
     * The pager picks up the new count only after notifyDataSetChanged. Each view can be on screen
     * in one page at a time, since a View has one parent.
     */
    public void setPageTypes(int[] pageTypes) {
        this.pageTypes = pageTypes;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageTypes.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (pageTypes[position] == 0) {
            view = firstView;
        } else {
            view = secondView;
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
