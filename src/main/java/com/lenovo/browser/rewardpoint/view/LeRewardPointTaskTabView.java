/*
 * Lays out four tab cells side by side and keeps their highlight in step with a linked pager. A
 * click highlights the clicked cell and asks the pager for the page at that cell's list index.
 * Pager callbacks then set each cell's selection fraction, which crossfades the cell's icons
 * during a swipe. Task data can dim cells whose task is not completed, and layout spreads the
 * fixed-width cells evenly between two side paddings.
 */
package com.lenovo.browser.rewardpoint.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.rewardpoint.model.LeRewardPointTask;
import com.lenovo.browser.theme.LeTheme;

import java.util.ArrayList;

public class LeRewardPointTaskTabView extends ViewGroup implements LeThemable, LeRewardPointTaskViewPagerInterface$Tab {

    /**
     * Changed only by clicks; page callbacks set fractions directly and leave this field alone, so
     * it can differ from the page shown.
     */
    LeRewardPointTaskTabView$ClickArea selectedArea;
    private int tabWidth;
    private int sidePadding;
    /**
     * Optional; when null, clicks still change the highlight but no page change is requested.
     */
    LeRewardPointTaskViewPagerInterface$ViewPager viewPager;
    /**
     * The order of this list defines each cell's page index, both for selectPage and for the page
     * callbacks.
     */
    ArrayList tabAreas;
    private ArrayList tasks;

    /**
     * Cells must exist before bindClickListeners walks the list.
     */
    public LeRewardPointTaskTabView(Context context) {
        super(context);
        initDimens();
        createTabAreas();
        bindClickListeners();
        applyTheme();
    }

    private void initDimens() {
        tabWidth = ViewUtils.dpToPx(getContext(), 66);
        sidePadding = ViewUtils.dpToPx(getContext(), 28);
    }

    /**
     * Four cells, each given its own pair of normal and active icon resources and a label; adding
     * them in list order also sets their child order.
     */
    private void createTabAreas() {
        tabAreas = new ArrayList<>();

        LeRewardPointTaskTabView$ClickArea loginArea = new LeRewardPointTaskTabView$ClickArea(this,getContext(), 2130838091, 2130838094, "登录");
        tabAreas.add(loginArea);

        LeRewardPointTaskTabView$ClickArea readArea = new LeRewardPointTaskTabView$ClickArea(this,getContext(), 2130838096, 2130838099, "阅读");
        tabAreas.add(readArea);

        LeRewardPointTaskTabView$ClickArea commentArea = new LeRewardPointTaskTabView$ClickArea(this,getContext(), 2130838084, 2130838087, "评论");
        tabAreas.add(commentArea);

        LeRewardPointTaskTabView$ClickArea shareArea = new LeRewardPointTaskTabView$ClickArea(this,getContext(), 2130838100, 2130838103, "分享");
        tabAreas.add(shareArea);

        for (LeRewardPointTaskTabView$ClickArea area : (ArrayList<LeRewardPointTaskTabView$ClickArea>) tabAreas) {
            addView(area);
        }
    }

