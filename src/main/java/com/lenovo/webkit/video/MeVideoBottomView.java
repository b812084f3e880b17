/*
 * A bottom control bar for the video control view. It paints a translucent strip and a
 * position/duration label, and lays out play/pause, float and fullscreen buttons under a seek view
 * that straddles its top edge. Button presses and seek events are forwarded to the parent
 * MeVideoControlView. While shown it listens to the shared video clock so each tick refreshes the
 * time; show(true) also schedules a message that hides the bar after a delay if playback is still
 * running, and hide() undoes both. A Wi-Fi listener pauses playback and shows a traffic warning
 * when Wi-Fi drops for a non-local URL.
 */
package com.lenovo.webkit.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lenovo.browser.R;
import com.lenovo.browser.video.VideoUtils;
import com.lenovo.browser.video.LeWifiBroadcastReceiver;
import com.lenovo.webkit.utils.MeUI;

import com.lenovo.browser.core.net.LeNetStatus;

public class MeVideoBottomView extends ViewGroup implements MeVideoClock.OnClockTickListener {
    /**
     * Delay in milliseconds between show(true) and the auto-hide message.
     */
    private static final int AUTO_HIDE_TIMEOUT = 5000;
    /**
     * Identifies the auto-hide message so show() and hide() can cancel a pending one before
     * scheduling or hiding.
     */
    private static final int HANDLER_MSG_WHAT = 1003;
    //AARRGGBB
    private static final int UI_BACKGROUND_COLOR = 0xCC191919;
    /**
     * The sizes below are passed through MeUI.getDensityDimen in initResources before they are
     * used as pixel values.
     */
    private static final int UI_BUTTON_MARGIN = 48;
    private static final int UI_BUTTON_MARGIN_LEFT = 12;
    private static final int UI_BUTTON_MARGIN_RIGHT = 8;
    private static final int UI_BUTTON_SIZE = 24;
    private static final int UI_FULLSCREEN_SIZE = 36;
    private static final int UI_TIME_TEXT_COLOR = 0xCC9DA2A5;
    private static final int UI_TIME_TEXT_SIZE = 14;
    private static final int UI_VIEW_HEIGHT = 60;
    /**
     * Shown whenever the video is not prepared or is a stream, since no usable duration is
     * available then.
     */
    private static final String UNKNOWN_TIME_TEXT = "--:-- / --:--";

    private final String TAG = "MeVideoBottomView";

    /**
     * Cleared when a disconnect warning is shown and set again by any signal-change event, so each
     * loss of Wi-Fi warns at most once.
     */
    private boolean mHasWifi = LeNetStatus.isWifi();

    private Handler mAutoHideHandler;

    private Paint mBackgroundPaint;
    private int mButtonMarginLeft;
    private int mButtonMarginRight;
    private int mButtonSize;
    private Button mDownloadButton;
    /**
     * Position and duration are both kept so that either setter can rebuild the full time label.
     */
    private int mDuration;
    private Button mFloatButton;
    private int mFullbuttonSize;
    private Button mFullscreenButton;
    private MeVideoControlView mParent;
    private Button mPauseButton;
    private Button mPlayButton;
    private int mPosition;
    private MeVideoSeekView mSeekView;
    private Paint mTimePaint;
    private String mTimeText;
    private int mViewHeight;

    private LeWifiBroadcastReceiver.WifiStateListener mWifiListener;

    /**
     * Buttons must exist before initListeners attaches click handlers to them, so initViews has to
     * run first.
     */
    public MeVideoBottomView(Context context, MeVideoControlView parent) {
        super(context);
        mParent = parent;
        initResources();
        initViews();
        initListeners();
        initHandler();
    }

    /**
     * Playback is paused before the parent starts the download.
     */
    private void downloadVideo() {
        pause();
        mParent.downloadVideo();
    }

    private void enterFullscreen() {
        mParent.enterFullscreen();
    }

