/*
 * Pull-to-refresh and load-more news list for one tab. It wires a data presenter, an ad presenter
 * and a statistics presenter to an adapter of news cards. The data presenter calls back through
 * onRefreshData, onLoadMoreData, refreshComplete and loadMoreComplete, and each callback moves its
 * work onto the main looper when it arrives on another thread. A row click marks the item read in
 * memory and in the database, reports the ad click once, tells the external listener, and then
 * opens the news detail. If the home view is not yet in state 2, the detail opens after the home
 * view scrolls there. Two event-center events rebind the cards or refresh an empty list. The theme
 * sets the divider colour, the cached loading bitmap and a top line whose colour follows the drag
 * progress.
 */
package com.lenovo.browser.home.left.newslist.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.center.LeEventCenter.EventListener;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.sqlite.DatabaseManager;
import com.lenovo.browser.core.ui.LeRefreshAndLoadListView;
import com.lenovo.browser.core.ui.LeRefreshAndLoadListView$RefreshLoadListener;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.contract.home.LeHomeViewControlContract$HomeView;
import com.lenovo.browser.home.left.newsdetails.LeLeftScreenNewsDetailManager;
import com.lenovo.browser.home.left.newslist.contract.LeAdContract$Presenter;
import com.lenovo.browser.home.left.newslist.contract.LeDataContract$Presenter;
import com.lenovo.browser.home.left.newslist.contract.LeDataContract$View;
import com.lenovo.browser.home.left.newslist.contract.LeStatisticsContract$Presenter;
import com.lenovo.browser.home.left.newslist.model.LeAdModel;
import com.lenovo.browser.home.left.newslist.model.LeListModel;
import com.lenovo.browser.home.left.newslist.presenter.LeAdPresenter;
import com.lenovo.browser.home.left.newslist.presenter.LeDataPresenter;
import com.lenovo.browser.home.left.newslist.presenter.LeStatisticsPresenter;
import com.lenovo.browser.home.left.newslist.view.cards.LeAdCard;
import com.lenovo.browser.home.left.newslist.view.cards.LeListCard;
import com.lenovo.browser.home.left.newslist.view.cards.LeListCard$OnLastReadingClickListener;
import com.lenovo.browser.rewardpoint.LeRewardPointManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import unnamed.NavigationBar;
import com.lenovo.browser.window.LeWindowWrapper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 信息列表
 */

public class LeLeftScreenNewsListView extends LeRefreshAndLoadListView implements LeRefreshAndLoadListView$RefreshLoadListener, LeThemable, LeDataContract$View {
    /**
     * Loading bitmaps are static and shared by every list instance. Decoding one theme's bitmap
     * drops the other's reference, so only the current theme's bitmap stays cached.
     */
    private static Bitmap lightLoadingBitmap;
    private static Bitmap darkLoadingBitmap;
    LeLeftScreenNewsAdapter newsAdapter;
    LeAdContract$Presenter adPresenter;
    LeLeftScreenNewsListView$NewsContainerView newsContainerView;
    LeLeftScreenNewsListView$OnItemClickListener onItemClickListener;
    private LeLeftScreenNewsListViewHeader header;
    private LeLeftScreenNewsListViewFooter footer;
    private LeDataContract$Presenter dataPresenter;
    private LeStatisticsContract$Presenter statisticsPresenter;
    /**
     * Index of the last visible row, kept up to date by onScroll.
     */
    private int lastVisiblePosition;
    /**
     * Drag progress on a 0–100 scale; updateDividerColor divides it by 100 to get a blend ratio.
     */
    private int dragProgress = 0;
    private Paint dividerPaint;
    private int horizontalPadding;
    private String tabName;

    /**
     * A null tab name becomes an empty string before initPresenters passes it to LeDataPresenter.
     * The init order matters. initListView needs the padding from initDimens. initListeners uses
     * the footer and adapter created by initListView. initTheme uses the divider paint from
     * initDimens.
     */
    public LeLeftScreenNewsListView(Context context, String tabName) {
        super(context);
        if (tabName == null) {
            this.tabName = "";
        } else {
            this.tabName = tabName;
        }
        initPresenters();
        initDimens();
        initListView();
        initListeners();
        initTheme();
    }


