/*
 * Shows one channel's videos in a pull-to-refresh list and keeps that list in step with events
 * from the shared event center. onCreate reads the channel id and name arguments, builds the
 * presenter and the refreshing flag, and registers the observer. initView then wires the adapter,
 * layout and listeners, puts cached items at the front of the list and, for channel "1" only,
 * refreshes if VideoPrefs reports the channel as expired. A pull replaces the list, while reaching
 * the bottom or tapping the footer appends a page. The static currentChannelName and
 * browserVisible are shared by every instance, so one channel's events change how the others
 * react.
 */
package com.lenovo.browser.videohome.fragment;

import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.CustomTitleBackground;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.videohome.VideoPrefs;
import com.lenovo.browser.videohome.adapter.SmallVideoDecoration;
import com.lenovo.browser.videohome.adapter.VideoListAdapter;
import com.lenovo.browser.videohome.bean.VideoInfo;
import com.lenovo.browser.videohome.fragment.base.LeBaseFragment;
import com.lenovo.browser.videohome.swipeload.LeRecyclerView;
import com.lenovo.browser.videohome.swipeload.PullToRefreshLayout;
import com.lenovo.browser.videohome.swipeload.video.LeVideoViewHeader;
import com.lenovo.browser.videohome.swipeload.video.LoadMoreFooter;
import com.lenovo.browser.videohome.view.DislikeDialog;
import com.lenovo.browser.videohome.viewmodel.CodedEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.VideoFeedRepository;
import unnamed.VideoListPresenter;
import unnamed.VideoModuleTracker;

/**
 * Video channel list fragment.
 */

public class LeVideoChannelFrg extends LeBaseFragment {
    /**
     * Static, so every instance shares it. A channel-click event with code 1 sets it to the event
     * payload. Events 4113 and 4114 compare it with channelName to decide whether this instance
     * reacts, and event 4104 refreshes every instance while it is empty.
     */
    public static String currentChannelName = "小视频";
    /**
     * Static. Each onCreate and event 4114 set it to true. Event 4113 clears it only when the
     * current channel is this instance's channel.
     */
    public static boolean browserVisible = false;

    private PullToRefreshLayout pullLayout;

    private LeRecyclerView recyclerView;
    private VideoListAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The list the adapter shows. Refreshes and onDataUpdated swap in a new list object, so every
     * change ends with adapter.updateVideoList being passed the current reference.
     */
    private List<VideoInfo> videoList = new ArrayList<>();
    private LoadMoreFooter footerView;
    private boolean refreshRequested;
    /**
     * Elapsed-realtime stamp, reset on resume, on becoming visible, on a channel click with code 1
     * and on returning to the list; this class only logs it.
     */
    private long enterTime;

    private String channelName, channelId;
    private LeVideoViewHeader headerView;
    private VideoListPresenter dataLoader;
    private CustomTitleBackground emptyDrawable;
    /**
     * Guards triggerRefresh against starting a second auto-refresh. triggerRefresh sets it, and
     * only the delayed task posted by each load callback clears it.
     */
    public volatile AtomicBoolean refreshing;

    /**
     * The index is stored as a string, so the later channel checks compare strings; index 1
     * becomes "1", which selects the grid layout.
     */
    public static LeVideoChannelFrg newInstance(int index, String title) {
        return (LeVideoChannelFrg) new LeVideoChannelFrg()
                .setLayout(R.layout.frg_video_channel, "VideoChannelFrg")
                .putArgument("channel_id", index + "")
                .putArgument("channel_name", title);
    }

