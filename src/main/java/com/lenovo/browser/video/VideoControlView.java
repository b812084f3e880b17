/*
 * Turns touches on a fullscreen video into player actions and shows the matching on-screen
 * indicators. onTouchEvent feeds onTouchDown, onTouchMove and onTouchUp, which share the
 * touch-start fields. A drag past 50 pixels locks into one mode until the next down: horizontal
 * for seeking through computeSeekPosition, vertical on the left half for brightness, and vertical
 * on the right half for the value passed to setVoice. Short taps go to handleTap, where a delayed
 * hideHandler message tells single taps from double taps, and the play and pause buttons share the
 * centre and appear only while no indicator is visible.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.webkit.video.MeVideoSeekTargetView;

public class VideoControlView extends ViewGroup implements VolumeController.VolumeListener {
    /**
     * Dead zone in pixels, taken off the horizontal offset on every move before it is turned into
     * a seek distance.
     */
    private static final int PIXELS_PER_SEEK = 50;
    /**
     * What code for autoHideHandler messages; showControls posts it and both showControls and
     * hideControls cancel it.
     */
    private static final int MSG_AUTO_HIDE = 1041;

    private VolumeProgressView seekBar;
    private BrightnessIndicatorView brightnessBar;
    private MeVideoSeekTargetView timeIndicator;
    private FullscreenVideoView playerController;
    private Button playButton;
    private Button pauseButton;
    /**
     * Up time of the previous tap, compared with lastTouchUpTime in handleTap to detect a double
     * tap.
     */
    private long lastTapTime;
    /**
     * Set after a single tap has scheduled the delayed toggle; handleTap treats the next tap as a
     * double only while it is set.
     */
    private boolean waitingDoubleTap;
    private long lastTouchUpTime;
    private float touchStartX;
    private float touchStartY;
    private long touchStartTime;
    private double seekStartProgress;
    private double brightnessStartProgress;
    /**
     * Gesture mode flags, cleared on every down; onTouchMove sets at most one of them per gesture.
     */
    private boolean horizontalSeek;
    private boolean rightSideSwipe;
    private boolean leftSideSwipe;
    /**
     * Player position at touch down, moved by computeSeekPosition when the preview reaches either
     * end.
     */
    private int seekStartPosition;
    private Handler hideHandler;
    private Handler autoHideHandler;
    private int buttonSize;

    public VideoControlView(Context context, FullscreenVideoView player) {
        super(context);
        this.playerController = player;
        initSizes();
        initViews();
        initListeners();
        initHandlers();
    }

    private int computeSeekPosition(float eventX, float eventY) {
        // The first PIXELS_PER_SEEK pixels of the swipe are ignored; out-of-range results are clamped and the touch start re-anchored
        int pixelOffset = (int) (eventX - touchStartX);
        // Example: touchStartX 100 and eventX 230 give an offset of 130 and a distance of 80,
        // while an offset of -130 gives -80.
        int distance = pixelOffset + (pixelOffset > 0 ? -PIXELS_PER_SEEK : PIXELS_PER_SEEK);
        // Each pixel beyond the dead zone moves the preview 100 units of getPosition, so a
        // distance of 80 lands 8000 past seekStartPosition.
        int previewPosition = seekStartPosition + distance * 100;
        if (previewPosition < 0 || previewPosition >= playerController.getDuration()) {
            // Anchoring 50 pixels past the finger on the far side maps the current spot to
            // distance 0, so dragging back moves away from the clamped end.
            touchStartX = eventX + (distance > 0 ? PIXELS_PER_SEEK : -PIXELS_PER_SEEK);
            touchStartY = eventY;
            previewPosition = Math.max(previewPosition, 0);
            previewPosition = Math.min(previewPosition, playerController.getDuration());
            // Keeps the clamped value so later moves build on it rather than on the position from
            // touch down.
            this.seekStartPosition = previewPosition;
        }
        return previewPosition;
    }

    private void onTouchDown(MotionEvent event) {
        touchStartX = event.getX();
        touchStartY = event.getY();
        touchStartTime = System.currentTimeMillis();
        leftSideSwipe = false;
        rightSideSwipe = false;
        horizontalSeek = false;
        // Snapshots the bar values and the player position so each move computes from the touch
        // start instead of adding increments.
        seekStartProgress = seekBar.getProgress();
        brightnessStartProgress = brightnessBar.getProgress();
        seekStartPosition = playerController.getPosition();
    }

    private void onTouchMove(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        // Once a mode is set it is kept for the rest of the gesture, and this empty branch skips
        // mode detection.
        if (leftSideSwipe || rightSideSwipe || horizontalSeek) {

        } else if (Math.abs(touchStartX - eventX) > 50
                || Math.abs(touchStartY - eventY) > 50) {
            // The dominant axis picks the mode; for a horizontal drag the first preview goes to
            // onSeekStart, and the same event then reaches the horizontalSeek block below, which
            // also reports it through onSeekProgress.
            if (Math.abs(touchStartX - eventX) > Math.abs(touchStartY - eventY)) {
                horizontalSeek = true;
                int previewPosition = computeSeekPosition(eventX, eventY);
                playerController.onSeekStart(previewPosition);
            } else {
                // A vertical drag that starts exactly at half the width still counts as the left
                // side.
                if (0 <= touchStartX && touchStartX <= getMeasuredWidth() / 2) {
                    leftSideSwipe = true;
                } else {
                    rightSideSwipe = true;
                }
            }
        }
        if (rightSideSwipe) {
            // When locked, the mode is still recorded but nothing is shown or changed.
            if (isControlsLocked()) {
                return;
            }
            // Hides the other overlays first so only the bar being dragged stays on screen.
            brightnessBar.hide(false);
            timeIndicator.hide();
            hidePlayButton();
            hidePauseButton();
            seekBar.show(false);
            updateSeek(eventY);
            return;
        }
        if (leftSideSwipe) {
            if (isControlsLocked()) {
                return;
            }
            seekBar.hide(false);
            timeIndicator.hide();
            hidePlayButton();
            hidePauseButton();
            brightnessBar.show(false);
            updateBrightness(eventY);
            return;
        }
        if (horizontalSeek) {
            if (isControlsLocked()) {
                return;
            }
            seekBar.hide(false);
            brightnessBar.hide(false);
            hidePlayButton();
            int previewPosition = computeSeekPosition(eventX, eventY);
            playerController.onSeekProgress(previewPosition);
            return;
        }
    }

    private void onTouchUp(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();
        if (rightSideSwipe) {
            if (isControlsLocked()) {
                return;
            }
            // While playing, the bar is shown with true; otherwise it is hidden first, because
            // showPlayButton returns early while seekBar is visible.
            if (isPlaying()) {
                seekBar.show(true);
                return;
            } else {
                seekBar.hide(false);
            }
            showPlayButton();
            return;
        }
        if (leftSideSwipe) {
            if (isControlsLocked()) {
                return;
            }
            if (isPlaying()) {
                brightnessBar.show(true);
                return;
            } else {
                brightnessBar.hide(false);
            }
            showPlayButton();
            return;
        }
        if (horizontalSeek) {
            if (isControlsLocked()) {
                return;
            }
            int previewPosition = computeSeekPosition(eventX, eventY);
            playerController.onSeekEnd(previewPosition);
            return;
        }
        // A tap is an up within 30 pixels of the down point on both axes and under 500 ms after
        // it; swipes have already returned above.
        lastTouchUpTime = System.currentTimeMillis();
        if (Math.abs(touchStartX - eventX) < 30
                && Math.abs(touchStartY - eventY) < 30) {
            if (Math.abs(lastTouchUpTime - touchStartTime) < 500) {
                handleTap();
                // Set after handleTap so that handleTap compares this tap's time with the previous
                // tap's.
                lastTapTime = lastTouchUpTime;
            }
        }
    }

    private void initSizes() {
        // The play and pause buttons are measured to this 80 dp square in onMeasure.
        buttonSize = ViewUtils.dpToPx(getContext(), 80);
    }

    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(VISIBLE);
        seekBar = new VolumeProgressView(getContext(), this);
        addView(seekBar);
        brightnessBar = new BrightnessIndicatorView(getContext(), this);
        addView(brightnessBar);
        timeIndicator = new MeVideoSeekTargetView(getContext(), this);
        addView(timeIndicator);
        playButton = new Button(getContext());
        playButton.setBackgroundResource(R.drawable.pad_video_full_play);
        playButton.setVisibility(VISIBLE);
        addView(playButton);
        pauseButton = new Button(getContext());
        pauseButton.setBackgroundResource(R.drawable.pad_video_full_pause);
        // Pause starts hidden so only the play button shows at first; onLayout puts both at the
        // same spot.
        pauseButton.setVisibility(INVISIBLE);
        addView(pauseButton);
    }

    private void initListeners() {
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playerController.showControls();
            }
        });
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                playerController.hideControls();
            }
        });
        // Registers for volume callbacks; release makes the matching removeListener call.
        LeVideoManager.getInstance().getVideoVolume().addListener(this);
    }

    private void initHandlers() {
        // Both handlers run on the main looper, so their delayed messages change views on the UI
        // thread.
        hideHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                playerController.toggleControls();
            }
        };
        autoHideHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Hides only while playing, so a paused video keeps its play button.
                if (playerController.isPlaying()) {
                    hideControls();
                }
            }
        };
    }

    private void handleTap() {
        // Example: taps ending at 1000 ms and 1200 ms. The first posts message 1031 for 1250 ms;
        // the second sees 200 < 250 with waitingDoubleTap set, so it removes 1031 before the
        // toggle runs and calls updateControls instead.
        if (waitingDoubleTap && Math.abs(lastTouchUpTime - lastTapTime) < 250) {
            // Double click
            hideHandler.removeMessages(1031);
            playerController.updateControls();
            waitingDoubleTap = false;
        } else {
            // Removing first leaves at most one pending toggle.
            hideHandler.removeMessages(1031);
            hideHandler.sendMessageDelayed(hideHandler
                    .obtainMessage(1031), 250);
            waitingDoubleTap = true;
        }
    }

    private boolean isControlsLocked() {
        return playerController.isLocked();
    }

    public void resetControls() {
        // While the time indicator is visible, showPlayButton and showPauseButton return without
        // showing anything.
        timeIndicator.show();
        hidePlayButton();
        hidePauseButton();
    }

    public void updateSeek(float eventY) {
        // An upward drag raises the value, and 1080 pixels span the whole 0 to 1 range: a start of
        // 0.5 and a 540 pixel drag up gives 1.0.
        double np = seekStartProgress + (touchStartY - eventY) / 3.0f / 360.0f;
        np = Math.max(np, 0);
        np = Math.min(np, 1.0);
        seekBar.setProgress(np);
        seekTo(((float) np)); // np 0 - 1
    }

    public void refreshControls() {
        // Hidden first because showPlayButton returns early while the time indicator is visible.
        timeIndicator.hide();
        if (!playerController.isPlaying()) {
            showPlayButton();
        }
    }

    public void updateBrightness(float eventY) {
        // Same mapping as updateSeek: a 1080 pixel drag covers the whole 0 to 1 range, and the
        // result is clamped to it.
        double tb = brightnessStartProgress + (touchStartY - eventY) / 3.0f / 360.0f;
        tb = Math.max(tb, 0);
        tb = Math.min(tb, 1.0);
        brightnessBar.setProgress(tb);
        LeVideoManager.getInstance().getVideoBrightness().setBrightness((float) tb);
    }

    public void showControls(boolean autoHide) {
        if (playerController.isPlaying()) {
            showPauseButton();
        } else {
            showPlayButton();
        }
        // Cancels any earlier auto-hide so the five second timer restarts from this call.
        autoHideHandler.removeMessages(MSG_AUTO_HIDE);
        if (autoHide) {
            autoHideHandler.sendMessageDelayed(autoHideHandler
                    .obtainMessage(MSG_AUTO_HIDE), 5000);
        }
    }

    public void seekTo(float stp) {
        playerController.setVoice(stp);
    }

    /**
     * Returns unchanged while any indicator is visible or the player reports hasSeeked, so the
     * button never covers an active indicator.
     */
    public void showPlayButton() {
        if (timeIndicator.getVisibility() == VISIBLE) {
            return;
        }
        if (seekBar.getVisibility() == VISIBLE) {
            return;
        }
        if (brightnessBar.getVisibility() == VISIBLE) {
            return;
        }
        if (playerController.hasSeeked()) {
            return;
        }
        pauseButton.setVisibility(INVISIBLE);
        playButton.setVisibility(VISIBLE);
    }

    public void showPauseButton() {
        if (timeIndicator.getVisibility() == VISIBLE) {
            return;
        }
        if (seekBar.getVisibility() == VISIBLE) {
            return;
        }
        if (brightnessBar.getVisibility() == VISIBLE) {
            return;
        }
        if (playerController.hasSeeked()) {
            return;
        }
        playButton.setVisibility(INVISIBLE);
        pauseButton.setVisibility(VISIBLE);
    }

    public void hidePlayButton() {
        playButton.setVisibility(INVISIBLE);
    }

    public void hidePauseButton() {
        pauseButton.setVisibility(INVISIBLE);
    }

    public boolean isPlaying() {
        return playerController.isPlaying();
    }

    public FullscreenVideoView getmParent() {
        return playerController;
    }

    public void hideControls() {
        hidePlayButton();
        hidePauseButton();
        autoHideHandler.removeMessages(MSG_AUTO_HIDE);
    }

    /**
     * Pairs with the addListener call in initListeners; the null checks let it run on views that
     * were never created.
     */
    public void release() {
        if (seekBar != null) {
            seekBar.hide(true);
        }
        if (brightnessBar != null) {
            brightnessBar.hide(true);
        }
        if (timeIndicator != null) {
            timeIndicator.hide();
        }
        LeVideoManager.getInstance().getVideoVolume().removeListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Centres every child; the pause button reuses the play button's coordinates, which fit
        // because both are measured to buttonSize.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int px = (width - seekBar.getMeasuredWidth()) / 2;
        int py = (height - seekBar.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(seekBar, px, py);
        px = (width - brightnessBar.getMeasuredWidth()) / 2;
        py = (height - brightnessBar.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(brightnessBar, px, py);
        px = (width - timeIndicator.getMeasuredWidth()) / 2;
        py = (height - timeIndicator.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(timeIndicator, px, py);
        px = (width - playButton.getMeasuredWidth()) / 2;
        py = (height - playButton.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(playButton, px, py);
        ViewUtils.layoutAt(pauseButton, px, py);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size offered by the parent whatever the measure mode.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        ViewUtils.measureView(seekBar, 0, 0);
        ViewUtils.measureView(brightnessBar, 0, 0);
        ViewUtils.measureView(timeIndicator, 0, 0);
        ViewUtils.measureView(playButton, buttonSize, buttonSize);
        ViewUtils.measureView(pauseButton, buttonSize, buttonSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        // Returning true consumes every event so the move and up events of a gesture keep
        // arriving; other actions such as cancel leave the mode flags set until the next down.
        return true;
    }

    public void setSeekTargetPosition(int targetPosition) {
        timeIndicator.setTargetPosition(targetPosition);
    }
}
