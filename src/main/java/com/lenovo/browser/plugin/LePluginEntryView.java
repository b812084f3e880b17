/*
 * Shows a full-screen loading page while a plugin is fetched: a spinning icon with a percentage
 * label over it, a status/retry line, a title bar and a toolbar. A 60-second countdown drives a
 * simulated percentage. If loading has not finished when the countdown runs out, the view asks the
 * manager to cancel the pending load. `finishLoading`, called by the manager, stops the spinner.
 * On success it shows 100%; on failure it shows the failed icon, grey text and a tappable retry
 * line. The shared `finished` flag stops late timer ticks from overwriting that final state.
 */
package com.lenovo.browser.plugin;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.core.utils.ChannelUtils;

public class LePluginEntryView extends ViewGroup {

	private RotateAnimation rotateAnimation;
	private ImageView spinnerIcon;

	private LePluginToolbar toolbar;
	private LePluginTitlebar titlebar;
	public LoadingTextButton loadingButton;
	
	private String title;
	
	/**
	 * Set by `finishLoading` and cleared by `startLoading`; timer callbacks read it to decide
	 * whether they may still touch the label.
	 */
	boolean finished;

	private CountDownTimer timer;
	
	
	private int contentTop;
	
	public LePluginEntryView(Context context, String title) {
		super(context);
		
		this.title = title;
		this.setBackgroundColor(0xfff9f9f9);
		initAnimation();
		
		initViews(context);
		
	}
	
