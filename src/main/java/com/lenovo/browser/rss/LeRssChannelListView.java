/*
 * Shows a channel's items as a pull-to-refresh list in which each row holds a group (ArrayList) of
 * LeRssItemModel. Pulling down asks the channel for earlier items. Scrolling exactly to the bottom
 * asks for the next page, but only once setIsLoadCompleted(true) has been called and the list is
 * not empty. Row views are reused: when a reused row gets a different group, the old group's
 * models are scheduled for recycling. The scroll position is turned into a row index on the
 * assumption that each row is as tall as the list plus a 12 dp gap, and that assumption also
 * drives setCurrentSubItemIndex.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.LeListViewModel;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.LeRefreshListView;
import com.lenovo.browser.framework.ui.LeRefreshListView$OnRefreshListener;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.ArrayList;

/**
 * Rss频道列表显示
 */
public class LeRssChannelListView extends LeRefreshListView {
    
    private LeRssChannel channel;
    private LeRssListViewFooter footerView;
    /**
     * 为 false 时在列表中部绘制提示文字，并且不加载下一页。
     */
    private boolean loadCompleted;
    private String emptyText;
    private long lastFetchTime;
    
    public LeRssChannelListView(Context context, LeListViewModel model) {
        super(context, model);
        // -1 means no page fetch yet, so canFetchNow lets the first one through.
        lastFetchTime = -1;
        setTag("rss_channel_listview");
        // Starts with loadCompleted false, so the hint text is drawn until the owner reports that
        // loading is complete.
        updateHeaderState();
        setOnRefreshListener(new LeRefreshListView$OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(channel != null) {
                    channel.fetchPrev();
                }
            }
        });
        onThemeChanged();
    }

    private LeListViewModel getListModel() {
        return listModel;
    }

    private void updateHeaderState() {
        emptyText = this.getContext().getResources().getString(R.string.rss_channel_empty_hint);
        loadCompleted = false;
    }

    private void maybeTriggerRefresh() {
        if(!loadCompleted) {
            return;
        }
        // An empty list gets neither a footer nor a fetch.
        if(getListModel() != null && getListModel().getCount() != 0) {
            // The footer is created and added only once; later calls reuse it.
            if(footerView == null) {
                footerView = new LeRssListViewFooter(getContext());
                footerView.setText(R.string.rss_channel_empty_hint);
                addFooter(footerView);
            }
            if(canFetchNow()) {
                if(channel != null) {
                    channel.fetchNext(null);
                    // The throttle timestamp is set only when a fetch was actually requested.
                    lastFetchTime = System.currentTimeMillis();
                }
            }
        }
    }
    
    // 两次加载下一页之间至少间隔 100 毫秒
    private boolean canFetchNow() {
        return lastFetchTime == -1 ? true : (System.currentTimeMillis() - lastFetchTime > 100);
    }
    
    @Override
    protected View getItemView(int position, View convertView) {
        ArrayList<LeRssItemModel> commonItemModel = (ArrayList<LeRssItemModel>) getListModel().getItem(position);
        LeRssChannelListItem item = null;
        if (convertView == null) {
            item = new LeRssChannelListItem(getContext(), channel);
            item.setItemModel(commonItemModel);
        } else {
            item = (LeRssChannelListItem) convertView;
            ArrayList<LeRssItemModel> oldCommonItemModel = (ArrayList<LeRssItemModel>) item.getItemModel();
            // ArrayList.equals compares the groups element by element, so a row whose group has
            // the same models keeps its binding and its bitmaps.
            if (!(oldCommonItemModel.equals(commonItemModel))) {
                for (LeRssItemModel model : oldCommonItemModel) {
                    model.scheduleRecycle();
                }
                item.setItemModel(commonItemModel);
            }
        }
        return item;
    }
    
    @Override
    public void release() {
        // Frees each model's bitmap in every group before the base class releases the list.
        for (int i = 0; i < getListModel().getCount(); i++) {
            ArrayList<LeRssItemModel> list = (ArrayList<LeRssItemModel>) getListModel().getItem(i);
            for (LeRssItemModel model : list) {
                model.releaseBitmap();
            }
        }
        super.release();
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(!loadCompleted) {
            Paint paint = LeThemeOldApi.getTextPaint();
            paint.setColor(LeThemeOldApi.getSubTitleColor());
            // Turns the middle of the screen into this view's coordinates; e.g. a 1920 px screen,
            // 40 px text and the view at screen y 200 give 960 + 40 - 200 = 800.
            int y = getResources().getDisplayMetrics().heightPixels / 2 + (int) paint.getTextSize() - ViewUtils.getScreenY(this);
            int w = (int) paint.measureText(emptyText);
            int x = (canvas.getWidth() - w) / 2;
            canvas.drawText(emptyText, x, y, paint);
        }
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The row index is the scroll offset divided by (list height + 12 dp); e.g. height 1000, a
        // 36 px gap and t = 2072 give row 2.
        int index = t / (LeRssChannelListView.this.getMeasuredHeight() + ViewUtils.dpToPx(this.getContext(), 12));
        ArrayList<LeRssItemModel> list = (ArrayList<LeRssItemModel>) getListModel().getItem(index);
        if (list != null) {
            // Only the first model of the visible row is marked as in use.
            LeRssItemModel subItemModel = list.get(0);
            subItemModel.markBitmapInUse();
        }
        
        // Needs an exact match, so the next page is requested only when the scroll stops precisely
        // at the content bottom.
        if (t + LeRssChannelListView.this.getMeasuredHeight() == contentView.getMeasuredHeight()) {
            maybeTriggerRefresh();
        }
    }
    @Override
    public void onThemeChanged() {
        // The default and night themes get a transparent background; any other theme gets
        // translucent white.
        if(LeThemeManager.getInstance().isDefaultTheme()
                    || LeThemeManager.getInstance().isNightTheme()) {
            setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(0xAAffffff);
        }
    }
    
    public void setCurrentSubItemIndex(int index) {
        // Six sub-items per row, so sub-item 13 maps to row 2 and the list scrolls to 2 × (height
        // + 12 dp).
        int itemIndex = index / 6;
        int scrollDistance = itemIndex * (LeRssChannelListView.this.getMeasuredHeight() + ViewUtils.dpToPx(this.getContext(), 12));
        scrollTo(0, scrollDistance);
    }
    
    public void setIsLoadCompleted(boolean loadCompleted) {
        this.loadCompleted = loadCompleted;
    }
    
    public void setRssChannel(LeRssChannel channel) {
        this.channel = channel;
    }
    
}
