/*
 * Hosts the fullscreen video overlay, which is made of a loading indicator, a middle play button,
 * lock controls, and top and bottom bars, and routes player events and user taps to these parts.
 * Most state handlers first set the play and pause buttons. Then they either re-show the bars
 * through showControls or, when locked, refresh only the lock view's buttons. showControls
 * registers this view with the shared video clock, whose ticks keep the buttons in step with the
 * player, and hideControls unregisters it. Queries about the player are delegated to the wrapped
 * player view.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.view.ViewGroup;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ViewUtils;

public class LeVideoControlView extends ViewGroup implements LeVideoClock$OnClockTickListener {
    // Lock state is shared by all control views.
    private static boolean locked;
    /**
     * Set by showError and cleared by updatePlayState. While it is set, onPaused leaves the middle
     * button alone.
     */
    private boolean error;
    private LeVideoPlayerView playerView;
    /**
     * Set by onSeekStart and cleared by resetSeek and showError. onSeekProgress and onSeekComplete
     * do nothing while it is false.
     */
    private boolean seeking;

    private LeVideoLoadingView loadingView;
    private LeVideoMiddleView middleView;
    private LeVideoLockView lockView;
    private LeVideoTopView topView;
    private LeVideoBottomView bottomView;

    public LeVideoControlView(Context context, LeVideoPlayerView playerView) {
        super(context);
        this.playerView = playerView;
        initViews();
    }

    /**
     * Children are drawn in the order they are added, so the top and bottom bars sit above the
     * lock, middle and loading views.
     */
    private void initViews() {
        setVisibility(0);
        loadingView = new LeVideoLoadingView(getContext(), this);
        addView(loadingView);
        middleView = new LeVideoMiddleView(getContext(), this);
        addView(middleView);
        lockView = new LeVideoLockView(getContext(), this);
        addView(lockView);
        topView = new LeVideoTopView(getContext(), this);
        // The lock flag is static, so a view created while already locked starts with both bars
        // invisible (4 is View.INVISIBLE).
        if (isLocked()) {
            topView.setVisibility(4);
        }
        addView(topView);
        bottomView = new LeVideoBottomView(getContext(), this);
        if (isLocked()) {
            bottomView.setVisibility(4);
        }
        addView(bottomView);
    }

    /**
     * Works as a play/pause toggle. It acts only when unlocked, when isReady is true, when
     * isPrepared (which returns the player's isComplete) is false, and when no seek is in
     * progress.
     */
    public void refreshControls() {
        if (!isLocked()) {
            if (isReady() && !isPrepared()) {
                if (!isSeeking()) {
                    if (isPlaying()) {
                        onPaused();
                    } else {
                        onPlaying();
                    }
                }
            }
        }
    }

    public void onBuffered(int progress) {
        bottomView.setBuffered(progress);
    }

    /**
     * The isPlaying argument becomes the lock view's auto-fade flag: when it is true, the lock
     * buttons fade after five seconds if the video is still playing. Adding the clock listener
     * again is harmless because duplicates are ignored.
     */
    public void showControls(boolean isPlaying) {
        lockView.showButtons(isPlaying, true);
        topView.show(isPlaying);
        bottomView.show(isPlaying);
        LeVideoManager.getInstance().getVideoClock().addTickListener(this);
    }

    /**
     * When locked, a tap toggles only the lock view's buttons, using its isShown, which checks the
     * mini top bar. When unlocked, a tap shows the bars if the bottom bar is invisible and hides
     * them otherwise.
     */
    public void onTap() {
        if (locked) {
            if (lockView.isShown()) {
                lockView.fadeOutButtons();
            } else {
                lockView.showButtons(true, true);
            }
        } else if (bottomView.getVisibility() == 4) {
            showControls(true);
        } else {
            hideControls();
        }
    }

    /**
     * Ends any seek, and passes false so the controls stay up without a scheduled fade while the
     * error text is shown.
     */
    public void showError(int i) {
        seeking = false;
        error = true;
        loadingView.showError(i);
        showControls(false);
    }

    /**
     * Unregistering stops the once-per-second resync. If no other listener remains, the clock
     * itself stops.
     */
    public void hideControls() {
        lockView.fadeOutButtons();
        topView.hide();
        bottomView.hide();
        LeVideoManager.getInstance().getVideoClock().removeTickListener(this);
    }

    /**
     * Always finishes by seeking the player to the given position. While playing, it sets the
     * loading text and queues the loading view to appear after 500 ms. Otherwise it hides the
     * loading view at once.
     */
    public void onBufferUpdate(int progress) {
        if (isPlaying()) {
            loadingView.setLoadingText(getResources().getString(2131165921));
            loadingView.scheduleHide();
        } else {
            loadingView.hideNow();
        }
        playerView.seekTo(progress);
    }

    /**
     * Clears the error flag and sets the buttons for the current play state. Then it refreshes the
     * controls without an auto-fade, using only the lock buttons when locked.
     */
    public void updatePlayState() {
        error = false;
        if (isPlaying()) {
            // While playing but not yet prepared, the loading view is queued to appear after 500
            // ms.
            if (!playerView.isPrepared()) {
                loadingView.scheduleHide();
            }
            bottomView.hidePlayButton();
            bottomView.showPauseButton();
            middleView.hideButton();
        } else {
            bottomView.showPlayButton();
            bottomView.hidePauseButton();
            middleView.showButtonIfIdle();
        }
        if (isLocked()) {
            lockView.showButtons(false, true);
        } else {
            showControls(false);
        }
    }

    /**
     * Ignored when locked or when the duration is zero or negative, because there is no timeline
     * to seek along.
     */
    public void onSeekStart(int time) {
        if (!locked) {
            if (!hasNoDuration()) {
                // Re-showing with false cancels any pending fade of the lock buttons, so the
                // controls stay up during the drag.
                if (bottomView.getVisibility() == 0) {
                    showControls(false);
                }
                seeking = true;
                middleView.setSeekTargetPosition(time);
                middleView.showSeekTarget();
                bottomView.setPosition(time);
            }
        }
    }

    /**
     * Hides the loading view and loads the position and duration into the bottom bar, then shows
     * the controls with an auto-fade.
     */
    public void onVideoReady() {
        loadingView.hideNow();
        if (!isPlaying()) {
            bottomView.showPlayButton();
            bottomView.hidePauseButton();
            middleView.showButtonIfIdle();
        }
        bottomView.setPosition(playerView.getPosition());
        bottomView.setDuration(playerView.getDuration());
        if (isLocked()) {
            lockView.showButtons(true, true);
        } else {
            showControls(true);
        }
    }

    /**
     * Moves the seek preview and the bar position together while a seek started by onSeekStart is
     * active.
     */
    public void onSeekProgress(int time) {
        if (!locked) {
            if (seeking) {
                middleView.setSeekTargetPosition(time);
                bottomView.setPosition(time);
            }
        }
    }

    /**
     * Resets the bar to position 0 with the play button shown. When locked, it refreshes only the
     * lock buttons and does not show the middle button.
     */
    public void onPlaybackComplete() {
        if (locked) {
            loadingView.hideNow();
            bottomView.showPlayButton();
            bottomView.hidePauseButton();
            bottomView.setPosition(0);
            lockView.showButtons(true, true);
        } else {
            loadingView.hideNow();
            bottomView.showPlayButton();
            bottomView.hidePauseButton();
            bottomView.setPosition(0);
            middleView.showButtonIfIdle();
            showControls(false);
        }
    }

    /**
     * Restores the controls with an auto-fade, then calls onBufferUpdate with time, which seeks
     * the player to the chosen position.
     */
    public void onSeekComplete(int time) {
        if (!locked) {
            if (seeking) {
                if (bottomView.getVisibility() == 0) {
                    showControls(true);
                }
                middleView.setSeekTargetPosition(time);
                middleView.restoreControls();
                bottomView.setPosition(time);
                onBufferUpdate(time);
            }
        }
    }

    @Override
    public void onClockTick() {
        // Runs once per second while registered, so the buttons are corrected even if the player
        // changed state without an event reaching this view.
        if (isPlaying()) {
            bottomView.showPauseButton();
            bottomView.hidePlayButton();
            middleView.hideButton();
        } else {
            bottomView.showPlayButton();
            bottomView.hidePauseButton();
            if (!locked) {
                middleView.showButtonIfIdle();
            }
        }
    }

    public int getDuration() {
        return playerView.getDuration();
    }

    public int getPosition() {
        return playerView.getPosition();
    }

    public String getUrl() {
        return playerView.getUrl();
    }

    public String getVideoName() {
        return playerView.getVideoName();
    }

    /**
     * Drops the seek state without seeking the player and hides the loading view.
     */
    public void resetSeek() {
        seeking = false;
        loadingView.hideNow();
    }

    /**
     * The overlay UI is updated before the player starts. The bars are re-shown only if they are
     * already visible, so a hidden overlay stays hidden.
     */
    public void onPlaying() {
        bottomView.hidePlayButton();
        bottomView.showPauseButton();
        middleView.hideButton();
        if (!locked) {
            if (bottomView.getVisibility() == 0) {
                showControls(true);
            }
        } else {
            if (lockView.getVisibility() == 0) {
                lockView.showButtons(true, true);
            }
        }
        playerView.start();
    }

    /**
     * Mirrors onPlaying. It also skips the middle button while an error is shown, so the button
     * does not cover the error text.
     */
    public void onPaused() {
        bottomView.showPlayButton();
        bottomView.hidePauseButton();
        if (!error) {
            middleView.showButtonIfIdle();
        }
        if (!locked) {
            if (bottomView.getVisibility() == 0) {
                showControls(false);
            }
        } else {
            if (lockView.getVisibility() == 0) {
                lockView.showButtons(false, true);
            }
        }
        playerView.pause();
    }

    /**
     * While locked, exiting is refused and only a toast is shown. Otherwise the overlay is cleared
     * before the manager leaves fullscreen.
     */
    public void onExitClicked() {
        if (locked) {
            LeControlCenter.getInstance().toast(2131165924);
            return;
        }
        loadingView.hideNow();
        hideControls();
        LeVideoManager.getInstance().exitFullscreenVideoPlayer();
    }

    public void hideLoading() {
        loadingView.hideNow();
    }

    /**
     * The static flag is set first because lockView.showButtons reads it to choose the unlock
     * button. Passing false for the second argument keeps the mini top bar hidden.
     */
    public void lock() {
        locked = true;
        topView.hide();
        bottomView.hide();
        lockView.showButtons(true, false);
        middleView.hideButton();
        LeControlCenter.getInstance().toast(2131165924);
    }

    /**
     * Clears the flag before calling showButtons so that the lock button appears again, then shows
     * both bars with an auto-fade.
     */
    public void unlock() {
        locked = false;
        topView.show(true);
        bottomView.show(true);
        lockView.showButtons(true, true);
        if (isPlaying()) {
            middleView.hideButton();
        } else {
            middleView.showButtonIfIdle();
        }
        LeControlCenter.getInstance().toast(2131165925);
    }

    /**
     * True for any duration of zero or less.
     */
    public boolean hasNoDuration() {
        return getDuration() <= 0;
    }

    /**
     * The middle, lock and top views sit at the origin and the bottom bar sits at the bottom edge.
     * The loading box is centred vertically by its icon size, not by its full height. For example,
     * with a height of 1000 and an icon of 200, the top is 400, so the spinner spans 400 to 600
     * and the text hangs below it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int layoutWidth = getMeasuredWidth();
        int layoutHeight = getMeasuredHeight();
        ViewUtils.layoutAt(middleView, 0, 0);
        ViewUtils.layoutAt(lockView, 0, 0);
        ViewUtils.layoutAt(loadingView, (layoutWidth - loadingView.getMeasuredWidth()) / 2, (layoutHeight - loadingView.getLoadingImageSize()) / 2);
        ViewUtils.layoutAt(topView, 0, 0);
        ViewUtils.layoutAt(bottomView, 0, layoutHeight - bottomView.getMeasuredHeight());
    }

    /**
     * This view always takes the full size given by its parent. LeVideoLoadingView.onMeasure
     * ignores its specs and uses its own fixed size, so the 0 values passed for it do not matter.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int parentWidth = MeasureSpec.getSize(widthSpec);
        int parentHeight = MeasureSpec.getSize(heightSpec);
        setMeasuredDimension(parentWidth, parentHeight);
        ViewUtils.measureView(middleView, parentWidth, parentHeight);
        ViewUtils.measureView(lockView, parentWidth, parentHeight);
        ViewUtils.measureView(loadingView, 0, 0);
        ViewUtils.measureView(topView, parentWidth, 0);
        ViewUtils.measureView(bottomView, parentWidth, 0);
    }

    /**
     * Returns the player's isPrepared.
     */
    public boolean isReady() {
        return playerView.isPrepared();
    }

    public boolean isSeeking() {
        return seeking;
    }

    /**
     * Returns the player's isComplete, not its preparation state.
     */
    public boolean isPrepared() {
        return playerView.isComplete();
    }

    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean hasError() {
        return error;
    }

}
