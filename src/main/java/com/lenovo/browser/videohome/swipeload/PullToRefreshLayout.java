package com.lenovo.browser.videohome.swipeload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.lenovo.browser.core.ui.LeRefreshAndLoadListViewHeader;

/**
 * Pull-to-refresh container of the video channel list. Its children are the refresh header (a
 * LeRefreshAndLoadListViewHeader, shown at the height pulled) and the content below it. Pulling the
 * content down from its top past the header's full height and letting go refreshes; refreshFinish
 * closes the header again.
 * Header states: 0 pulling, 1 released past the full height, 2 refreshing, 4 failed.
 */
public class PullToRefreshLayout extends LinearLayout {

    public interface RefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private static final long CLOSE_DELAY = 800L;

    private RefreshListener listener;
    private LeRefreshAndLoadListViewHeader header;
    private View content;
    private boolean refreshing;
    private float downY;
    private boolean dragging;
    private final int touchSlop;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LeRefreshAndLoadListViewHeader) {
                header = (LeRefreshAndLoadListViewHeader) child;
            } else if (content == null) {
                content = child;
            }
        }
        if (header != null) {
            header.setVisibleHeight(0);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Opens the header and refreshes as if the user had pulled. */
    public void autoRefresh() {
        startRefresh();
    }

    /** Ends a refresh: 0 success, any other value failure (the header shows its failed state). */
    public void refreshFinish(int result) {
        refreshing = false;
        if (header == null) {
            return;
        }
        if (result != 0) {
            header.setState(4);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    header.setVisibleHeight(0);
                    header.setState(0);
                }
            }
        }, CLOSE_DELAY);
    }

    /** Ends a load-more (the list's footer shows its state); 0 success, other values failure. */
    public void loadMoreFinish(int result) {
    }

    private void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (header != null) {
            header.setVisibleHeight(header.getIntrinsicHeight());
            header.setState(2);
        }
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private boolean contentAtTop() {
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || header == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop && contentAtTop()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header == null || refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The header follows half the pulled distance.
                int height = (int) Math.max(0, (ev.getY() - downY) / 2);
                header.setVisibleHeight(height);
                header.setState(height >= header.getIntrinsicHeight() ? 1 : 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        && header.getVisibleHeight() >= header.getIntrinsicHeight()) {
                    startRefresh();
                } else {
                    header.setVisibleHeight(0);
                    header.setState(0);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
