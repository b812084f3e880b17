/*
 * Shows one full-screen short video or video ad as a single page of a pager, along with its cover
 * image, a one-time swipe guide and a control overlay. The field pair position/selectedPosition
 * decides whether this page is the current one, and only the current page may start playback.
 * Lifecycle callbacks, setUserVisibleHint and overlay callbacks all drive a small state machine
 * built on paused, needReload and resumeTime. MediaPlayer listeners hide the cover once the first
 * frame renders, loop normal videos and recover from errors by refetching the video info. Layout
 * parameters are recomputed from the media size whenever the orientation flips.
 */
package com.lenovo.browser.videohome.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.lenovo.browser.LeApplication;
import com.lenovo.browser.LeSystemManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.share.LeShareManager;
import com.lenovo.browser.videohome.VideoPrefs;
import com.lenovo.browser.videohome.bean.VideoInfo;
import com.lenovo.browser.videohome.fragment.base.LeBaseFragment;
import com.lenovo.browser.videohome.view.FullVideoView;
import com.lenovo.browser.videohome.view.LeFrameImageView;
import com.lenovo.browser.videohome.view.LeSmallAdDetails;
import com.lenovo.browser.videohome.view.LeSmallDetailOver;
import com.lenovo.browser.videohome.viewmodel.CodedEvent;
import com.lenovo.browser.videohome.viewmodel.SmallVideosModel;

import java.math.BigDecimal;

import unnamed.AdTracker;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lenovo.browser.core.net.LeNetStatus;
import unnamed.VideoFeedRepository;
import unnamed.VideoModuleTracker;

/**
 * The overlay, the video view and the player are created per page, and event-center observers stay
 * registered from onCreate until onDestroy.
 */
public class LeSmallDetailFrg extends LeBaseFragment {
    private FullVideoView videoView;
    private LeSmallDetailOver detailOver;
    private ImageView coverView;
    private ImageView loadingView;
    /**
     * Intrinsic cover size from Glide; both stay 0 until the cover loads, and updateCoverLayout
     * does nothing while either is 0.
     */
    private int imageHeight;
    private int imageWidth;
    private FrameLayout noNetLayout;
    private String title;
    private String videoUrl;
    private String coverUrl;
    private VideoInfo videoInfo;
    /**
     * Copied from videoInfo in onCreate; loadVideoInfo, trackPlayStart and reportPlayDuration do
     * nothing for ads.
     */
    private boolean isAd;
    /**
     * This page's index. isVisibleToUser compares it with selectedPosition, which event 4105
     * updates.
     */
    private int position;
    private int selectedPosition;
    private MediaPlayer mediaPlayer;
    /**
     * Set by pauseVideo and cleared by playVideo. While it is true, loadVideoUrl will not set a
     * new URI, and seek completion restarts playback.
     */
    private boolean paused;
    /**
     * Set after stopPlayback, after an error or after fresh info arrives, so that the next
     * playVideo sets the URI again before start.
     */
    private boolean needReload;
    /**
     * Playback position in milliseconds captured by pauseVideo. setUserVisibleHint resets it to 0,
     * so a page the user returns to restarts from the beginning.
     */
    private long resumeTime;
    private boolean landscape;
    /**
     * Screen width divided by screen height, computed once in onCreate and used only for non-ad
     * portrait layout.
     */
    private BigDecimal screenRatio;
    private BigDecimal ratio16x9;
    /**
     * Portrait threshold for screenRatio. A 1080x2340 screen gives about 0.46, which is below it,
     * so the video gets a 16:9 box; a 1080x1920 screen gives 0.5625, so the video fills the
     * screen.
     */
    private float ratio = 0.53F;
    private LeFrameImageView guideView;
    private ObjectAnimator guideAnimator;
    private long startTime;
    private long playStartTime;

    /**
     * Acts only while playing. Passing false shows the play icon, while true (used when the page
     * scrolls away) leaves the overlay alone.
     */
    private void pauseVideo(boolean showOver) {
        if (videoView != null && videoView.isPlaying()) {
            Logger.log("videobiz", selectedPosition + "---pauseVideo---" + title + "---------" + position);
            paused = true;
            // The position is read before pause so that resumeVideo can seek back to it.
            resumeTime = videoView.getCurrentPosition();
            videoView.pause();
            if (videoInfo != null && videoInfo.isAdVideo) {
                AdTracker.INIT.reportVideoPlay(videoInfo.videoAdBean, 3);
            }
            if (!showOver) {
                setOverVisible(true);
            }
        }

    }

