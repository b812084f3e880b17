/*
 * Shows short videos in a vertical pager, starting at the position passed in, over a list built in
 * onCreate from the argument's videos run through VideoAdManager.addAdsToList. Selecting a page
 * near the end, or opening near it, asks VideoListPresenter for another page, and the loading flag
 * keeps only one request in flight. While open it listens on LeEventCenter for codes 4099 (exit),
 * 4102 (dislike and remove) and 4103 (replace an item), registering in onCreate and unregistering
 * on back or destroy. Leaving posts code 4100 to VideoChannelModel with the current list and
 * position. onResume and onPause switch the system bar style and report timing.
 */
package com.lenovo.browser.videohome.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.videohome.adapter.ViewDetailsAdapter;
import com.lenovo.browser.videohome.bean.VideoInfo;
import com.lenovo.browser.videohome.bean.VideoListBean;
import com.lenovo.browser.videohome.fragment.base.LeBaseFragment;
import com.lenovo.browser.videohome.swipeload.MyVerticalViewPager;
import com.lenovo.browser.videohome.view.DislikeDialog;
import com.lenovo.browser.videohome.view.LeSmallDetailOver;
import com.lenovo.browser.videohome.viewmodel.CodedEvent;
import com.lenovo.browser.videohome.viewmodel.SmallVideosModel;
import com.lenovo.browser.videohome.viewmodel.VideoChannelModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.lenovo.browser.core.net.LeNetStatus;
import unnamed.VideoAdManager;
import unnamed.VideoFeedRepository;
import unnamed.VideoListPresenter;
import unnamed.VideoModuleTracker;

/**
 *  @name：小视频详情
 */

public class LeSmallVideosFrg extends LeBaseFragment {
    public static boolean enabled = true;
    private MyVerticalViewPager viewPager;
    /**
     * Index of the current page: seeded from arguments, updated on each page selection, used by
     * the load-more checks and sent back in the 4100 exit event.
     */
    public int position;
    private VideoListBean videoListBean;
    private ViewDetailsAdapter adapter;
    /**
     * The adapter receives this same instance, and every add, set and remove in this class happens
     * on it, so it must stay in step with the pager's pages.
     */
    private List<VideoInfo> videoInfoList = new ArrayList<>();
    //当前页加载状态，true代表加载下一页，false代表没有加载下一页
    public volatile AtomicBoolean loading;
    // 页面恢复显示时的时间戳
    private long resumeTime;
    /**
     * Created in onCreate; loadVideos is the only caller.
     */
    private VideoListPresenter videoLoader;


    /**
     * The list and start position travel as arguments and are read back in onCreate, so both must
     * be put before the fragment is created.
     */
    public static LeSmallVideosFrg newInstance(Context context, int groupId, VideoListBean videoListBean, int position) {

        LeSmallVideosFrg fragment = (LeSmallVideosFrg) new LeSmallVideosFrg().setLayout(R.layout.frg_small_video_details, "LeSmallVideosFrg");
        Logger.log("videobiz", "------buildAddFragemnt-------------");
        fragment.putArgument("video_list", videoListBean);
        fragment.putArgument("video_position",position);
        fragment.setup(context,groupId);
        return fragment;
    }



