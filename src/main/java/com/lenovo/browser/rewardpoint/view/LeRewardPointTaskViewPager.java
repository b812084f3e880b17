/*
 * Shows the task detail pages in a ViewPager padded so the current page sits centred and its
 * neighbours show at the edges. During a swipe it scales the two visible detail views by the
 * scroll fraction and forwards the page index and fraction to an optional tab listener. It also
 * accepts selectPage requests from the tabs. The padding is computed once, from the first laid-out
 * size.
 */
package com.lenovo.browser.rewardpoint.view;

import android.content.Context;
import android.os.Build;
import androidx.viewpager.widget.ViewPager;
import android.view.ViewTreeObserver;

import com.lenovo.browser.core.ui.ViewUtils;

import java.util.ArrayList;

public class LeRewardPointTaskViewPager extends ViewPager implements LeRewardPointTaskViewPagerInterface$ViewPager {

    /**
     * The target size of one page in pixels; the centring padding is derived from it.
     */
    int pageWidth;
    int pageHeight;

    LeRewardPointTaskPagerAdapter adapter;
    LeRewardPointTaskViewPagerInterface$Tab tabListener;

    /**
     * The adapter is created in setupPager before the listener is added, because the scroll
     * callback reads it.
     */
    public LeRewardPointTaskViewPager(Context context) {
        super(context);
        initSizes();
        setupPager();
        addPageChangeListener();
    }

    private void initSizes() {
        pageWidth = ViewUtils.dpToPx(getContext(), 215);
        pageHeight = ViewUtils.dpToPx(getContext(), 262);
    }

    /**
     * Turning off overscroll removes the edge glow when dragging past the first or last page.
     */
    private void setupPager() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        adapter = new LeRewardPointTaskPagerAdapter();
        setAdapter(adapter);

        // The listener removes itself on its first run, so the padding is set once from the real
        // size. API 16 and later use the newer remove method; older versions use the deprecated
        // name.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // Pads the pager so the current page sits centered with its neighbours peeking in.
                int horizontalPadding = (getWidth() - pageWidth) / 2;
                // Example at 3 px per dp: width 1080 and pageWidth 645 give a horizontal padding
                // of 217; height 1000 and pageHeight 786 give a vertical padding of 107.
                int verticalPadding = (getHeight() - pageHeight) / 2;
                // Without this, children are clipped at the padding and the neighbouring pages
                // would not show.
                setClipToPadding(false);
                setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            }
        });
    }

    private void addPageChangeListener() {
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int pageIndex, float select, int offset) {
                if (adapter != null) {
                    LeRewardPointTaskDetailView leftView = adapter.getViewAt(pageIndex);
                    LeRewardPointTaskDetailView rightView = adapter.getViewAt(pageIndex + 1);
                    if (leftView != null) {
                        leftView.setScaleRatio(1f - select);
                    }
                    if (rightView != null) {
                        rightView.setScaleRatio(select);
                    }
                }
                if (tabListener != null) {
                    tabListener.onPageScrolled(pageIndex, select);
                }
            }

            // Forwards the settled page so the tabs can snap their highlight to it.
            @Override
            public void onPageSelected(int pageIndex) {
                if (tabListener != null) {
                    tabListener.onPageSelected(pageIndex);
                }
            }
        });
    }

    /**
     * Scrolls with animation, so onPageScrolled fires during the move and the tabs crossfade along
     * with it.
     */
    @Override
    public void selectPage(int pageIndex) {
        setCurrentItem(pageIndex, true);
    }

    public void setTabListener(LeRewardPointTaskViewPagerInterface$Tab listener) {
        tabListener = listener;
    }

    /**
     * After new data reaches the adapter, the current index is pushed to the tab listener so its
     * highlight matches the page shown.
     */
    public void setTasks(ArrayList tasks) {
        adapter.setTasks(tasks);
        if (tabListener != null) {
            tabListener.onPageSelected(getCurrentItem());
        }
    }
}
