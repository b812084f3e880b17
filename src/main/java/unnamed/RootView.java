/*
 * Top-level Android view that stacks the browser's layers in a fixed z-order and lets a
 * TouchTracker see touches before normal dispatch. When the base class reports a bottom inset
 * change, onResizeHeightChanged shows or hides a bottom assist bar and shifts the dialog, feature
 * panel or main view by the inset. Feature pages are opened, stacked, popped and closed through
 * the inner FeatureCallbacks, which pairs the ControlCenterPanel's animations with the
 * ActionRouter that toggles the views underneath. Dialogs and float views go through show and
 * dismiss methods that manage their containers' visibility, backdrop and fade.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.PopupLayer;
import com.lenovo.browser.core.ui.LeAdjustResizeView;
import com.lenovo.browser.core.ui.TouchTracker;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.explornic.ScreenshotHelper;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.titlebar.TitleBarView;
import com.lenovo.browser.window.HomeContentView;

@SuppressLint("NewApi")
public class RootView extends LeAdjustResizeView {
	private MainView mainView;
	private BrowserContainer controlView;
	private FloatContainer floatView;
	private ControlCenterPanel featureView;
	private BaseContainer backgroundView;
	private PopupLayer popupView;
	/**
	 * onMeasure compares this with the new height to decide needsRelayout.
	 */
	private int lastHeight; // last measured height, used to see if resize
							// required
	private boolean needsRelayout; // need layout after the resize
	/**
	 * Screen position of this view; null until the first layout, then refreshed on layouts that
	 * follow a height change.
	 */
	private Point location;
	private BaseContainer dialogContainer;
	private AssistContainer assistContainer;
	/**
	 * Attached to mainView; sets the visibility of the content below the feature panel as pages
	 * open and close.
	 */
	private ActionRouter.ActionRouterHandler actionRouter;
	private SysPopupLayout sysPopupLayout;
	/**
	 * Sees touches first in dispatch, intercept and onTouchEvent; a true result from it consumes
	 * the event here.
	 */
	private TouchTracker gestureProcessor;
	private FeatureCallbacks callbacks;

	public RootView(Context context) {
		super(context, StatusBarHelper.isKitKatOrLater());
		Logger.log("cw rootview create");
		// A ViewGroup skips its own drawing by default; this turns drawing back on.
		setWillNotDraw(false);
		// popupView is assigned later in this constructor; drags only arrive once touches flow,
		// after construction.
		gestureProcessor = new TouchTracker(new TouchTracker.TouchListener() {

			@Override
			public void onDrag(float dx, float dy) {
				popupView.onDragged(dx, dy);
			}

			@Override
			public void onPress(Point point) {
			}
		});

		backgroundView = new BaseContainer(context) {
			@Override
			public void addView(View child, int index,
					android.view.ViewGroup.LayoutParams params) {
				super.addView(child, index, params);
			}

			@Override
			protected void onMeasure(int widthMeasureSpec,
					int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			}
		};
		// INVISIBLE rather than GONE, so the background layer is still measured and laid out.
		backgroundView.setVisibility(View.INVISIBLE);
		addView(backgroundView);

		// FrameLayout draws later children above earlier ones, so the order of these addView calls
		// sets the layering from background up to the video layout.
		mainView = createMainView(context);
		addView(mainView);

		// The control center is initialised with this view after mainView exists and before the
		// remaining layers are built.
		LeControlCenter.getInstance().init(this);

		controlView = new BrowserContainer(context);
		addView(controlView);

		floatView = new FloatContainer(context);
		addView(floatView);

		callbacks = new FeatureCallbacks();

		featureView = new ControlCenterPanel(context, callbacks);
		// Stays GONE until showFeature opens the first page.
		featureView.setVisibility(View.GONE);
		addView(featureView);

		popupView = createPopupView(context);
		addView(popupView);

		dialogContainer = new BaseContainer(context);
		dialogContainer.setClickable(true);
		dialogContainer.setVisibility(View.GONE);
		addView(dialogContainer);

		sysPopupLayout = new SysPopupLayout(context);
		addView(sysPopupLayout);

		assistContainer = new AssistContainer(context);
		// Full width, wrapped height, anchored to the bottom and hidden until the bottom inset
		// slides up.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM;
		assistContainer.setVisibility(View.GONE);
		addView(assistContainer, lp);

		// This first assist view stays at index 0, because hideAssist never removes the last
		// remaining child.
		addAssistView(new MainView.ExploreContainer(context));

		actionRouter = new ActionRouter.ActionRouterHandler(mainView, floatView,
				controlView).attachTo(mainView);
		onThemeChanged();

		setContentDescription("rootview");

		// Inflated with no parent, so it gets default layout params from addView; added last, it
		// sits above every other layer.
		View viedeView = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_video_details, null);
		addView(viedeView);
	}

	private MainView createMainView(Context context) {
		return new MainView(context);
	}

	private PopupLayer createPopupView(Context context) {
		// Title bar and toolbar heights become the third and fourth margin values of the popup
		// layer.
		int topHeight = TitleBarView.getTitleBarHeight(context);
		int bottomHeight = NavigationBar.getToolbarHeight(context);
		PopupLayer.Margins margins = new PopupLayer.Margins(0, 0, topHeight,
				bottomHeight);
		return new PopupLayer(context, margins);
	}

	/**
	 * Pushes child on top of the assist stack and hides the view below it so only the newest
	 * shows; a child already present is left where it is. Example: with [explore] present, adding
	 * page P gives [explore GONE, P VISIBLE].
	 */
	private void addAssistView(View child) {
		((FrameLayout.LayoutParams) assistContainer.getLayoutParams()).gravity = Gravity.BOTTOM;
		if (assistContainer.indexOfChild(child) == -1) {
			assistContainer.addView(child, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// After the add, count - 2 is the view that was on top before.
			int preIndex = assistContainer.getChildCount() - 2;
			if (preIndex >= 0) {
				View preChild = assistContainer.getChildAt(preIndex);
				if (preChild != null) {
					preChild.setVisibility(View.GONE);
				}
			}
			Logger.log("RootKeyborad", "Add buttom assist: " + child);
		}
		Logger.log("RootKeyborad", "Prepare buttom assist: " + child);
	}

	/**
	 * With a feature panel open, the bar shows only if the top page's data is a View, which is
	 * pushed first; without a panel it shows only when no dialog is visible and isMercury() is
	 * true.
	 */
	private void showAssist() {
		if (isFeatureVisible()) {
			Object data = featureView.getTopViewData();
			if (data instanceof View) {
				addAssistView((View) data);
			} else
				return;
		} else if (isDialogVisible() || !LeExploreManager.isMercury())
			return;
		assistContainer.setVisibility(View.VISIBLE);
		assistContainer.onAssistShown();
	}

	private void hideAssist() {

		// Returning while already GONE keeps repeated hides from popping more than one assist view
		// per show.
		if (assistContainer.getVisibility() == View.GONE) {
			return;
		}

		// drop the topmost assist view and show the one below it again
		if (assistContainer.getChildCount() > 1) {
			assistContainer.removeViewAt(assistContainer.getChildCount() - 1);
		}
		int curIndex = assistContainer.getChildCount() - 1;
		if (curIndex >= 0) {
			View curChild = assistContainer.getChildAt(curIndex);
			if (curChild != null) {
				curChild.setVisibility(View.VISIBLE);
			}
		}
		
		assistContainer.setVisibility(View.GONE);
		assistContainer.onAssistHidden();
		Logger.log("RootKeyborad", "Hide assist");
	}

	public SafeRunnable addFeature(ControlCenterPanel.FeatureRequest request, boolean show) {
		// The flag is passed to featureView.addFeature unchanged; the returned runnable comes from
		// the panel.
		return callbacks.addFeature(request, show);
	}

	public void destroy() {
		// Children are released before removal; only mainView is nulled, which
		// onResizeHeightChanged checks, while the other fields keep their references.
		mainView.release();
		floatView.onReset();
		controlView.release();
		removeAllViews();
		mainView = null;
	}

	// a positive inset means the bottom area (e.g. the keyboard) has slid up
	@Override
	protected void onResizeHeightChanged(int deltaTop) {
		// Read before any child is adjusted, so the check below uses the root's position as it was
		// when the change arrived.
		int oldTop = getRootParentTop();
		boolean slidUp = deltaTop > 0;
		// Grows to the inset plus the assist bar height when the bar is visible. Example: deltaTop
		// 600 with a 120 px bar gives 720 for the dialog and feature panel.
		int bottomOffset = deltaTop;

		if (assistContainer != null) {
			// The bar appears only while sliding up and when the container allows it; any other
			// change hides it and pops its top view.
			if (slidUp && assistContainer.canShowAssist()) {
				adjustChildBottom(assistContainer, bottomOffset);
				showAssist();
			} else {
				hideAssist();
			}

			if (assistContainer.getVisibility() == View.VISIBLE) {
				bottomOffset += assistContainer.getMeasuredHeight();
			}
		}

		if (dialogContainer != null
				&& dialogContainer.getVisibility() == View.VISIBLE) {
			adjustChildBottom(dialogContainer, bottomOffset);
		}

		// The panel or main view is shifted only when the root's top is 0 or its normal top, or
		// when the inset is closing.
		if (oldTop == 0 || oldTop == getNormalTop() || !slidUp) {
			// An open feature panel takes priority and works out its own offset; the main view is
			// moved only when no panel is visible.
			if (featureView != null && featureView.getVisibility() == View.VISIBLE) {
				int curOffset = featureView.computeBottomOffset(slidUp, bottomOffset);
				adjustChildBottom(featureView, curOffset);
			} else if (mainView != null && mainView.getVisibility() == View.VISIBLE) {
				int extraOffset = 0;
				if (slidUp) {
					LeExploreManager manager = LeControlCenter.getInstance()
							.getCurrentExploreWrapper();
					if (manager != null) {
						ExploreWindow exploreWindow = manager.getExploreWindow();
						HomeContentView curView = exploreWindow.getContentView();
						// mainTop is the free space below the content view inside the explore
						// window; only the part of the inset beyond it moves the main view.
						// Example: bottomOffset 720, window 1800, content bottom 1500 gives
						// mainTop 300 and extraOffset 420; a negative mainTop or a closing inset
						// leaves 0, putting the view back.
						int mainTop = exploreWindow.getMeasuredHeight()
								- curView.getBottom();
						if (mainTop >= 0) {
							extraOffset = Math.max(0, bottomOffset - mainTop);
						}
					}
				}
				adjustChildBottom(mainView, extraOffset);
			}
		}
	}

	/**
	 * Removes the view and clears any mask, but leaves the float layer VISIBLE.
	 */
	public void hideFloatView(View view) {
		floatView.removeFloatView(view);
		floatView.setBackgroundColor(Color.TRANSPARENT);
	}

	public void showFeatureView(View view, ControlCenterPanel.FeatureEntryCallback callback,
			boolean animated, int position, Object data) {
		callbacks.showFeature(view, callback, animated, position, data);
	}

	public void showFloatViewWith(View view, FloatContainer.FloatViewListener listener) {
		if (floatView.getVisibility() != View.VISIBLE) {
			floatView.setVisibility(View.VISIBLE);
		}
		floatView.addFloatView(view, listener);
	}

	public void showFloatViewWithMask(View view, FloatContainer.FloatViewListener listener,
			boolean addMask) {
		if (floatView.getVisibility() != View.VISIBLE) {
			floatView.setVisibility(View.VISIBLE);
		}

		// Without addMask the background is left as it was, so a mask from an earlier call stays.
		if (addMask) {
			floatView.setBackgroundColor(0x66191919);
		}
		floatView.addFloatView(view, listener);
	}

	/**
	 * Only one dialog is shown at a time: any previous one is removed before the new one is added
	 * centred.
	 */
	public void showDialog(View dialog, boolean mask) {
		if (dialogContainer != null) {
			dialogContainer.removeAllViews();
			dialogContainer.setVisibility(View.VISIBLE);
		}
		if (mask) {
			dialogContainer.setBackgroundColor(0x66191919);
		} else {
			dialogContainer.setBackgroundColor(Color.TRANSPARENT);
		}

		Animation alphaInAnimation = null;
		// API 19 and above use FadeAnimation; older devices use a plain AlphaAnimation.
		if (Build.VERSION.SDK_INT >= 19) {
			alphaInAnimation = new FadeAnimation(0f, 1f);
		} else {
			alphaInAnimation = new AlphaAnimation(0f, 1f);
		}

		// The backdrop fades in over 200 ms after a 50 ms delay while the dialog itself plays
		// dialog_enter.
		alphaInAnimation.setDuration(200);
		alphaInAnimation.setInterpolator(new AccelerateInterpolator());
		alphaInAnimation.setStartOffset(50);
		dialogContainer.startAnimation(alphaInAnimation);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		dialogContainer.addView(dialog, lp);

		Animation alphaAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.dialog_enter);
		dialog.startAnimation(alphaAnimation);

	}

	public boolean backFeature(boolean anim) {
		// Not forced: a stack of several pages pops its top one, and a single page closes the
		// panel with the given animation flag.
		return callbacks.hideFeature(anim, false);
	}

	/**
	 * Pops feature pages until index + 1 are left; false when no feature is shown or there are no
	 * more pages than that.
	 */
	public boolean backToIndex(int index) {
		return isFeatureVisible() && featureView.popToIndex(index);
	}

	/**
	 * Passes true, which lets closeFeature play an exit animation; closeFeatureIfShown passes
	 * false and closes at once.
	 */
	public boolean closeFeatureForced() {
		return callbacks.closeFeature(true);
	}

	public boolean closeFeatureIfShown() {
		return callbacks.closeFeature(false);
	}

	public boolean dispatchBackKey(int keyCode) {
		// True whenever the feature panel is visible, even if the key is ignored because it is
		// animating or busy.
		return callbacks.handleBack(keyCode);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureProcessor.onTouchEvent(ev)) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	public boolean dismissDialog() {
		// Closes at once with no animation; false when there is no dialog child or the container
		// is hidden.
		if (dialogContainer.getChildAt(0) != null && isDialogVisible()) {
			dialogContainer.removeAllViews();
			dialogContainer.setVisibility(View.GONE);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Starts a 100 ms backdrop fade and the dialog_exit animation and returns true at once; the
	 * container is cleared and hidden only when the fade ends, so isDialogVisible stays true until
	 * then.
	 */
	public boolean dismissDialogAnimated() {
		final View v = dialogContainer.getChildAt(0);
		if (v != null && isDialogVisible()) {
			Animation alphaInAnimation = null;
			if (Build.VERSION.SDK_INT >= 19) {
				alphaInAnimation = new FadeAnimation(1f, 0f);
			} else {
				alphaInAnimation = new AlphaAnimation(1f, 0f);
			}
			alphaInAnimation.setDuration(100);
			alphaInAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					dialogContainer.removeAllViews();
					dialogContainer.setVisibility(View.GONE);
				}
			});

			dialogContainer.startAnimation(alphaInAnimation);

			Animation alphaAnimation = AnimationUtils.loadAnimation(
					getContext(), R.anim.dialog_exit);
			v.startAnimation(alphaAnimation);

			return true;
		} else {
			return false;
		}
	}

	public boolean isDialogVisible() {
		return dialogContainer == null ? false : dialogContainer
				.getVisibility() == View.VISIBLE;
	}

	/**
	 * Matches only direct children of the panel, and only while it is VISIBLE.
	 */
	public boolean isFeatureShowing(View child) {
		return featureView.getVisibility() == View.VISIBLE
				&& featureView.indexOfChild(child) != -1;
	}

	public boolean isFeatureVisible() {
		return featureView != null
				&& featureView.getVisibility() == View.VISIBLE;
	}

	public BaseContainer getBackgroundView() {
		return backgroundView;
	}

	public BrowserContainer getControlView() {
		return controlView;
	}

	public ControlCenterPanel getFeatureView() {
		return featureView;
	}

	public FloatContainer getFloatView() {
		return floatView;
	}

	public TouchTracker getGuestureProcessor() {
		return gestureProcessor;
	}

	public AssistContainer getAssistContainer() {
		return assistContainer;
	}

	public Point getLocation() {
		return location;
	}

	public MainView getMainView() {
		return mainView;
	}

	public PopupLayer getPopupView() {
		return popupView;
	}

	public SysPopupLayout getSysPopupLayout() {
		return sysPopupLayout;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (controlView != null)
			controlView.onConfigChanged();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A fling recognised by the tracker takes the gesture away from the children.
		if (gestureProcessor.onFling(ev)) {
			return true;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Refreshed only on the first layout or after a measure pass whose height changed.
		if (location == null || needsRelayout)
			location = ViewUtils.getScreenLocation(this);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Child measuring is skipped once the activity is destroyed; isDestroyed() exists only
		// from API 17.
		if (Build.VERSION.SDK_INT >= 17
				&& LeMainActivity.currentActivity != null
				&& LeMainActivity.currentActivity.isDestroyed()) {
			setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
			return;
		}
		int width;
		int height;

		// With no current activity, or one that is finishing, children are not measured and only
		// this view's own size is set.
		if (LeMainActivity.currentActivity == null
				|| LeMainActivity.currentActivity.isFinishing()) {
			width = MeasureSpec.getSize(widthSpec);
			height = MeasureSpec.getSize(heightSpec);
		} else {
			// Set true, then cleared below when the height is unchanged. Example: lastHeight 1920
			// and a new height 1200 leave it true, so the next layout refreshes location.
			needsRelayout = true;
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				View v = getChildAt(i);
				// Zero used space, so each child is offered the full spec.
				measureChildWithMargins(v, widthSpec, 0, heightSpec, 0);
			}
			height = MeasureSpec.getSize(heightSpec);
			if (lastHeight == height) {
				needsRelayout = false;
			}
			lastHeight = height;
			width = MeasureSpec.getSize(widthSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureProcessor.onLongPress(event)) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Carries the feature panel's show, stack, back and close flow. Every public entry returns
	 * false or does nothing while the panel is not VISIBLE, except showFeature, which opens it.
	 */
	private class FeatureCallbacks implements ControlCenterPanel.FeatureListener {
		public SafeRunnable addFeature(ControlCenterPanel.FeatureRequest request, boolean noAnim) {
			return featureView.addFeature(request, noAnim);
		}

		@Override
		public void onTriggerStart() {
		}

		@Override
		public void onProgress(float position, View bottomView, ActionRouter.ActionRouterHandler router) {
			// A null router falls back to the one attached to mainView; onTriggered and onScrolled
			// do the same.
			if (router == null)
				router = actionRouter;
			featureView.transition.setProgress(router, position);

		}

		@Override
		public void onTriggered(View container, ActionRouter.ActionRouterHandler router) {
			onTriggerStart();
			if (router == null)
				router = actionRouter;
			// The content below is made visible before the screenshot of the container is posted
			// to the UI thread.
			router.setTargetVisibility(View.VISIBLE, "onTriggered");
			LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
				@Override
				public void runSafely() {
					ScreenshotHelper.takeScreenshotOrRun(container, true, null);
				}
			});
		}

		@Override
		public void onScrollStart() {
		}

		/**
		 * Order: pages removed and panel hidden, then the panel told it closed, then the state
		 * dispatched with whether a custom transition ran.
		 */
		private void closeFeatureAndNotify(boolean callSiteRemove) {
			hideFeatureView();

			featureView.onClosed();

			featureView.transition.dispatchFeatureState(callSiteRemove, false);
		}

		public boolean closeFeature(boolean anim) {
			if (featureView.getVisibility() != View.VISIBLE) {
				return false;
			}
			// While the panel animates the call reports true without closing, so callers treat it
			// as handled.
			if (featureView.isAnimating())
				return true;

			LeEventCenter.getInstance().broadcastEvent(
					500,
					System.currentTimeMillis());

			// The content below is made visible first, so it shows through while any exit
			// animation plays.
			actionRouter.setTargetVisibility(View.VISIBLE,
					"exitFeature");
			// Read before closing, since hideFeatureView removes the pages and their callbacks.
			final ControlCenterPanel.FeatureEntryCallback callback = featureView
					.getTopViewCallback();
			SafeRunnable closeRunnable = new SafeRunnable() {
				@Override
				public void runSafely() {
					closeFeatureAndNotify(featureView.transition
							.hasCustomTransition(callback));
				}
			};
			// Choice: animated with a callback uses the custom transition if it has one, else the
			// callback's exit animation if not null; every other case closes at once.
			if (callback != null && anim) {
				if (featureView.transition.hasCustomTransition(callback)) {

					featureView.transition.playExit(featureView, actionRouter,
							closeRunnable);
					return true;
				}
				if (callback.getExitAnimation(featureView) != null) {
					animateView(featureView, callback.getExitAnimation(featureView),
							closeRunnable);
					return true;
				}
			}

			closeRunnable.runSafely();

			return true;
		}

		private void animateView(View view, Animation anim, SafeRunnable callback) {
			featureView.transition.runAnimation(view, anim, callback);
		}

		private void animateViewOut(View view, Animation anim,
				SafeRunnable callback) {
			featureView.transition.runAnimation(view, anim, callback);
		}

		/**
		 * Returns true while the panel is visible even when the key is dropped because it is
		 * animating or busy.
		 */
		public boolean handleBack(int keyCode) {
			if (featureView.getVisibility() != View.VISIBLE) {
				return false;
			}
			if (!featureView.isAnimating()
					&& !featureView.isBusy()) {

				featureView.handleBackKey(keyCode);
			}
			return true;
		}

		public boolean hideFeature(boolean anim, boolean forced) {
			if (featureView.getVisibility() != View.VISIBLE) {
				return false;
			}

			if (!(featureView.isAnimating())
					&& !(featureView.isBusy())) {

				// forced goes to isSingleView, which decides between closing the whole panel and
				// popping only the top page.
				if (featureView.isSingleView(forced))
					closeFeature(anim);
				else
					featureView.popTopView(anim);
			}
			return true;
		}

		/**
		 * Returns false and changes nothing when the panel is already hidden.
		 */
		private boolean hideFeatureView() {
			if (featureView.getVisibility() != View.VISIBLE)
				return false;

			featureView.removeAllViews();
			featureView.setVisibility(View.GONE);

			actionRouter.setTargetVisibility(View.VISIBLE,
					"hideFeature");
			return true;
		}

		/**
		 * With a mask the content below stays visible behind it; without one it is set GONE.
		 * Nothing happens when the panel has no current target view.
		 */
		private void hideBelow(boolean anim, boolean requestAnim) {
			if (featureView.getCurrentTargetView() == null)
				return;
			if (anim) {
			} else {
				actionRouter.setTargetVisibility(
							View.GONE, "hideBelow anim(" + requestAnim + ")");
			}
		}

		private void hideBelowAndNotify(boolean anim, boolean requestAnim,
				boolean noTrans) {
			hideBelow(anim, requestAnim);

			featureView.transition.dispatchFeatureState(noTrans, true);
		}

		public void showFeature(View entryView, ControlCenterPanel.FeatureEntryCallback callback,
				boolean anim, final int entryId, Object data) {
			if (featureView.getVisibility() != View.VISIBLE) {
				LeEventCenter
						.getInstance()
						.broadcastEvent(
								501,
								System.currentTimeMillis());

				featureView.reset();
				featureView.showView(entryView, callback, anim, entryId, data);
				// A null callback means no mask.
				final boolean mask = (callback == null) ? false : callback
						.needsMask();
				final ControlCenterPanel.FeatureEntryCallback final_callback = callback;
				// Run when an enter animation ends: hides the content below, dispatches state,
				// then posts onShown so it runs after this frame's work.
				SafeRunnable endRunner = new SafeRunnable() {
					@Override
					public void runSafely() {
						hideBelowAndNotify(mask, true,
								featureView.transition
										.hasCustomTransition(final_callback));

						post(new SafeRunnable() {
							@Override
							public void runSafely() {
								if (final_callback != null)
									final_callback.onShown();
							}
						});
					}
				};

				// With a custom transition the panel is not made VISIBLE here.
				if (!featureView.transition
						.hasCustomTransition(callback)) {
					featureView.setVisibility(View.VISIBLE);
				}

				if (callback != null) {
					if (featureView.transition
							.hasCustomTransition(callback)) {
						featureView.transition.playEnter(
								featureView, actionRouter, endRunner);
						return;
					} else if (callback.getEnterAnimation(featureView) != null) {
						animateViewOut(featureView,
								callback.getEnterAnimation(featureView), endRunner);
						return;
					}
				}

				// No enter animation: the content below is handled at once and onShown is called
				// synchronously.
				hideBelowAndNotify(mask, false, false);
				if (callback != null)
					callback.onShown();
			} else {
				featureView.pushView(entryView, callback, anim,
						data);
			}
		}

		@Override
		public void onScrolled(boolean recover, View trigger, ActionRouter.ActionRouterHandler router) {
			onScrollStart();
			// recover hides the top page with forced set; otherwise the content under the panel is
			// set GONE, and either way a screenshot of trigger is posted.
			if (recover) {
				hideFeature(false, true);
			} else {
				if (router == null)
					router = actionRouter;
				router.setTargetVisibility(View.GONE,
						"onScrolled");
			}
			final View laterTrigger = trigger;
			LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
				@Override
				public void runSafely() {
					ScreenshotHelper.takeScreenshotOrRun(laterTrigger, false, null);
				}
			});
		}
	}

	/**
	 * Alpha animation used on API 19 and above by showDialog and dismissDialogAnimated; it stores
	 * its start and end alpha, and its transformation comes from AlphaAnimation.getTransformation.
	 */
	public static class FadeAnimation extends AlphaAnimation {
		private float mStart;
		private float mEnd;

		public FadeAnimation(float start, float end) {
			super(start, end);
			mStart = start;
			mEnd = end;
		}

		@SuppressLint("NewApi")
		@Override
		public boolean getTransformation(long currentTime, Transformation outTransformation) {
			if (hasStarted()) {
				float normalizedTime = Math.min(1f,
					Math.max(0f, (float) ((currentTime - getStartTime() - getStartOffset()) / (float) (getDuration() + getStartOffset()) + 0.12)));
					float interpolatedTime = getInterpolator().getInterpolation(normalizedTime);
					float alpha = mStart + (mEnd - mStart) * interpolatedTime;
			}
			return super.getTransformation(currentTime, outTransformation);
		}
	}
}
