package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list with a pull-to-refresh header (LeRefreshAndLoadListViewHeader, header states 0 pulling,
 * 1 released past the full height, 2 refreshing) and a load-more footer (PullRefreshFooter) that
 * loads the next page once the last item comes into view. The owner does the loading through
 * RefreshLoadListener and ends it with onRefreshComplete / onLoadMoreComplete.
 */
public class LeRefreshAndLoadListView extends ListView {

    public interface RefreshLoadListener {
        /** silent: started by the program (autoRefresh) rather than by the user. */
        void onRefresh(boolean silent);

        void onLoadMore();
    }

    /** The load-more state: whether a load runs and whether more items can come. */
    protected class FooterController {
        private boolean loading;
        private boolean hasMore = true;

        public void setLoading(boolean loading) {
            this.loading = loading;
        }

        public boolean isLoading() {
            return loading;
        }

        /** Ready to load again: not loading, more items possible, footer in its loading look. */
        public void reset() {
            loading = false;
            hasMore = true;
            if (footer != null) {
                footer.setState(0);
            }
        }
    }

    private static final long HEADER_CLOSE_DELAY = 600L;

    protected final FooterController footerController = new FooterController();
    private LeRefreshAndLoadListViewHeader header;
    private PullRefreshFooter footer;
    private RefreshLoadListener listener;
    private boolean refreshing;
    private boolean nightMode;
    private int maxHeaderPullMargin = -1;
    private float lastY = -1;
    private OnScrollListener userScrollListener;
    private Drawable loadingDrawable;

    public LeRefreshAndLoadListView(Context context) {
        super(context);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (userScrollListener != null) {
                    userScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (userScrollListener != null) {
                    userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                int items = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
                if (items > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    startLoadMore();
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    public void setRefreshHeaderView(LeRefreshAndLoadListViewHeader header) {
        this.header = header;
        header.setVisibleHeight(0);
        addHeaderView(header, null, false);
    }

    public void setLoadMoreFooterView(PullRefreshFooter footer) {
        this.footer = footer;
        footer.hide();
        addFooterView(footer, null, false);
    }

    /** The most the header may be pulled beyond its full height, in pixels. */
    public void setMaxHeaderPullMargin(int margin) {
        this.maxHeaderPullMargin = margin;
    }

    public void setRefreshLoadListener(RefreshLoadListener listener) {
        this.listener = listener;
    }

    public void setNightMode(boolean night) {
        if (nightMode == night) {
            return;
        }
        nightMode = night;
        if (header instanceof ThemeListener) {
            ((ThemeListener) header).onThemeChanged();
        }
        if (footer instanceof ThemeListener) {
            ((ThemeListener) footer).onThemeChanged();
        }
    }

    /** Drawn in the middle of the list while it holds no item. */
    public void setLoadingDrawable(Drawable drawable) {
        this.loadingDrawable = drawable;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (loadingDrawable != null && getAdapter() != null
                && getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount() <= 0) {
            int w = loadingDrawable.getIntrinsicWidth() > 0 ? loadingDrawable.getIntrinsicWidth() : getWidth();
            int h = loadingDrawable.getIntrinsicHeight() > 0 ? loadingDrawable.getIntrinsicHeight() : getHeight();
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            loadingDrawable.setBounds(left, top, left + w, top + h);
            loadingDrawable.draw(canvas);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Refreshes as if the user had pulled the header. */
    public void refresh() {
        startRefresh(false);
    }

    /** Refreshes on the program's behalf (the listener hears silent = true). */
    public void autoRefresh() {
        startRefresh(true);
    }

    private void startRefresh(boolean silent) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (header != null) {
            header.setVisibleHeight(header.getIntrinsicHeight());
            header.setState(2);
        }
        if (listener != null) {
            listener.onRefresh(silent);
        }
    }

    /** Starts loading the next page unless a load runs or no more items can come. */
    public void startLoadMore() {
        if (footerController.loading || !footerController.hasMore || refreshing || listener == null) {
            return;
        }
        footerController.loading = true;
        if (footer != null) {
            footer.show();
        }
        listener.onLoadMore();
    }

    /** Ends a refresh: the header shows the message (if any), then closes. */
    public void onRefreshComplete(String message) {
        refreshing = false;
        if (header == null) {
            return;
        }
        header.setShowMessage(message);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    header.setVisibleHeight(0);
                    header.setState(0);
                }
            }
        }, HEADER_CLOSE_DELAY);
    }

    /**
     * Ends a load-more. success false shows the failed footer (a tap retries); hasMore false shows
     * the footer's message and stops further loads; otherwise the footer hides until the next load.
     */
    public void onLoadMoreComplete(boolean success, boolean hasMore) {
        footerController.loading = false;
        footerController.hasMore = hasMore;
        if (footer == null) {
            return;
        }
        if (!success) {
            footer.show();
            footer.setState(1);
        } else if (!hasMore) {
            footer.show();
            footer.setState(2);
        } else {
            footer.hide();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header == null || refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (getFirstVisiblePosition() == 0 && (header.getVisibleHeight() > 0 || dy > 0)) {
                    // The header follows half the finger's travel.
                    int height = Math.max(0, header.getVisibleHeight() + (int) (dy / 2));
                    if (maxHeaderPullMargin >= 0) {
                        height = Math.min(height, header.getIntrinsicHeight() + maxHeaderPullMargin);
                    }
                    header.setVisibleHeight(height);
                    header.setState(height >= header.getIntrinsicHeight() ? 1 : 0);
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (header.getVisibleHeight() > 0) {
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && header.getVisibleHeight() >= header.getIntrinsicHeight()) {
                        startRefresh(false);
                    } else {
                        header.setVisibleHeight(0);
                        header.setState(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
