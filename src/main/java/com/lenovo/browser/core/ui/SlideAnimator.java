package com.lenovo.browser.core.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * A show/hide slide with a progress from 0 (hidden) to 1 (shown). Subclasses move their view in
 * the callbacks. With a duration of 0 the subclass times the slide itself (from onStartShow or
 * onStartHide) and calls advance() when it has arrived; with a positive duration the animator
 * runs the progress and reports each step through onUpdate.
 */
public abstract class SlideAnimator {

	public static final int STATE_HIDE = 4;
	public static final int STATE_SHOW = 5;

	private int state = STATE_SHOW;
	private int duration;
	private float progress = 1;
	private boolean running;
	private ValueAnimator animator;

	protected abstract void onStartShow(float progress);

	protected abstract void onStartHide(float progress);

	protected abstract void onDrag(float progress);

	protected abstract void onShown();

	protected abstract void onUpdate(float progress);

	protected abstract void onHidden();

	protected abstract void onFinished();

	protected abstract void onCancelled();

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public boolean isRunning() {
		return running;
	}

	public void startIn() {
		start(STATE_SHOW);
	}

	public void startOut() {
		start(STATE_HIDE);
	}

	private void start(final int target) {
		cancelAnimator();
		state = target;
		running = true;
		if (target == STATE_SHOW) {
			onStartShow(progress);
		} else {
			onStartHide(progress);
		}
		if (duration <= 0) {
			return;
		}
		animator = ValueAnimator.ofFloat(progress, target == STATE_SHOW ? 1 : 0);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				onUpdate(progress);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (animator == animation) {
					animator = null;
					advance();
				}
			}
		});
		animator.start();
	}

	/** The slide has arrived: reports the end state, then finishes. */
	public void advance() {
		if (state == STATE_HIDE) {
			progress = 0;
			onHidden();
		} else {
			progress = 1;
			onShown();
		}
		finish();
	}

	/** Moves the slide by hand (for example with a finger). */
	public void drag(float progress) {
		cancelAnimator();
		this.progress = progress;
		onDrag(progress);
	}

	public void finish() {
		if (running) {
			running = false;
			onFinished();
		}
	}

	public void cancel() {
		cancelAnimator();
		if (running) {
			running = false;
			onCancelled();
		}
	}

	private void cancelAnimator() {
		if (animator != null) {
			ValueAnimator a = animator;
			animator = null;
			a.cancel();
		}
	}
}
