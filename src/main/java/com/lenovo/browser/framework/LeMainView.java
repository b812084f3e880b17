/*
 * Root container that swaps browser windows and keeps each window's pause and resume in step with
 * being attached. A switch adds the target window, schedules an orientation update and starts any
 * animations; when the animation ends, or at once without one, it may wait for the target's web
 * view before detaching the old window and running the caller's callback. For home-to-explore the
 * explore window goes to the bottom under a full-size mask that stays until the old window is
 * detached. The mask's colour follows the theme and a registered event.
 */
package com.lenovo.browser.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.center.LeEventCenter.EventListener;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.explornic.LeExploreWindow;
import com.lenovo.browser.explornic.LeWebViewHelper;
import com.lenovo.browser.settinglite.LeWebviewThemeView;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.window.LeHomeWindow;
import com.lenovo.browser.window.LeWindow;
import com.lenovo.browser.window.LeWindowManager;
import com.lenovo.webkit.LeWebView;

public class LeMainView extends LeView implements LeEventCenter.EventListener {

	/**
	 * Created from the constructor; destroy sets it to null, after which getWindowManager returns
	 * null.
	 */
	protected LeWindowManager windowManager;
	/**
	 * Clickable cover, so it takes touches while a home-to-explore switch is pending;
	 * detachWindowAndRun removes it.
	 */
	private View maskView;

	public LeMainView(Context context) {
		super(context);
    	Logger.log("cw mainview create");
		
		initWindowManager();
		setContentDescription("mainview");

		initMaskView(context);
		// Must follow initMaskView, since updateMaskColor does nothing while the mask is null.
		updateMaskColor();
	}

	private void initMaskView(Context context) {
		maskView = new View(context);
		maskView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		maskView.setClickable(true);
		// Event id 2000 is handled in onEventRecieved by recolouring the mask.
		LeEventCenter.getInstance().registerObserver(this, 2000);
	}

	private void slideInHomeWindow(LeExploreWindow fromWindow, LeHomeWindow toWindow) {
		slideInHomeWindow(fromWindow, toWindow, null);
	}

	private void slideInHomeWindow(LeExploreWindow fromWindow, LeHomeWindow toWindow, SafeRunnable runnable) {
		Animation animation;
		
		int width = toWindow.getMeasuredWidth();
		// Starts a fifth of the width to the left and slides to rest; a width of 1080 enters from
		// x = -216 over 100 ms.
		animation = new TranslateAnimation((float)(-width * 0.2), 0.0f, 0.0f, 0.0f);
		animation.setDuration(100);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		
		switchWindow(fromWindow, null, toWindow, animation, runnable);
	}

	// lets the nested listener classes reach the private detach logic
	static void callDetachWindowAndRun(LeMainView mainView, LeWindow leWindow, SafeRunnable leSafeRunnable) {
		mainView.detachWindowAndRun(leWindow, leSafeRunnable);
	}

	private void detachWindowAndRun(LeWindow leWindow, SafeRunnable leSafeRunnable) {
		// If the window is still the one showing, an explore window is removed and re-added around
		// the callback, pausing and resuming it; any other showing window stays attached and the
		// callback does not run.
		if (LeControlCenter.getInstance().getCurrentShowingWindow() == leWindow) {
			if (leWindow instanceof LeExploreWindow) {
				removeView(leWindow);
				if (leSafeRunnable != null) {
					leSafeRunnable.runSafely();
				}
				addView(leWindow);
			}
		} else {
			// Otherwise the mask goes as well, since it only covers the pending switch.
			removeView(maskView);
			removeView(leWindow);
			if (leSafeRunnable != null) {
				leSafeRunnable.runSafely();
			}
		}
	}

	private void switchHomeToExplore(LeHomeWindow fromWindow, LeExploreWindow toWindow) {
		switchHomeToExplore(fromWindow, toWindow, null);
	}

	private void switchHomeToExplore(LeHomeWindow fromWindow, LeExploreWindow toWindow, SafeRunnable runnable) {
		switchWindow(fromWindow, null, toWindow, null, runnable);
	}

	private void switchWindowAnimated(LeWindow fromWindow, LeWindow toWindow, Animation animation, SafeRunnable runnable) {
		switchWindow(fromWindow, null, toWindow, null, runnable);
	}

	private void updateMaskColor() {
		if (maskView != null) {
			// Dark theme uses a fixed mask colour; otherwise the mask matches the web view theme
			// background.
			if (LeThemeManager.getInstance().isDarkTheme()) {
				maskView.setBackgroundColor(0xFF0F1014);
			} else {
				maskView.setBackgroundColor(LeWebviewThemeView.getWebViewThemeBgColor());
			}
		}
	}

	// APIs
	public void destroy() {
		windowManager.recycle();
		this.removeAllViews();
		// Leaves the manager null, so a second destroy would fail on the recycle call.
		windowManager = null;
	}

	public void insertView(View view, boolean flag) {
		// true stacks the view on top; false puts it at index 0, behind every existing child.
		if (flag) {
			addView(ViewUtils.detachFromParent(view));
		} else {
			addView(ViewUtils.detachFromParent(view), 0);
		}
        Logger.log("main view insert:" + view);
	}

	public void switchWindow(LeWindow leWindow1, Animation fromAnimation, LeWindow leWindow2, Animation toAnimation, SafeRunnable runnable) {
		// Always requests release, so the switch waits for the target's web view before detaching
		// the old window.
		switchWindowWithFlag(leWindow1, fromAnimation, leWindow2, toAnimation, runnable, true);
	}