    /**
     * Shows the detail now, and also stores a runnable on the current window wrapper's model that
     * repeats the same call whenever the wrapper runs it.
     */
    private void showNewsDetail(final LeListModel model) {
        LeLeftScreenNewsDetailManager.getInstance().showNewsDetailView(model);
        LeWindowWrapper wrapper = LeControlCenter.getInstance().getCurrentWrapper();
        if (wrapper != null) {
            wrapper.getModel().setRunnable(new Runnable() {
                @Override
                public void run() {
                    LeLeftScreenNewsDetailManager.getInstance().showNewsDetailView(model);
                }
            });
            wrapper.onFeatureViewOpen();
        }
    }

    private void initDimens() {
        // The 20dp value is used as the left and right padding of the list.
        horizontalPadding = ViewUtils.dpToPx(getContext(), 20);
        dividerPaint = new Paint();
        // The stroke width of 1 sets both the line's thickness and the end y that dispatchDraw
        // passes to drawLine.
        dividerPaint.setStrokeWidth(1);
    }

    private void initListView() {
        setPadding(horizontalPadding, 0, horizontalPadding, 0);

        setOverScrollMode(OVER_SCROLL_NEVER);
        setVerticalScrollBarEnabled(false);

        header = new LeLeftScreenNewsListViewHeader(getContext());
        footer = new LeLeftScreenNewsListViewFooter(getContext());

        setRefreshHeaderView(header);
        setLoadMoreFooterView(footer);

        newsAdapter = new LeLeftScreenNewsAdapter();
        // The saved marker id is restored before setAdapter, so the very first bind can already
        // flag the last-read card.
        newsAdapter.restoreLastReadingId(getContext());
        setAdapter(newsAdapter);
    }

    private void initPresenters() {
        dataPresenter = new LeDataPresenter(tabName, this);
        adPresenter = new LeAdPresenter();
        statisticsPresenter = new LeStatisticsPresenter();
    }

