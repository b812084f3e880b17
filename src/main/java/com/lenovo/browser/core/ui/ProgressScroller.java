package com.lenovo.browser.core.ui;

import android.view.animation.AnimationUtils;

/**
 * Runs a progress value from one point to another over a time, like android.widget.Scroller does
 * for positions: callers poll computeScrollOffset() each frame and read getProgress(). The
 * listener hears when a run ends.
 */
public class ProgressScroller {

	public interface Listener {
		void onScrollFinished();
	}

	private Listener listener;
	private float progress;
	private float from;
	private float to;
	private long startTime;
	private int duration;
	private boolean finished = true;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** Starts a run from start to end lasting durationMs milliseconds. */
	public void startScroll(float start, float end, int durationMs) {
		from = start;
		to = end;
		progress = start;
		duration = Math.max(0, durationMs);
		startTime = AnimationUtils.currentAnimationTimeMillis();
		finished = false;
	}

	/** Sets the progress at once; a run in progress stops without telling the listener. */
	public void setProgress(float progress) {
		this.progress = progress;
		finished = true;
	}

	public float getProgress() {
		return progress;
	}

	public boolean isFinished() {
		return finished;
	}

	/** Brings the progress up to now; returns false once the run had already ended. */
	public boolean computeScrollOffset() {
		if (finished) {
			return false;
		}
		long elapsed = AnimationUtils.currentAnimationTimeMillis() - startTime;
		if (duration == 0 || elapsed >= duration) {
			progress = to;
			finished = true;
			if (listener != null) {
				listener.onScrollFinished();
			}
		} else {
			progress = from + (to - from) * elapsed / duration;
		}
		return true;
	}
}