    public void switchWindowWithFlag(LeWindow leWindow1, Animation fromAnimation, LeWindow leWindow2, Animation toAnimation, SafeRunnable runnable,boolean releaseWindow) {
		// Switching a window to itself does nothing, and the callback is not run.
		if (leWindow1 == leWindow2) {
			return;
		}

		// A view that still has a parent cannot be added, so the target is freed first.
		ViewUtils.detachFromParent(leWindow2);
		new Handler(Looper.getMainLooper()).postDelayed(new LeMainView$1(this, leWindow1, leWindow2), 100L);
		if (leWindow1 instanceof LeHomeWindow && leWindow2 instanceof LeExploreWindow) {
			// Index 0 puts the explore window beneath the current one; the mask is re-attached on
			// top until detachWindowAndRun removes it.
			addView(leWindow2, 0);
			ViewUtils.detachFromParent(maskView);
			addView(maskView);
			if (LeControlCenter.getInstance().getTitlebarView() != null) {
				LeControlCenter.getInstance().getTitlebarView().setVisibility(View.VISIBLE);
			}
		} else {
			addView(leWindow2);
		}

		boolean hasAnimation = false;
		// The listener goes on the target animation, or on the source animation only when the
		// target has none, so the switch finishes once.
		LeMainView$2 animListener = new LeMainView$2(this, leWindow2, leWindow1, runnable, releaseWindow);

		if (toAnimation != null) {
			hasAnimation = true;
			leWindow2.startAnimation(toAnimation);
			toAnimation.setAnimationListener(animListener);
		}
        if (fromAnimation != null) {
            hasAnimation = true;
            leWindow1.startAnimation(fromAnimation);
            if (toAnimation == null)
                fromAnimation.setAnimationListener(animListener);
        }
        if (hasAnimation == false) {
            switchWindowWhenReady(leWindow2, leWindow1, runnable, releaseWindow);
        }
	}

	public void switchWindowWhenReady(LeWindow toWindow, LeWindow fromWindow, SafeRunnable callback, boolean needRelease) {
		LeWebView webview = null;
		// Only an explore window has a web view to wait for; for other targets webview stays null.
		if (toWindow != null && toWindow instanceof LeExploreWindow)
			webview = ((LeExploreWindow)toWindow).getExploreView();
		// Without release the old window is detached at once, without waiting.
		if (needRelease == false) {
			detachWindowAndRun(fromWindow, callback);
		} else {
			LeWebViewHelper.runWhenReady(webview, new LeMainView$3(this, toWindow, fromWindow, callback));
		}
	}

	public void switchWindowWithOptions(
			LeWindow fromWindow, LeWindow toWindow,
			boolean scale, Animation animationA, boolean transparent,
			SafeRunnable runnable, boolean zoom) {
		// A null target makes the whole call do nothing.
		if (toWindow != null) {
			// Presets apply only with a source: explore-to-home slides and home-to-explore has no
			// animation, both always waiting; other pairs pass zoom as the release flag.
			if (scale && fromWindow != null) {
				if (fromWindow instanceof LeExploreWindow && toWindow instanceof LeHomeWindow) {
					slideInHomeWindow((LeExploreWindow) fromWindow, (LeHomeWindow) toWindow, runnable);
				}else if (fromWindow instanceof LeHomeWindow && toWindow instanceof LeExploreWindow) {
					switchHomeToExplore((LeHomeWindow) fromWindow, (LeExploreWindow) toWindow, runnable);
				} else {
					switchWindowWithFlag(fromWindow, null, toWindow, null,
							runnable, zoom);
				}
			} else if (animationA != null) {
				switchWindowAnimated(fromWindow, toWindow, animationA, runnable);
			} else {
				switchWindowWithFlag(fromWindow, null, toWindow, null,
						runnable, zoom);
			}
		}
	}

	@Override
	public void addView(View view, int index, ViewGroup.LayoutParams layoutparams) {
		if (view instanceof LeWindow) {
			((LeWindow)view).onResume();
		}
		super.addView(view, index, layoutparams);
	}

	protected void initWindowManager() {
		windowManager = new LeWindowManager(false);
		addView(ViewUtils.detachFromParent(windowManager.getCurrentWrapper().getWindow()));
	}

	public LeWindowManager getWindowManager() {
		return windowManager;
	}

	@Override
	public void onEventRecieved(int eventId, Object obj) {
		switch (eventId) {
			case 2000:
				// Unlike updateMaskColor, this ignores the dark theme and always uses the web view
				// theme colour.
				maskView.setBackgroundColor(LeWebviewThemeView.getWebViewThemeBgColor());
				break;
			default:
				break;
		}
	}

	@Override
	public void onThemeChanged() {
		updateMaskColor();
	}

	@Override
	public void removeView(View view) {
		super.removeView(view);
		// Pause follows removal, mirroring the resume in addView.
		if (view instanceof LeWindow) {
			((LeWindow) view).onPause();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// The first web view found under this view is attached or detached to match the new
		// visibility before the visibility itself changes.
		LeWebView webView = LeWebViewHelper.findWebView(this);
		if (webView != null) {
			if (visibility == View.VISIBLE) {
				webView.attach();
			} else {
				webView.dettach();
			}
		}
		super.setVisibility(visibility);
	}
}