    private void initListeners() {
        setRefreshLoadListener(this);
        // A footer tap calls this view's own onLoadMore (the listener set just above), which asks
        // the presenter for more data, and then starts the footer's load-more state.
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLoadListener.onLoadMore();
                startLoadMore();
            }
        });

        // Tapping the last-read marker jumps back to the top and starts a refresh.
        newsAdapter.setOnLastReadingClickListener(new LeListCard$OnLastReadingClickListener() {
            @Override
            public void onLastReadingClick() {
                setSelection(0);
                startRefresh();
            }
        });

        // The displayed flag lives on the model, so display reports load once per ad model however
        // often its card is bound or recycled.
        newsAdapter.setOnDisplayListener(new LeLeftScreenNewsAdapter$OnDisplayListener() {
            @Override
            public void onDisplay(LeListModel model) {
                if (model instanceof LeAdModel) {
                    LeAdModel adModel = (LeAdModel) model;
                    if (!adModel.getDisplayed()) {
                        adModel.setDisplayed(true);
                        adPresenter.loadAds(adModel.getDisplayReportUrls());
                    }
                }
            }
        });

        // The observer holds this view only through a weak reference, so the event center's
        // registration does not keep the view alive.
        LeEventCenter.EventListener observer = createObserver(
                new WeakReference<LeLeftScreenNewsListView>(this));
        LeEventCenter.getInstance().registerObserver(observer,
                115);
        LeEventCenter.getInstance().registerObserver(observer,
                98);

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // Clicks are ignored before any data has loaded, or when the adapter yields no
                // model for the position.
                if (newsAdapter.getItems() == null) return;
                final LeListModel item = (LeListModel) parent.getAdapter().getItem(position);
                if (item == null) return;
                Log.d("newsdev", view.getClass().toString());
                Log.d("newsdev", "id = " + item.getId());
                Log.d("newsdev", "type = " + item.getType());
                Log.d("newsdev", "imageList size = " + item.getImageList().size());

                // markRead updates the clicked card's appearance at once, before the model and
                // database are updated.
                if (view instanceof LeListCard) {
                    ((LeListCard) view).markRead();
                }

                // This block runs only on the first click of an item. The database row is looked
                // up again by category and server order. Only when that row exists is it updated
                // and reward task 2 finished, so an item with no stored row is marked read in
                // memory only.
                if (!item.getHasRead()) {
                    item.setHasRead(true);
                    LeListModel model = LeListModel.queryByServerOrder(item.getCategory(), item.getServerOrder());
                    if (model != null) {
                        model.setHasRead(true);
                        DatabaseManager.getTable(LeListModel.class).update(model);
                        //完成阅读新闻任务
                        LeRewardPointManager.getInstance().finishRewardPointTask(2);
                    }
                }

                // An ad click is reported once per ad model: the clicked flag is set after sending
                // its click report URLs.
                if (view instanceof LeAdCard && item instanceof LeAdModel) {
                    LeAdModel adModel = (LeAdModel) item;
                    if (!adModel.getClicked()) {
                        adPresenter.reportAdExposure(adModel.getClickReportUrls());
                        adModel.setClicked(true);
                    }
                }

                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, item);
                }

                // When the home view is not in state 2, it first scrolls to screen 2, and the
                // detail opens after the auto-scroll time has passed. Otherwise the detail opens
                // at once.
                final LeHomeViewControlContract$HomeView controlInterface = LeHomeManager.getInstance().getHomeViewControlInterface();
                if (controlInterface != null && controlInterface.getCurrentState() != 2) {
                    controlInterface.scrollToScreen(2);
                    LeLeftScreenNewsListView.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNewsDetail(item);
                        }
                    }, controlInterface.getAutoScrollTime());
                } else {
                    showNewsDetail(item);
                }

            }
        });
    }

    /**
     * Static, so the listener captures no hidden reference to the outer view, only the weak
     * reference. Once the view is collected, events are ignored.
     */
    private static LeEventCenter.EventListener createObserver(final WeakReference<LeLeftScreenNewsListView> ref) {
        return new LeEventCenter.EventListener() {
            @Override
            public void onEventRecieved(int event, Object param) {
                LeLeftScreenNewsListView view = ref.get();
                if (view == null) return;
                switch (event) {
                    // Event 115 rebinds the cards on screen and then refreshes the list if the
                    // container is active and the list is empty. Event 98 does only the
                    // refresh-if-empty step.
                    case 115: {
                        view.refreshVisibleCards();
                        // 列表为空时刷新
                        if(view.newsContainerView.isActive() && (view.newsAdapter.getItems()==null||view.newsAdapter.getItems().size()==0)) {
                            view.startRefresh();
                        }
                        return;
                    }
                    case 98:
                        // 列表为空时刷新
                        if(view.newsContainerView.isActive() && (view.newsAdapter.getItems()==null||view.newsAdapter.getItems().size()==0)) {
                            view.startRefresh();
                        }
                        return;
                    default:

                }
            }
        };
    }

    /**
     * Runs at construction and on every theme change, so the bitmap cache is checked again each
     * time the theme switches.
     */
    private void initTheme() {
        updateDividerColor();
        setDivider(new ColorDrawable(LeTheme.getColor("LeftScreenNewsListView_DividerColor")));
        setDividerHeight(1);
        if (LeThemeManager.getInstance().isDarkTheme()) {
            if (darkLoadingBitmap == null) {
                darkLoadingBitmap = BitmapFactory.decodeResource(getResources(), 2130837938);
                lightLoadingBitmap = null;
            }
            setLoadingBitmap(darkLoadingBitmap);
        } else {
            if (lightLoadingBitmap == null) {
                lightLoadingBitmap = BitmapFactory.decodeResource(getResources(), 2130837937);
                darkLoadingBitmap = null;
            }
            setLoadingBitmap(lightLoadingBitmap);
        }
    }

    private void updateDividerColor() {
        int startColor = LeTheme.getColor("LeftScreenNewsListView_TopDividerColor");
        int endColor = LeTheme.getColor("LeftScreenNewsContainerView_BackgroundColor");
        // The blend ratio is dragProgress / 100, so a progress of 50 gives 0.5f between the
        // background colour and the top divider colour.
        int dividerColor = LeLeftScreenNewsContainerView.blendColor(endColor, startColor,
                dragProgress * 1.0f / 100.0f);
        dividerPaint.setColor(dividerColor);
    }

    @Override
    public void refreshComplete() {
        // Presenter callbacks may arrive on a worker thread. View changes run directly on the main
        // thread, or otherwise are posted to the main looper. The toolbar refresh tag is cleared
        // in either path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.refreshComplete();
            NavigationBar toolbarView = LeControlCenter.getInstance().getToolbarView();
            if (toolbarView != null) {
                toolbarView.setIsShowRefreshTag(false);
            }
        } else {
            new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    LeLeftScreenNewsListView.super.refreshComplete();
                    NavigationBar toolbarView = LeControlCenter.getInstance().getToolbarView();
                    if (toolbarView != null) {
                        toolbarView.setIsShowRefreshTag(false);
                    }
                }
            });
        }
    }

    @Override
    public void onRefreshData(final List list) {
        // The marker is saved from the old list before the new items are prepended, and only when
        // the refresh brought items. An empty refresh therefore leaves the marker where it was.
        if (list.size() > 0)
            newsAdapter.saveLastReadingId(getContext());
        if (Looper.myLooper() == Looper.getMainLooper()) {
            newsAdapter.updateItems(list);
        } else {
            new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    newsAdapter.updateItems(list);
                }
            });
        }
    }

    @Override
    public void loadMoreComplete(final boolean success, final boolean hasMore) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.loadMoreComplete(success, hasMore);
        } else {
            new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    LeLeftScreenNewsListView.super.loadMoreComplete(success, hasMore);
                }
            });
        }
    }

    /**
     * Besides asking for fresh data, each refresh reports a statistics start when the container is
     * visible and an end when it is not. Nothing is reported until both the presenter and the
     * container interface exist.
     */
    @Override
    public void onRefresh() {
        dataPresenter.refreshData();
        if (statisticsPresenter != null && newsContainerView != null) {
            if (newsContainerView.isVisible()) {
                statisticsPresenter.reportStart();
            } else {
                statisticsPresenter.reportEnd();
            }
        }
    }

    @Override
    public void onLoadMoreData(final List list) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            newsAdapter.appendItems(list);
        } else {
            new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    newsAdapter.appendItems(list);
                }
            });
        }
    }

    @Override
    public void refreshInBackground() {
        Log.d("newsdev", "refreshInBackground firstLoadFromDB");
        // A background refresh is skipped while the data presenter is already refreshing.
        if (dataPresenter.isRefreshing()) return;
        Log.d("newsdev", "refreshInBackground refresh");
        super.refreshInBackground();
    }

    @Override
    public void onLoadMore() {
        dataPresenter.loadData();
    }

    /**
     * The top line is drawn after the children, so it sits above the first row. It runs from (0,
     * 0) to (width, 1), using the stroke width as the end y.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.drawLine(0, 0, getMeasuredWidth(), dividerPaint.getStrokeWidth(), dividerPaint);
    }

    /**
     * Failure and no-update toasts show only when a container is set and reports itself active.
     */
    @Override
    public void showLoadFailed() {
        if (newsContainerView != null && newsContainerView.isActive()) {
            LeControlCenter.getInstance().toast("加载失败");
        }
    }

    @Override
    public void showNoUpdate() {
        if (newsContainerView != null && newsContainerView.isActive()) {
            LeControlCenter.getInstance().toast("暂无更新，休息一会儿");
        }
    }

    /**
     * Only attached child rows are rebound. Off-screen rows pick up changes the next time getView
     * binds them.
     */
    public void refreshVisibleCards() {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof LeListCard) {
                ((LeListCard) view).rebind();
            }
        }
    }

    public String getTabName() {
        return tabName;
    }

    /**
     * 首次更新
     */
    public void firstUpdate() {
        // The first refresh starts only when the presenter reports that more data is available.
        if (dataPresenter.hasMore()) {
            Log.d("newsdev", "firstUpdate");
            dataPresenter.isRefreshing();
            startRefresh();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // For example, a first visible item of 3 with 5 visible rows gives a last visible position
        // of 7.
        final int lastVisible = firstVisibleItem + visibleItemCount - 1;
        if (lastVisiblePosition != lastVisible) {
            lastVisiblePosition = lastVisible;
        }
    }

    @Override
    public void onThemeChanged() {
        initTheme();
    }

    /**
     * The redraw lets dispatchDraw paint the top line in the new blended colour.
     */
    public void setDragProgress(int progress) {
        dragProgress = progress;
        updateDividerColor();
        invalidate();
    }

    public void setNewsContainerViewInterface(LeLeftScreenNewsListView$NewsContainerView newsContainerView) {
        this.newsContainerView = newsContainerView;
    }

    /**
     * This overloads AbsListView's setOnItemClickListener by parameter type, so it sets the
     * external callback without replacing the internal click handler installed in initListeners.
     */
    public void setOnItemClickListener(LeLeftScreenNewsListView$OnItemClickListener listener) {
        onItemClickListener = listener;
    }

}