    private void showNoNet(boolean show) {
        if (detailOver != null && detailOver.notNetLayout != null) {
            detailOver.notNetLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both showing and hiding the play icon also remove any ad overlay.
     */
    private void setOverVisible(boolean show) {
        if (detailOver != null && detailOver.playView != null) {
            detailOver.playView.setVisibility(show ? View.VISIBLE : View.GONE);
            detailOver.removeAdOver();
        }
    }

    public static LeSmallDetailFrg newInstance() {
        LeSmallDetailFrg fragment = new LeSmallDetailFrg();
        // setLayout returns the base type, so the cast restores the concrete fragment.
        return (LeSmallDetailFrg) fragment.setLayout(R.layout.frg_detail_small_video, "LeSmallDetailFrg");
    }

    private void setPreparedListener() {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                // The player is kept for updateVideoLayout's video size and for the exact seek in
                // resumeVideo.
                mediaPlayer = mp;
                updateVideoLayout();
                showNoNet(false);
                mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mp) {
                        // resumeVideo only seeks; playback actually restarts here once the seek
                        // lands, unless the ad detail view is open.
                        if (paused && !LeSmallAdDetails.isShowing) {
                            playVideo();
                        }
                    }
                });

                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // When the first frame is drawn, the loading spinner and the cover are
                        // hidden. Returning true marks the info as handled.
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            if (loadingView != null) {
                                loadingView.setVisibility(View.GONE);
                            }
                            if (coverView != null) {
                                coverView.setVisibility(View.GONE);
                            }

