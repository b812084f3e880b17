/*
 * Shows a spinning image above a status line while a video loads, reporting download speed and
 * low-speed hints. show() only posts a delayed message, so the overlay appears after 500 ms unless
 * hide() or onError cancels it first. That message runs showInternal, which starts the rotation,
 * subscribes to the manager's speed monitor and arms a repeating low-speed timer; hideInternal and
 * onError undo the subscription and the timer. Both handlers are bound to the main looper, so
 * their callbacks and the view changes they make run on the UI thread.
 */
package com.lenovo.webkit.video;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lenovo.browser.R;
import com.lenovo.browser.video.TrafficSpeedMonitor;
import com.lenovo.webkit.utils.MeUI;

import java.util.Locale;

public class MeVideoLoadingView extends ViewGroup implements TrafficSpeedMonitor.SpeedListener {
	private static final int UI_IMAGE_SIZE = 62;
	private static final int UI_ANIMATION_DURATION = 1000;
	private static final int UI_VIEW_WIDTH = 200;
	private static final int UI_VIEW_HEIGHT = 80;
	private static final int UI_TEXT_SIZE = 14;
	private static final int UI_TEXT_COLOR = Color.WHITE;

	private static final int SHOW_DELAYED_TIME = 500;
	private static final int LOW_SPEED_TIMEOUT = 10000;

    private static final int LOW_SPEED_HINT_COUNT_LIMIT = 3;
	/**
	 * Both handlers use this what, but each has its own queue, so removeMessages on one never
	 * cancels the other's message.
	 */
	private static final int HANDLER_MSG_WHAT = 1002;

	private static final int MEDIA_ERROR_FORMAT = 0;
	private static final int MEDIA_ERROR_DECODE = 1;
	private static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 2;
	private static final int MEDIA_ERROR_INVALID_CODE = 3;
	
	private final String TAG = "MeVideoLoadingView";
	private int mViewWidth;
	private int mViewHeight;
	private int mImageSize;

	private MeVideoControlView mParent;
	private ImageView mLoadingImageView;
	private TextView mLoadingTextView;
	private Animation mRotateAnimation;
	/**
	 * Counts low-speed timer firings since the last showInternal, which resets it; once it reaches
	 * LOW_SPEED_HINT_COUNT_LIMIT the timer stops rescheduling.
	 */
	private int mLowSpeedHintCount;

	private Handler mDelayShowHandler;
	private Handler mSpeedTimeoutHandler;

	public MeVideoLoadingView(Context context, MeVideoControlView parent) {
		super(context);
		mParent = parent;

		initResources();
		initViews();
		initHandler();
	}


	/**
	 * Treats the value as KB/s. A negative value gives an empty suffix and a value below 1024
	 * prints the integer; larger values are divided by 1024 and shown with two decimals in the
	 * default locale. For example, 512 gives "512KB/s" and 1536 gives "1.50MB/s".
	 */
	private String getSpeedDescription(int speed) {
		if (speed < 0)
			return "";
		else if (speed < 1024)
			return speed + "KB/s";
		else
			return String.format(Locale.getDefault(), "%.2fMB/s", (double) speed / 1024);
	}

