/*
 * Slides the title bar vertically by mapping a scroller's progress to a translation, where 1 means
 * fully shown and 0 means shifted up by one title-bar height. A slide animator drives the scroller
 * through its callbacks, and updateTranslation re-posts itself on the view until the scroll ends.
 * When the scroll finishes, the animator either advances to its next step or finishes. Translation
 * is only applied when the Mercury web module is in use.
 */
package com.lenovo.browser.titlebar;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ProgressScroller;
import com.lenovo.browser.core.ui.SlideAnimator;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.webkit.basic.ModuleJudger;

@SuppressLint("NewApi")
public class TranslationController implements ProgressScroller.Listener {
	private TitleBarView			view;
	private ProgressScroller		scroller;
	private TranslationAnimator		animator;

	private Context			context;
	/**
	 * Set to the themed title-bar height; this is the distance the bar moves when fully hidden.
	 */
	private int					maxOffset;

	private float				lastTranslation	= -1;
	private float				startY				= 0;
	private float				translationY		= 0;

	private boolean				touching			= false;
	private boolean				animating			= false;

	public TranslationController(TitleBarView titlebar) {
		view = titlebar;
		context = view.getContext();

		this.maxOffset = ThemeDimens.getTitlebarHeight();
		animator = new TranslationAnimator();
		scroller = new ProgressScroller();
		scroller.setListener(this);
		// State 5 goes with sliding in and state 4 with sliding out, so the controller starts in
		// the shown state.
		animator.setState(5);
	}

	/**
	 * A zero duration is set before the state changes and the slide starts.
	 */
	private void animateOut() {
		animator.setDuration(0);
		animator.setState(4);
		animator.startOut();
	}

	private void animateIn() {
		animator.setDuration(0);
		animator.setState(5);
		animator.startIn();
	}

	public class TranslationAnimator extends SlideAnimator {
		@Override
		protected void onStartShow(float progress) {
			// Showing scrolls progress to 1 over 50 and hiding scrolls it to 0 over 100, so the
			// bar hides more slowly than it appears.
			scroller.startScroll(progress, 1.0F, 50);
			updateTranslation();
		}

		@Override
		protected void onStartHide(float progress) {
			scroller.startScroll(progress, 0.0F, 100);
			updateTranslation();
		}

		@Override
		protected void onDrag(float progress) {
			scroller.setProgress(progress);
			updateTranslation();
		}

		@Override
		protected void onShown() {
			scroller.setProgress(1);
			updateTranslation();
		}

		@Override
		protected void onUpdate(float progress) {
			scroller.setProgress(progress);
			updateTranslation();
		}

		@Override
		protected void onHidden() {
			scroller.setProgress(0);
			updateTranslation();
		}

		@Override
		protected void onFinished() {
		}

		@Override
		protected void onCancelled() {
		}
	}

	private void updateTranslation() {
		if (!ModuleJudger.getInstance().useMercury()) {
			return;
		}
		// Progress 0.25 with a 120 px maxOffset gives 1-0.25=0.75 and y=-90, so the bar sits 90 px
		// above its resting place.
		float progress = 1 - scroller.getProgress();
		float y = -maxOffset * progress;
		view.setTranslationY(y);
		// While the scroller is still running, the next frame is posted on the view; each run
		// applies one step until computeScrollOffset reports the end.
		if (scroller.computeScrollOffset()) {
			view.post(new Runnable() {
				public void run() {
					updateTranslation();
				}
			});
		}
	}

	@Override
	public void onScrollFinished() {
		if (animator.getState() == 4) {
			animator.advance();
		} else {
			animator.finish();
			animating = false;
		}
	}

	public void setTranslation(float translationY) {
		// The value is stored even when it is not applied, because showIfExploreWindow uses a
		// non-zero stored value to decide whether to slide back in.
		this.translationY = translationY;

		if (!ModuleJudger.getInstance().useMercury()) {
			return;
		}

		// Home windows are never translated. If the menu is showing, it is re-laid out to follow
		// the moved bar.
		if (!LeControlCenter.getInstance().isCurrentHomeWindow()) {
			view.setTranslationY(translationY);
			if (LeControlCenter.getInstance().isMenuShow()) {
				LeControlCenter.getInstance().getMenu().requestLayout();
			}
		}
	}

	/**
	 * Slides the bar back in only when it was left translated and an explore window is current.
	 */
	public void showIfExploreWindow() {
		if (translationY != 0) {
			if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
				animateIn();
			}
		}
	}

	public void reset() {
		return;
	}

	public void hideTitlebar() {
		animateOut();
	}
}
