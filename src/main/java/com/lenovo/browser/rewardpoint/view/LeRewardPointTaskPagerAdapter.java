/*
 * Feeds task cards to a ViewPager. The task list sets the page count, and each page is a detail
 * view cached by position and rebound to its task each time it is instantiated. getItemPosition
 * returns POSITION_NONE, so after notifyDataSetChanged the pager re-instantiates its pages, and
 * setTasks therefore refreshes every visible card.
 */
package com.lenovo.browser.rewardpoint.view;

import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.rewardpoint.model.LeRewardPointTask;

import java.util.ArrayList;

public class LeRewardPointTaskPagerAdapter extends PagerAdapter {
    private ArrayList views = new ArrayList();
    private ArrayList tasks;

    /**
     * Returns the cached view for a position, or null when the position is out of range or not yet
     * created.
     */
    public LeRewardPointTaskDetailView getViewAt(int position) {
        if (null != views && position >= 0 && position < views.size()) {
            return (LeRewardPointTaskDetailView) views.get(position);
        }
        return null;
    }

    public void setTasks(ArrayList list) {
        tasks = list;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the instance stays in views for reuse at the same position.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return tasks != null ? tasks.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LeRewardPointTaskDetailView view;
        // Each view is stored at its own position; positions not created yet hold null.
        if (null != views && views.size() > position && views.get(position) != null) {
            view = (LeRewardPointTaskDetailView) views.get(position);
        } else {
            view = new LeRewardPointTaskDetailView(container.getContext());
            while (views.size() <= position) {
                views.add(null);
            }
            views.set(position, view);
        }
        // tasks is non-null here because the pager instantiates only positions below getCount,
        // which is 0 while tasks is null.
        Object item = tasks.get(position);
        LeRewardPointTask task = (LeRewardPointTask) item;
        view.bindTask(task);

        container.addView(view);
        return view;
    }

}