    @Override
    public void initView() {
        viewPager = (MyVerticalViewPager) findView(R.id.vp_samll_video);
        // If onCreate has already filled videoInfoList, its adapter check found null and skipped
        // setVideos, so the videos reach the pager through this constructor.
        adapter = new ViewDetailsAdapter(getChildFragmentManager(), videoInfoList, viewPager, this);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Jumps to the page opened from the channel list; the adapter must be set first or the
        // index has nothing to land on.
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int selectedPosition) {
                position = selectedPosition;
                // 4105: 详情页切换
                SmallVideosModel.getInstance().post(new CodedEvent(4105, position));
                // Prefetch trigger: with 10 items, count minus 2 is 8, so selecting page 8 or 9
                // requests more.
                if (position >= adapter.getCount() - 2) {
                    loadVideos("1");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onFragmentShow() {

    }

    @Override
    public void onFragmentHide() {

    }

    public boolean onBackPressed() {
        // With the ad flag set, the first back press only clears it and stays on this page; the
        // next press exits.
        if (LeSmallDetailOver.adShown) {
            LeSmallDetailOver.adShown = false;
            return false;
        } else {
            // 4100: 返回频道页并带回当前列表与位置
            CodedEvent event = new CodedEvent(4100, videoInfoList, position);
            VideoChannelModel.getInstance().post(event);
            unregisterEvents();
            detach(getContext());
            LeControlCenter.getInstance().clearScreen();
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loading = new AtomicBoolean(false);
        videoLoader = new VideoListPresenter();
        registerEvents();
        videoListBean = (VideoListBean) getArguments().getSerializable("video_list");
        position = getArguments().getInt("video_position");
        videoInfoList.clear();

        if (videoListBean != null && videoListBean.videoInfos != null) {
            videoInfoList.addAll(VideoAdManager.addAdsToList(videoListBean.videoInfos));

            // A stricter test than the pager's: with 10 items only position 9 triggers here, while
            // position 8 waits for a page selection.
            if (position > videoInfoList.size() - 2) {
                loadVideos("1");
            }
            if (adapter != null) {
                adapter.setVideos(videoInfoList);
            }
            Logger.log("videobiz", " position:" + position + " mVideoInfoList size: " + videoInfoList.size());
        }
    }

    private void loadVideos(String requestType) {
        // Returns early before onCreate has created the flag, and while a request is running.
        if (loading == null || loading.get()) {
            return;
        }
        loading.set(true);
        videoLoader.fetchVideoList(requestType, new VideoListPresenter.VideoListCallback() {
            @Override
            public void onLoaded(List<VideoInfo> videoInfos) {
                // loading is cleared only when videos arrive and the adapter exists; a null or
                // empty result leaves it true, so later triggers return early.
                if (videoInfos != null && videoInfos.size() > 0 && videoInfoList != null && adapter != null) {
                    videoInfoList.addAll(VideoAdManager.addAdsToList(videoInfos));
                    adapter.setVideos(videoInfoList);
                    loading.set(false);
                }
            }

            @Override
            public void onFailed() {
                // Clears the flag so the next trigger retries; the toast appears only when the
                // device reports no connection.
                loading.set(false);
                if (!LeNetStatus.isConnected(getContext())) {
                    Toast.makeText(getContext(), getString(R.string.no_net), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * true gives dark styling (light status bar flag cleared, black navigation bar); false gives
     * light styling with a #fafafa navigation bar. The M check covers the light status bar flag,
     * and navigation colour changes only above O.
     */
    private void setImmersiveMode(boolean trueHideFalseShow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getActivity().getWindow();
            int visibility = window.getDecorView().getSystemUiVisibility();
            int flagLay = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (trueHideFalseShow) {
                visibility &= ~flagLay;
                visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                visibility |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                visibility |= flagLay;
            }
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                String color;
                if (trueHideFalseShow) {
                    color = "#000000";
                    visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                } else {
                    color = "#fafafa";
                    visibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
                window.setNavigationBarColor(Color.parseColor(color));
            }
            window.getDecorView().setSystemUiVisibility(visibility);
        }
    }

    private void onVideoChanged(CodedEvent event) {
        if (event.payload instanceof VideoInfo) {
            // Only a VideoInfo payload is used; other payloads are ignored.
            VideoInfo infoChanged = (VideoInfo) event.payload;
            // event.code is taken as an index into videoInfoList, which includes inserted ads,
            // not into the original list.
            videoInfoList.set(event.code, infoChanged);

            // Near the end it loads more instead of refreshing, and a successful load calls
            // setVideos; if a load is already running, this change reaches the adapter only when
            // that load finishes.
            if (position > videoInfoList.size() - 2) {
                loadVideos("1");
            } else {
                adapter.setVideos(videoInfoList);
            }
        }
    }

    /**
     * Switches on the CodedEvent's own type and ignores the int type argument; any other code does
     * nothing.
     */
    LeEventCenter.EventListener eventListener = new LeEventCenter.EventListener() {
        @Override
        public void onEventRecieved(int type, Object object) {
            if (object instanceof CodedEvent) {
                CodedEvent event = (CodedEvent) object;
                switch (event.type) {
                    // 退出详情页
                    case 4099:
                        // onBackPressed unregisters this listener from inside its own callback.
                        onBackPressed();
                        break;
                    // 不感兴趣，移除视频
                    case 4102:
                        onVideoRemoved(event);
                        break;
                    // 视频信息更新
                    case 4103:
                        onVideoChanged(event);
                        break;
                }
            }
        }
    };

    private void onVideoRemoved(CodedEvent event) {
        if (event.payload != null && event.payload instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) event.payload;
            int index = event.code;
            // Nothing is removed yet; the list changes only after the user submits a reason in the
            // dialog.
            DislikeDialog dislikeDialog = new DislikeDialog(getContext(), VideoFeedRepository.INIT.getCachedFeedList(), "1", videoInfo.id);
            dislikeDialog.show();
            dislikeDialog.setCallback(new DislikeDialog.DislikeCallback() {
                @Override
                public void onSubmitted(String reason) {
                    try {
                        if (videoInfoList != null && adapter != null) {
                            // index was taken when the event came in; if the list shrank since,
                            // remove throws, and the catch below prints and swallows it.
                            videoInfoList.remove(index);
                            // Setting the adapter again before setVideos makes the pager rebuild
                            // its pages, then setCurrentItem shows the item that moved into the
                            // removed slot.
                            viewPager.setAdapter(adapter);
                            adapter.setVideos(videoInfoList);
                            viewPager.setCurrentItem(index, true);
                            VideoModuleTracker.reportPlayDislike(videoInfo.channelName, videoInfo.title, reason);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Registered in onCreate and removed in onBackPressed or onDestroy; the codes must match those listed
     * in unregisterEvents.
     */
    private void registerEvents() {
        // Each code registered here needs a matching unregister call, or the listener keeps
        // getting events after the fragment closes.
        LeEventCenter.getInstance().registerObserver(eventListener, 4099);
        LeEventCenter.getInstance().registerObserver(eventListener, 4102);
        LeEventCenter.getInstance().registerObserver(eventListener, 4103);

    }

    private void unregisterEvents() {
        LeEventCenter.getInstance().unregisterObserver(eventListener, 4099);
        LeEventCenter.getInstance().unregisterObserver(eventListener, 4102);
        LeEventCenter.getInstance().unregisterObserver(eventListener, 4103);
    }


    @Override
    public void onDestroy() {
        // Also runs after a back press has already unregistered, so the same unregister calls can
        // happen twice.
        unregisterEvents();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // resumeTime stays 0 until the first onResume, so no duration is reported before that.
        if (resumeTime > 0) {
            VideoModuleTracker.reportPauseDuration(resumeTime);

        }
        setImmersiveMode(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // elapsedRealtime counts time since boot, including sleep, and is unaffected by wall-clock
        // changes, so timestamps compare safely.
        resumeTime = SystemClock.elapsedRealtime();
        setImmersiveMode(true);
    }
}
