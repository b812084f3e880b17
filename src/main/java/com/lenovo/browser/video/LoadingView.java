/*
 * Fixed-size spinner box, a rotating icon above a line of text, shown over the video while it
 * buffers. scheduleShow reveals it after 500 ms unless cancelShow comes first. Once shown, it
 * appends the download rate from the speed monitor to its text and arms a timeout that warns of
 * low speed every 10 seconds, at most three times, while the video plays. hideLoading and
 * showError stop both the speed updates and the timeout.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ViewUtils;

import java.util.Locale;

public class LoadingView extends ViewGroup implements TrafficSpeedMonitor.SpeedListener {

    private ImageView loadingIcon;

    private TextView loadingText;

    private int iconSize;

    /**
     * Count of low-speed timeouts since the spinner was last shown; caps the warnings at three.
     */
    private int timeoutCount;

    /**
     * Both handlers use message 1002, but they are separate handlers, so removing from one never
     * affects the other.
     */
    private Handler showHandler;

    private Handler timeoutHandler;

    private Animation rotateAnimation;

    private int viewWidth;

    private int viewHeight;

    private FullscreenVideoView videoView;

    public LoadingView(Context context, FullscreenVideoView videoView) {
        super(context);

        this.videoView = videoView;

        initSizes();

        initViews();

        initHandlers();
    }

    /**
     * Negative rates give an empty suffix, below 1024 shows KB/s and otherwise MB/s with two
     * decimals: 512 gives 512KB/s and 1536 gives 1.50MB/s. The decimal separator follows the
     * default locale.
     */
    private String formatSpeed(int kBps) {
        if (kBps < 0) {
            return "";
        }
        if (kBps < 1024) {
            return kBps + "KB/s";
        } else {
            return String.format(Locale.getDefault(), "%.2fMB/s", kBps / 1024.0);
        }
    }

    private void initSizes() {
        viewWidth = ViewUtils.dpToPx(getContext(), 220);
        viewHeight = ViewUtils.dpToPx(getContext(), 110);
        iconSize = ViewUtils.dpToPx(getContext(), 82);
        // One full turn per second around the icon's centre, at constant speed, repeating forever.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1000);
    }

    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(INVISIBLE);

        loadingIcon = new ImageView(getContext());
        loadingIcon.setImageResource(R.drawable.video_loading);
        addView(loadingIcon);

        loadingText = new TextView(getContext());
        loadingText.setText(R.string.video_opening);
        loadingText.setTextSize(16.0f);   // unit is sp.
        loadingText.setTextColor(Color.WHITE);
        loadingText.setGravity(Gravity.CENTER);
        addView(loadingText);
    }

    private void initHandlers() {
        showHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                showLoading();
            }
        };

        timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Trace: showLoading resets the count and posts the first timeout. At 10, 20 and
                // 30 seconds the count goes from 0 to 3, with a toast each time if playing, and
                // the timeout at 40 seconds neither toasts nor reposts.
                if (timeoutCount < 3) {
                    if (videoView.isPlaying()) {
                        LeControlCenter.getInstance().toast(getResources().getString(R.string.video_low_speed));
                    }
                    timeoutCount++;
                    timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(1002), 10 * 1000);
                }
            }
        };
    }

    /**
     * The rotation starts only on the change from invisible to visible, so repeat calls don't
     * restart it; the listener and timeout are re-armed on every call.
     */
    private void showLoading() {
        if (getVisibility() == INVISIBLE) {
            loadingIcon.startAnimation(rotateAnimation);
            setVisibility(VISIBLE);
        }
        LeVideoManager.getInstance().getVideoSpeedMonitor().addListener(this);

        timeoutHandler.removeMessages(1002);
        timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(1002), 10 * 1000);
        timeoutCount = 0;
    }

    private void hideLoading() {
        if (getVisibility() == VISIBLE) {
            loadingIcon.clearAnimation();
            setVisibility(INVISIBLE);
        }
        LeVideoManager.getInstance().getVideoSpeedMonitor().removeListener(this);

        timeoutHandler.removeMessages(1002);
    }

    /**
     * Each call restarts the 500 ms delay, so repeated calls push the appearance later.
     */
    public void scheduleShow() {
        showHandler.removeMessages(1002);
        showHandler.sendMessageDelayed(showHandler.obtainMessage(1002), 500);
    }

    public void cancelShow() {
        showHandler.removeMessages(1002);
        hideLoading();
    }

    @Override
    public void onSpeedUpdate(int speedKBPS) {
        setLoadingText(getResources().getString(R.string.video_loading) + formatSpeed(speedKBPS));
    }

    /**
     * The text is always the same network string; the code only picks the log line. The view stays
     * visible with the icon still, and the speed listener is removed so later updates can't
     * overwrite the message.
     */
    public void showError(int errorCode) {
        String message = getResources().getString(R.string.common_bad_network_two);
        switch (errorCode) {
            case 0:
                Log.v("ycg", "video player error, MEDIA_ERROR_FORMAT"); // 播放格式不支持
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
            default:
                break;
        }
        setLoadingText(message);
        loadingIcon.clearAnimation();
        setVisibility(VISIBLE);
        LeVideoManager.getInstance().getVideoSpeedMonitor().removeListener(this);
        timeoutHandler.removeMessages(1002);
    }

    public int getLoadingImageSize() {
        return iconSize;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // With a 220 dp box and an 82 dp icon, the icon starts at x 69 dp, and the text fills the
        // 28 dp below it.
        int x = (viewWidth - iconSize) / 2;
        ViewUtils.layoutAt(loadingIcon, x, 0);
        ViewUtils.layoutAt(loadingText, 0, iconSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints and always reports the fixed box size.
        setMeasuredDimension(viewWidth, viewHeight);
        ViewUtils.measureView(loadingIcon, iconSize, iconSize);
        ViewUtils.measureView(loadingText, viewWidth, viewHeight - iconSize);
    }

    public void setLoadingText(String message) {
        loadingText.setText(message);
    }

}
