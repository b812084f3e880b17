/*
 * Hosts the browser's chrome as one custom ViewGroup: a tab strip on tablets that support it, a
 * title bar, a bottom toolbar, a popup menu, an optional multi-window panel and a dimming mask
 * that sits behind the open panel. It measures and lays these children out by hand, switching
 * between a portrait phone layout and a layout used for landscape and all tablets. The menu and
 * multi-window panel open and close through showView, hideView and hideViewImmediately, which
 * slide the panel, fade the mask and pause or resume the current explore window around the
 * overlay. Only one panel is open at a time, and handleBack, which the mask also calls on a
 * touch-down, closes whichever is showing.
 */
package com.lenovo.browser.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.center.LeEventCenter.EventListener;
import com.lenovo.browser.core.ui.LeDecreaseInterpolator;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.explornic.LeExploreWindow;
import com.lenovo.browser.menu.LeMenu;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.titlebar.LeTitlebarView;
import com.lenovo.browser.toolbar.LeToolbarView;
import com.lenovo.browser.window.LeMultiWinLayout;
import com.lenovo.browser.windowtab.LeWindowTab;

public class LeControlView extends ViewGroup implements EventListener {
	/**
	 * Most recent slide animation from showView or hideView; isAnimating reads it.
	 */
	private Animation currentAnimation;
	private LeDecreaseInterpolator decreaseInterpolator;
	private LeMaskView maskView;
	private LeMenu menu;
	private LeMultiWinLayout multiWinLayout;
	private LeTitlebarView titlebarView;
	private LeToolbarView toolbarView;
	private LeWindowTab tabView;

	public LeControlView(final Context context) {
		super(context);
		// Shared by every slide animation that createTranslateAnimation builds.
		this.decreaseInterpolator = new LeDecreaseInterpolator();
		initViews();
		// Listens for event 112, which re-runs switchToolbarMode; release unregisters the same id.
		LeEventCenter.getInstance().registerObserver(this, 112);
		setWillNotDraw(false);
	}

