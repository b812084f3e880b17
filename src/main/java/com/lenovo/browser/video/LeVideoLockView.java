/*
 * A full-size overlay with a lock or unlock button near the left edge and a mini top bar that can
 * appear only while locked. It reads the lock state from the control view and forwards button
 * clicks to its lock and unlock. showButtons shows the button that matches the state and can start
 * a five-second timer. When the timer fires, the buttons fade only if the video is still playing.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;

import com.lenovo.browser.core.ui.ViewUtils;

public class LeVideoLockView extends ViewGroup {
    LeVideoControlView controlView;
    private Animation fadeOut;
    private Handler hideHandler;
    private int buttonSize;
    private int margin;
    private LeVideoMiniTopView miniTopView;
    private Button lockButton;
    private Button unlockButton;

    public LeVideoLockView(Context context, LeVideoControlView controlView) {
        super(context);
        this.controlView = controlView;
        initSizes();
        initViews();
        initListeners();
        initHandler();
    }

    private void initSizes() {
        buttonSize = ViewUtils.dpToPx(getContext(), 32);
        margin = ViewUtils.dpToPx(getContext(), 16);
        // A 500 ms fade from opaque to transparent, shared by both buttons.
        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);
    }

    private void initViews() {
        setBackgroundColor(0);
        setVisibility(0);
        lockButton = new Button(getContext());
        lockButton.setBackgroundResource(2130838275);
        // The initial visibility follows the current lock state, so a view built while locked
        // starts with the unlock button and the mini bar.
        lockButton.setVisibility(isLocked() ? 4 : 0);
        addView(lockButton);
        unlockButton = new Button(getContext());
        unlockButton.setBackgroundResource(2130838285);
        unlockButton.setVisibility(isLocked() ? 0 : 4);
        addView(unlockButton);
        miniTopView = new LeVideoMiniTopView(getContext(), this);
        miniTopView.setVisibility(isLocked() ? 0 : 4);
        addView(miniTopView);
    }

    private void initListeners() {
        lockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlView.lock();
            }
        });
        unlockButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controlView.unlock();
            }
        });
    }

    private void initHandler() {
        // A paused video keeps its buttons, because the fade runs only while playing.
        hideHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                if (controlView.isPlaying()) {
                    fadeOutButtons();
                }
            }
        };
    }

    /**
     * The button is made invisible before the fade starts. A ViewGroup still draws a child whose
     * animation is running, so the button fades out visibly and then stays hidden.
     */
    public void fadeOutButtons() {
        if (controlView.isLocked()) {
            unlockButton.setVisibility(4);
            unlockButton.startAnimation(fadeOut);
        } else {
            lockButton.setVisibility(4);
            lockButton.startAnimation(fadeOut);
        }
        miniTopView.hideWithAnimation();
        // Drops any pending timed fade, because the buttons are already fading now.
        hideHandler.removeMessages(1006);
    }

    /**
     * hideButtons only decides whether the five-second fade is scheduled. showSubtitle affects the
     * mini top bar only while locked, and when unlocked the bar is always hidden.
     */
    public void showButtons(boolean hideButtons, boolean showSubtitle) {
        if (controlView.isLocked()) {
            lockButton.setVisibility(4);
            unlockButton.setVisibility(0);
            if (showSubtitle) {
                miniTopView.setVisibility(0);
            } else {
                miniTopView.setVisibility(4);
            }
        } else {
            lockButton.setVisibility(0);
            unlockButton.setVisibility(4);
            miniTopView.setVisibility(4);
        }
        // Clearing first means each call restarts the five-second countdown, and a call with false
        // cancels any pending fade.
        hideHandler.removeMessages(1006);
        if (hideButtons) {
            hideHandler.sendMessageDelayed(hideHandler.obtainMessage(1006), 5000);
        }
    }

    public void pausePlayback() {
        controlView.onPaused();
    }

    public boolean isPlaying() {
        return controlView.isPlaying();
    }

    public boolean isLocked() {
        return controlView.isLocked();
    }

    public String getUrl() {
        return controlView.getUrl();
    }

    /**
     * Reports the mini top bar's visibility rather than this view's own. The control view's onTap
     * relies on this to toggle the locked controls.
     */
    @Override
    public boolean isShown() {
        return miniTopView.getVisibility() == 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int layoutHeight = getMeasuredHeight();
        // Both buttons share one spot at the left margin, centred vertically, and only one is
        // visible at a time. For example, with a height of 1080 and a button of 96, y = 492.
        ViewUtils.layoutAt(lockButton, margin, (layoutHeight - lockButton.getMeasuredHeight()) / 2);
        ViewUtils.layoutAt(unlockButton, margin, (layoutHeight - unlockButton.getMeasuredHeight()) / 2);
        ViewUtils.layoutAt(miniTopView, 0, 0);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int w = MeasureSpec.getSize(widthSpec);
        setMeasuredDimension(w, MeasureSpec.getSize(heightSpec));
        ViewUtils.measureView(lockButton, buttonSize, buttonSize);
        ViewUtils.measureView(unlockButton, buttonSize, buttonSize);
        ViewUtils.measureView(miniTopView, w, 0);
    }

}
