/*
 * Draws an 80dp round volume indicator: a translucent disc, a grey ring track, and a white arc
 * that grows clockwise from the top by the progress fraction, with an icon centred on top. The
 * initial progress comes from the stored voice value for the player, when the controller has a
 * parent. setProgress stores the value, forwards it to the controller's seekTo and redraws. show
 * and hide switch visibility with fades, and show(true) queues message 1005 so the view hides
 * itself 300 ms later.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.webkit.video.MeVideoManager;

public class VolumeProgressView extends View {
	/**
	 * Fraction of a full circle drawn by the arc; it stays 1, a full ring, when loadVoice finds no
	 * parent.
	 */
	private double progress = 1;
	private Paint backgroundPaint;
	private Paint progressPaint;
	private Paint trackPaint;
	
	private int strokeWidth;
	private int circleRadius;
	private int arcRadius;
	private int width;
	private int height;
	private String playerId;
	// animation
	private Animation fadeIn;
	private Animation fadeOut;
	
	private Bitmap icon;
	private Handler hideHandler;
	private VideoControlView controller;

	public VolumeProgressView(Context context, VideoControlView controller) {
		super(context);
		this.controller = controller;
		loadVoice();
		initPaints();
		initHandler();
		
		setupView();
	}
	
	private void loadVoice() {
		// Without a parent, playerId stays null and progress keeps its default.
		if (controller.getmParent() != null) {
			playerId = controller.getmParent().getmParent().getPlayerId();
			progress = MeVideoManager.getInstance().getWebVideoInfo(playerId).voice;
		}
	}

	private void drawBackground(Canvas canvas) {
		// Backgrounds use the paint's default fill style, so this draws a solid disc; 270 degrees
		// is the top of the circle.
		canvas.drawArc(new RectF(0, 0, circleRadius * 2, circleRadius * 2), 270, 360, false, backgroundPaint);
	}

	private void initPaints() {
		width = ViewUtils.dpToPx(getContext(), 80);
		height = ViewUtils.dpToPx(getContext(), 80);
		circleRadius = ViewUtils.dpToPx(getContext(), 40);
		arcRadius = ViewUtils.dpToPx(getContext(), 35);
		strokeWidth = ViewUtils.dpToPx(getContext(), 1);
		backgroundPaint = new Paint();
		backgroundPaint.setColor(0x99000000);
		backgroundPaint.setAntiAlias(true);
		
		progressPaint = new Paint();
		progressPaint.setColor(0xffffffff);
		progressPaint.setStyle(Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setAntiAlias(true);
		
		trackPaint = new Paint();
		trackPaint.setColor(0xff636363);
		trackPaint.setStyle(Style.STROKE);
		trackPaint.setStrokeWidth(strokeWidth);
		trackPaint.setAntiAlias(true);

		// load animations
		fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(500);
		
		fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(500);
		
		icon = BitmapFactory.decodeResource(getResources(), R.drawable.video_volume);
	}

	/**
	 * Full 360-degree ring of radius arcRadius, centred in the view, underneath the progress arc.
	 */
	private void drawTrack(Canvas canvas) {
		// progress track
		canvas.drawArc(new RectF(width/2 - arcRadius, height/2 - arcRadius,  width/2 + arcRadius, height/2 + arcRadius), 
				270, 
				360, 
				false, 
				trackPaint);
	}

	private void setupView() {
		setBackgroundColor(Color.TRANSPARENT);
		setVisibility(INVISIBLE);
		setWillNotDraw(false);
	}

	private void drawProgress(Canvas canvas) {
		// A progress of 0.25 gives 90 degrees, a quarter ring clockwise from the top; the cast
		// truncates, so 0.999 gives 359.
		int arcProgress = (int) (360 * progress);
		canvas.drawArc(new RectF(width/2 - arcRadius, height/2 - arcRadius,  width/2 + arcRadius, height/2 + arcRadius),
				270, 
				arcProgress,
				false, 
				progressPaint);
	}

	private void initHandler() {
		// Any message delivered here hides the view with a fade, and it runs on the UI thread
		// because the handler uses the main looper.
		hideHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				hide(true);
			}
		};
	}

	private void drawIcon(Canvas canvas) {
		int left = (width - icon.getWidth()) / 2;
		int top = (height - icon.getHeight()) / 2;
		// Centres the bitmap in the 80dp box; a null paint draws it unmodified.
		canvas.drawBitmap(icon, left, top, null);
	}

	private void notifyProgress() {
		controller.seekTo((float) progress);
	}
	
	public void show(boolean animated) {
		if (getVisibility() == INVISIBLE) {
			// Fades in only while the video plays; otherwise it simply appears.
			if (controller.isPlaying()) {
				startAnimation(fadeIn);
			}
			setVisibility(VISIBLE);
		}
		
		// Clearing the pending message restarts the 300 ms timer, so repeated show(true) calls
		// keep the view up, and show(false) cancels any auto-hide.
		hideHandler.removeMessages(1005);
		if (animated) {
			hideHandler.sendMessageDelayed(hideHandler.obtainMessage(1005), 300);
		}
	}
	
	public void hide(boolean animated) {
		if (getVisibility() == VISIBLE) {
			if (animated) {
				startAnimation(fadeOut);
			}
			
			// When playback is paused, hiding the indicator brings back the play button.
			if (!controller.isPlaying()) {
				controller.showPlayButton();	
			}
			setVisibility(INVISIBLE);
		}
		// Cleared even if the view was already hidden, so a stale auto-hide cannot fire later.
		hideHandler.removeMessages(1005);
	}
	
	public double getProgress() {
		return progress;
	}
	
	public void setProgress(double progress) {
		this.progress = progress;
		notifyProgress();
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		drawBackground(canvas);
		drawTrack(canvas);
		drawProgress(canvas);
		drawIcon(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always 80 by 80 dp, whatever the parent's specs allow.
		setMeasuredDimension(width, height);
	}
}
