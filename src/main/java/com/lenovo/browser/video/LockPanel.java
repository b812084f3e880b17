/*
 * Full-size overlay with a lock and an unlock button stacked at the left edge and a hint bar along
 * the top. Every call reads FullscreenVideoView's lock state through videoView to decide which
 * button shows, and taps on the buttons call back into that view. setLockState shows the right
 * button and can arm a 5-second fade, which runs only if the video is still playing. fadeOutLock
 * hides the current button and the hint at once.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;

/**
 * Provides a fixed panel at the left side of the screen for video lock icons
 */
public class LockPanel extends ViewGroup {

    private ImageView lockIcon;

    private ImageView unlockIcon;

    private VideoStatusBar lockHint;

    private Animation fadeOut;

    private int lockSize;

    private int lockMargin;

    /**
     * Must be assigned before createViews, which reads the lock state through it.
     */
    private FullscreenVideoView videoView;

    private Handler hideHandler;

    public LockPanel(Context context, FullscreenVideoView videoView) {
        super(context);

        this.videoView = videoView;

        initSizes();

        createViews();

        setupClicks();

        createHandler();
    }

    private void initSizes() {
        lockSize = ViewUtils.dpToPx(getContext(), 45);
        lockMargin = ViewUtils.dpToPx(getContext(), 42);
        fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(500);
    }

    private void createViews() {
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(VISIBLE);

        lockIcon = new ImageView(getContext());
        lockIcon.setBackgroundResource(R.drawable.lockicon_round_bg);
        lockIcon.setImageResource(R.drawable.video_lock);
        // Initial visibility follows the current lock state, so a panel built while locked shows
        // the unlock button and the hint.
        lockIcon.setVisibility(isLocked() ? INVISIBLE : VISIBLE);
        addView(lockIcon);

        unlockIcon = new ImageView(getContext());
        unlockIcon.setBackgroundResource(R.drawable.lockicon_round_bg);
        unlockIcon.setImageResource(R.drawable.video_unlock);
        unlockIcon.setVisibility(isLocked() ? VISIBLE : INVISIBLE);
        addView(unlockIcon);

        lockHint = new VideoStatusBar(getContext(), this);
        lockHint.setVisibility(isLocked() ? VISIBLE : INVISIBLE);
        addView(lockHint);
    }

    private void setupClicks() {
        lockIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.lockScreen();
            }
        });
        unlockIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.unlockScreen(true);
            }
        });
    }

    /**
     * Message 1006 is the auto-fade timer armed by setLockState; a paused video keeps its button.
     */
    private void createHandler() {
        hideHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (videoView.isPlaying()) {
                    fadeOutLock();
                }
            }
        };
    }

    /**
     * Hides the button for the current state, runs the fade animation on it, hides the hint with
     * animation and drops any pending auto-fade.
     */
    public void fadeOutLock() {
        ImageView icon;
        if (videoView.isLocked()) {
            unlockIcon.setVisibility(INVISIBLE);
            icon = unlockIcon;
        } else {
            lockIcon.setVisibility(INVISIBLE);
            icon = lockIcon;
        }
        icon.startAnimation(fadeOut);
        lockHint.hideWithAnimation();
        hideHandler.removeMessages(1006);
    }

    /**
     * hide arms the fade 5 seconds later; showHint matters only while locked, since the hint is
     * always hidden when unlocked. The earlier fade message is dropped first, so at most one is
     * pending.
     */
    public void setLockState(boolean hide, boolean showHint) {
        if (videoView.isLocked()) {
            lockIcon.setVisibility(INVISIBLE);
            unlockIcon.setVisibility(VISIBLE);
            if (showHint) {
                lockHint.setVisibility(VISIBLE);
            } else {
                lockHint.setVisibility(INVISIBLE);
            }
        } else {
            lockIcon.setVisibility(VISIBLE);
            unlockIcon.setVisibility(INVISIBLE);
            lockHint.setVisibility(INVISIBLE);
        }
        hideHandler.removeMessages(1006);
        if (hide) {
            hideHandler.sendMessageDelayed(hideHandler.obtainMessage(1006), 5 * 1000);
        }
    }

    public void hideControls() {
        videoView.hideControls();
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public boolean isLocked() {
        return videoView.isLocked();
    }

    public String getUrl() {
        return videoView.getUrl();
    }

    /**
     * Reports the hint's visibility, not this view's; FullscreenVideoView.toggleControls uses it
     * while locked to choose between fading out and re-showing.
     */
    @Override
    public boolean isShown() {
        return lockHint.getVisibility() == VISIBLE;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int h = getMeasuredHeight();

        int x = 0;
        int y = 0;

        // Both buttons share this spot, so their visibility decides which one is seen.
        x = lockMargin;
        y = (h - lockIcon.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(lockIcon, x, y);

        y = (h - unlockIcon.getMeasuredHeight()) / 2;
        ViewUtils.layoutAt(unlockIcon, x, y);

        ViewUtils.layoutAt(lockHint, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);

        // Buttons get a fixed 45 dp square; the hint gets the full width.
        ViewUtils.measureView(lockIcon, lockSize, lockSize);
        ViewUtils.measureView(unlockIcon, lockSize, lockSize);
        ViewUtils.measureView(lockHint, w, 0);
    }

}
