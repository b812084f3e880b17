/*
 * A news feed list with pull-to-refresh and load-more that shows presenter-supplied news, ad and
 * video cards and turns taps into detail pages, ad actions or inline video playback. The presenter
 * pushes data through updateNews and completion callbacks, and this view asks it to refresh, load
 * more and prefetch. Several listeners share a little state: currentVideoId ties the one player to
 * the card showing it, scrollState decides when a scrapped card stops playback, and touchDownPos
 * supplies the tap offset for ad clicks. App-wide events are handled through a listener that holds
 * this view weakly. A stored refresh timestamp drives the 30-minute auto-refresh checks.
 */
package com.lenovo.browser.home.left.newslist.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lenovo.browser.LeSystemManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.LeRefreshAndLoadListView;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.download.facade.LeDownloadManager;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.left.newslist.model.LeAdModel;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.window.LeWindowWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.HomeViewControl;
import unnamed.NetworkRequest;
import unnamed.LeHttpTask;
import unnamed.NavigationBar;
import com.lenovo.browser.core.net.LeNetStatus;
import unnamed.NewsAdController;
import unnamed.NewsCardBase;
import unnamed.NewsDetailOpener;
import unnamed.NewsEventReporter;
import unnamed.NewsListContract;
import unnamed.NewsAdContract;
import unnamed.NewsDetailContract;
import unnamed.NewsReadContract;
import unnamed.NewsReadListener;
import unnamed.PrefValue;
import unnamed.VideoCardView;
import unnamed.VideoContract;
import unnamed.VideoPresenter;

/**
 * Acts as the presenter's view, its own refresh and load-more listener, and a theme listener. Data
 * changes are posted to the UI thread before they touch the adapter.
 */
public class NewsListView extends LeRefreshAndLoadListView implements NewsListContract.View, LeRefreshAndLoadListView.RefreshLoadListener, ThemeListener {

    private NewsListContract.Presenter presenter;

    private NewsHeaderView refreshHeader;
    private NewsFooterView loadMoreFooter;
    private NewsListAdapter newsAdapter;

    private NewsAdContract.AdListener adClickHandler;
    private NewsListContract.StatisticsListener adCacheHandler;
    private NewsReadContract.Handler adClickTracker;
    private NewsDetailContract.Opener adOpenHandler;
    private VideoContract.Presenter videoPlayer;

    private OnItemSelectListener itemClickListener;
    private NewsContainerCallback containerCallback;

    /**
     * Content id of the card the player was last attached to. An empty string means no video is
     * tracked.
     */
    private String currentVideoId;
    private int paddingPx;
    private Paint paint;
    private int dragProgress = 0;
    private String tabName;
    /**
     * Passed to presenter.refresh on each refresh and then set back to true.
     */
    private boolean refreshPending = true;
    /**
     * Last state reported by the scroll listener. The recycler listener reads it, so a card
     * scrapped while the list is idle keeps playing.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * First visible position from the previous onScroll call. Starting at -1 lets the first call
     * pass the downward-scroll check.
     */
    private int lastFirstVisibleItem = -1;
    /**
     * Cached background color so that setListBackground only calls setBackgroundColor when the
     * color actually changes.
     */
    private int listBackgroundColor = 0;
    /**
     * Persisted time of the last refresh in milliseconds. The default of 0 makes isRefreshExpired
     * true until the first refresh stores a time.
     */
    private PrefValue refreshTimeStore = new PrefValue(LePrimitiveType.LONG, "news_list_fresh_time", 0L);

    /**
     * A null tab name becomes an empty string. initListeners must run after initViews, because it
     * sets listeners on the footer and adapter that initViews creates.
     */
    public NewsListView(Context context, String newsTab, NewsListContract.Presenter presenter) {
        super(context);
        this.tabName = newsTab == null ? "" : newsTab;
        this.presenter = presenter;
        this.initHelpers();
        this.initDimensions();
        this.initViews();
        this.initListeners();
        this.applyTheme();
    }

    private void initDimensions() {
        this.paddingPx = ViewUtils.dpToPx(this.getContext(), 0);
        this.paint = new Paint();
        this.paint.setStrokeWidth(0.0F);
    }

