/*
 * Overlay that stacks the chooser header, a grid of channel items and a coloured mask from top to
 * bottom. LeRssView fills the grid through addChannelItem and keeps its highlight in step through
 * setSelectIndex. Tapping the mask calls the shared LeRssManager's showChooseChannelView(false).
 * Theme changes are forwarded to the header and the grid; the mask keeps its fixed colour.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.view.View;

import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;

class LeRssView$LeChooseChannelView extends LeFrameViewGroup implements View.OnClickListener {
    private LeRssChannelGridView gridView;
    private LeView maskView;
    final LeRssView rssView;
    private LeRssView$LeChooseChannelTitleView titleView;

    public LeRssView$LeChooseChannelView(LeRssView rssView, Context context) {
        super(context);
        this.rssView = rssView;
        initChildren();
    }

    private void initChildren() {
        // Setting a listener makes the overlay itself clickable, so touches on it are consumed
        // instead of reaching the tab bar and gallery beneath. onClick then ignores them.
        setOnClickListener(this);
        this.titleView = new LeRssView$LeChooseChannelTitleView(this.rssView, getContext());
        addView(this.titleView);
        this.gridView = new LeRssChannelGridView(getContext());
        addView(this.gridView);
        this.maskView = new LeView(getContext());
        this.maskView.setBackgroundColor(-1728053248);
        this.maskView.setOnClickListener(this);
        addView(this.maskView);
    }

    public void setSelectIndex(int selectIndex) {
        this.gridView.setSelectIndex(selectIndex);
    }

    public void addChannelItem(LeRssChannelGridItem item) {
        this.gridView.addGridItem(item);
    }

    @Override
    public void onClick(View v) {
        // Only taps on the mask act. A tap on the overlay's own area reaches onClick but does
        // nothing.
        if (v.equals(this.maskView)) {
            LeRssManager.getInstance().showChooseChannelView(false);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutAt(this.titleView, 0, 0);
        // The children stack with no gaps: the grid starts at the header's measured height, and
        // the mask starts right below the grid.
        int startTop = this.titleView.getMeasuredHeight();
        ViewUtils.layoutAt(this.gridView, 0, startTop);
        ViewUtils.layoutAt(this.maskView, 0, startTop + this.gridView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        ViewUtils.measureView(this.titleView, width, height);
        // The grid is fixed at 158 dp. The header is offered the full height, but its own
        // onMeasure keeps its row height. For example, height 1800, header 144 and grid 474 leave
        // 1182 for the mask.
        ViewUtils.measureView(this.gridView, width, ViewUtils.dpToPx(getContext(), 158));
        // Uses the height given by this pass's measure spec.
        // The mask fills whatever height is left below the header and grid.
        ViewUtils.measureView(this.maskView, width, (height - this.titleView.getMeasuredHeight()) - this.gridView.getMeasuredHeight());
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        this.titleView.onThemeChanged();
        this.gridView.onThemeChanged();
    }
}
