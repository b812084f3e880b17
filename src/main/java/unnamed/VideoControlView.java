/*
 * A video player overlay that stacks a loading view, a cover image, a control container (gesture
 * overlay, title bar, progress bar), a thin bottom progress bar and a replay panel inside one
 * RelativeLayout. The player drives it through the contract methods, and most of these re-post
 * themselves to the main thread when called from another thread before they touch child views.
 * Touches, gestures and seeks on the children go to the attached player or, for back, more and
 * fullscreen, to the ControlListener. A single handler message runs the auto-hide, and
 * showControls and hideControls animate for 300 ms, guarded by the animating flag, before swapping
 * which of the container and the thin bar is visible. Until setVideoController is called, player
 * actions do nothing and the player getters return 0.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;

/**
 * Plays the control-view role of the video contract; the player calls the overridden methods, and
 * theme changes reach applyTheme through onThemeChanged.
 */
public class VideoControlView extends RelativeLayout implements VideoContract.ControlView, ThemeListener {
    private static final String TAG = "VideoControlView";

    // Message IDs
    private static final int MSG_HIDE_CONTROLS = 1;

    // Animation duration
    private static final int ANIM_DURATION = 300;

    /**
     * Holds the gesture overlay, title bar and progress bar so that hiding this one view hides all
     * three; the thin bar and replay panel are children of this view instead and are unaffected.
     */
    private RelativeLayout controlContainer;
    private ImageView coverImage;
    private LoadingView loadingView;
    private VideoMiddleView gestureOverlay;
    private VideoTopBar titleBar;
    private VideoProgressView progressBar;
    /**
     * Visible only while the controls are hidden: hideControls shows it, and showControls and
     * reset hide it.
     */
    private ProgressBarView bottomBar;
    private ErrorView replayPanel;

    // Dimensions in pixels
    private int progressHeight;
    /**
     * 40 dp is the normal progress bar height, 50 dp the fullscreen height, and 1 dp the height of
     * the thin bottom bar.
     */
    private int expandedProgressHeight;
    private int seekBarHeight;

    // State flags
    private boolean locked;
    /**
     * Changed only by enterFullscreen and exitFullscreen; it picks the progress bar height and how
     * far that bar slides during show and hide.
     */
    private boolean fullscreen;
    /**
     * Set when a show or hide starts and cleared by the delayed runnable 300 ms later; while it is
     * true both methods return at once, so a tap during a hide animation is dropped.
     */
    private volatile boolean animating;

    /**
     * Created with no explicit looper, so it is bound to the looper of the thread that runs the
     * constructor.
     */
    private Handler messageHandler;
    /**
     * Null until setVideoController; every forwarding callback checks for null, and the getters
     * fall back to 0.
     */
    private VideoContract.VideoPlayer videoController;
    private ControlListener listener;

    /**
     * Order matters: the dimensions must exist before createViews uses them for layout params, and
     * the children must exist before bindListeners attaches listeners to them.
     */
    public VideoControlView(Context context) {
        super(context);
        initDimensions();
        createViews();
        createHandler();
        bindListeners();
        applyTheme();
    }

    private void initDimensions() {
        progressHeight = ViewUtils.dpToPx(getContext(), 40);
        expandedProgressHeight = ViewUtils.dpToPx(getContext(), 50);
        seekBarHeight = ViewUtils.dpToPx(getContext(), 1);
    }

    /**
     * Children added later draw above earlier ones, so from bottom to top the order is loading
     * view, cover image, control container, thin bar, replay panel.
     */
    private void createViews() {
        // Loading indicator
        loadingView = new LoadingView(getContext());
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView.setVisibility(INVISIBLE);
        addView(loadingView);

        // Cover image
        coverImage = new ImageView(getContext());
        coverImage.setVisibility(INVISIBLE);
        coverImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(coverImage);

        // Control container
        controlContainer = new RelativeLayout(getContext());
        controlContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView.setVisibility(INVISIBLE);
        addView(controlContainer);

        // Gesture overlay
        gestureOverlay = new VideoMiddleView(getContext());
        gestureOverlay.setBackgroundResource(R.drawable.news_list_video_cover_mask);
        RelativeLayout.LayoutParams overlayParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added to the container first, so the title bar and progress bar added after it draw on
        // top of it.
        controlContainer.addView(gestureOverlay, overlayParams);

        // Top title bar
        titleBar = new VideoTopBar(getContext());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        controlContainer.addView(titleBar, titleParams);

        // Progress bar
        progressBar = new VideoProgressView(getContext());
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, progressHeight);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Pinned to the bottom at the normal height; enterFullscreen and exitFullscreen change
        // only the height in these same params.
        controlContainer.addView(progressBar, progressParams);