    /**
     * Two dispatches run one after the other: first on the CodedEvent type when the payload is
     * one, then on the raw eventCode, where 200 refreshes the theme whatever the payload is.
     */
    LeEventCenter.EventListener eventObserver = new LeEventCenter.EventListener() {
        @Override
        public void onEventRecieved(int eventCode, Object object) {
            if (object instanceof CodedEvent) {
                CodedEvent codedEvent = (CodedEvent) object;
                switch (codedEvent.type) {
                    case 4100:
                        // Only the channel with id "1" takes list updates from event 4100.
                        if (TextUtils.equals(channelId, "1")) {
                            Logger.log("videobiz", "小视频详情页通知小视频列表页数据变化  = " + channelName);
                            onDataUpdated(codedEvent);
                            // A pending push launch is reported (the module click "by_push_video_detail")
                            // only after the list has been updated from the detail page's data.
                            if (VideoModuleTracker.pushLaunch) {
                                VideoModuleTracker.reportVideoModuleClick();
                            }
                        }
                        break;
                    case 4101:
                        deleteVideo(codedEvent);
                        break;
                    case 4104:
                        // The payload names the tapped tab, so only the matching instance
                        // refreshes, unless no current channel has been recorded, in which case
                        // every instance refreshes.
                        if (TextUtils.equals(channelName, codedEvent.payload.toString()) || TextUtils.isEmpty(currentChannelName)) {
                            Logger.log("videobiz", "点击底部视频tab 执行刷新  = " + channelName);

                            // Scrolling is skipped when the list has no child views yet, and the
                            // refresh is still requested.
                            if (recyclerView.getChildCount() > 0) {
                                recyclerView.scrollToPosition(0);
                            }
                            triggerRefresh();
                        }
                        break;
                    case 4112:
                        if (TextUtils.equals(channelName, codedEvent.payload.toString())) {
                            onChannelClick(codedEvent);
                        }
                        break;
                    case 4113:
                        // Only the current channel's instance clears the shared flag, so the same
                        // event from another channel leaves it set.
                        if (TextUtils.equals(currentChannelName, channelName)) {
                            browserVisible = false;
                        }
                        Logger.log("videobiz", "当前浏览器不在视频列表界面");
                        break;
                    case 4114:
                        browserVisible = true;
                        if (TextUtils.equals(currentChannelName, channelName)) {
                            // 浏览器从小视频列表界面跳走在回来时候 重置进入时间
                            enterTime = SystemClock.elapsedRealtime();
                            Logger.log("videobiz", "浏览器在视频列表界面跳走后返回，重置进入时间" + channelName);
                        }
                        break;
                }
            }
            switch (eventCode) {
                case 200:
                    refreshTheme();
                    break;
            }

        }

    };

    /**
     * The payload list object itself becomes videoList, and the event code is the position to
     * show, clamped to the last index. With 5 items, code 3 scrolls to 3 and code 7 scrolls to 4.
     */
    private void onDataUpdated(CodedEvent codedEvent) {
        if (codedEvent.payload instanceof List) {
            List videoCodedEventList = (List) codedEvent.payload;
            if (videoCodedEventList != null && adapter != null && recyclerView != null) {
                videoList = videoCodedEventList;
                adapter.updateVideoList(videoList);
                int codedEventCode = codedEvent.code;
                if (codedEventCode < videoList.size() - 1) {
                    recyclerView.scrollToPosition(codedEventCode);
                } else {
                    recyclerView.scrollToPosition(videoList.size() - 1);
                }

                Logger.log("videobiz", "----显示positon位置----position :" + codedEventCode);
            }
        }
    }

    /**
     * Cached items are inserted ahead of whatever is already in the list. A failure, an empty
     * result or a detached fragment leaves the list untouched.
     */
    private void loadCachedVideos(String channelId) {
        dataLoader.fetchVideoListForced(channelId, new VideoListPresenter.VideoListCallback() {
            @Override
            public void onFailed() {
            }

            @Override
            public void onLoaded(List<VideoInfo> videos) {
                if (videos != null && videos.size() > 0 && isAdded()) {
                    recyclerView.setBackgroundResource(0);
                    videoList.addAll(0, videos);
                    adapter.updateVideoList(videoList);
                }
            }
        });
    }

