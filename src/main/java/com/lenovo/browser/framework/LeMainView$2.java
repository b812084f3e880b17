/*
 * Animation listener that finishes a window switch when its animation ends, passing the target,
 * source, completion callback and release flag on to switchWindowWhenReady. The switch code sets
 * it on only one of the two animations, so the switch finishes once; start and repeat events are
 * ignored.
 */
package com.lenovo.browser.framework;

import android.view.animation.Animation;

import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.window.LeWindow;

class LeMainView$2 implements Animation.AnimationListener {
	final LeMainView mainView;
	final LeWindow toWindow;
	final LeWindow fromWindow;
	final SafeRunnable callback;
	final boolean releaseWindow;

	LeMainView$2(LeMainView mainView, LeWindow toWindow, LeWindow fromWindow, SafeRunnable callback, boolean releaseWindow) {
		this.mainView = mainView;
		this.toWindow = toWindow;
		this.fromWindow = fromWindow;
		this.callback = callback;
		this.releaseWindow = releaseWindow;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		mainView.switchWindowWhenReady(toWindow, fromWindow, callback, releaseWindow);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