                            return true;
                        }
                        return false;
                    }
                });
            }
        });

    }

    private void setCompletionListener() {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // An ad stops at the end and shows its end overlay. A normal video loops through
                // playVideo, which does nothing if the page is no longer current.
                if (videoInfo != null && videoInfo.isAdVideo) {
                    detailOver.showAdOver();
                    AdTracker.INIT.reportVideoPlay(videoInfo.videoAdBean, 2);
                } else {
                    playVideo();
                }
            }
        });
    }

    private void setErrorListener() {
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Marking needReload makes the next playVideo set the URI again. Returning true
                // stops VideoView's own error dialog and completion callback.
                needReload = true;
                if (!LeNetStatus.isConnected(getContext())) {
                    showNoNet(true);
                } else {
                    // Online errors refetch the video info, whose onLoaded reloads and plays.
                    // loadVideoInfo ignores ads, so an ad just waits for the next play.
                    loadVideoInfo();
                }
                return true;
            }
        });

    }

    private void showGuide() {
        if (guideView != null) {
            // The preference is written as soon as the guide first appears, so it shows once per
            // install even if the user never swipes.
            boolean isUsed = VideoPrefs.getInstance(LeApplication.instance).getBoolean("used_play", Boolean.valueOf(false));
            if (isUsed) {
                return;
            }
            guideView.setVisibility(View.VISIBLE);
            guideView.setImageResource(R.drawable.video_details_guider_amin);
            guideView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // Cycles the drawable level from 1 to 9 once per second, repeating forever until
            // hideGuide cancels it.
            guideAnimator = ObjectAnimator.ofInt(guideView, "imageLevel", 1, 9);
            guideAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            guideAnimator.setInterpolator(new LinearInterpolator());
            guideAnimator.setRepeatMode(ObjectAnimator.RESTART);
            guideAnimator.setDuration(1000);
            guideAnimator.start();
            VideoPrefs.getInstance(LeApplication.instance).putBoolean("used_play", Boolean.valueOf(true));
        }
    }

    private void loadCover() {
        // The guide is shown even when there is no cover URL or view.
        showGuide();
        if (coverView == null || TextUtils.isEmpty(coverUrl)) {
            return;
        }
        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure normally; the loading spinner
                // stays until video rendering starts.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The cover's intrinsic size feeds buildLayoutParams so the cover is placed like
                // the video will be.
                imageWidth = resource.getIntrinsicWidth();
                imageHeight = resource.getIntrinsicHeight();
                updateCoverLayout();
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                return false;
            }

        };
        com.bumptech.glide.Glide.with(getContext()).load(coverUrl).listener(listener).into(coverView);
    }

    private void hideGuide() {
        if (guideView != null && guideView.getVisibility() != View.GONE) {
            guideView.setVisibility(View.GONE);
            if (guideAnimator != null) {
                guideAnimator.cancel();
                guideAnimator = null;
            }
        }
    }

    private void loadVideoUrl() {
        // The paused guard keeps a page paused by the user from reloading its stream. Each URI set
        // on an ad also reports an exposure.
        if (videoView != null && !TextUtils.isEmpty(videoUrl) && !paused) {
            videoView.setVideoURI(Uri.parse(videoUrl));
            if (videoInfo != null && videoInfo.isAdVideo) {
                AdTracker.INIT.reportExposure(videoInfo.videoAdBean);
            }
        }
    }

    private void playVideo() {
        // Only the current page starts playback; other pages keep their URI loaded but idle.
        if (videoView != null && isVisibleToUser()) {
            Logger.log("videobiz", selectedPosition + "---playVideo---" + title + "---------" + position);
            paused = false;
            if (needReload) {
                loadVideoUrl();
            }
            // needReload is cleared even when loadVideoUrl skipped the load because of an empty
            // URL.
            needReload = false;
            videoView.start();
            if (videoInfo != null && videoInfo.isAdVideo) {
                VideoModuleTracker.reportAdVideoPlay(videoUrl);
            }
            setOverVisible(false);
        }
    }

    private void pauseInVisible() {
        // stopPlayback releases the player, so needReload forces the URI to be set again on the
        // next playVideo.
        if (videoView != null) {
            needReload = true;
            Logger.log("videobiz", selectedPosition + "---pauseInVisable---" + title + "---------" + position);
            stopVideo();
            reportPlayDuration();
            setOverVisible(true);
            if (videoInfo != null && videoInfo.isAdVideo) {
                AdTracker.INIT.reportVideoPlay(videoInfo.videoAdBean, 3);
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void resumeVideo() {
        if (videoView != null) {
            Logger.log("videobiz", selectedPosition + "---resume---" + title + "---------" + position);
            // From API 26 the player seeks to the closest frame rather than a sync frame. Older
            // devices fall back to VideoView's int-millisecond seek.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mediaPlayer != null) {
                mediaPlayer.seekTo(resumeTime, MediaPlayer.SEEK_CLOSEST);
            } else {
                // The seek triggers the seek-complete listener, which calls playVideo because
                // paused is still true.
                videoView.seekTo((int) resumeTime);
            }
            if (videoInfo != null && videoInfo.isAdVideo) {
                AdTracker.INIT.reportVideoPlay(videoInfo.videoAdBean, 5);
            }
        }
    }

    private void stopVideo() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    private void loadVideoInfo() {
        // Ads are never refetched. The callback keeps using the fragment, so it runs against
        // whatever state the page has when the result arrives.
        if (videoInfo != null && !isAd) {
            VideoFeedRepository.INIT.loadVideoInfo(videoInfo.id, new VideoFeedRepository.VideoInfoCallback() {
                @Override
                public void onFailed() {
                    Toast.makeText(getContext(), getString(R.string.no_net), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onLoaded(VideoInfo videoInfo) {
                    // The fresh VideoInfo replaces the field together with title, videoUrl and
                    // coverUrl, and the next playVideo sets the new stream URL.
                    LeSmallDetailFrg.this.videoInfo = videoInfo;
                    title = videoInfo.title;
                    videoUrl = videoInfo.videoDetail.streamUrl;
                    coverUrl = videoInfo.videoDetail.coverUrl;
                    needReload = true;
                    // The updated info goes out with this page's position so the list holding the
                    // pages can replace its entry.
                    SmallVideosModel.getInstance().post(new CodedEvent(4103, videoInfo, position));
                    if (isVisibleToUser()) {
                        playVideo();
                    }
                }
            });
        }
    }

    private void trackPlayStart() {
        if (videoInfo != null && !isAd) {
            // startTime marks when the current page began being watched, and the play-click report
            // uses the channel set in onCreate.
            startTime = System.currentTimeMillis();
            VideoModuleTracker.reportPlayClick(videoInfo.channelName, title);
        }
    }

    private void reportPlayDuration() {
        if (videoInfo != null && !isAd) {
            Logger.log("videobiz", "------上报播放时长------" + title);
            // Only stamps playStartTime with the current time and logs the title; no duration is
            // computed here.
            playStartTime = System.currentTimeMillis();
        }
    }

    private boolean isVisibleToUser() {
        Logger.log("videobiz", selectedPosition + "---isVisibleToUser---" + title + "---------" + position);
        // Visibility here means being the selected pager index, not Fragment visibility. Both
        // values start from the arguments.
        return position == selectedPosition;
    }

    private void setupKeyListener() {
        // The root view must be focusable and focused before it receives key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back is always consumed. With the overlay present it only removes the ad
                    // details; otherwise onDestroy is called directly.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (detailOver != null) {
                            detailOver.removeAdDetails();
                        } else {
                            onDestroy();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }


    private void registerEvents() {
        // The same three ids are removed in unregisterEvents, which onDestroy calls.
        LeEventCenter.getInstance().registerObserver(eventListener, 4105);
        LeEventCenter.getInstance().registerObserver(eventListener, 104);
        LeEventCenter.getInstance().registerObserver(eventListener, 106);
    }

    private void unregisterEvents() {
        LeEventCenter.getInstance().unregisterObserver(eventListener, 4105);
        LeEventCenter.getInstance().unregisterObserver(eventListener, 104);
        LeEventCenter.getInstance().unregisterObserver(eventListener, 106);
    }

    /**
     * 计算视频或封面的布局参数
     * 广告视频：横屏视频宽充满屏幕，竖屏视频在横屏时高充满屏幕
     * 常规视频：竖屏时按屏幕比例决定是否铺满，横屏时高充满屏幕
     */

    public FrameLayout.LayoutParams buildLayoutParams(int mediaWidth, int mediaHeight, boolean isCoverImage) {

        // Defaults to filling the parent, and is returned unchanged when the fragment is detached.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (getContext() == null) {
            return params;
        }
        // By default the media sits below the status bar; several branches below reset this to 0.
        params.topMargin = ViewUtils.getStatusBarHeight(getContext());

        int videoWidth = mediaWidth;
        int videoHeight = mediaHeight;
        // Cover sizes reach here only when both are positive; video sizes come straight from the
        // player.
        float videoRatio = (float) videoWidth / videoHeight;

        int width, height;
        if (videoInfo.isAdVideo) {
            // Landscape ad: full screen width and height from the ratio, so 1920x1080 on a
            // 1080-wide screen gives 1080x607.
            if (videoWidth > videoHeight) {
                params.topMargin = 0;
                width = ViewUtils.getScreenWidth(getContext());
                height = (int) (width / videoRatio);
            } else {
                if (landscape) {
                    height = ViewUtils.getScreenHeight(getContext());
                    width = (int) (height * videoRatio);
                } else {
                    width = ViewUtils.getScreenWidth(getContext());
                    height = (int) (width / videoRatio);
                }
            }
        } else {
            if (!landscape) {
                // Non-ad portrait layout depends on screen shape, not on the video's own ratio:
                // tall screens get a centred 9:16 box, and others fill the screen including the
                // status bar area.
                if (screenRatio.doubleValue() < ratio) {
                    width = ViewUtils.getScreenWidth(getContext());
                    height = (int) (width / ratio16x9.doubleValue());
                } else {
                    params.topMargin = 0;
                    width = ViewUtils.getScreenWidth(getContext());
                    height = ViewUtils.getScreenHeight(getContext()) + ViewUtils.getStatusBarHeight(getContext());
                }
            } else {
                // In landscape the height fills the screen. For example, a 720x1280 video on a
                // 1080-high screen gets width 1080 × 0.5625 = 607.
                params.topMargin = 0;
                height = ViewUtils.getScreenHeight(getContext());
                width = (int) (height * videoRatio);
            }
        }

        // The cover never gets a status-bar margin, in any branch.
        if (isCoverImage) {
            params.topMargin = 0;
        }
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;

        return params;
    }


    @Override
    public void initView() {
        // The overlay is created before the video view is found. The listeners are set after,
        // because each one dereferences videoView.
        guideView = (LeFrameImageView) findView(R.id.le_frame_image);
        loadingView = (ImageView) findView(R.id.iv_loading);
        coverView = (ImageView) findView(R.id.iv_detial_cover);
        noNetLayout = (FrameLayout) findView(R.id.fl_no_net);
        // The overlay is built on the no-network container and bound to the info read in onCreate.
        detailOver = new LeSmallDetailOver(getActivity(), noNetLayout);
        detailOver.bind(videoInfo, detailListener);
        detailOver.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the content toggles pause and resume. Resume seeks to resumeTime, and
                // the seek listener then restarts playback.
                if (paused) {
                    resumeVideo();
                } else {
                    pauseVideo(false);
                }
            }
        });
        videoView = (FullVideoView) findView(R.id.video_play);
        updateVideoLayout();
        setPreparedListener();
        setCompletionListener();
        setErrorListener();
        setupKeyListener();
    }

    public boolean isExpired(long loadTime) {
        // Info older than 28 minutes (1,680,000 ms) counts as stale; onCreate then refetches it.
        return (System.currentTimeMillis() - loadTime) > 28 * 60 * 1000L;
    }

    @Override
    public void onFragmentShow() {

    }

    @Override
    public void onFragmentHide() {

    }

    public void updateVideoLayout() {
        // Does nothing until onPrepared has stored the player, so the call from initView has no
        // effect.
        if (mediaPlayer != null) {
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            videoView.setLayoutParams(buildLayoutParams(videoWidth, videoHeight, false));
        }
    }

    public void updateCoverLayout() {
        if (coverView != null && imageHeight > 0 && imageWidth > 0) {
            coverView.setLayoutParams(buildLayoutParams(imageWidth, imageHeight, true));
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = false;
        // Reads the fragment's current resources configuration rather than newConfig.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }

        // Relayout happens only when the orientation actually flips.
        if (landscape != isLandscape) {
            landscape = isLandscape;
            updateVideoLayout();
            updateCoverLayout();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation and the screen ratio are captured at creation; only orientation is updated
        // later.
        landscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        screenRatio = new BigDecimal((float) (ViewUtils.getScreenWidth(getContext())) / ViewUtils.getScreenHeight(getContext()));
        // Width-to-height ratio of a 9:16 portrait box, used as the divisor for portrait height.
        ratio16x9 = new BigDecimal(0.5625);
        registerEvents();
        videoInfo = (VideoInfo) getArguments().getSerializable("video_detail");
        videoInfo.channelName = "小视频";
        isAd = videoInfo.isAdVideo;
        position = getArguments().getInt("video_position");
        selectedPosition = getArguments().getInt("selected_position");
        // Ads take their stream from the ad bean and their cover from its first image, if any;
        // otherwise coverUrl stays null and loadCover skips the cover.
        if (videoInfo != null && videoInfo.isAdVideo && videoInfo.videoAdBean != null) {
            title = videoInfo.title;
            videoUrl = videoInfo.videoAdBean.videoUrl;
            if (videoInfo.videoAdBean.images != null && videoInfo.videoAdBean.images.size() > 0) {
                coverUrl = videoInfo.videoAdBean.images.get(0).url;
            }
        } else if (videoInfo != null) {
            title = videoInfo.title;
            videoUrl = videoInfo.videoDetail.streamUrl;
            coverUrl = videoInfo.videoDetail.coverUrl;
        }
        // Stale info is refetched right away, and onLoaded then replaces the URLs and plays if
        // this page is current.
        if (videoInfo != null && isExpired(videoInfo.loadTime)) {
            loadVideoInfo();
        }
        Logger.log("videobiz", "---onCreate---" + this.videoInfo.title + "  position; " + position + " selectedPosition:" + selectedPosition + "  sreenRatio : " + screenRatio);

    }

    @Override
    public void onDestroy() {
        // Unregistering first stops further events from reaching detailOver and the position
        // fields.
        super.onDestroy();
        unregisterEvents();
        stopVideo();
        // The view and player references are cleared only when both are set, which means the
        // player was prepared.
        if (videoView != null && mediaPlayer != null) {
            videoView = null;
            mediaPlayer = null;
        }
        if (videoInfo != null && videoInfo.isAdVideo) {
            AdTracker.INIT.reportVideoPlay(videoInfo.videoAdBean, 4);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the current page reacts. The cover is shown again because stopPlayback leaves the
        // surface empty.
        if (isVisibleToUser()) {
            if (coverView != null) {
                coverView.setVisibility(View.VISIBLE);
            }
            pauseInVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser()) {
            Logger.log("videobiz", selectedPosition + "---onResume---" + title + "---------" + position);
            if (coverView != null) {
                coverView.setVisibility(View.VISIBLE);
            }
            // The flag is static and shared by all pages, so the mobile-data warning appears once
            // until it is reset elsewhere.
            if (LeSmallVideosFrg.enabled && LeNetStatus.isMobileNetwork()) {
                Toast.makeText(getContext(), getString(R.string.video_traffic_message), Toast.LENGTH_LONG).show();
                LeSmallVideosFrg.enabled = false;
            }
            if (videoInfo != null && videoInfo.isAdVideo) {
                AdTracker.INIT.reportVideoPlay(videoInfo.videoAdBean, 5);
            }
            // playVideo reloads the URI, because onPause set needReload.
            playVideo();
            trackPlayStart();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        loadCover();
        loadVideoUrl();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page the user returns to after being paused restarts from 0 through resumeVideo's
        // seek; one never paused is started directly.
        if (isVisibleToUser) {
            if (paused) {
                resumeTime = 0;
                resumeVideo();
            } else {
                if (videoInfo != null && videoInfo.isAdVideo) {
                    AdTracker.INIT.reportVideoPlay(videoInfo.videoAdBean, 1);
                }
                playVideo();
            }
            trackPlayStart();
        } else {
            // Leaving hides the guide and pauses without showing the play icon.
            hideGuide();
            pauseVideo(true);
            reportPlayDuration();
        }
    }

    /**
     * Connects overlay buttons to playback, sharing and list events; ad download and ad open are
     * ignored.
     */
    private LeSmallDetailOver.DetailListener detailListener = new LeSmallDetailOver.DetailListener() {
        @Override
        public void onRefreshClick() {
            loadVideoInfo();
        }

        @Override
        public void onShareClick() {
            if (videoInfo != null) {
                LeShareManager.getInstance().shareVideo(videoInfo.channelName, title, videoUrl);
            }
        }

        @Override
        public void onDislikeClick() {
            // Sends this item and its position so the owner can remove it from the list.
            CodedEvent event = new CodedEvent(4102, videoInfo, position);
            SmallVideosModel.getInstance().post(event);
        }

        @Override
        public void onBackClick() {
            if (detailOver != null) {
                detailOver.removeAdDetails();
            }
            // The list is notified before this fragment tears itself down.
            SmallVideosModel.getInstance().post(new CodedEvent(4099));
            onDestroy();
        }

        @Override
        public void onAdDownload() {

        }

        @Override
        public void onAdShown() {
            // The ad detail view pauses playback and shows the play icon; closing it seeks back,
            // and playback restarts after the seek.
            pauseVideo(false);
        }

        @Override
        public void onAdClosed() {
            resumeVideo();
        }

        @Override
        public void onAdOpened(boolean isFullLink) {

        }

        @Override
        public void onAdDetailClosed() {
            // Reports and then plays from the current position; playVideo does nothing if this
            // page is no longer current.
            if (videoInfo != null && videoInfo.isAdVideo) {
                AdTracker.INIT.reportVideoPlay(videoInfo.videoAdBean, 1);
            }
            playVideo();
        }
    };


    LeEventCenter.EventListener eventListener = new LeEventCenter.EventListener() {
        @Override
        public void onEventRecieved(int eventId, Object data) {
            // Any CodedEvent of type 4105 updates selectedPosition from its code, whichever
            // registered id delivered it.
            if (data instanceof CodedEvent) {
                CodedEvent event = (CodedEvent) data;
                if (event.type == 4105) {
                    selectedPosition = event.code;
                    Logger.log("videobiz", selectedPosition + "---onEventRecieved---" + LeSmallDetailFrg.this.title + "---------" + LeSmallDetailFrg.this.position);
                }
            }
            switch (eventId) {
                case 104:
                    // Install info and installed package names are passed on to the overlay for
                    // the ad download UI.
                    if (data instanceof LeSystemManager.InstallInfo) {
                        detailOver.onApkInfoReceived((LeSystemManager.InstallInfo) data);
                    }
                    break;
                case 106:
                    if (data instanceof String) {
                        String packageName = (String) data;
                        detailOver.onPackageInstalled(packageName);
                    }
                    break;
            }
        }
    };

}
