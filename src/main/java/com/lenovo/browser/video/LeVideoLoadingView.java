/*
 * A fixed-size loading box with a spinning image above a text line. The text reports download
 * speed while loading and shows an error message on failure. scheduleHide makes the box appear
 * after 500 ms. show subscribes to the shared speed monitor and starts a ten-second timer that may
 * toast a slow-loading warning while the video plays. hide and showError unsubscribe and stop that
 * timer, and hideNow also cancels a pending delayed show.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ViewUtils;

import java.util.Locale;

public class LeVideoLoadingView extends ViewGroup implements TrafficSpeedMonitor.SpeedListener {
    LeVideoControlView controlView;
    private Handler hideHandler;
    private int height;
    private int iconSize;
    private TextView loadingText;
    private Animation rotateAnimation;
    private ImageView spinner;
    /**
     * Counts the timeout toasts sent since the last show.
     */
    Handler timeoutHandler;
    int timeoutCount;
    private int width;

    public LeVideoLoadingView(Context context, LeVideoControlView controlView) {
        super(context);
        this.controlView = controlView;
        initSizes();
        initViews();
        initHandlers();
    }

    /**
     * Speeds below 1024 print as whole KB/s. From 1024 up, the speed is divided by 1024 and
     * printed with two decimals in the default locale, for example 1536 becomes "1.50MB/s".
     * Negative speeds give empty text.
     */
    private String formatSpeed(int speed) {
        if (speed < 0) {
            return "";
        }
        if (speed < 1024) {
            return speed + "KB/s";
        }
        return String.format(Locale.getDefault(), "%.2fMB/s", new Object[]{Double.valueOf(((double) speed) / 1024.0d)});
    }

    private void initSizes() {
        width = ViewUtils.dpToPx(getContext(), 220);
        height = ViewUtils.dpToPx(getContext(), 110);
        iconSize = ViewUtils.dpToPx(getContext(), 82);
        // A full turn around the image's own centre (type 1 is RELATIVE_TO_SELF), repeated forever
        // (-1) at a constant speed, one second per turn.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setDuration(1000);
    }

    private void initViews() {
        setBackgroundColor(0);
        // Starts invisible (4). show starts the spinner only when the view is in exactly this
        // state.
        setVisibility(4);
        spinner = new ImageView(getContext());
        spinner.setImageResource(2130838274);
        addView(spinner);
        loadingText = new TextView(getContext());
        loadingText.setText(2131165923);
        loadingText.setTextSize(16.0f);
        loadingText.setTextColor(-1);
        // 17 is Gravity.CENTER and -1 is opaque white.
        loadingText.setGravity(17);
        addView(loadingText);
    }

    private void initHandlers() {
        // Although named for hiding, this handler's messages call show, so scheduleHide delays the
        // box's appearance.
        hideHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                show();
            }
        };
        // Repeats the slow-loading toast up to three times, every ten seconds.
        timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                if (timeoutCount < 3) {
                    if (controlView.isPlaying()) {
                        LeControlCenter.getInstance().toast(getResources().getString(2131165922));
                    }
                    // The count rises even when nothing is toasted, so paused time also uses up
                    // attempts. Messages arrive at 10, 20, 30 and 40 s, and the fourth finds the
                    // count at 3 and stops.
                    timeoutCount++;
                    timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(1002), 10000);
                }
            }
        };
    }

    /**
     * Repeated calls restart the ten-second timer and reset the count, but the spinner starts only
     * on the change from invisible.
     */
    final void show() {
        if (getVisibility() == 4) {
            spinner.startAnimation(rotateAnimation);
            setVisibility(0);
        }
        LeVideoManager.getInstance().getVideoSpeedMonitor().addListener(this);
        timeoutHandler.removeMessages(1002);
        timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(1002), 10000);
        timeoutCount = 0;
    }

    private void hide() {
        if (getVisibility() == 0) {
            spinner.clearAnimation();
            setVisibility(4);
        }
        LeVideoManager.getInstance().getVideoSpeedMonitor().removeListener(this);
        timeoutHandler.removeMessages(1002);
    }

    /**
     * Removing the pending message first means repeated calls within 500 ms push the appearance
     * back, so only the last call takes effect.
     */
    public void scheduleHide() {
        hideHandler.removeMessages(1002);
        hideHandler.sendMessageDelayed(hideHandler.obtainMessage(1002), 500);
    }

    /**
     * The error code only selects a log line, and the message shown is the same for every code.
     * The box stays visible with the spinner stopped. It is unsubscribed from speed updates, so
     * the error text is not overwritten.
     */
    public void showError(int errorCode) {
        String errorMsg = getResources().getString(2131165920);
        switch (errorCode) {
            case 0:
                Log.v("ycg", "video player error, MEDIA_ERROR_FORMAT");
                break;
            case 1:
                Log.v("ycg", "video player error, MEDIA_ERROR_DECODE");
                break;
            case 2:
                Log.v("ycg", "video player error, MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                break;
            case 3:
                Log.v("ycg", "video player error, MEDIA_ERROR_INVALID_CODE");
                break;
        }
        setLoadingText(errorMsg);
        spinner.clearAnimation();
        setVisibility(0);
        LeVideoManager.getInstance().getVideoSpeedMonitor().removeListener(this);
        timeoutHandler.removeMessages(1002);
    }

    /**
     * Cancels any delayed show first, otherwise a queued message would make the box visible again
     * after it was hidden.
     */
    public void hideNow() {
        hideHandler.removeMessages(1002);
        hide();
    }

    @Override
    public void onSpeedUpdate(int speed) {
        setLoadingText(getResources().getString(2131165921) + formatSpeed(speed));
    }

    public int getLoadingImageSize() {
        return iconSize;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The spinner is centred within the fixed width. For example, at 3x density, 660 - 246 =
        // 414, so x = 207. The text fills the area below the spinner.
        ViewUtils.layoutAt(spinner, (width - iconSize) / 2, 0);
        ViewUtils.layoutAt(loadingText, 0, iconSize);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Always 220 by 110 dp, whatever size the parent offers.
        setMeasuredDimension(width, height);
        ViewUtils.measureView(spinner, iconSize, iconSize);
        ViewUtils.measureView(loadingText, width, height - iconSize);
    }

    public void setLoadingText(String content) {
        loadingText.setText(content);
    }
}