	private Animation createTranslateAnimation(float fromY, float toY) {
		// Type 1 is Animation.RELATIVE_TO_SELF, so the Y values are fractions of the animated
		// view's own height. For example, fromY 1.0 starts the view one full height below its
		// laid-out position.
		Animation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, fromY, 1, toY);
		translateAnimation.setDuration(200);
		translateAnimation.setInterpolator(this.decreaseInterpolator);
		return translateAnimation;
	}

	private Animation getHideAnimation() {
		// In portrait the panel slides down off the bottom edge. Otherwise it slides up off the
		// top, matching where layoutLandscape places the menu.
		return createTranslateAnimation(0.0f, isPortraitLayout() ? 1.0f : -1.0f);
	}

	private Animation getShowAnimation() {
		return createTranslateAnimation(isPortraitLayout() ? 1.0f : -1.0f, 0.0f);
	}

	/**
	 * Adding children in this order sets their drawing order, so each later child draws over the
	 * earlier ones. Visibility 8 is View.GONE.
	 */
	private void initViews() {
		this.maskView = new LeMaskView(this, getContext());
		this.maskView.setVisibility(8);
		addView(this.maskView);
		this.menu = new LeMenu(getContext());
		this.menu.setVisibility(8);
		addView(this.menu);
		this.titlebarView = new LeTitlebarView(getContext());
		this.titlebarView.setVisibility(8);
		addView(this.titlebarView);
		this.toolbarView = new LeToolbarView(getContext());
		addView(this.toolbarView);
		if (DeviceUtils.isTablet() && DeviceUtils.supportsWindowTab()) {
			this.tabView = new LeWindowTab(getContext(), LeControlCenter.getInstance().getWindowManager());
			addView(this.tabView);
		}
		// The title bar is handed the toolbar's buttons before switchToolbarMode, which decides
		// which of the two bars shows them.
		this.titlebarView.setToolbarButtons(this.toolbarView.getToolbarContent().getToolbarButtons());
		switchToolbarMode();
		initTabs();
	}

	private boolean isPortraitLayout() {
		// Orientation 1 is portrait. Tablets always take the landscape path, whatever their
		// orientation.
		return !DeviceUtils.isTablet() && getResources().getConfiguration().orientation == 1;
	}

	private void layoutPortrait() {
		// The menu's bottom edge rests on top of the toolbar. For example, a height of 1920, a
		// toolbar of 144 and a menu of 600 give a top of 1176.
		int measuredHeight = (getMeasuredHeight() - this.toolbarView.getMeasuredHeight()) - this.menu.getMeasuredHeight();
		ViewUtils.layoutAt(this.menu, 0, measuredHeight);
		if (this.multiWinLayout != null) {
			// The multi-window panel is right-aligned and also sits just above the toolbar.
			ViewUtils.layoutAt(this.multiWinLayout, getMeasuredWidth() - this.multiWinLayout.getMeasuredWidth(), (getMeasuredHeight() - this.toolbarView.getMeasuredHeight()) - this.multiWinLayout.getMeasuredHeight());
		}
	}

	@SuppressLint({"NewApi"})
	private void layoutLandscape() {
		int measuredHeight = this.titlebarView.getMeasuredHeight();
		if (this.multiWinLayout != null) {
			// The multi-window panel is offset by the title bar height only, before the tab height
			// is added below.
			ViewUtils.layoutAt(this.multiWinLayout, getMeasuredWidth() - this.multiWinLayout.getMeasuredWidth(), measuredHeight);
		}
		if (this.tabView != null) {
			measuredHeight += this.tabView.getMeasuredHeight();
		}
		int menuTop = (DeviceUtils.isTablet() && StatusBarHelper.isKitKatOrLater()) ? ViewUtils.getStatusBarHeight(getContext()) + measuredHeight : measuredHeight;
		// Adding the title bar's translationY makes the menu follow the title bar as it slides.
		// For example, with a title bar of 120, a tab strip of 80, a status bar of 48 and a
		// translationY of -120, the top is 128.
		ViewUtils.layoutAt(this.menu, getMeasuredWidth() - this.menu.getMeasuredWidth(), (int) (((float) menuTop) + this.titlebarView.getTranslationY()));
	}

	private void refreshLayoutMode() {
		switchToolbarMode();
	}

	private void switchToolbarMode() {
		if (isPortraitLayout()) {
			this.titlebarView.hideToolbarButtons();
			this.toolbarView.addButtons();
		} else {
			this.toolbarView.removeButtons();
			this.titlebarView.showToolbarButtons();
		}
	}

	/**
	 * Shows the view at once. The view slides in while the mask fades in after a 50 ms delay. If
	 * the config asks for it, the current explore window is paused for as long as the overlay is
	 * up.
	 */
	public void showView(View view) {
		view.setVisibility(0);
		this.maskView.setVisibility(0);
		this.currentAnimation = getShowAnimation();
		view.setAnimation(this.currentAnimation);
		this.currentAnimation.start();
		Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(200);
		alphaAnimation.setStartOffset(50);
		this.maskView.setAnimation(alphaAnimation);
		alphaAnimation.start();
		if (LeExploreWindow.sConfig.isPauseOnOverlay() && LeControlCenter.getInstance().isCurrentExploreWindow()) {
			LeControlCenter.getInstance().getCurrentExploreWrapper().getWindow().pauseForOverlay();
		}
	}

	public void updateTabItem(String url, int itemCount) {
		if (this.tabView != null) {
			this.tabView.updateItem(url, itemCount);
		}
	}

	public boolean isMenuShowing() {
		return this.menu.getVisibility() == 0;
	}

	/**
	 * Visibility is set to GONE right after the animation starts, and the mask fade-out runs the
	 * same way. The explore window resumes only when the slide ends, through the listener below.
	 */
	public void hideView(View view) {
		this.currentAnimation = getHideAnimation();
		view.setAnimation(this.currentAnimation);
		this.currentAnimation.start();
		view.setVisibility(8);
		Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(200);
		this.maskView.setAnimation(alphaAnimation);
		alphaAnimation.start();
		this.maskView.setVisibility(8);
		this.currentAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (LeExploreWindow.sConfig.isPauseOnOverlay() && LeControlCenter.getInstance().isCurrentExploreWindow()) {
					LeControlCenter.getInstance().getCurrentExploreWrapper().getWindow().resumeFromOverlay();
				}
			}
		});
	}

	public boolean isMultiWinShowing() {
		return this.multiWinLayout != null && this.multiWinLayout.getVisibility() == 0;
	}

	/**
	 * Unlike hideView, this skips the animations and resumes the explore window at once.
	 */
	public void hideViewImmediately(View view) {
		view.setVisibility(8);
		this.maskView.setVisibility(8);
		view.clearAnimation();
		this.maskView.clearAnimation();
		if (LeExploreWindow.sConfig.isPauseOnOverlay() && LeControlCenter.getInstance().isCurrentExploreWindow()) {
			LeControlCenter.getInstance().getCurrentExploreWrapper().getWindow().resumeFromOverlay();
		}
	}

	public boolean isAnimating() {
		// True only while the last slide has not ended and the menu is visible. So a multi-window
		// animation blocks input only if the menu is also visible.
		return this.currentAnimation == null ? false : !this.currentAnimation.hasEnded() ? isMenuShowing() : false;
	}

	public void toggleMultiWin() {
		if (!isAnimating()) {
			if (isMultiWinShowing()) {
				hideMultiWin();
			} else {
				showMultiWin();
			}
		}
	}

	/**
	 * A fresh panel is built on each open and inserted at the toolbar's index, so it draws below
	 * the toolbar and tab strip. bringToFront then moves the title bar to the last index so it
	 * draws over the panel.
	 */
	public void showMultiWin() {
		hideMenuImmediately();
		int indexOfChild = indexOfChild(this.toolbarView);
		multiWinLayout = new LeMultiWinLayout(getContext(), LeControlCenter.getInstance().getWindowManager());
		addView(this.multiWinLayout, indexOfChild);
		titlebarView.bringToFront();
		showView(this.multiWinLayout);
		LeControlCenter.getInstance().getToolbarView().setMultiWinShowing(true);
	}

	public void hideMultiWin() {
		if (this.multiWinLayout != null) {
			hideView(this.multiWinLayout);
			// The panel is removed and the field cleared right after the hide animation starts,
			// so isMultiWinShowing() is false at once.
			removeView(this.multiWinLayout);
			this.multiWinLayout = null;
			LeControlCenter.getInstance().getToolbarView().setMultiWinShowing(false);
		}
	}

	/**
	 * Closes the multi-window panel without animation, then resets the menu's page, items, state
	 * and focus before it slides in. lockShow keeps the title bar visible while the menu is open.
	 */
	public void showMenu() {
		if (this.menu != null) {
			hideMultiWinImmediately();
			this.menu.resetPage();
			this.menu.refreshItems();
			this.menu.refreshState();
			this.menu.resetFocus();
			showView(this.menu);
			this.menu.requestFocus();
			if (this.titlebarView != null) {
				LeControlCenter.getInstance().getToolbarView().getMenuButton().setSelected(true);
				this.titlebarView.getHideDelegate().lockShow();
			}
		}
	}

	public LeMenu getMenu() {
		return this.menu;
	}

	public LeMultiWinLayout getMultiWinLayout() {
		return this.multiWinLayout;
	}

	public int getTabHeight() {
		// Returns 0 when there is no tab strip or it is not visible, matching how onLayout skips
		// it.
		return (this.tabView == null || this.tabView.getVisibility() != 0) ? 0 : this.tabView.getMeasuredHeight();
	}

	public LeTitlebarView getTitlebarView() {
		return this.titlebarView;
	}

	public LeToolbarView getToolbarView() {
		return this.toolbarView;
	}

	/**
	 * Reverses the menu-button selection and the title bar lock that showMenu set.
	 */
	public void hideMenu() {
		hideView(this.menu);
		LeControlCenter.getInstance().getToolbarView().getMenuButton().setSelected(false);
		this.titlebarView.getHideDelegate().unlockShow();
	}

	public void hideMenuImmediately() {
		hideViewImmediately(this.menu);
		LeControlCenter.getInstance().getToolbarView().getMenuButton().setSelected(false);
		this.titlebarView.getHideDelegate().unlockShow();
	}

	public void hideMultiWinImmediately() {
		if (this.multiWinLayout != null) {
			hideViewImmediately(this.multiWinLayout);
			removeView(this.multiWinLayout);
			this.multiWinLayout = null;
			LeControlCenter.getInstance().getToolbarView().setMultiWinShowing(false);
		}
	}

	/**
	 * Undoes the constructor's observer registration and detaches all children. The title bar and
	 * toolbar references are cleared after their own cleanup.
	 */
	public void release() {
		LeEventCenter.getInstance().unregisterObserver(this, 112);
		removeAllViews();
		if (this.titlebarView != null) {
			this.titlebarView.clearViews();
			this.titlebarView = null;
		}
		if (this.toolbarView != null) {
			this.toolbarView.release();
			this.toolbarView = null;
		}
	}

	/**
	 * Returns true when the back press was consumed. While a menu animation runs the press is
	 * swallowed without any action, and the menu is closed before the multi-window panel.
	 */
	public boolean handleBack() {
		if (isAnimating()) {
			return true;
		}
		if (isMenuShowing()) {
			hideMenu();
			return true;
		} else if (!isMultiWinShowing()) {
			return false;
		} else {
			hideMultiWin();
			return true;
		}
	}

	public void initTabs() {
		if (this.tabView != null) {
			this.tabView.initTabs();
		}
	}

	public void pauseViews() {
		if (this.titlebarView != null) {
			this.titlebarView.enterProgressOnly();
		}
		// The toolbar stays visible while the multi-window panel is open. The title bar and tab
		// strip change regardless.
		if (!(this.toolbarView == null || isMultiWinShowing())) {
			this.toolbarView.hideForFullscreen();
		}
		if (this.tabView != null) {
			this.tabView.hideForFullscreen();
		}
	}

	public void resumeViews() {
		if (this.titlebarView != null) {
			this.titlebarView.exitProgressOnly();
		}
		if (this.toolbarView != null) {
			this.toolbarView.restoreFromFullscreen();
		}
		if (this.tabView != null) {
			this.tabView.restoreFromFullscreen();
		}
	}

	@Override
	public void onEventRecieved(int i, Object obj) {
		switch (i) {
			case 112:
				// Case 112 falls through to the default return, which changes nothing.
				refreshLayoutMode();
			default:
				return;
		}
	}

	@Override
	protected void onLayout(boolean z, int i, int i2, int i3, int i4) {
		// On tablets from KitKat on, content starts below the status bar. The tab strip and then
		// the title bar stack down from there.
		int top = (DeviceUtils.isTablet() && StatusBarHelper.isKitKatOrLater()) ? ViewUtils.getStatusBarHeight(getContext()) : 0;
		if (this.tabView != null && this.tabView.getVisibility() == 0) {
			ViewUtils.layoutAt(this.tabView, 0, top);
			top += this.tabView.getMeasuredHeight();
		}
		ViewUtils.layoutAt(this.titlebarView, 0, top);
		// The mask starts at the top-left, and its height from onMeasure stops it above the
		// toolbar.
		ViewUtils.layoutAt(this.maskView, 0, 0);
		ViewUtils.layoutAt(this.toolbarView, 0, getMeasuredHeight() - this.toolbarView.getMeasuredHeight());
		if (isPortraitLayout()) {
			layoutPortrait();
		} else {
			layoutLandscape();
		}
	}

	@Override
	protected void onMeasure(int i, int i2) {
		int size = MeasureSpec.getSize(i);
		int size2 = MeasureSpec.getSize(i2);
		if (this.tabView != null) {
			this.tabView.measure(i, i2);
		}
		this.titlebarView.measure(i, i2);
		this.toolbarView.measure(i, i2);
		// Every child gets the parent's specs except the mask, whose height excludes a visible
		// toolbar. For example, a height of 1920 minus a toolbar of 144 gives 1776.
		this.maskView.measure(i, MeasureSpec.makeMeasureSpec(this.toolbarView.getVisibility() == 0 ? size2 - this.toolbarView.getMeasuredHeight() : size2, MeasureSpec.getMode(i2)));
		this.menu.measure(i, i2);
		if (this.multiWinLayout != null) {
			this.multiWinLayout.measure(i, i2);
		}
		// Takes the full spec sizes, whatever the children measured.
		setMeasuredDimension(size, size2);
	}

	public void pauseToolbar() {
		this.toolbarView.pause();
		if (this.tabView != null) {
			// Hiding the tab strip makes onLayout move the title bar up to the top.
			this.tabView.setVisibility(8);
		}
	}

	public void resumeToolbar() {
		this.toolbarView.resume();
		if (this.tabView != null) {
			this.tabView.setVisibility(0);
		}
	}

	public void setIsShowToolBarTag(boolean z) {
		// The tag flag is passed on only while the toolbar is not hidden. Otherwise the call does
		// nothing.
		if (this.toolbarView != null && !this.toolbarView.isHidden()) {
			this.toolbarView.getToolbarContent().setIsShowTag(z);
		}
	}

	/**
	 * Translucent black backdrop shown behind the menu or multi-window panel.
	 */
	static class LeMaskView extends View {
		final LeControlView owner;
		public LeMaskView(LeControlView v, Context context) {
			super(context);
			owner = v;
			setTag("menu_mask_view");
			// Being clickable, the mask takes touches instead of letting them reach the views
			// beneath it.
			this.setClickable(true);
			setBackgroundColor(0x66000000);
		}


		@Override
		protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
			// Fills whatever size the parent's specs give, which is why the parent limits the
			// height spec.
			this.setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		}

		@Override
		public boolean onTouchEvent(final MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A touch-down on the mask acts like a back press and closes the open panel. The
				// event still goes to the default handling afterwards.
				owner.handleBack();
				break;
			}
			return super.onTouchEvent(event);
		}

	}
}
