/*
 * Provides the home window, whose content view holds a custom home view if the custom manager
 * supplies one, or a default home view otherwise. Two border decor views are measured at their own
 * height and laid out below the tab strip and any visible title bar, with the bottom one aligned
 * to the content's bottom. canShowClock always returns false, so the content view's edge-swipe
 * tips never appear here. Models are accepted only when they carry a wrapper to resume or a
 * runnable to run.
 */
package com.lenovo.browser.window;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.framework.ui.LeBorderDecorView;
import com.lenovo.browser.home.view.LeHomeView;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.titlebar.LeTitlebarView;

public class LeHomeWindow extends LeWindow {
	
	protected LeBorderDecorView topDecorView,bottomDecorView;

	public LeHomeWindow(Context context, boolean isMainWindow, boolean fullView) {
		super(context, isMainWindow, null, true);
		
		topDecorView = createDecorView(context);
		addView(topDecorView);
				bottomDecorView = createDecorView(context);
				addView(bottomDecorView);

		if (fullView) {
			// A ViewGroup skips onDraw by default, so this is needed for the themed background to
			// be painted.
			setWillNotDraw(false);
		}
	}
	
	public LeBorderDecorView createDecorView(Context context) {
	return new LeBorderDecorView(context, 0);
	}

	@Override
	protected LeContentView createContentView(Context context, Object obj) {
		LeContentView contentView = new LeContentView(context);
		contentView.setWindow(this);

		// The custom manager gets the first chance to fill the view, and the default home view is
		// added only when it declines.
		if (!LeCustomManager.getInstance().addHomeView(contentView)) {
			addHomeContentView(contentView);
		}

		return contentView;
	}

	@Override
	public LeWindow showWithBars() {
		super.showWithBars();

		// Runs after the base class has shown the bars, so the title bar ends up hidden on the
		// home window.
		LeControlCenter.getInstance().getTitlebarView().setVisibility(View.GONE);
		exitFullScreen();
		return this;
	}

	@Override
	public LeWindowWrapper createWrapper(LeWindowWrapper wrapper) {
		// The passed wrapper is ignored, and each call builds a new home wrapper around a fresh
		// model.
		return new LeWindowWrapper$LeHomeWrapper(this, new LeWindowModel());
	}

	@Override
	protected boolean canShowClock(boolean toRight) {
		return false;
	}

	@Override
	protected void onStart() {
		getWindowWrapper().goForward(initialized);
	}

	@Override
	protected void onDestroyView() {
	}

	@Override
	public void onPrepare() {

	}

	@Override
	public boolean handleModel(LeWindowModel model) {
		return false;
	}

	@Override
	public boolean handleModelAction(LeWindowModel model) {
		return model.getWrapper() != null || model.getRunnable() != null;
	}

	@Override
	public boolean handleModelWithFlag(LeWindowModel model, boolean animated) {
		// A wrapper takes precedence over a runnable. The runnable runs synchronously on the
		// calling thread, and the animated flag is not used.
		if (!(this.handleModelAction(model))) {
			return false;
		}
		LeWindowWrapper wrapper = model.getWrapper();
		if (wrapper != null) {
			LeWindowWrapper.sWindowManager.changeMode(wrapper.resume(),
					true);
		} else {
			Runnable runnable = model.getRunnable();
			runnable.run();
		}
		return true;
	}

	@Override
	protected boolean handleModelWithFlags(LeWindowModel model, boolean animated, boolean lazyInit) {
		return false;
	}

	@Override
	public boolean canHandleBack() {
		LeCustomManager customManager = LeCustomManager.getInstance();
		return customManager.refreshInHome();
	}

	@Override
	protected void layoutContent() {
		super.layoutContent();

		if (LeControlCenter.getInstance().getControlView() != null) {
			// The top offset is the tab strip height plus the title bar's height when it is
			// visible. With a 100 px tab strip and a hidden title bar, the top decor sits at y =
			// 100.
			int mStartY = 0;
			int height = LeControlCenter.getInstance().getControlView()
					.getTabHeight();
			mStartY += height;

			// titleBar
			LeTitlebarView titleBar = LeControlCenter.getInstance()
					.getTitlebarView();
			if (titleBar != null) {
				if (titleBar.getVisibility() == View.VISIBLE) {
					mStartY += titleBar.getMeasuredHeight();
				}
			}
			
			//position the topview
			if (topDecorView != null && topDecorView.getVisibility() == View.VISIBLE) {

			ViewUtils.layoutAt(topDecorView, 0, mStartY);
			}

			
			// Aligns the bottom decor's bottom edge with the content's bottom: with a start of
			// 100, content 1500 high and a 20 px decor, it is placed at 1580.
			int bottomPos = mStartY + contentView.getMeasuredHeight() - bottomDecorView.getMeasuredHeight();
			if (bottomDecorView != null
					&& bottomDecorView.getVisibility() == View.VISIBLE) {
				ViewUtils.layoutAt(bottomDecorView, 0, bottomPos);
			}
		}
	}
	
	

	@Override
	protected void measureContent(int widthMeasureSpec, int heightMeasureSpec) {
		super.measureContent(widthMeasureSpec, heightMeasureSpec);
		
		if (topDecorView != null
				&& topDecorView.getVisibility() == View.VISIBLE) {
			// A spec of 0 is UNSPECIFIED with size 0, so each decor takes whatever height it asks
			// for.
			topDecorView.measure(widthMeasureSpec, 0);
		}
		if (bottomDecorView != null
				&& bottomDecorView.getVisibility() == View.VISIBLE) {
			bottomDecorView.measure(widthMeasureSpec, 0);
		}
	}

	@Override
	public void releaseContent() {
		// The custom manager's result is ignored, and the base release always runs afterwards.
		if (!LeCustomManager.releaseHome(contentView)) {
			// do nothing
		}
		super.releaseContent();
	}

	public LeHomeView getHomeView() {
		// Returns the home view only when it is the content view's sole child, so a custom home
		// view yields null.
		if (this.contentView != null && this.contentView.getChildCount() == 1
				&& this.contentView.getChildAt(0) instanceof LeHomeView) {
			return (LeHomeView) this.contentView.getChildAt(0);
		}
		return null;
	}

	public void addHomeContentView(LeContentView contentView) {
		LeHomeView homeView = new LeHomeView(getContext());
		contentView.addView(homeView);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Fills the whole canvas with the theme colour after the base drawing, and children are
		// drawn over it afterwards.
		canvas.drawColor(LeThemeOldApi.getBgColor());
	}

}
