/*
 * Bottom control strip of the full-screen player. This fixed-height ViewGroup lays out a
 * play/pause button, a position/duration label and a seek bar across the top, with a speed label
 * and voice, float-window and transform buttons on the right. It listens to MeVideoManager's
 * full-screen video clock, and each tick pulls position and duration from the FullscreenVideoView
 * controller unless it is seeking or preparing. Clicks and seek-bar callbacks go to the
 * controller, and the voice and speed controls open a LeWebVideoPopup above the tapped view. hide
 * removes the clock listener and dismisses the popup, and show adds the listener back.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.webkit.video.LeWebVideoPopup;
import com.lenovo.webkit.video.MeVideoManager;

public class VideoControlBar extends ViewGroup implements VideoClock.TickListener {

	private float playbackSpeed = 1.0f;

	/**
	 * These pixel sizes are computed once from dp in initDimensions and used by onMeasure and
	 * onLayout.
	 */
	private int barHeight;
	private int buttonSize;
	private int labelHeight;
	private int gap;
	private int sidePadding;
	private int edgePadding;
	private Button playPauseButton;
	private TextView timeLabel;
	private SeekBarView progressBar;
	/**
	 * Both halves of the time label are cached because setPosition and setDuration are called
	 * separately, and the label is rebuilt from both.
	 */
	private String positionText;
	private String durationText;
	private String speedText = "1.0x";
	private Button floatWindowButton;
	private Button transButton;
	private Button voiceButton;
	private TextView speedLabel;
	private FullscreenVideoView controller;
	private Animation slideOutAnimation;

	public VideoControlBar(Context context, FullscreenVideoView controller) {
		super(context);
		this.controller = controller;
		initDimensions();
		initViews();
		bindClickListeners();
		// Listening starts at construction to match the bar's initial VISIBLE state.
		MeVideoManager.getInstance().getFullscreenVideoClock().addListener(this);
	}

	private void initDimensions() {
		this.barHeight = ViewUtils.dpToPx(getContext(), 126);
		this.buttonSize = ViewUtils.dpToPx(getContext(), 30);
		this.labelHeight = ViewUtils.dpToPx(getContext(), 45);
		this.gap = ViewUtils.dpToPx(getContext(), 24);
		this.sidePadding = ViewUtils.dpToPx(getContext(), 40);
		this.edgePadding = ViewUtils.dpToPx(getContext(), 10);
		// Slides the bar down by its own height, fully off its bottom edge.
		this.slideOutAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F,
				this.barHeight);
		this.slideOutAnimation.setDuration(500L);
	}

	private void initViews() {
		setBackgroundResource(R.drawable.pad_video_bottom_bg);
		setVisibility(View.VISIBLE);
		setWillNotDraw(false);
		this.playPauseButton = new Button(getContext());
		this.playPauseButton
				.setBackgroundResource(R.drawable.video_float_left_pasue);
		addView(this.playPauseButton);
		this.timeLabel = new TextView(getContext());
		this.timeLabel.setText("--:-- / --:--");
		this.timeLabel.setTextColor(Color.WHITE);
		this.timeLabel.setTextSize(18.0F);
		this.timeLabel.setGravity(Gravity.CENTER_VERTICAL);
		addView(this.timeLabel);
		this.progressBar = new SeekBarView(getContext(), this);
		addView(this.progressBar);
		this.transButton = new Button(getContext());
		this.transButton.setBackgroundResource(R.drawable.pad_video_trans);
		addView(this.transButton);
		this.floatWindowButton = new Button(getContext());
		this.floatWindowButton
				.setBackgroundResource(R.drawable.video_float_window);
		addView(this.floatWindowButton);
		this.voiceButton = new Button(getContext());
		this.voiceButton.setBackgroundResource(R.drawable.video_ic_voice);
		addView(this.voiceButton);
		this.speedLabel = new TextView(getContext());
		// At normal speed the label shows the localised speed caption instead of the literal 1.0x.
		if (TextUtils.equals(controller.getSpeed(), "1.0x")) {
			this.speedLabel.setText(R.string.video_player_speed);
		} else {
			this.speedLabel.setText(controller.getSpeed());
		}
		this.speedLabel.setTextColor(Color.WHITE);
		this.speedLabel.setTextSize(18.0F);
		this.speedLabel.setGravity(Gravity.CENTER);
		addView(this.speedLabel);
		// Placeholders until the first tick fills in real times.
		this.positionText = "--:--";
		this.durationText = "--:--";
	}

	private void bindClickListeners() {
		this.playPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!controller.isPlaying()) {
					controller.showControls();
				} else {
					controller.hideControls();
				}
			}
		});
		this.floatWindowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.stopVideo();
			}
		});
		this.transButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.transformToPlayer();
			}
		});
		this.speedLabel.setOnClickListener(new SpeedClickListener());
		this.voiceButton.setOnClickListener(new VoiceClickListener());
	}

	public void hide() {
		if (getVisibility() == View.VISIBLE) {
			// The slide-out is started before the bar turns INVISIBLE so it still plays, and the
			// bar keeps its place in layout.
			startAnimation(this.slideOutAnimation);
			setVisibility(View.INVISIBLE);
		}

		// Ticks stop while the bar is hidden, and any open voice or speed popup is closed.
		MeVideoManager.getInstance().getFullscreenVideoClock().removeListener(this);
		LeWebVideoPopup.dismis();
	}

	public void show(boolean autoHide) {
		if (getVisibility() == View.INVISIBLE) {
			setVisibility(View.VISIBLE);
			// Refreshes the times at once instead of waiting for the next clock tick.
			onTick();
		}

		MeVideoManager.getInstance().getFullscreenVideoClock().addListener(this);
	}

	public void seekTo(int duration) {
		// While the controller is locked, seek-bar input is ignored; the next two methods follow
		// the same rule.
		if (this.controller.isLocked())
			return;

		this.controller.onSeekStart(duration);
	}

	public void skipBackward(int duration) {
		if (this.controller.isLocked())
			return;

		this.controller.onSeekProgress(duration);
	}

	public void skipForward(int duration) {
		if (this.controller.isLocked())
			return;

		this.controller.onSeekEnd(duration);
	}

	public void showPauseIcon() {
		this.playPauseButton
				.setBackgroundResource(R.drawable.video_float_left_pasue);
	}

	public void showPlayIcon() {
		this.playPauseButton
				.setBackgroundResource(R.drawable.video_float_left_play);
	}

	public boolean isPlayerReady() {
		return controller.hasNoDuration();
	}

	@Override
	public void onTick() {
		// The early return keeps a tick from overwriting the position during a seek or before the
		// player is prepared.
		if (this.controller.isSeeking() || this.controller.isPreparing())
			return;

		setPosition(this.controller.getPosition());
		setDuration(this.controller.getDuration());
	}

	public void setDuration(int duration) {
		// Shows --:-- until the controller is ready and has a duration, but the seek bar still
		// receives the raw value.
		if ((!this.controller.isReady()) || (this.controller.hasNoDuration())) {
			this.durationText = "--:--";
		} else {
			this.durationText = VideoUtils.formatTime(duration);
		}
		this.progressBar.setDuration(duration);
		requestLayout();
	}

	public void setPosition(int duration) {
		// A negative position hides the seek bar and time label and leaves the cached texts
		// untouched.
		if (duration < 0) {
			if (this.progressBar.getVisibility() == View.VISIBLE) {
				this.progressBar.setVisibility(View.INVISIBLE);
			}
			if (this.timeLabel.getVisibility() == View.VISIBLE) {
				this.timeLabel.setVisibility(View.INVISIBLE);
			}
			return;
		}
		if ((!this.controller.isReady())
				|| (this.controller.hasNoDuration())) {
			this.positionText = "--:--";
		} else {
			this.positionText = VideoUtils.formatTime(duration);
		}
		if (this.timeLabel != null) {
			// Position and duration are joined, so positionText 01:05 and durationText 10:00 give
			// 01:05 / 10:00.
			this.timeLabel.setText(this.positionText + " / " + this.durationText);
		}
		this.progressBar.setPosition(duration);
	}

	public void setBuffered(int percent) {
		this.progressBar.setBuffered(percent);
		requestLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The left group is anchored to the bottom edge. The button sits edgePadding above it and
		// the taller label only edgePadding/3 above it; at density 1 with a 126 px bar, the button
		// top is 126-30-10 = 86 and the label top is 126-45-3 = 78.
		int safeHeight = getMeasuredHeight();
		int safeWidth = getMeasuredWidth();
		int currentX = this.sidePadding;
		int currentY = safeHeight - this.playPauseButton.getMeasuredHeight()
				- this.edgePadding;
		ViewUtils.layoutAt(this.playPauseButton, currentX, currentY);
		currentX += this.playPauseButton.getMeasuredWidth() + this.gap;
		currentY = safeHeight - this.timeLabel.getMeasuredHeight() - this.edgePadding / 3;
		ViewUtils.layoutAt(this.timeLabel, currentX, currentY);

		currentY = ViewUtils.dpToPx(this.getContext(), 48);
		// The seek bar spans the full width 48 dp from the top, independent of the buttons.
		ViewUtils.layoutAt(this.progressBar, 0, currentY);

		// The right group is placed right to left: each step subtracts the next child's width plus
		// gap, so trans is rightmost, then float window, voice and the speed label. At density 1
		// on a 400 px bar they land at 330, 276, 222 and 153.
		currentX = safeWidth - this.transButton.getMeasuredWidth()
				- this.sidePadding;
		currentY = safeHeight - this.transButton.getMeasuredHeight()
				- this.edgePadding;
		ViewUtils.layoutAt(this.transButton, currentX, currentY);

		currentX -= (this.floatWindowButton.getMeasuredWidth() + this.gap);
		ViewUtils.layoutAt(this.floatWindowButton, currentX, currentY);
		currentX -= (this.voiceButton.getMeasuredWidth() + this.gap);
		ViewUtils.layoutAt(this.voiceButton, currentX, currentY);

		currentX -= (this.speedLabel.getMeasuredWidth() + this.gap);
		currentY = safeHeight - this.speedLabel.getMeasuredHeight() - this.edgePadding ;
		ViewUtils.layoutAt(this.speedLabel, currentX, currentY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int safeWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		// Width comes from the parent spec whatever its mode, and height is fixed at barHeight;
		// each child then gets an exact size through ViewUtils.measureView.
		setMeasuredDimension(safeWidth, this.barHeight);

		ViewUtils.measureView(this.playPauseButton, this.buttonSize,
				this.buttonSize);
		// The time label is four label-heights wide so it can hold both times.
		ViewUtils.measureView(this.timeLabel, this.labelHeight * 4,
				this.labelHeight);
		ViewUtils.measureView(this.transButton, this.buttonSize,
				this.buttonSize);
		ViewUtils.measureView(this.floatWindowButton, this.buttonSize,
				this.buttonSize);
		// The speed label is labelHeight wide and two thirds as tall, for example 45 by 30 at
		// density 1.
		ViewUtils.measureView(this.speedLabel, this.labelHeight,
				this.labelHeight * 2 / 3);
		ViewUtils.measureView(this.voiceButton, this.buttonSize,
				this.buttonSize);
		ViewUtils.measureView(this.progressBar, safeWidth, 0);
	}

	private class VoiceClickListener implements OnClickListener {
		private VoiceClickListener() {
		}

		@Override
		public void onClick(View v) {
			// The popup opens at the controller's current voice value, and seek-bar progress is
			// divided by 100, so 40 becomes a 0.4 voice level.
			LeWebVideoPopup.with().bulidVoice(getContext(), controller.getVoice(), new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (controller != null) {
						controller.setVoice((float)progress/100);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}
			}).layoutTop(v);
			// show(true) keeps the bar visible and listening to the clock while the popup is open.
			show(true);
		}
	}

	private class SpeedClickListener implements OnClickListener {
		private SpeedClickListener() {
		}

		@Override
		public void onClick(View v) {
			LeWebVideoPopup.with().bulidSpeed(getContext(), controller.getSpeed(), new LeWebVideoPopup.SpeedSelectCallBack() {
				@Override
				public void onBackSpeed(float speed, String des) {
					if (controller != null) {
						// The popup returns both the numeric speed for the controller and the
						// display text for the label.
						controller.setSpeed(des, speed);
					}
					if (speedLabel != null) {
						speedLabel.setText(des);
					}
				}
			}).layoutTop(v);
			show(true);
		}
	}
}
