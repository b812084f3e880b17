package com.lenovo.browser.fireworks;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lenovo.browser.core.ui.ViewUtils;

/**
 * A list that recommends new content when pulled down past its header and loads older content
 * when its end is reached, showing the footer meanwhile. stopLoading() ends both once the data came.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /** Told when the user asks for newer items (pull down) or older ones (end of the list). */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    // Header states of LeFireworksListViewHeader
    private static final int STATE_PULL = 0;
    private static final int STATE_RELEASE = 1;
    private static final int STATE_LOADING = 2;

    protected LeFireworksListViewHeader header;
    protected LeFireworksListViewHeader footer;

    private IXListViewListener listener;
    private AbsListView.OnScrollListener scrollListener;
    private final int refreshHeight;
    private float lastY = -1;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean pullLoadEnabled;

    public XListView(Context context) {
        super(context);
        refreshHeight = ViewUtils.dpToPx(context, 60);
        header = new LeFireworksListViewHeader(context);
        addHeaderView(header);
        footer = new LeFireworksListViewHeader(context);
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        if (enable == pullLoadEnabled) {
            return;
        }
        pullLoadEnabled = enable;
        if (enable) {
            addFooterView(footer);
        } else {
            removeFooterView(footer);
        }
    }

    /** Ends the refresh and the loading of more: the header closes and the footer hides. */
    public void stopLoading() {
        refreshing = false;
        loadingMore = false;
        header.setState(STATE_PULL);
        header.setVisibleHeight(0);
        footer.setVisibleHeight(0);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float delta = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (!refreshing && getFirstVisiblePosition() == 0
                        && (header.getVisibleHeight() > 0 || delta > 0)) {
                    // The header follows the finger at a little more than half its speed.
                    int height = header.getVisibleHeight() + (int) (delta / 1.8f);
                    header.setVisibleHeight(height);
                    header.setState(height > refreshHeight ? STATE_RELEASE : STATE_PULL);
                    setSelection(0);
                }
                break;
            default:
                lastY = -1;
                if (!refreshing && getFirstVisiblePosition() == 0) {
                    if (header.getVisibleHeight() > refreshHeight) {
                        refreshing = true;
                        header.setState(STATE_LOADING);
                        header.setVisibleHeight(refreshHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        header.setVisibleHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The footer coming into view asks for older items, once until stopLoading().
        if (pullLoadEnabled && !loadingMore && !refreshing && totalItemCount > getHeaderViewsCount() + 1
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadingMore = true;
            footer.setState(STATE_LOADING);
            footer.setVisibleHeight(refreshHeight);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
