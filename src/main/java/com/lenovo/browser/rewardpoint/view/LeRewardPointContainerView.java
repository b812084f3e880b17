/*
 * Builds the reward-point screen as a vertical stack of title bar, point view, task tabs and task
 * pager, and serves as the view the presenter updates. The constructor binds to a presenter
 * through the manager, then builds the children and applies the background colour. loadData asks
 * the presenter to show cached data and start requests. Point updates go to the point view, and
 * task lists go to both the tabs and the pager, which are linked to each other.
 */
package com.lenovo.browser.rewardpoint.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.rewardpoint.LeRewardPointManager;
import com.lenovo.browser.rewardpoint.contract.LeRewardPointContract$Presenter;
import com.lenovo.browser.rewardpoint.contract.LeRewardPointContract$View;
import com.lenovo.browser.rewardpoint.model.LeRewardPoint;
import com.lenovo.browser.theme.LeTheme;

import java.util.ArrayList;

/**
 * 积分容器视图，作为布局容器持有所有其他有效View
 */
public class LeRewardPointContainerView extends LinearLayout implements LeThemable,
        LeRewardPointContract$View {
    private LeRewardPointTitleBarView titleBar;
    private LeRewardPointView pointView;
    private LeRewardPointTaskViewPager viewPager;
    private LeRewardPointTaskTabView tabView;
    /**
     * Set by bindPresenter in the constructor; loadData calls it with no null check.
     */
    private LeRewardPointContract$Presenter presenter;

    public LeRewardPointContainerView(Context context) {
        super(context);

        // Binding runs first, so the presenter already holds this view before any data is
        // requested.
        bindPresenter();
        initHook();
        initViews();
        applyTheme();
    }

    private void bindPresenter() {
        presenter = LeRewardPointManager.getInstance().bindViewToPresenter(this);
    }

    private void initHook() {

    }

    private void initViews() {
        setOrientation(VERTICAL);

        titleBar = new LeRewardPointTitleBarView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0
        );
        titleBar.setLayoutParams(params);

        pointView = new LeRewardPointView(getContext());
        params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0
        );
        // Point view, tabs and pager split the remaining height by weight 151:73:352; of 576 units
        // the pager gets 352, about 61%.
        params.weight = 151;
        pointView.setLayoutParams(params);

        tabView = new LeRewardPointTaskTabView(getContext());
        params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0
        );
        params.weight = 73;
        tabView.setLayoutParams(params);

        viewPager = new LeRewardPointTaskViewPager(getContext());
        params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0
        );
        params.weight = 352;
        viewPager.setLayoutParams(params);

        // Links pager and tabs in both directions before any tasks arrive.
        viewPager.setTabListener(tabView);
        tabView.setViewPager(viewPager);

        addView(titleBar);
        addView(pointView);
        addView(tabView);
        addView(viewPager);
    }

    private void applyTheme() {
        setBackgroundColor(LeTheme.getColor("RewardPointContainerView_BackgroundColor"));
    }

    /**
     * Tasks are requested before the point. Each presenter call shows cached data synchronously
     * and then starts a network request.
     */
    public void loadData() {
        presenter.loadTasks();
        presenter.loadRewardPoint();
    }

    @Override
    public void showRewardPoint(LeRewardPoint point) {
        pointView.setRewardPoint(point);
    }

    @Override
    public void showTasks(ArrayList tasks) {
        tabView.setTasks(tasks);
        viewPager.setTasks(tasks);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
