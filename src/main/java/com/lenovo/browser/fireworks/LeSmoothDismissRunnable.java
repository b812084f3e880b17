/*
 * Animates a view's layout height from its height at construction down to zero over a duration
 * (300 ms by default), re-posting itself every frame, and calls the listener once the height
 * reaches zero. The first run only records the start time, and each later run sets the height from
 * the interpolated progress.
 */
package com.lenovo.browser.fireworks;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

public class LeSmoothDismissRunnable implements Runnable {
	private int duration;
	private boolean finished;
	private Interpolator interpolator = new AccelerateDecelerateInterpolator();
	private LeSmoothDismissRunnable$OnDismissListener listener;
	private int originalHeight;
	/**
	 * A value of -1 marks that the first run has not happened yet.
	 */
	private long startTime = -1;
	private View view;

	public LeSmoothDismissRunnable(View view, int duration,
			LeSmoothDismissRunnable$OnDismissListener listener) {
		this.view = view;
		// This is captured once, so a view that is not laid out yet starts at 0 and finishes on
		// the second frame.
		this.originalHeight = this.view.getHeight();
		this.duration = duration;
		this.listener = listener;
	}

	public LeSmoothDismissRunnable(View view,
			LeSmoothDismissRunnable$OnDismissListener listener) {
		this(view, 300, listener);
	}

	private void setViewHeight(int height) {
		ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
		layoutParams.height = height;
		this.view.setLayoutParams(layoutParams);
	}

	@Override
	@SuppressLint({ "NewApi" })
	public void run() {
		if (this.startTime == -1L) {
			this.startTime = System.currentTimeMillis();
		} else {
			// progress in per mille, clamped to [0, 1000]
			long elapsed = Math.max(Math.min(1000L
					* (System.currentTimeMillis() - this.startTime)
					/ this.duration, 1000L), 0L);
			// For example, with a duration of 300, 150 ms elapsed gives 500 per mille and an
			// interpolation of 0.5, so a 200 px view becomes 100 px.
			int height = this.originalHeight;
			float remaining = 1.0F
					- this.interpolator.getInterpolation((float) elapsed / 1000.0F);
			height = Math.round(height * remaining);
			setViewHeight(height);
			if (height == 0)
				this.finished = true;
		}
		if (!this.finished) {
			if (Build.VERSION.SDK_INT >= 16)
				this.view.postOnAnimation(this);
			else
				this.view.postDelayed(this, 16L);
		} else if (this.listener != null)
			this.listener.onDismiss(this.view);
	}
}