        // Thin bottom progress bar
        bottomBar = new ProgressBarView(getContext());
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, seekBarHeight);
        barParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Added to this view rather than the container, so it stays on screen when hideControls
        // makes the container invisible.
        addView(bottomBar, barParams);

        // Error/replay panel
        replayPanel = new ErrorView(getContext());
        replayPanel.setVisibility(INVISIBLE);
        RelativeLayout.LayoutParams errorParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        errorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added last, so when visible it covers the loading view, the cover and the controls.
        addView(replayPanel, errorParams);
    }

    private void createHandler() {
        // handleMessage posts hideControls to the view's queue instead of calling it inline, so
        // the hide runs as a separate step after the message is handled.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_HIDE_CONTROLS) {
                    VideoControlView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            hideControls();
                        }
                    });
                }
            }
        };
    }

    private void bindListeners() {
        // Tap shows the controls and hides them again after a delay
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls();
                scheduleHide(3300);
            }
        });

        // Top bar actions
        titleBar.setListener(new VideoTopBar.VideoTopBarListener() {
            @Override
            public void onBackClick() {
                if (listener != null) {
                    listener.onBackClick();
                }
            }

            // The top bar's share action is passed to the owner as onMoreClick.
            @Override
            public void onShareClick() {
                if (listener != null) {
                    listener.onMoreClick();
                }
            }
        });

        // Gesture interactions
        gestureOverlay.setListener(new VideoMiddleView.VideoMiddleListener() {

            // Resumes and then restarts the 3000 ms hide timer, so the controls fade out once
            // playback is running again.
            @Override
            public void onPlayClick() {
                if (videoController != null) {
                    videoController.resume();
                }
                resetHideTimer();
            }

            // Pauses without touching the hide timer.
            @Override
            public void onPauseClick() {
                if (videoController != null) {
                    videoController.pause();
                }
            }

            // Moves the progress bar to the target before seeking, so the bar jumps at once, then
            // resumes playback even if it was paused before the gesture.
            @Override
            public void onSeek(int targetPos) {
                progressBar.setPosition(targetPos);
                if (videoController != null) {
                    videoController.seekTo(targetPos);
                    videoController.resume();
                }
                resetHideTimer();
            }

            // True hides the controls at once by replacing any pending hide with a zero-delay one;
            // false does nothing.
            @Override
            public void onSeekDirectionChanged(boolean b) {
                if (b) {
                    scheduleHide(0);
                }
            }

            @Override
            public int getCurrentPosition() {
                return videoController != null ? videoController.getCurrentPosition() : 0;
            }

            @Override
            public void onVolumeChanged(double v) {
                if (videoController != null) {
                    videoController.setVolume(v);
                }
            }

            @Override
            public int getDuration() {
                return videoController != null ? videoController.getDuration() : 0;
            }

            // Locking hides only the title bar and progress bar; the gesture overlay stays, and
            // hideControls and showControls skip their title and progress animations while locked.
            @Override
            public void onLock() {
                locked = true;
                titleBar.setVisibility(INVISIBLE);
                progressBar.setVisibility(INVISIBLE);
                resetHideTimer();
            }

            @Override
            public void onUnlock() {
                locked = false;
                titleBar.setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                resetHideTimer();
            }

            @Override
            public double getVolume() {
                return videoController != null ? videoController.getVolume() : 0;
            }

            @Override
            public void onBrightnessChanged(double brightness) {
                if (videoController != null) {
                    videoController.setBrightness(brightness);
                }
            }

            @Override
            public double getBrightness() {
                return videoController != null ? videoController.getBrightness() : 0;
            }

            // A running gesture cancels the hide so the controls stay up; onGestureEnd then
            // restarts the full 3000 ms delay.
            @Override
            public void onGestureUpdate() {
                cancelHide();
            }

            @Override
            public void onGestureEnd() {
                resetHideTimer();
            }
        });

        // Bottom progress bar interactions
        progressBar.setListener(new VideoProgressView.ProgressListener() {
            @Override
            public void onFullscreenClick() {
                if (listener != null) {
                    listener.onFullscreenClick();
                }
                resetHideTimer();
            }

            @Override
            public void onSeekStart() {
                cancelHide();
            }

            @Override
            public void onSeek(int position) {
                if (videoController != null) {
                    videoController.seekTo(position);
                    videoController.resume();
                }
                resetHideTimer();
            }

            @Override
            public void onSeekEnd() {
                resetHideTimer();
            }
        });

        // Replay button
        replayPanel.setListener(new ErrorView.RetryListener() {
            // Retry asks the player to prepare and attach again; the panel is hidden only when
            // reset runs.
            @Override
            public void onRetry() {
                if (videoController != null) {
                    videoController.prepareAndAttach();
                }
            }
        });
    }

    private void scheduleAutoHide() {
        scheduleHide(3000);
    }

    /**
     * Removing before sending makes repeated calls replace the timer instead of stacking it; a
     * delay of 0 still passes through the message queue.
     */
    private void scheduleHide(int delayMs) {
        messageHandler.removeMessages(MSG_HIDE_CONTROLS);
        messageHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, delayMs);
    }

    /**
     * Because scheduleHide already removes the pending message, this behaves the same as
     * scheduleHide(3000).
     */
    private void resetHideTimer() {
        cancelHide();
        scheduleAutoHide();
    }

    /**
     * Returns early when the overlay does not report playing, so paused video keeps its controls,
     * or when a show or hide is already animating.
     */
    private void hideControls() {
        if (!gestureOverlay.isPlaying() || animating) {
            return;
        }
        animating = true;

        if (!locked) {
            // The measured height is 0 before the first layout pass, and then the title bar only
            // fades without sliding.
            int titleHeight = titleBar.getMeasuredHeight();
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            TranslateAnimation slideUp = new TranslateAnimation(0.0f, 0.0f, 0.0f, -titleHeight);
            // Passing true makes the set's interpolator apply to its children; setDuration on the
            // set also sets it on each child.
            AnimationSet titleAnim = new AnimationSet(true);
            titleAnim.setInterpolator(new LinearInterpolator());
            titleAnim.setDuration(ANIM_DURATION);
            titleAnim.addAnimation(fadeOut);
            titleAnim.addAnimation(slideUp);
            titleBar.startAnimation(titleAnim);
        }

        // The overlay fades even while locked, since only the title and progress animations check
        // the lock.
        AlphaAnimation overlayFadeOut = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet overlayAnim = new AnimationSet(true);
        overlayAnim.setInterpolator(new LinearInterpolator());
        overlayAnim.setDuration(ANIM_DURATION);
        overlayAnim.addAnimation(overlayFadeOut);
        gestureOverlay.startAnimation(overlayAnim);

        if (!locked) {
            // Example: with a progress height of 81 px the bar slides down 40 px (integer halving)
            // when not fullscreen, and by the whole expanded height when fullscreen.
            int progressOffset = fullscreen ? expandedProgressHeight : (progressHeight / 2);
            AlphaAnimation progressFadeOut = new AlphaAnimation(1.0f, 0.0f);
            TranslateAnimation progressSlideDown = new TranslateAnimation(0.0f, 0.0f, 0.0f, progressOffset);
            AnimationSet progressAnim = new AnimationSet(true);
            progressAnim.setInterpolator(new LinearInterpolator());
            progressAnim.setDuration(ANIM_DURATION);
            progressAnim.addAnimation(progressFadeOut);
            progressAnim.addAnimation(progressSlideDown);
            progressBar.startAnimation(progressAnim);
        }
        // No fillAfter is set, so the views snap back when the animations end; hiding the
        // container at that same moment keeps them from reappearing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                controlContainer.setVisibility(INVISIBLE);
                bottomBar.setVisibility(VISIBLE);
                animating = false;
            }
        }, ANIM_DURATION);
    }

    /**
     * Unlike hideControls this does not check whether the video is playing, so a tap shows the
     * controls when paused too.
     */
    private void showControls() {
        if (animating) {
            return;
        }
        animating = true;

        if (!locked) {
            int titleHeight = titleBar.getMeasuredHeight();
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            // Starts one title-bar height above its resting place and slides down to it while
            // fading in.
            TranslateAnimation slideDown = new TranslateAnimation(0.0f, 0.0f, -titleHeight, 0.0f);
            AnimationSet titleAnim = new AnimationSet(true);
            titleAnim.setInterpolator(new LinearInterpolator());
            titleAnim.setDuration(ANIM_DURATION);
            titleAnim.addAnimation(fadeIn);
            titleAnim.addAnimation(slideDown);
            titleBar.startAnimation(titleAnim);
        }

        AlphaAnimation overlayFadeIn = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet overlayAnim = new AnimationSet(true);
        overlayAnim.setInterpolator(new LinearInterpolator());
        overlayAnim.setDuration(ANIM_DURATION);
        overlayAnim.addAnimation(overlayFadeIn);
        gestureOverlay.startAnimation(overlayAnim);

        if (!locked) {
            int progressOffset = fullscreen ? expandedProgressHeight : (progressHeight / 2);
            AlphaAnimation progressFadeIn = new AlphaAnimation(0.0f, 1.0f);
            TranslateAnimation progressSlideUp = new TranslateAnimation(0.0f, 0.0f, progressOffset, 0.0f);
            AnimationSet progressAnim = new AnimationSet(true);
            progressAnim.setInterpolator(new LinearInterpolator());
            progressAnim.setDuration(ANIM_DURATION);
            progressAnim.addAnimation(progressFadeIn);
            progressAnim.addAnimation(progressSlideUp);
            progressBar.startAnimation(progressAnim);
        }
        // Once the animations are done the container becomes visible and the thin bar is hidden,
        // which reverses hideControls.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                controlContainer.setVisibility(VISIBLE);
                bottomBar.setVisibility(INVISIBLE);
                animating = false;
            }
        }, ANIM_DURATION);
    }

    /**
     * Restores the initial visible state without animation: hide timer cancelled, loading, cover,
     * thin bar and replay panel hidden, container shown and progress bar cleared; locked and
     * fullscreen keep their values.
     */
    @Override
    public void reset() {
        // myLooper returns null on a thread without a looper, which still differs from the main
        // looper, so such calls are posted too; the return makes the body run only on the main
        // thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    VideoControlView.this.reset();
                }
            });
            return;
        }
        cancelHide();
        loadingView.setVisibility(INVISIBLE);
        coverImage.setVisibility(INVISIBLE);
        controlContainer.setVisibility(VISIBLE);
        bottomBar.setVisibility(INVISIBLE);
        replayPanel.setVisibility(INVISIBLE);
        progressBar.reset();
    }

    /**
     * Both bars receive the same value, so progress must be in the same units that setDuration
     * gives as their range.
     */
    @Override
    public void setProgress(final int progress) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    VideoControlView.this.setProgress(progress);
                }
            });
            return;
        }
        if (progressBar != null) {
            progressBar.setPosition(progress);
        }
        if (bottomBar != null) {
            bottomBar.setProgress(progress);
        }
    }

    @Override
    public void setCoverImage(final Bitmap coverBitmap) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    VideoControlView.this.setCoverImage(coverBitmap);
                }
            });
            return;
        }
        coverImage.setImageBitmap(coverBitmap);
        coverImage.setVisibility(VISIBLE);
    }

    @Override
    public void setTitle(final String title) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    VideoControlView.this.setTitle(title);
                }
            });
            return;
        }
        titleBar.setTitle(title);
    }

    /**
     * Makes the container visible directly, with no animation and without touching the animating
     * flag; playing shows the pause button and starts the 3000 ms hide, while paused shows the
     * play button and cancels the hide so the controls stay.
     */
    @Override
    public void setPlaying(final boolean isPlaying) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    VideoControlView.this.setPlaying(isPlaying);
                }
            });
            return;
        }
        controlContainer.setVisibility(VISIBLE);
        if (isPlaying) {
            gestureOverlay.showPauseButton();
            resetHideTimer();
        } else {
            gestureOverlay.showPlayButton();
            cancelHide();
        }
    }

    @Override
    public void showLoadingView() {
        // The log runs before the thread check, so a call from a background thread logs twice:
        // once here and once when the posted call runs.
        Log.i(TAG, "showLoadingView");
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    VideoControlView.this.showLoadingView();
                }
            });
            return;
        }
        loadingView.setVisibility(VISIBLE);
        loadingView.showLoading();
        if (videoController != null) {
            // Registers the speed monitor each time the loading view is shown; hideLoadingView
            // unregisters it.
            videoController.registerSpeedMonitor();
        }
    }

    @Override
    public void setDuration(final int duration) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    VideoControlView.this.setDuration(duration);
                }
            });
            return;
        }
        if (progressBar != null) {
            progressBar.setDuration(duration);
        }
        if (bottomBar != null) {
            bottomBar.setMax(duration);
        }
    }

    @Override
    public void hideLoadingView() {
        Log.i(TAG, "hideLoadingView");
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    VideoControlView.this.hideLoadingView();
                }
            });
            return;
        }
        loadingView.setVisibility(INVISIBLE);
        loadingView.stopSpinner();
        if (videoController != null) {
            videoController.unregisterSpeedMonitor();
        }
    }

    /**
     * Only the full progress bar shows buffering; the thin bottom bar gets no buffered value.
     */
    @Override
    public void setBufferedPercent(final int percent) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    VideoControlView.this.setBufferedPercent(percent);
                }
            });
            return;
        }
        if (progressBar != null) {
            progressBar.setBuffered(percent);
        }
    }

    @Override
    public void hideCoverImage() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    VideoControlView.this.hideCoverImage();
                }
            });
            return;
        }
        coverImage.setVisibility(INVISIBLE);
    }

    @Override
    public void setLoadingSpeed(final int speed) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    VideoControlView.this.setLoadingSpeed(speed);
                }
            });
            return;
        }
        // Speed is shown only inside the loading view, which showLoadingView makes visible.
        if (loadingView != null) {
            loadingView.showSpeed(speed);
        }
    }

    /**
     * Reads the visibility directly on the calling thread, without a hop to the main thread.
     */
    @Override
    public boolean isCoverImageVisible() {
        return coverImage.getVisibility() == VISIBLE;
    }

    /**
     * Hides the overlay's own controls before showing the loading view; once on the main thread,
     * the inner showLoadingView call runs directly without posting again.
     */
    @Override
    public void showBuffering() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    VideoControlView.this.showBuffering();
                }
            });
            return;
        }
        gestureOverlay.hideControls();
        showLoadingView();
    }

    /**
     * Mirrors showBuffering: restores the overlay's play button, then hides the loading view and
     * unregisters the speed monitor.
     */
    @Override
    public void hideBuffering() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    VideoControlView.this.hideBuffering();
                }
            });
            return;
        }
        gestureOverlay.refreshPlayButton();
        hideLoadingView();
    }

    /**
     * Makes the panel visible on the calling thread; reset is what hides it again.
     */
    @Override
    public void showReplayPanel() {
        replayPanel.setVisibility(VISIBLE);
    }

    /**
     * The flag check makes repeated calls no-ops; the existing params are changed and set again so
     * a new layout is requested at the expanded height, then each child switches to its fullscreen
     * style.
     */
    @Override
    public void enterFullscreen() {
        if (!fullscreen) {
            fullscreen = true;

            RelativeLayout.LayoutParams progressParams =
                    (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            progressParams.height = expandedProgressHeight;
            progressBar.setLayoutParams(progressParams);

            titleBar.expand();
            gestureOverlay.enterFullscreen();
            progressBar.expand();
            loadingView.showText();
            replayPanel.enlargeText();
        }
    }

    /**
     * Mirrors enterFullscreen: back to the 40 dp height and each child's normal style, and only
     * when currently fullscreen.
     */
    @Override
    public void exitFullscreen() {
        if (fullscreen) {
            fullscreen = false;

            RelativeLayout.LayoutParams progressParams =
                    (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            progressParams.height = progressHeight;
            progressBar.setLayoutParams(progressParams);

            titleBar.collapse();
            gestureOverlay.exitFullscreen();
            progressBar.collapse();
            loadingView.hideText();
            replayPanel.shrinkText();
        }
    }

    /**
     * Removes only a queued hide message; a hideControls that handleMessage has already posted to
     * the view's queue still runs.
     */
    public void cancelHide() {
        if (messageHandler != null) {
            messageHandler.removeMessages(MSG_HIDE_CONTROLS);
        }
    }

    /**
     * The same applyTheme is also called at the end of the constructor.
     */
    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    private void applyTheme() {
    }

    /**
     * May be null; every outward callback checks before calling.
     */
    public void setListener(ControlListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVideoController(VideoContract.VideoPlayer controller) {
        this.videoController = controller;
    }

    /**
     * Events the owner handles; onMoreClick is fired by the top bar's share action.
     */
    public interface ControlListener {
        void onFullscreenClick();

        void onBackClick();

        void onMoreClick();
    }
}