    private void loadVideos(String channelId, boolean firstLoad) {
        // The mode is also kept in a field, but the callback reads the captured parameter, so a
        // second load started before the first returns does not change how the first result is
        // applied: replaced on refresh, appended on load-more.
        refreshRequested = firstLoad;

        // Only a load-more shows the footer in state 0 and reports the channel refresh with false;
        // the pull listener reports true itself before calling here.
        if (!refreshRequested) {
            footerView.setVisibility(View.VISIBLE);
            footerView.setState(0);
            VideoModuleTracker.reportChannelRefresh(false, channelName);
        }

        dataLoader.fetchVideoList(channelId, new VideoListPresenter.VideoListCallback() {
            @Override
            public void onLoaded(List<VideoInfo> videos) {
                // A non-empty result removes the empty-list background that initView installed.
                if (videos != null && videos.size() > 0) {
                    recyclerView.setBackgroundResource(0);
                    // On a refresh with the fragment attached, the result replaces the list. The
                    // header shows the count formatted into updata_data_text, so 12 items put 12
                    // in the message. markNow stamps the channel, which refreshIfDue later checks
                    // through isExpired.
                    if (firstLoad && isAdded()) {
                        pullLayout.refreshFinish(0);
                        videoList = videos;
                        // show the number of new items in the header
                        String updataDataText = getString(R.string.updata_data_text);
                        String format = String.format(updataDataText, videos.size());
                        headerView.setShowMessage(format);
                        VideoPrefs.getInstance(getContext()).markNow(channelId);
                        adapter.updateVideoList(videoList);
                    } else {
                        videoList.addAll(videos);
                        adapter.updateVideoList(videoList);
                        pullLayout.loadMoreFinish(0);
                    }
                } else if (firstLoad) {
                    pullLayout.refreshFinish(0);
                } else {
                    pullLayout.loadMoreFinish(0);
                }

                // Clearing the flag one second later means a triggerRefresh inside that second is
                // ignored, even though the load has finished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshing.set(false);
                    }
                }, 1000);
            }

