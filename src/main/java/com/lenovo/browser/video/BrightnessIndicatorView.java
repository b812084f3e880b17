/*
 * Draws a round brightness indicator: a translucent disc, a thin full track ring, a progress arc
 * starting at the top whose sweep is progress times 360 degrees, and the brightness icon centred
 * on top. Progress starts from the current window brightness, read through LeVideoManager's
 * brightness controller, and setProgress changes it and repaints. show makes the view visible and
 * fades it in only while the listener reports playback. With autoHide, show posts a delayed
 * message to a main-looper handler that calls hide(true). Each show or hide cancels any pending
 * message first, so repeated show calls keep pushing the auto-hide back.
 */
package com.lenovo.browser.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.ViewUtils;

public class BrightnessIndicatorView extends View {
	private Bitmap icon;
	private Paint dimPaint;
	private Paint progressPaint;
	private Paint trackPaint;
	private int width;
	private int height;
	private int radius;
	private int innerRadius;
	private int strokeWidth;
	private double progress;
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	private Handler handler;
	private VideoControlView listener;

	public BrightnessIndicatorView(Context context, VideoControlView listener) {
		super(context);
		this.listener = listener;
		initPaints();
		initState();
		initHandler();
	}

	/**
	 * Sizes are converted from dp once here and reused by onMeasure and the draw helpers, so the
	 * view is 80 dp square whatever its parent offers. The disc uses the 40 dp radius so it fills
	 * the box, while both rings use the 35 dp inner radius and leave a 5 dp margin.
	 */
	private void initPaints() {
		this.width = ViewUtils.dpToPx(getContext(), 80);
		this.height = ViewUtils.dpToPx(getContext(), 80);
		this.radius = ViewUtils.dpToPx(getContext(), 40);
		this.innerRadius = ViewUtils.dpToPx(getContext(), 35);
		this.strokeWidth = ViewUtils.dpToPx(getContext(), 1);
		this.dimPaint = new Paint();
		this.dimPaint.setColor(-1728053248);
		this.dimPaint.setAntiAlias(true);
		this.progressPaint = new Paint();
		this.progressPaint.setColor(Color.WHITE);
		this.progressPaint.setStyle(Paint.Style.STROKE);
		this.progressPaint.setStrokeWidth(this.strokeWidth);
		this.progressPaint.setAntiAlias(true);
		this.trackPaint = new Paint();
		this.trackPaint.setColor(-10263709);
		this.trackPaint.setStyle(Paint.Style.STROKE);
		this.trackPaint.setStrokeWidth(this.strokeWidth);
		this.trackPaint.setAntiAlias(true);
		this.fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
		this.fadeInAnimation.setDuration(500L);
		this.fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
		this.fadeOutAnimation.setDuration(500L);
		this.icon = BitmapFactory.decodeResource(getResources(),
				R.drawable.video_brightness);
	}

	/**
	 * A 360 degree sweep with useCenter false still fills the whole disc, because dimPaint keeps
	 * the default fill style.
	 */
	private void drawDimArc(Canvas canvas) {
		canvas.drawArc(new RectF(0, 0, this.radius * 2,
				this.radius * 2), 270, 360, false, this.dimPaint);
	}

	private void initState() {
		setBackgroundColor(Color.TRANSPARENT);
		setVisibility(View.INVISIBLE);
		setWillNotDraw(false);
		// Brightness arrives as a fraction from 0 to 1, so the first draw matches the screen;
		// LeVideoManager must therefore be obtainable when this view is built.
		this.progress = LeVideoManager.getInstance().getVideoBrightness()
				.getBrightness();
	}

	private void drawTrackRing(Canvas canvas) {
		canvas.drawArc(new RectF(this.width / 2 - this.innerRadius,
				this.height / 2 - this.innerRadius, this.width / 2
						+ this.innerRadius, this.height / 2
						+ this.innerRadius), 270, 360, false, this.trackPaint);
	}

	private void initHandler() {
		// The handler is bound to the main looper so the delayed hide runs on the UI thread, and
		// any message it receives hides the view with a fade-out.
		this.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				BrightnessIndicatorView.this.hide(true);
			}
		};
	}

	private void drawProgressRing(Canvas canvas) {
		// Angle 270 is twelve o'clock in Android's clockwise-from-right convention, so the arc
		// grows clockwise from the top. For example, progress 0.25 gives a 90 degree sweep ending
		// at three o'clock, and the int cast drops fractional degrees.
		canvas.drawArc(new RectF(this.width / 2 - this.innerRadius,
				this.height / 2 - this.innerRadius, this.width / 2
						+ this.innerRadius, this.height / 2
						+ this.innerRadius), 270, (int) (this.progress * 360.0D), false,
				this.progressPaint);
	}

	private void drawIcon(Canvas canvas) {
		// Integer centring: in a 240 px box a 100 px icon is drawn at 70,70.
		int x = (this.width - this.icon.getWidth()) / 2;
		int y = (this.height - this.icon.getHeight()) / 2;
		canvas.drawBitmap(this.icon, x, y, null);
	}

	public void show(boolean autoHide) {
		// Only the INVISIBLE to VISIBLE change animates; a view that is GONE is left unchanged.
		if (getVisibility() == View.INVISIBLE) {
			if (this.listener.isPlaying()) {
				startAnimation(this.fadeInAnimation);
			}
			setVisibility(View.VISIBLE);
		}
		// Removing the pending message first means only the latest call decides when the view
		// hides: show(true) every 200 ms keeps the indicator up, and show(false) cancels a pending
		// hide.
		this.handler.removeMessages(1005);
		if (autoHide) {
			Message msg = this.handler.obtainMessage(1005);
			this.handler.sendMessageDelayed(msg, 300L);
		}
	}

	public void hide(boolean animated) {
		// The fade-out is started before the view turns INVISIBLE so the animation still plays.
		if (getVisibility() == View.VISIBLE) {
			if (animated) {
				startAnimation(this.fadeOutAnimation);
			}
			setVisibility(View.INVISIBLE);
		}
		this.handler.removeMessages(1005);
	}

	public double getProgress() {
		return this.progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawDimArc(canvas);
		drawTrackRing(canvas);
		drawProgressRing(canvas);
		drawIcon(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored and the fixed dp-derived size is reported.
		setMeasuredDimension(this.width, this.height);
	}

	public void setProgress(double progress) {
		// The value is stored without clamping, and invalidate schedules onDraw to redraw the arc.
		this.progress = progress;
		invalidate();
	}
}