	private void initHandler() {
		mDelayShowHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				showInternal();
			}
		};

		mSpeedTimeoutHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The timer fires every 10 s from the moment the overlay is shown, whatever the
				// measured speed. With the count at 0, 1 and 2 it hints at 10, 20 and 30 s and
				// reschedules; on the fourth firing the count is 3 and the chain ends. A firing
				// while the parent is not playing still uses up one of the three hints.
				if (mLowSpeedHintCount < LOW_SPEED_HINT_COUNT_LIMIT) {
					if (mParent.isPlaying())
						Toast.makeText(getContext(), R.string.video_low_speed, Toast.LENGTH_SHORT).show();
					mLowSpeedHintCount++;
					mSpeedTimeoutHandler.sendMessageDelayed(mSpeedTimeoutHandler.obtainMessage(HANDLER_MSG_WHAT), LOW_SPEED_TIMEOUT);
				}
			}
		};
	}

   private void initResources() {
		mViewWidth = MeUI.getDensityDimen(getContext(), UI_VIEW_WIDTH);
		mViewHeight = MeUI.getDensityDimen(getContext(), UI_VIEW_HEIGHT);
		mImageSize = MeUI.getDensityDimen(getContext(), UI_IMAGE_SIZE);
		mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setDuration(UI_ANIMATION_DURATION);
	}

	private void initViews() {
		setBackgroundColor(Color.TRANSPARENT);
		setVisibility(View.INVISIBLE);

		mLoadingImageView = new ImageView(getContext());
		mLoadingImageView.setImageResource(R.drawable.video_web_loading);
		addView(mLoadingImageView);

		mLoadingTextView = new TextView(getContext());
		mLoadingTextView.setText(R.string.video_opening);
		mLoadingTextView.setTextSize(UI_TEXT_SIZE);
		mLoadingTextView.setTextColor(UI_TEXT_COLOR);
		mLoadingTextView.setGravity(Gravity.CENTER);
		addView(mLoadingTextView);
	}

	private void showInternal() {
		if (getVisibility() == View.INVISIBLE) {
			mLoadingImageView.startAnimation(mRotateAnimation);
			setVisibility(View.VISIBLE);
		}
		MeVideoManager.getInstance().getVideoSpeedMonitor().addListener(this);
		// Removing first keeps a single pending timeout, so a repeated show restarts the 10 s
		// window instead of stacking timers.
		mSpeedTimeoutHandler.removeMessages(HANDLER_MSG_WHAT);
		mSpeedTimeoutHandler.sendMessageDelayed(mSpeedTimeoutHandler.obtainMessage(HANDLER_MSG_WHAT), LOW_SPEED_TIMEOUT);
		mLowSpeedHintCount = 0;
	}

	public int getLoadingImageSize() {
		return mImageSize;
	}

	/**
	 * Cancels a pending delayed show before hiding, so a show() followed quickly by hide() leaves
	 * the overlay hidden.
	 */
	public void hide() {
		mDelayShowHandler.removeMessages(HANDLER_MSG_WHAT);
		hideInternal();
	}

	// hides the view without cancelling a pending delayed show
    public void hideInternal(){
        if (getVisibility() == View.VISIBLE) {
            mLoadingImageView.clearAnimation();
            setVisibility(View.INVISIBLE);
        }

        MeVideoManager.getInstance().getVideoSpeedMonitor().removeListener(this);
        mSpeedTimeoutHandler.removeMessages(HANDLER_MSG_WHAT);
    }
	
	/**
	 * The error type only selects a log line; every type, including unknown values, shows the same
	 * error string.
	 */
	public void onError(int errorType) {
		String strError = getResources().getString(R.string.video_error);
		switch (errorType) {
		case MEDIA_ERROR_FORMAT:
			Log.v("dvq","video player error, MEDIA_ERROR_FORMAT");
			break;
	    case MEDIA_ERROR_DECODE:
	    	Log.v("dvq","video player error, MEDIA_ERROR_DECODE");
	    	break;
	    case MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
	    	Log.v("dvq","video player error, MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
	    	break;
	    case MEDIA_ERROR_INVALID_CODE:
	    	Log.v("dvq","video player error, MEDIA_ERROR_INVALID_CODE");
	    	break;
	    default:
	    	break;
        }
		setLoadingText(strError);
		mLoadingImageView.clearAnimation();
		setVisibility(View.VISIBLE);
		
		// Without these cancellations, a pending showInternal, speed updates or low-speed toasts
		// could restart the spinner or replace the error text.
		mDelayShowHandler.removeMessages(HANDLER_MSG_WHAT);
		MeVideoManager.getInstance().getVideoSpeedMonitor().removeListener(this);
		mSpeedTimeoutHandler.removeMessages(HANDLER_MSG_WHAT);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int x = (mViewWidth - mImageSize) / 2;
		int y = 0;
		MeUI.layoutAtPos(mLoadingImageView, x, y);

		x = 0;
		y = mImageSize;
		MeUI.layoutAtPos(mLoadingTextView, x, y);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is fixed whatever specs the parent passes. The text gets the height left under
		// the image, UI_VIEW_HEIGHT minus UI_IMAGE_SIZE (80 - 62 = 18 before density scaling).
		setMeasuredDimension(mViewWidth, mViewHeight);
		MeUI.measureExactly(mLoadingImageView, mImageSize, mImageSize);
		MeUI.measureExactly(mLoadingTextView, mViewWidth, mViewHeight - mImageSize);
	}

	@Override
	public void onSpeedUpdate(int speed) {
		setLoadingText(getResources().getString(R.string.video_loading) + getSpeedDescription(speed));
	}

	public void setLoadingText(String text) {
		mLoadingTextView.setText(text);
	}

	/**
	 * Each call restarts the 500 ms delay, so repeated calls within that window postpone the show.
	 */
	public void show() {
		mDelayShowHandler.removeMessages(HANDLER_MSG_WHAT);
		mDelayShowHandler.sendMessageDelayed(mDelayShowHandler.obtainMessage(HANDLER_MSG_WHAT), SHOW_DELAYED_TIME);
	}
}