    /**
     * Reads a boolean from the application-wide preferences file, defaulting to false when the key
     * is absent.
     */
    private boolean getFloatVideoViewFlag() {
        SharedPreferences sharedPreferences = getContext().getApplicationContext().getSharedPreferences("WebViewChromiumPrefs", Context.MODE_PRIVATE);

        return sharedPreferences.getBoolean("float_video_view", false);
    }

    private String getUrl() {
        return mParent.getUrl();
    }

    private void initHandler() {
        mAutoHideHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message message) {
                // A paused or stopped video keeps its controls on screen; only a playing one
                // auto-hides.
                if (isPlaying()) {
                    hide();
                }
            }
        };
    }

    private void initListeners() {
        mPlayButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                play();
            }
        });
        mPauseButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                pause();
            }
        });
        mFullscreenButton.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                enterFullscreen();
            }
        });
        mFloatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mParent.setFloatVideo();
            }
        });
        mWifiListener = new LeWifiBroadcastReceiver.WifiStateListener() {
            @Override
            public void onWifiSignalChanged(String ssid, int rssi) {
                // Any signal report counts as being on Wi-Fi, which re-arms the disconnect
                // warning.
                mHasWifi = true;
            }

            @Override
            public void onWifiDisconnected() {
                // The check, dialog and pause are posted to the main looper so the view and dialog
                // work runs on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Local files need no network, so losing Wi-Fi is ignored for them.
                        if (VideoUtils.isLocalFile(getUrl())) {
                            return;
                        }
                        if (!mHasWifi) {
                            return;
                        }
                        // The flag is cleared before the dialog is shown, so later disconnect
                        // events are ignored until Wi-Fi is reported again.
                        mHasWifi = false;
                        new MeVideoTrafficWarningDialog(getContext()).showWithAnim();
                        pause();
                    }
                });
            }
        };
        MeVideoManager.getInstance().setWifiListener(mWifiListener);
    }

    private void initResources() {
        mViewHeight = MeUI.getDensityDimen(getContext(), UI_VIEW_HEIGHT);
        mButtonSize = MeUI.getDensityDimen(getContext(), UI_BUTTON_SIZE);
        mFullbuttonSize = MeUI.getDensityDimen(getContext(), UI_FULLSCREEN_SIZE);
        mButtonMarginLeft = MeUI.getDensityDimen(getContext(), UI_BUTTON_MARGIN_LEFT);
        mButtonMarginRight = MeUI.getDensityDimen(getContext(), UI_BUTTON_MARGIN_RIGHT);
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(UI_BACKGROUND_COLOR);
        mTimePaint = new Paint();
        mTimePaint.setTextSize(MeUI.getDensityDimen(getContext(), UI_TIME_TEXT_SIZE));
        mTimePaint.setColor(UI_TIME_TEXT_COLOR);
        mTimePaint.setAntiAlias(true);
        mTimeText = UNKNOWN_TIME_TEXT;
    }

    private void initViews() {
        getUrl();
        setBackgroundColor(Color.TRANSPARENT);
        // The bar starts hidden; show() is the only way it becomes visible.
        setVisibility(View.INVISIBLE);
        // A ViewGroup skips onDraw by default; without this the background strip and time text
        // would not be painted.
        setWillNotDraw(false);
        mPlayButton = new Button(getContext());
        mPlayButton.setBackgroundResource(R.drawable.video_web_play);
        // Play and pause sit at the same position (see onLayout), so callers are expected to keep
        // only one of them visible via the show/hide button methods.
        mPlayButton.setVisibility(View.VISIBLE);
        addView(mPlayButton);
        mPauseButton = new Button(getContext());
        mPauseButton.setBackgroundResource(R.drawable.video_web_pause);
        mPauseButton.setVisibility(View.INVISIBLE);
        addView(mPauseButton);
        mFloatButton = new Button(getContext());
        mFloatButton.setBackgroundResource(R.drawable.up_to_screen);
        mFloatButton.setVisibility(View.VISIBLE);
        addView(mFloatButton);
        mFullscreenButton = new Button(getContext());
        mFullscreenButton.setBackgroundResource(R.drawable.video_fullscreen);
        mFullscreenButton.setVisibility(View.VISIBLE);
        mFullscreenButton.setLayoutParams(new LinearLayout.LayoutParams(UI_BUTTON_SIZE, UI_BUTTON_SIZE));
        addView(mFullscreenButton);

        mSeekView = new MeVideoSeekView(getContext(), this);
        addView(mSeekView);
    }

    private boolean isPlaying() {
        return mParent.isPlaying();
    }

    private boolean isPrepared() {
        return mParent.isPrepared();
    }

    public void hide() {
        // Uses the overridden isShown, so only this view's own visibility matters.
        if (isShown()) {
            setVisibility(View.INVISIBLE);
        }
        // Unregistering runs even if the bar was already hidden; removing the clock's last
        // listener stops its ticking.
        MeVideoManager.getInstance().getVideoClock().removeListener(this);
        mAutoHideHandler.removeMessages(HANDLER_MSG_WHAT);
    }

    public void hideFullScreenButton() {
        if (mFullscreenButton == null || mFullscreenButton.getVisibility() == View.INVISIBLE) {
            return;
        }
        mFullscreenButton.setVisibility(View.INVISIBLE);
    }

    public void hidePauseButton() {
        mPauseButton.setVisibility(View.INVISIBLE);
    }

    public void hidePlayButton() {
        mPlayButton.setVisibility(View.INVISIBLE);
    }

    public boolean isHidden() {
        return getVisibility() == View.INVISIBLE;
    }

    /**
     * Unlike View.isShown this ignores ancestor visibility; with GONE both isShown and isHidden
     * return false.
     */
    @Override
    public boolean isShown() {
        return getVisibility() == View.VISIBLE;
    }

    public boolean isStreamVideo() {
        return mParent.isStreamVideo();
    }

    public void onBufferingUpdate(int percent) {
        mSeekView.onBufferingUpdate(percent);
        invalidate();
    }

    @Override
    public void onClockTick() {
        // Ticks are skipped while the user drags, so the clock does not overwrite the dragged
        // position, and after completion.
        if (mParent.isSeeking() || mParent.isComplete()) {
            return;
        }
        setPosition(mParent.getPosition());
        setDuration(mParent.getDuration());
    }

    protected void onDraw(Canvas canvas) {
        // The background starts halfway down the seek view, so the seek bar overlaps the strip's
        // top edge; e.g. a seek view of 20px plus a 4px line gives 24, and the strip starts at y =
        // 12.
        int seekViewHeight = mSeekView.getMeasuredHeight() + mSeekView.getLineThickness();
        int seekViewHalfHeight = seekViewHeight / 2;
        canvas.drawRect(0, seekViewHalfHeight, getMeasuredWidth(), getMeasuredHeight(), mBackgroundPaint);
        // The text starts one margin to the right of the play/pause button, which itself sits one
        // margin from the left edge.
        int textX = mButtonMarginLeft + mButtonSize + mButtonMarginLeft;
        // The text is centred vertically within the part of the bar below the seek view's
        // midpoint, then shifted down by that midpoint.
        int textY = MeUI.calcYWhenAlignCenter(mViewHeight - seekViewHalfHeight, mTimePaint) + seekViewHalfHeight;
        canvas.drawText(mTimeText, textX, textY, mTimePaint);
        super.onDraw(canvas);
    }

    public void onExitFullscreen() {
        // Re-registers the Wi-Fi listener with the manager's broadcast receiver once fullscreen is
        // left.
        MeVideoManager.getInstance().startWifiBroadcastReceiver(mWifiListener);
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int seekViewHeight = mSeekView.getMeasuredHeight() + mSeekView.getLineThickness();
        int seekViewHalfHeight = seekViewHeight / 2;

        int leftX = mButtonMarginLeft;
        // Centres the buttons in the area below the seek midpoint; e.g. height 60, midpoint 12,
        // button 24 gives 12 + (60 - 12 - 24) / 2 = 24.
        int topY = seekViewHalfHeight + (mViewHeight - seekViewHalfHeight - mButtonSize) / 2;
        MeUI.layoutAtPos(mPlayButton, leftX, topY);
        MeUI.layoutAtPos(mPauseButton, leftX, topY);

        int w = getMeasuredWidth();

        // Fullscreen is right-aligned, and the float button is placed one right margin further
        // left.
        leftX = w - mButtonMarginRight - mFullbuttonSize;
        topY = seekViewHalfHeight + (mViewHeight - seekViewHalfHeight - mFullbuttonSize) / 2;
        MeUI.layoutAtPos(mFullscreenButton, leftX, topY);

        leftX = leftX - mButtonMarginRight - mFullbuttonSize;
        MeUI.layoutAtPos(mFloatButton, leftX, topY);

        MeUI.layoutAtPos(mSeekView, 0, 0);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored: the bar is always mViewHeight tall and as wide as offered.
        setMeasuredDimension(w, mViewHeight);
        MeUI.measureExactly(mSeekView, w, 0);
        MeUI.measureExactly(mPlayButton, mButtonSize, mButtonSize);
        MeUI.measureExactly(mPauseButton, mButtonSize, mButtonSize);
        // The float button is measured at the fullscreen button's size, matching how onLayout
        // positions it.
        MeUI.measureExactly(mFloatButton, mFullbuttonSize, mFullbuttonSize);
        MeUI.measureExactly(mFullscreenButton, mFullbuttonSize, mFullbuttonSize);
    }

    public void onSeekFinish(int position) {
        setPosition(position);
        // The bar stays up after a seek and restarts its auto-hide countdown.
        show(true);
        mParent.onSeekFinish(position);
    }

    public void onSeekRunning(int position) {
        setPosition(position);
        mParent.onSeekRunning(position);
    }

    public void onSeekStart(int position) {
        setPosition(position);
        // No auto-hide during a drag, and any pending hide is cancelled.
        show(false);
        mParent.onSeekStart(position);
    }

    public void pause() {
        mParent.pause();
    }

    public void play() {
        mParent.play();
    }

    public void setDuration(int duration) {
        mDuration = duration;
        // Both setters build the label from the stored position and duration, so an update to one
        // keeps the other's last value.
        if (isPrepared() && !isStreamVideo()) {
            mTimeText = VideoUtils.formatTime(mPosition) + " / " + VideoUtils.formatTime(mDuration);
        } else {
            mTimeText = UNKNOWN_TIME_TEXT;
        }
        mSeekView.setDuration(duration);
        invalidate();
    }

    public void setPosition(int position) {
        mPosition = position;
        if (isPrepared() && !isStreamVideo()) {
            mTimeText = VideoUtils.formatTime(mPosition) + " / " + VideoUtils.formatTime(mDuration);
        } else {
            mTimeText = UNKNOWN_TIME_TEXT;
        }
        mSeekView.setPosition(position);
        invalidate();
    }

    public void setTouchMoveConsumed(boolean consumed) {
        mParent.setTouchMoveConsumed(consumed);
    }

    public void show(boolean autoHide) {
        // An immediate tick on becoming visible fills in the time without waiting for the next
        // clock tick.
        if (isHidden()) {
            setVisibility(View.VISIBLE);
            onClockTick();
        }
        MeVideoManager.getInstance().getVideoClock().addListener(this);
        // Cancelling first means repeated show(true) calls restart the countdown instead of
        // queuing several hide messages.
        mAutoHideHandler.removeMessages(HANDLER_MSG_WHAT);
        if (autoHide) {
            mAutoHideHandler.sendMessageDelayed(mAutoHideHandler.obtainMessage(HANDLER_MSG_WHAT), AUTO_HIDE_TIMEOUT);
        }
    }

    public void showFullScreenButton() {
        if (mFullscreenButton == null || mFullscreenButton.getVisibility() == View.VISIBLE) {
            return;
        }
        mFullscreenButton.setVisibility(View.VISIBLE);
    }

    public void showPauseButton() {
        mPauseButton.setVisibility(View.VISIBLE);
    }

    public void showPlayButton() {
        mPlayButton.setVisibility(View.VISIBLE);
    }
}