	private void initViews(Context context) {

		spinnerIcon = new ImageView(context);
		spinnerIcon.setImageResource(R.drawable.plugin_loading);
		addView(spinnerIcon);
		
		// `percentButton` is a public field declared further down; it has to exist before
		// `startLoading` runs at the end of this method.
		percentButton = new TextButton(context, "0%");
		percentButton.setTextSize(ViewUtils.dpToPx(context, 14));
		percentButton.setTextColor(0xff1499f7);
		percentButton.setClickable(false);
		addView(percentButton);

		loadingButton = new LoadingTextButton(context);
		loadingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Double taps are ignored. A retry restarts the local animation and timer, then
				// asks the manager to load again, which may first run the periodic update check.
				if (!ChannelUtils.isFastDoubleClick()) {
					LePluginEntryView.this.startLoading();
					LePluginManager.getInstance().reloadPlugin();
				}
			}
		});
		addView(loadingButton);
		
		toolbar = new LePluginToolbar(context, this);
		addView(toolbar);

		titlebar = new LePluginTitlebar(context, title);
		addView(titlebar);

		// Runs 60 seconds in total and ticks once per second; each tick moves the fake percentage
		// along with elapsed time.
		timer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(final long millisUntilFinished) {
				// The label update is posted to the main looper. `finished` is checked again when
				// the post runs, because loading may complete between the tick and the post.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if(!finished){
							percentButton.setText(computeProgress(millisUntilFinished) +"%");
							percentButton.postInvalidate();
						}
					}
				});
			}

			@Override
			public void onFinish() {
				if(!finished) { //超时还没加载完成
					LePluginManager.getInstance().cancelPendingLoad();
				}
			}
		};
		
		startLoading();
	}

	public TextButton percentButton;


	private void initAnimation() {
		// A full turn about the icon's centre, repeated forever at one second per turn with a
		// linear interpolator, so the spinner moves at a steady speed.
		rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setDuration(1000);
		
		LinearInterpolator interpolator = new LinearInterpolator();
		rotateAnimation.setInterpolator(interpolator);
	}

	public void startLoading() {
		spinnerIcon.setImageResource(R.drawable.plugin_loading);
		spinnerIcon.startAnimation(rotateAnimation);
		percentButton.setText("0%");
		percentButton.setTextColor(0xff1499f7);
		loadingButton.setLoading(true);
		
		finished = false;

		// Cancelling before starting makes a retry restart the full 60 seconds instead of
		// continuing the old countdown.
		timer.cancel();
		timer.start();
	}
	
	/**
	 * Progress is the elapsed fraction plus a random jitter of at most one tick. The jitter is
	 * scaled by 0.8 in the second half. For example, 45000 ms left gives 0.25 plus up to 0.0167,
	 * shown as 25 to 27%. 30000 ms left gives 0.5 plus up to 0.0133, shown as 50 or 51%.
	 */
	private int computeProgress(float millisUntilFinished){
		int progress;
		float number = (60000 - millisUntilFinished) / 60000;
		if(number < 0.5){
			progress = Math.round(((number + (float)Math.random()*1000/60000)*100));
		} else {
			progress = Math.round((number + ((float)Math.random()*1000/60000)*0.8f)*100);
		}
		return progress;
	}

	public void finishLoading(boolean failed) {
		
		finished = true;
		
		spinnerIcon.clearAnimation();
		if(failed){
			// The timer is cancelled only on failure. After success it keeps running, but
			// `finished` blocks both its label updates and its timeout cancel.
			timer.cancel();
			spinnerIcon.setImageResource(R.drawable.plugin_loading_failed);
			percentButton.setTextColor(0xffababab);
		} else {
			percentButton.setText("100%");
		}
		percentButton.invalidate();
		// On success the line keeps its non-clickable loading text; only a failure switches it to
		// the clickable retry text.
		loadingButton.setLoading(!failed);
						
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// The content block starts 224dp from the top in portrait and 106dp in landscape.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			contentTop = ViewUtils.dpToPx(getContext(), 224);
		} else{
			contentTop = ViewUtils.dpToPx(getContext(), 106);
		}
		
		int x = (getMeasuredWidth() - spinnerIcon.getMeasuredWidth()) / 2;
		int y = contentTop;
		ViewUtils.layoutAt(spinnerIcon, x, y);

		x = (getMeasuredWidth() - percentButton.getMeasuredWidth()) / 2;
		// The percentage is centred vertically over the spinner icon, so the number sits inside
		// the spinning image.
		y = contentTop + (spinnerIcon.getMeasuredHeight() - percentButton.getMeasuredHeight()) / 2;
		ViewUtils.layoutAt(percentButton, x, y);

		x = (getMeasuredWidth() - loadingButton.getMeasuredWidth()) / 2;
		// The status/retry line sits 8dp below the icon.
		y = contentTop + spinnerIcon.getMeasuredHeight() + ViewUtils.dpToPx(getContext(), 8);
		ViewUtils.layoutAt(loadingButton, x, y);
		
		ViewUtils.layoutAt(titlebar, 0, 0);
		ViewUtils.layoutAt(toolbar, 0, getMeasuredHeight() - toolbar.getMeasuredHeight());
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The view takes the full size offered by the specs, whatever their mode.
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);

		ViewUtils.measureView(percentButton, w, ViewUtils.dpToPx(getContext(), 16));
		// Measuring with 0, 0 is an unspecified spec, so the icon gets its natural drawable size.
		spinnerIcon.measure(0, 0);
		ViewUtils.measureView(toolbar, w, 0);
		ViewUtils.measureView(titlebar, w, 0);
		ViewUtils.measureView(loadingButton, w, 0);
	}

	/**
	 * Draws two strings side by side as one centred line: a grey left part and a blue right part.
	 * It has no children, so layout does nothing.
	 */
	class LoadingTextButton extends ViewGroup {

		private Paint leftPaint;
		private Paint rightPaint;

		private String leftText;
		private String rightText;

		private int buttonHeight;

		public LoadingTextButton(Context context) {
			super(context);

			this.setWillNotDraw(false);

			leftPaint = new Paint();
			leftPaint.setAntiAlias(true);
			float textSize = ViewUtils.dpToPx(context, 12);
			leftPaint.setTextSize(textSize);
			leftPaint.setColor(0xffababab);

			rightPaint = new Paint();
			rightPaint.setAntiAlias(true);
			rightPaint.setTextSize(ViewUtils.dpToPx(context, 12));
			rightPaint.setColor(0xff1499f7);

			// The height is fixed at 14dp whatever spec the parent passes.
			buttonHeight = ViewUtils.dpToPx(getContext(), 14);

			setLoading(true);
		}

		public void setLoading(boolean loading) {
			if (loading) {
				leftText = "";
				rightText = getResources().getString(R.string.plugin_en_loading);
			} else {
				leftText = getResources().getString(R.string.plugin_en_leading);
				rightText = getResources().getString(R.string.plugin_en_refresh);
			}
			// The line is clickable only while not loading, so taps during a load do nothing.
			setClickable(!loading);
			postInvalidate();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

			int w = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(w, buttonHeight);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			// The width of the left text sets where the right text starts, so the two parts join
			// with no gap.
			int lw = (int) leftPaint.measureText(leftText);

			int mw = getMeasuredWidth();
			int mh = getMeasuredHeight();
			// Centring uses the combined string measured with `leftPaint`; both paints share the
			// same 12dp text size, so the width matches what is drawn.
			final int x = LeTextUtil.getCenteredTextX(mw, leftPaint, leftText + rightText);
			int y = LeTextUtil.getTextBaseline(mh, leftPaint);
			canvas.drawText(leftText, x, y, leftPaint);
			canvas.drawText(rightText, lw + x, y, rightPaint);
		}
	}
}