    private void initViews() {
        // paddingPx comes from 0 dp, so the horizontal padding is zero on every density.
        this.setPadding(this.paddingPx, 0, this.paddingPx, 0);
        this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.setVerticalScrollBarEnabled(false);
        this.refreshHeader = new NewsHeaderView(this.getContext());
        this.loadMoreFooter = new NewsFooterView(this.getContext());
        this.setRefreshHeaderView(this.refreshHeader);
        this.setLoadMoreFooterView(this.loadMoreFooter);
        // The refresh header can be pulled at most 50 dp, converted to pixels for this screen.
        this.setMaxHeaderPullMargin(ViewUtils.dpToPx(this.getContext(), 50));
        this.newsAdapter = new NewsListAdapter();
        this.newsAdapter.setContext(this.getContext());
        this.setAdapter(this.newsAdapter);
        this.setHeaderDividersEnabled(false);
    }

    /**
     * Registers this view with the presenter and creates the ad, statistics, read-tracking,
     * detail-opening and video helpers used by every listener below.
     */
    private void initHelpers() {
        this.presenter.addListener(this);
        this.adClickHandler = new NewsAdController();
        this.adCacheHandler = new NewsEventReporter();
        this.adClickTracker = new NewsReadListener();
        this.adOpenHandler = new NewsDetailOpener();
        this.videoPlayer = new VideoPresenter(this.getContext());
    }