    /**
     * Captures each area as final so that each listener knows its own cell.
     */
    private void bindClickListeners() {
        if (tabAreas != null) {
            for (final LeRewardPointTaskTabView$ClickArea area : (ArrayList<LeRewardPointTaskTabView$ClickArea>) tabAreas) {
                area.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repeated clicks on the highlighted cell skip the reset but still ask the
                        // pager to select the page below.
                        if (selectedArea != area) {
                            if (selectedArea != null) {
                                selectedArea.setSelectedFraction(0f);
                            }
                            selectedArea = area;
                            selectedArea.setSelectedFraction(1f);
                        }
                        if (viewPager != null) {
                            // indexOf returns the cell's list position, 0 to 3, which is used as
                            // the page index.
                            viewPager.selectPage(tabAreas.indexOf(area));
                        }
                    }
                });
            }
        }
    }

    private void applyTheme() {
        setBackgroundColor(LeTheme.getColor("RewardPointTaskStatusView_BackgroundColor"));
    }

    /**
     * Indexes outside 0..size-1 are ignored; otherwise exactly one cell gets fraction 1 and every
     * other cell 0.
     */
    @Override
    public void onPageSelected(int pageIndex) {
        if (tabAreas != null && pageIndex >= 0 && pageIndex < tabAreas.size()) {
            for (int i = 0; i < tabAreas.size(); i++) {
                if (i == pageIndex) {
                    ((LeRewardPointTaskTabView$ClickArea) tabAreas.get(i)).setSelectedFraction(1f);
                } else {
                    ((LeRewardPointTaskTabView$ClickArea) tabAreas.get(i)).setSelectedFraction(0f);
                }
            }
        }
    }

    /**
     * Example: leftPageIndex 1 and fraction 0.3 give cell 1 a fraction of 0.7, cell 2 a fraction
     * of 0.3, and cells 0 and 3 zero. When the left index is the last cell (3), there is no right
     * neighbour and the call does nothing.
     */
    @Override
    public void onPageScrolled(int leftPageIndex, float selectedFraction) {
        if (tabAreas != null && leftPageIndex >= 0 && leftPageIndex + 1 < tabAreas.size()) {
            ((LeRewardPointTaskTabView$ClickArea) tabAreas.get(leftPageIndex)).setSelectedFraction(1f - selectedFraction);
            ((LeRewardPointTaskTabView$ClickArea) tabAreas.get(leftPageIndex + 1)).setSelectedFraction(selectedFraction);

            for (int i = 0; i < tabAreas.size(); i++) {
                if (i != leftPageIndex && i != leftPageIndex + 1) {
                    ((LeRewardPointTaskTabView$ClickArea) tabAreas.get(i)).setSelectedFraction(0f);
                }
            }
        }
    }

    public void setViewPager(LeRewardPointTaskViewPagerInterface$ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Null leaves the current dimming unchanged. A list whose size differs from the cell count
     * throws; otherwise the task at index i controls cell i, and an incomplete task gives half
     * opacity.
     */
    public void setTasks(ArrayList tasks) {
        if (tasks != null) {
            if (tasks.size() == tabAreas.size()) {
                this.tasks = tasks;
                for (int i = 0; i < this.tasks.size(); i++) {
                    LeRewardPointTask task = (LeRewardPointTask) this.tasks.get(i);
                    ((LeRewardPointTaskTabView$ClickArea) tabAreas.get(i)).setDimmed(!task.isCompleted());
                }
            } else {
                throw new IllegalArgumentException("The size of RewardPointTask must be " + tabAreas.size());
            }
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (tabAreas != null) {
            // Spreads the areas evenly between the side paddings.
            int gap = tabAreas.size() > 1 ? (getMeasuredWidth() - tabAreas.size() * tabWidth - sidePadding * 2) / (tabAreas.size() - 1) : 0;
            int startX = sidePadding;
            for (LeRewardPointTaskTabView$ClickArea area : (ArrayList<LeRewardPointTaskTabView$ClickArea>) tabAreas) {
                // Every cell is placed at the top edge; only x advances, by one cell width plus
                // the gap.
                ViewUtils.layoutAt(area, startX, 0);
                startX += tabWidth + gap;
            }
        }
    }

    /**
     * The row's own size comes from super; each cell is then measured at tabWidth wide and this
     * row's measured height.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (LeRewardPointTaskTabView$ClickArea area : (ArrayList<LeRewardPointTaskTabView$ClickArea>) tabAreas) {
            ViewUtils.measureView(area, tabWidth, getMeasuredHeight());
        }
    }

    /**
     * Only the row background is retinted here; the cells are LeThemable themselves.
     */
    @Override
    public void onThemeChanged() {
        applyTheme();
    }
}