            @Override
            public void onFailed() {
                // A failure ends the pull state with code 1. On load-more, the footer switches to
                // state 4; tapping the footer calls loadVideos with false again.
                if (firstLoad) {
                    pullLayout.refreshFinish(1);
                } else {
                    if (footerView != null) {
                        footerView.setState(4);
                    }
                    pullLayout.loadMoreFinish(1);
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshing.set(false);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Acts only on a VideoInfo payload whose channelName matches this instance. The dialog is
     * given the repository's cached feed, this channel id and the video id, and the list changes
     * only after a reason is submitted.
     */
    private void deleteVideo(CodedEvent codedEvent) {
        if (codedEvent.payload != null && codedEvent.payload instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) codedEvent.payload;
            if (TextUtils.equals(channelName, videoInfo.channelName)) {
                Logger.log("videobiz", "删除列表数据  = " + channelName);
                int position = codedEvent.code;
                DislikeDialog dislikeDialog = new DislikeDialog(getContext(), VideoFeedRepository.INIT.getCachedFeedList(), channelId, videoInfo.id);
                dislikeDialog.show();
                dislikeDialog.setCallback(new DislikeDialog.DislikeCallback() {
                    @Override
                    public void onSubmitted(String reason) {
                        try {
                            // Removes by the index carried in the event code when it arrived. An
                            // index that is out of range by submit time throws and is caught
                            // below, leaving the list as it was.
                            videoList.remove(position);
                            adapter.updateVideoList(videoList);

                            VideoModuleTracker.reportPlayDislike(channelName, videoInfo.title, reason);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * Code 1 records the selected channel, resets enterTime and reports the click before the
     * expiry check. Code 3 runs only the expiry check, and any other code is ignored.
     */
    private void onChannelClick(CodedEvent codedEvent) {
        switch (codedEvent.code) {
            case 1://点击频道列表
                currentChannelName = codedEvent.payload.toString();
                enterTime = SystemClock.elapsedRealtime();

                VideoModuleTracker.reportChannelClick(channelName);

                Logger.log("videobiz", "点击频道列表, 执行30分钟判断 重置进入时间 = " + channelName);
                refreshIfDue();
                break;
            case 3:
                Logger.log("videobiz", "点击频道列表, 执行30分钟判断  = " + channelName);
                refreshIfDue();
                break;
        }
    }

    /**
     * Needs recyclerView, found in initView, and dataLoader, built in onCreate, so it can run only
     * after both.
     */
    private void setupAdapter() {
        adapter = new VideoListAdapter(getContext(), videoList, channelName);
        footerView = new LoadMoreFooter(getContext());
        adapter.setFooterView(footerView);
        footerView.setState(0);
        // The footer starts hidden; the first load-more makes it visible.
        footerView.setVisibility(View.GONE);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadVideos(channelId, false);
            }
        });

        if (TextUtils.equals(channelId, "1")) {
            // The channel click is reported only while no current channel has been recorded.
            if (TextUtils.isEmpty(currentChannelName)) {
                VideoModuleTracker.reportChannelClick(channelName);
            }
            enterTime = SystemClock.elapsedRealtime();
            // Landscape gives a 4-column grid and any other orientation gives 2 columns;
            // onConfigurationChanged repeats this choice.
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏模式下的瀑布流
                layoutManager = new GridLayoutManager(getContext(), 4);
            } else {
                layoutManager = new GridLayoutManager(getContext(), 2);
            }
            ((GridLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            // The spacing passed in is 1 dp converted to pixels for this screen.
            recyclerView.addItemDecoration(new SmallVideoDecoration(ViewUtils.dpToPx(getContext(), 1)));
            dataLoader.bindVideoItemActions(adapter);
        } else {
            layoutManager = new LinearLayoutManager(getContext());
            ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
            // Every channel other than "1" uses a single vertical column and the news item
            // actions, which also take the channel id and name.
            dataLoader.bindNewsItemActions(adapter, channelId, channelName);
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        // onLoadMore is empty, so paging comes only from the scroll listener below and the footer
        // tap.
        pullLayout.setOnRefreshListener(new PullToRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                VideoModuleTracker.reportChannelRefresh(true, channelName);
                loadVideos(channelId, true);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (adapter.isAtBottom(recyclerView)) {
                        // The size check stops an empty list from asking for a next page before
                        // any page has loaded.
                        if (videoList.size() > 0) {
                            loadVideos(channelId, false);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }
        });
    }

    /**
     * Expiry is tracked per channel id in VideoPrefs and is stamped by markNow after a successful
     * refresh.
     */
    private void refreshIfDue() {
        VideoPrefs videoPrefs = VideoPrefs.getInstance(getContext());
        if (videoPrefs.isExpired(channelId)) {
            triggerRefresh();
        } else {
            Logger.log("videobiz", "距离上传刷新小于30秒  = " + channelName);
        }
    }

    private void triggerRefresh() {
        // The flag is set before autoRefresh, so repeated tab taps or channel clicks start at most
        // one auto-refresh until a load callback's delayed reset clears it.
        if (pullLayout != null && !refreshing.get()) {
            refreshing.set(true);
            pullLayout.autoRefresh();
        }
    }

    /**
     * The same seven codes are removed in unregisterEvents. A new code must be added to both, or
     * the observer outlives the fragment for that code.
     */
    private void registerEvents() {
        LeEventCenter.getInstance().registerObserver(eventObserver, 200);
        LeEventCenter.getInstance().registerObserver(eventObserver, 4100);
        LeEventCenter.getInstance().registerObserver(eventObserver, 4101);
        LeEventCenter.getInstance().registerObserver(eventObserver, 4104);
        LeEventCenter.getInstance().registerObserver(eventObserver, 4112);
        LeEventCenter.getInstance().registerObserver(eventObserver, 4113);
        LeEventCenter.getInstance().registerObserver(eventObserver, 4114);
    }

    private void unregisterEvents() {
        LeEventCenter.getInstance().unregisterObserver(eventObserver, 200);
        LeEventCenter.getInstance().unregisterObserver(eventObserver, 4100);
        LeEventCenter.getInstance().unregisterObserver(eventObserver, 4101);
        LeEventCenter.getInstance().unregisterObserver(eventObserver, 4104);
        LeEventCenter.getInstance().unregisterObserver(eventObserver, 4112);
        LeEventCenter.getInstance().unregisterObserver(eventObserver, 4113);
        LeEventCenter.getInstance().unregisterObserver(eventObserver, 4114);
    }

    @Override
    public void initView() {
        pullLayout = (PullToRefreshLayout) findView(R.id.pull_layout);
        headerView = (LeVideoViewHeader) findView(R.id.le_header);
        // The recycler shows emptyDrawable as its background until a non-empty load clears it with
        // setBackgroundResource(0).
        recyclerView = (LeRecyclerView) findView(R.id.le_refrsh_list);
        recyclerView.emptyBackgroundEnabled = true;
        recyclerView.setBackground(emptyDrawable);

        setupAdapter();
        setupListeners();
        // Applies the night-theme filter to emptyDrawable before the first load can show it.
        refreshTheme();
        Logger.log("videobiz", " 先加载缓存  = " + channelName);
        loadCachedVideos(channelId);
        // Only channel "1" may refresh on creation; the other channels show their cache until they
        // are pulled or an event arrives.
        if (TextUtils.equals(channelId, "1")) {
            refreshIfDue();
        }
    }

    @Override
    public void refreshTheme() {
        // The null checks matter because event 200 can arrive after onCreate registers the
        // observer but before initView creates the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (LeThemeManager.getInstance().isNightTheme()) {
            if (emptyDrawable != null) {
                emptyDrawable.setColorFilter(ColorFilters.getNightColorFilter());
            }
        } else {
            if (emptyDrawable != null) {
                emptyDrawable.clearColorFilter();
            }
        }
    }

    @Override
    public void onFirstVisible() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the grid channel rebuilds its layout. The adapter is set again so the new layout
        // manager lays out the existing items with the new column count.
        if (TextUtils.equals(channelId, "1")) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutManager = new GridLayoutManager(getContext(), 4);
            } else {
                layoutManager = new GridLayoutManager(getContext(), 2);
            }
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The empty background is built before initView, because initView installs it and
        // refreshTheme tints it.
        emptyDrawable = new CustomTitleBackground(BitmapFactory.decodeResource(getResources(), R.drawable.list_empty_no_data));
        // Both values come from the arguments set in newInstance, and getArguments must not be
        // null here.
        channelName = getArguments().getString("channel_name");
        channelId = getArguments().getString("channel_id");
        dataLoader = new VideoListPresenter();
        // Created here, before initView, because triggerRefresh and the load callbacks call it
        // with no null check.
        refreshing = new AtomicBoolean(false);
        // Each new instance marks the browser as showing the video list.
        browserVisible = true;
        registerEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("videobiz", "----onDestroy---" + channelName);
        // Removes the observer for the same codes that onCreate registered.
        unregisterEvents();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("videobiz", currentChannelName + "--------onPause-------" + channelName + "  enterTime:" + enterTime);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("videobiz", "--------onResume 重置进入时间-------" + channelName);
        // Resuming restarts the stay timer for this channel.
        enterTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible resets the timer; becoming hidden leaves enterTime unchanged.
        if(isVisibleToUser){
            Logger.log("videobiz", "--------setUserVisibleHint 重置进入时间-------" + channelName);
            enterTime = SystemClock.elapsedRealtime();
        }
    }
}