    private void initListeners() {
        this.setRefreshLoadListener(this);
        this.loadMoreFooter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The footer's tag holds an integer state. Tag 2 only clears the loading flag, tag
                // 1 resets the footer and starts loading more, and any other value or a missing
                // tag does nothing.
                Object tag = v.getTag();
                if (tag != null) {
                    int state = (Integer) tag;
                    if (state == 2) {
                        NewsListView.this.footerController.setLoading(false);
                    } else if (state == 1) {
                        NewsListView.this.footerController.reset();
                        NewsListView.this.startLoadMore();
                    }

                }
            }
        });
        this.newsAdapter.setNewsCardListener(new NewsCardBase.RefreshListener() {
            public void onRefresh() {
                // A card's refresh request first jumps to the top so the pull header is in place,
                // then refreshes.
                NewsListView.this.setSelection(0);
                NewsListView.this.refresh();
            }
        });
        this.newsAdapter.setDeleteListener(new NewsListAdapter.DeleteListener() {
            public void onDelete(NewsItem item, View view) {
                // Playback stops only if the deleted card is playing and belongs to the tracked
                // video. Clearing currentVideoId first keeps later binds from reattaching the
                // player.
                if (view instanceof VideoCardView && ((VideoCardView) view).isPlaying() && item.getContentId().equals(NewsListView.this.currentVideoId)) {
                    NewsListView.this.currentVideoId = "";
                    NewsListView.this.videoPlayer.stop();
                    NewsListView.this.videoPlayer.detachFromView();
                }

            }
        });
        this.newsAdapter.setItemBindListener(new NewsListAdapter.ItemBindListener() {
            public void onBind(View view, final NewsItem item) {
                // Non-UC ads count as displayed as soon as they are bound. UC ads are left to the
                // half-visible checks in reportVisibleAds and onScroll.
                if (item.getTypeValue() != null && item.getTypeValue().equals("ad") && !item.getSourceValue().contains("UC")) {
                    NewsListView.this.adClickHandler.onAdDisplayed(item);
                }

                NewsListView.this.presenter.prefetchImages(item);
                if ((view instanceof VideoCardView)) {
                    VideoCardView videoCardView = (VideoCardView) view;
                    if (item.getSourceValue().contains("广告")) {
                        NewsListView.this.videoPlayer.reportAdPlay(item);
                    }

                    Log.i("NewsListVideo", "onDisplayed displayedVideoId | currentVideoId = " + item.getContentId() + " | " + NewsListView.this.currentVideoId);
                    // A reused card that shows the tracked video but is not playing gets the
                    // player attached again. This restores the player UI after the card scrolls
                    // back into view.
                    if (item.getContentId().equals(NewsListView.this.currentVideoId) && !videoCardView.isPlaying()) {
                        NewsListView.this.videoPlayer.attachToView(videoCardView, videoCardView.getVideoListener());
                        Log.i("NewsListVideo", "onDisplayed restore video UI");
                    } else {
                        Log.i("NewsListVideo", "onDisplayed will not restore video UI");
                    }
                }

            }
        });
        this.newsAdapter.setVideoCardListener(new VideoCardView.VideoCardListener() {



            // Refreshes the network type before checking it, so the check sees the current state.
            // With neither a stream id nor a video URL, the item opens as a detail page instead.
            // The stream id wins over the direct URL, and in both cases the player attaches to the
            // card only when its onStart callback fires.
            private void playVideo(final VideoCardView view, final NewsItem item) {
                String videoUrl = item.getVideoInfoOrLoad().getVideoUrl();
                String videoID = item.getVideoInfoOrLoad().getStreamUrl();
                LeNetStatus.updateNetType(getContext());
                if (!LeNetStatus.isNetworkAvailable()) {
                    Toast.makeText(getContext(), R.string.common_bad_network, Toast.LENGTH_LONG).show();
                } else {
                    if (TextUtils.isEmpty(videoID) && TextUtils.isEmpty(videoUrl)) {
                        NewsListView.this.adOpenHandler.openNewsDetail(item, adClickHandler);
                        return;
                    }
                    // The start time is recorded on the item before playback is requested.
                    item.getVideoInfoOrLoad().setStartTime(System.currentTimeMillis());
                    if (!TextUtils.isEmpty(videoID)) {
                        if (adCacheHandler != null) {
                            adCacheHandler.onVideoPlayClick(item);
                        }
                        videoPlayer.play(videoID, item.getTitleValue(), new VideoContract.Callback() {
                            public void onStart() {
                                videoPlayer.attachToView(view, view.getVideoListener());
                            }
                        });
                    } else if (!TextUtils.isEmpty(videoUrl)) {
                        //直链
                        if (adCacheHandler != null) {
                            adCacheHandler.onVideoPlayClick(item);
                        }
                        videoPlayer.playNews(item, videoUrl, new VideoContract.Callback() {
                            public void onStart() {
                                videoPlayer.attachToView(view, view.getVideoListener());
                            }
                        });
                    }
                }
            }


            @Override
            public void onSeekFinished() {
                // The card finishing a seek only detaches the player view. It does not stop
                // playback.
                videoPlayer.detachFromView();
            }

            @Override
            public void onPlayerAttached(VideoCardView videoCardView, NewsItem newsItem) {
                if (videoCardView != null && newsItem != null) {
                    // The attached card's item becomes the tracked video. Later binds, deletes and
                    // recycles compare against this id.
                    currentVideoId = newsItem.getContentId();
                    Log.i("NewsListVideo", "onAttached save currentVideoId = " + currentVideoId);
                }
            }

            @Override
            public void onItemClicked(NewsItem newsItem) {
                NewsListView.this.adOpenHandler.openNewsDetail(newsItem, NewsListView.this.adClickHandler);
                // Broadcasts event 301 after the detail page is opened from a video card.
                LeEventCenter.getInstance().broadcastEvent(301);
            }

            @Override
            public void onPlayStarted(NewsItem newsItem,View view) {
                LeShareManager.getInstance().share(newsItem.getTitleValue(), newsItem.getUrlValue(), view);
            }

            @Override
            public void onPlayerDetached(VideoCardView videoCardView, NewsItem newsItem) {
                if (videoCardView != null && newsItem != null) {
                    Log.i("NewsListVideo", "onDetached detachedVideoId = " + newsItem.getContentId());
                }
            }

            @Override
            public void onCoverClicked(final VideoCardView view, final NewsItem item) {
                // When the home view control is not in state 2, it is switched there first and
                // playback waits for its auto-scroll time. Otherwise playback starts at once.
                final HomeViewControl.ViewControl viewControl = LeHomeManager.getInstance().getHomeViewControlInterface();
                if(viewControl != null && viewControl.getCurrentState() != 2) {
                    viewControl.setViewState(2);
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            playVideo(view,item);
                        }
                    }, viewControl.getAutoScrollTime());
                } else {
                    playVideo(view, item);
                }

            }

            @Override
            public void onModelChanged(VideoCardView videoCardView, NewsItem newsItem) {
                if (videoCardView.isPlaying()) {
                    videoPlayer.detachFromView();
                }

            }
        });
        this.setRecyclerListener(new AbsListView.RecyclerListener() {
            public void onMovedToScrapHeap(View view) {
                try {
                    // Position 0 is excluded. A card is released only if it is playing the tracked
                    // video and the list is not idle (SCROLL_STATE_IDLE is 0), so the player never
                    // stays attached to a recycled view. Any exception from the lookup is printed
                    // and ignored.
                    if (view instanceof VideoCardView && NewsListView.this.getPositionForView(view) > 0) {
                        VideoCardView videoCardView = (VideoCardView) view;
                        NewsItem newsItem = videoCardView.getBaseModel();
                        if (videoCardView.isPlaying() && newsItem.getContentId().equals(NewsListView.this.currentVideoId) && NewsListView.this.scrollState != 0) {
                            NewsListView.this.videoPlayer.stop();
                            NewsListView.this.videoPlayer.detachFromView();
                            NewsListView.this.currentVideoId = "";
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        this.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Ad visibility is checked only when there is no home view control or it is in
                // state 2. An early return also skips updating lastFirstVisibleItem.
                final HomeViewControl.ViewControl viewControl = LeHomeManager.getInstance().getHomeViewControlInterface();
                if(viewControl != null && viewControl.getCurrentState() != 2) {
                    return;
                }
                // Runs only when the first visible position has not decreased, that is, scrolling
                // down or staying in place.
                if (firstVisibleItem >= 0 && firstVisibleItem >= NewsListView.this.lastFirstVisibleItem) {
                    int viewBottom = view.getBottom();
                    View lastItem = view.getChildAt(view.getChildCount() - 1);
                    if (lastItem != null) {
                        Object lastItemTag = lastItem.getTag();
                        if (lastItemTag != null && lastItemTag instanceof NewsItem) {
                            NewsItem item = (NewsItem) lastItemTag;
                            if (item.getTypeValue() != null && item.getTypeValue().equals("ad")) {
                                int viewTop = lastItem.getTop();
                                int viewHeight = lastItem.getHeight();
                                // Reports an ad in the last child when more than half of it, but
                                // not all, is inside the bottom edge. With a bottom of 1000 and a
                                // height of 200, a top between 800 and 900 qualifies.
                                if (viewTop > viewBottom - viewHeight && viewTop < viewBottom - viewHeight / 2) {
                                    adClickHandler.onAdDisplayed(item);
                                }
                            }
                        }
                    }
                }

                NewsListView.this.lastFirstVisibleItem = firstVisibleItem;
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                NewsListView.this.scrollState = scrollState;
            }
        });
        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (NewsListView.this.newsAdapter.getNewsList() != null) {
                    // If the current window can go forward, the window held by its model is
                    // released before a new page opens.
                    if (LeControlCenter.getInstance().getCurrentWrapper() != null && LeControlCenter.getInstance().getCurrentWrapper().canGoForward()) {
                        LeWindowWrapper current = LeControlCenter.getInstance().getCurrentWrapper();
                        if (current != null) {
                            LeWindowWrapper nextWrapper = current.getModel().getWrapper();
                            if (nextWrapper != null) {
                                nextWrapper.release();
                            }
                        }
                    }

                    // The adapter item at the tapped position is cast to NewsItem, and the whole
                    // click is ignored when it is null.
                    NewsItem item = (NewsItem) adapterView.getAdapter().getItem(position);
                    if (item != null) {
                        if (view instanceof NewsCardBase) {
                            ((NewsCardBase) view).markRead();
                        }

                        adClickTracker.onNewsRead(item);
                        if (view instanceof VideoCardView) {
                            NewsListView.this.stopVideo();
                        }

                        // An ad with a video card goes through the ad controller, which then calls
                        // back with one of the three actions. All other items are marked shown and
                        // opened as a detail page.
                        if ("ad".equals(item.getTypeValue()) && item.getVideoCard() != null) {
                            float viewTop = view.getY();
                            // The tap position is made relative to the tapped item. A touch-down
                            // at y=900 on an item whose y is 600 gives a y of 300, and x stays as
                            // recorded.
                            Pair<Float, Float> touchPos = new Pair<>(NewsListView.this.touchDownPos.first, NewsListView.this.touchDownPos.second - viewTop);
                            final NewsItem newsItem = item;
                            adClickHandler.onAdClicked(item, touchPos, new NewsAdContract.AdListener.ClickCallback() {
                                public void startDownload(String downloadUrl) {
                                    // The file name is a digest of the current time in
                                    // milliseconds, and the MIME type marks the file as an Android
                                    // package. The ad controller hears of the download only once
                                    // it is enqueued.
                                    String suggestName = StringHelper.digest(String.valueOf(System.currentTimeMillis()));
                                    LeDownloadManager.getInstance().download(downloadUrl, suggestName, "", "", "application/vnd.android.package-archive", -1L, "", false, true, new LeDownloadManager.DownloadIdListener() {
                                        public void onEnqueued(long id) {
                                            adClickHandler.onDownloadStart(newsItem);
                                        }
                                    });
                                }

                                public void openDeepLink(String dataUri, String packageName) {
                                    LeAdModel videoCard = newsItem.getVideoCard();
                                    if (videoCard != null) {
                                        // Each deep-link click-tracking URL gets its own request,
                                        // sent before the link is opened.
                                        ArrayList<String> dpTracks = videoCard.copyDpClickTracks();
                                        if (dpTracks != null && dpTracks.size() > 0) {
                                            for (int i = 0; i < dpTracks.size(); ++i) {
                                                String clickTrackUrl = dpTracks.get(i);
                                                new NewsListView.AdLoader(clickTrackUrl, null).requestDirect(null, false, null);
                                            }
                                        }
                                    }

                                    if (!TextUtils.isEmpty(dataUri)) {
                                        try {
                                            // The URI is parsed as an intent with the browsable
                                            // category. Its explicit component and selector are
                                            // cleared and it starts in a new task. A second set of
                                            // tracking URLs is sent only after startActivity
                                            // returns without an exception.
                                            Intent intent = Intent.parseUri(dataUri, Intent.URI_INTENT_SCHEME);
                                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                            intent.setComponent(null);
                                            intent.setSelector(null);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            NewsListView.this.getContext().startActivity(intent);
                                            if (videoCard != null) {
                                                ArrayList<String> dpTracks = videoCard.copyDpUpTracks();
                                                if (dpTracks != null && dpTracks.size() > 0) {
                                                    for (int i = 0; i < dpTracks.size(); ++i) {
                                                        String clickTrackUrl = dpTracks.get(i);
                                                        new NewsListView.AdLoader(clickTrackUrl, null).requestDirect(null, false, null);
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            // If parsing or starting the intent throws, the ad's
                                            // detail page opens instead. An empty dataUri does
                                            // nothing beyond the click tracking above.
                                            NewsListView.this.adOpenHandler.openNewsDetail(newsItem, NewsListView.this.adClickHandler);
                                        }
                                    }

                                }

                                public void openLandingPage(String openUrl) {
                                    NewsListView.this.adOpenHandler.openNewsDetail(newsItem, NewsListView.this.adClickHandler);
                                }
                            });
                        } else {
                            NewsListView.this.presenter.onItemShown(item, 0);
                            NewsListView.this.adOpenHandler.openNewsDetail(item, NewsListView.this.adClickHandler);
                        }
                        // The external selection listener is told after the item has been handled,
                        // whatever kind it was.
                        if (NewsListView.this.itemClickListener != null) {
                            NewsListView.this.itemClickListener.onItemSelected(position, item);
                        }
                    }
                }

            }
        });
        // The listener holds this view weakly, so registering it with the app-wide event center
        // does not keep the view alive. The same listener instance is registered for five event
        // ids.
        LeEventCenter.EventListener eventListener = createEventListener(
                new WeakReference<NewsListView>(this));
        LeEventCenter.getInstance().registerObserver(eventListener, 115);
        LeEventCenter.getInstance().registerObserver(eventListener, 98);
        LeEventCenter.getInstance().registerObserver(eventListener, 104);
        LeEventCenter.getInstance().registerObserver(eventListener, 106);
        LeEventCenter.getInstance().registerObserver(eventListener, 99);
    }

    private static LeEventCenter.EventListener createEventListener(final WeakReference<NewsListView> ref) {
        return new LeEventCenter.EventListener() {
            public void onEventRecieved(int eventId, Object data) {
                // Once the view has been collected, every event is ignored.
                final NewsListView view = ref.get();
                if (view == null) return;
                switch (eventId) {
                    case 98:
                        // Refreshes the network type, then reloads an empty list only when there
                        // is a network and the container reports itself active.
                        LeNetStatus.updateNetType(view.getContext());
                        if (!LeNetStatus.isNetworkAvailable()) {
                            return;
                        }

                        if (view.containerCallback != null && view.containerCallback.isActive() && (view.newsAdapter.getNewsList() == null || view.newsAdapter.getNewsList().size() == 0)) {
                            view.refresh();
                        }
                        break;
                    case 99:
                        // Redraws the list rows only while the container is active.
                        if (view.containerCallback != null && view.containerCallback.isActive() && view.newsAdapter != null) {
                            view.newsAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 104:
                        if (data instanceof LeSystemManager.InstallInfo) {
                            LeSystemManager.InstallInfo info = (LeSystemManager.InstallInfo) data;
                            // The install info's versionName is looked up first as an item URL and
                            // then as an item id. A match updates the item with the package name
                            // and reports the finished download.
                            String downloadSuggestInfo = info.versionName;
                            NewsItem item = view.presenter.findItemByUrl(downloadSuggestInfo);
                            if (item == null) {
                                item = view.presenter.findItemById(downloadSuggestInfo);
                            }

                            if (item != null) {
                                Log.i("AdInfo", "receive download complete:" + downloadSuggestInfo + " " + info.packageName);
                                view.presenter.onItemUrlChanged(item, info.packageName);
                                view.adClickHandler.onDownloadFinish(item);
                            }
                        }
                        break;
                    case 106:
                        if (data instanceof String) {
                            String suggestion = (String) data;
                            // A string payload is looked up as a download id, and a matching item
                            // is reported as installed.
                            NewsItem item = view.presenter.findItemByDownloadId(suggestion);
                            if (item != null) {
                                view.adClickHandler.onInstall(item);
                            }
                        }
                        break;
                    // The default label sits before case 115, but the switch jumps straight to
                    // matching labels, so 115 is still handled.
                    default:
                        break;
                    case 115:
                        // With a network, waits 1500 ms, then rebinds the visible cards and
                        // refreshes an empty, active list.
                        if (LeNetStatus.isNetworkAvailable()) {
                            LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
                                public void runSafely() {
                                    view.refreshVisibleCards();
                                    if (view.containerCallback != null && view.containerCallback.isActive() && (view.newsAdapter.getNewsList() == null || view.newsAdapter.getNewsList().size() == 0)) {
                                        view.refresh();
                                    }
                                }
                            }, 1500L);
                        }
                }
            }
        };
    }

    private void applyTheme() {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            this.setDivider(this.getResources().getDrawable(R.drawable.left_news_item_devider_night));
            this.setNightMode(true);
        } else {
            // A custom theme uses a transparent divider, and the 2-pixel divider height below
            // applies to every theme.
            this.setDivider(LeThemeManager.getInstance().isCustomTheme() ? new ColorDrawable(0) : this.getResources().getDrawable(R.drawable.left_news_item_devider));
            this.setNightMode(false);
        }

        this.setDividerHeight(2);
    }

    /**
     * True when at least 1,800,000 ms (30 minutes) have passed since the stored refresh. A refresh
     * stored at t gives false at t+1,799,999 and true at t+1,800,000.
     */
    private boolean isRefreshExpired() {
        long refreshTime = System.currentTimeMillis() - this.refreshTimeStore.getLong();
        return refreshTime >= 1800000L;
    }

    private void setListBackground(int color) {
        // Skips redundant background updates when the color is unchanged.
        if (this.listBackgroundColor != color) {
            this.setBackgroundColor(color);
            this.listBackgroundColor = color;
        }

    }

    @Override
    public void onLoadMore() {
        this.presenter.startLoading();
    }

    /**
     * Reports UC ad items that are at least half visible at the top of the list.
     */
    @Override
    public void reportVisibleAds(NewsListContract.Model data) {
        // Works only when the list has children and is scrolled to its first position. Items come
        // from the adapter when no model is given, otherwise from the model.
        int childCount = this.getChildCount();
        int firstVisiblePosition = this.getFirstVisiblePosition();
        if (childCount > 0 && firstVisiblePosition <= 0) {
            ArrayList<NewsItem> items;
            if (data == null && this.newsAdapter != null && this.newsAdapter.getNewsList() != null) {
                items = this.newsAdapter.getNewsList();
            } else {
                items = data != null ? data.getItems() : null;
            }
            if (items != null && items.size() > 0) {
                // The check runs 150 ms later on the UI thread, so the layout can settle after the
                // update. It rechecks that position 0 is still first, and any exception is
                // swallowed.
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        try {
                            int visibleCount = NewsListView.this.getChildCount();
                            int firstPosition = NewsListView.this.getFirstVisiblePosition();
                            if (visibleCount > 0 && firstPosition == 0) {
                                int listBottom = NewsListView.this.getBottom();
                                for (int i = 0; i < visibleCount; i++) {
                                    View child = NewsListView.this.getChildAt(i);
                                    Object tag = child.getTag();
                                    NewsItem item = null;
                                    if (tag != null && tag instanceof NewsItem) {
                                        item = (NewsItem) tag;
                                    }
                                    // A UC ad counts as displayed when its top is at most half its
                                    // height above the list bottom. A bottom of 1000 and a height
                                    // of 200 pass for a top up to 900.
                                    if (item != null && item.getTypeValue() != null && item.getTypeValue().equals("ad") && item.getSourceValue().contains("UC")
                                            && i < visibleCount && child != null
                                            && child.getTop() <= listBottom - child.getHeight() / 2) {
                                        Log.i("NewTest", "ad item show half");
                                        if (NewsListView.this.adClickHandler != null) {
                                            NewsListView.this.adClickHandler.onAdDisplayed(item);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 150L);
            }
        }
    }

    @Override
    public void onRefresh(final boolean silent) {
        // Jumps to the top, then starts the refresh and records its time. Playback is stopped and
        // the tracked video cleared, because the cards are about to be replaced.
        this.setSelection(0);
        this.presenter.refresh(this.refreshPending);
        this.refreshPending = true;
        this.refreshTimeStore.setValue(System.currentTimeMillis());
        this.videoPlayer.stop();
        this.videoPlayer.detachFromView();
        this.currentVideoId = "";
        if (this.adCacheHandler != null && this.containerCallback != null) {
            // Statistics record either a refresh click or a refresh for this tab with the silent
            // flag, depending on whether the container reports this as the current tab. Nothing is
            // recorded without both handler and callback.
            if (this.containerCallback.isCurrentTab()) {
                this.adCacheHandler.onRefreshClick();
            } else {
                this.adCacheHandler.onRefresh(this.tabName, silent);
            }
        }

    }

    @Override
    public void onLoadMoreComplete(final boolean state, final boolean retry) {
        // The base class's completion handling always runs on the main thread. Off that thread, it
        // is posted through a new main-looper Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onLoadMoreComplete(state, retry);
        } else {
            (new Handler(Looper.getMainLooper())).post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    NewsListView.super.onLoadMoreComplete(state, retry);
                }
            });
        }
    }

    @Override
    public void updateNews(final NewsListContract.Model model, final boolean reset, final NewsListContract.View.UpdateCallback callback) {
        LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
            @Override
            public void runSafely() {
                // With reset, the adapter's current list is cleared before the new model is
                // applied, so the model's items replace the old ones instead of being added.
                if (reset) {
                    NewsListView.this.newsAdapter.getNewsList().clear();
                }

                NewsListView.this.newsAdapter.setData(model);
                NewsListView.this.newsAdapter.notifyDataSetChanged();
                if (callback != null) {
                    callback.onUpdated();
                }
            }
        });
    }

    /**
     * Rebinds every visible card so it redraws from its current model. Other children, such as the
     * header, are skipped.
     */
    public void refreshVisibleCards() {
        for (int i = 0; i < this.getChildCount(); ++i) {
            View view = this.getChildAt(i);
            if (view instanceof NewsCardBase) {
                ((NewsCardBase) view).rebind();
            }
        }
    }


    @Override
    public void onRefreshComplete(final String msg) {
        // On either thread, the base completion and clearing the toolbar's refresh tag happen
        // together on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.onRefreshComplete(msg);
            NavigationBar toolbar = LeControlCenter.getInstance().getToolbarView();
            if (toolbar != null) {
                toolbar.setIsShowRefreshTag(false);
            }
        } else {
            (new Handler(Looper.getMainLooper())).post(new SafeRunnable() {
                @Override
                public void runSafely() {
                    NewsListView.super.onRefreshComplete(msg);
                    NavigationBar toolbar = LeControlCenter.getInstance().getToolbarView();
                    if (toolbar != null) {
                        toolbar.setIsShowRefreshTag(false);
                    }
                }
            });
        }

    }

    public String getTabName() {
        return this.tabName;
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * The touch-down position in list coordinates, read by the ad click handler to compute the tap
     * offset inside an item.
     */
    private Pair<Float, Float> touchDownPos;
    private Pair<Float, Float> touchUpPos;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The positions are only recorded, and the event always continues to the base class.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.touchDownPos = new Pair<>(ev.getX(), ev.getY());
        }

        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            this.touchUpPos = new Pair<>(ev.getX(), ev.getY());
        }

        return super.dispatchTouchEvent(ev);
    }

    public void refreshIfNeeded() {
        // On first load the cache is read, and then the list always refreshes on the UI thread, also
        // when the cache is empty. Later calls refresh only once the 30-minute expiry has passed.
        if (this.presenter.isFirstLoad()) {
            this.presenter.loadMore(new NewsListContract.Model.LoadCallback() {
                @Override
                public void onLoaded(int count) {
                    LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                        @Override
                        public void runSafely() {
                            NewsListView.this.refresh();
                        }
                    });
                }

                @Override
                public void onEmpty() {
                    onLoaded(0);
                }
            });
        } else if (this.isRefreshExpired()) {
            this.refresh();
        }

    }

    /**
     * Loads the cache through the presenter and always follows it with an auto-refresh, whether
     * items came back or not.
     */
    public void loadCacheThenAutoRefresh() {
        this.presenter.loadMore(new NewsListContract.Model.LoadCallback() {
            @Override
            public void onLoaded(int count) {
                NewsListView.this.autoRefresh();
            }

            @Override
            public void onEmpty() {
                // May be told from the model's background task; the refresh starts on the UI
                // thread, as after onLoaded (which comes through updateNews).
                LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        NewsListView.this.autoRefresh();
                    }
                });
            }
        });
    }

    /**
     * Auto-refreshes only once the 30-minute expiry has passed since the stored refresh time.
     */
    public void autoRefreshIfExpired() {
        if (this.isRefreshExpired()) {
            this.autoRefresh();
        }

    }

    /**
     * Stops playback but leaves the player attached and currentVideoId unchanged.
     */
    public void stopVideo() {
        if (this.videoPlayer != null) {
            this.videoPlayer.stop();
        }

    }

    public void releaseVideo() {
        if (this.videoPlayer != null) {
            this.videoPlayer.stop();
        }

    }

    @Override
    public void onThemeChanged() {
        this.applyTheme();
    }

    /**
     * Progress 0 and 100 give a transparent background (color 0). Any value in between uses the
     * theme's header background color.
     */
    public void setDragProgress(int progress) {
        this.dragProgress = progress;
        int color;
        switch (this.dragProgress) {
            case 0:
            case 100:
                color = 0;
                this.setListBackground(color);
                break;
            default:
                color = LeTheme.getColor("LeftScreenNewsContainerView_HeaderView_BackgroundColor");
                this.setListBackground(color);
        }

    }


    /**
     * Without this callback, empty-list auto-refresh on events and refresh statistics are skipped.
     */
    public void setNewsContainerViewInterface(NewsContainerCallback callback) {
        this.containerCallback = callback;
    }

    public void setOnItemClickListener(OnItemSelectListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Sends a single ad tracking request with the browser's user agent.
     */
    private static class AdLoader extends LeHttpTask implements LeHttpTask.Callback2 {
        /**
         * The task registers itself as its own callback, so results reach the overrides below.
         * Every call in this view passes a null load callback, so success is only logged.
         */
        private AdLoader(String url, AdLoader.LoadCallback callback) {
            super(url, null, null);
            this.loadCallback = callback;
            this.setCallback(this);
        }

        @Override
        public void onRequestSuccess(NetworkRequest request) {
            if (this.loadCallback != null) {
                this.loadCallback.onFinished();
            }
        }

        @Override
        protected boolean parseContent(NetworkRequest request, String response, boolean isOffline, boolean isHit) {
            Log.i("AdInfo", "success return:" + response);
            return true;
        }

        @Override
        protected boolean onPrepareRequest(NetworkRequest request) {
            Map<String, String> header = new HashMap<>();
            header.put("User-Agent", LeExploreManager.getUASafely());
            request.setHeaders(header);
            return true;
        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onRequestFailed(NetworkRequest request) {
        }

        @Override
        public void onError() {
        }

        private NewsListView.AdLoader.LoadCallback loadCallback;

        private interface LoadCallback {
            void onFinished();
        }
    }

    /**
     * Tells the list whether its container is active, which gates event-driven refreshes and
     * redraws, and whether it is the current tab, which decides how a refresh is reported.
     */
    interface NewsContainerCallback {
        boolean isCurrentTab();

        boolean isActive();
    }

    /**
     * Told the position and item of each tapped row after the view has handled the tap.
     */
    interface OnItemSelectListener {
        void onItemSelected(final int position, NewsItem item);
    }

}
