/*
 * Hosts one browser window's content view and places it below the tab strip and title bar,
 * measuring it to leave room for the toolbar. A three-value state tracks normal, fullscreen and
 * momentarily-normal display. The fullscreen methods hide or restore the control-center bars and
 * show a movable overlay view and a clock overlay, both held in static fields and so shared by
 * every window. Soft-keyboard events from the event center flip a flag that the measure pass
 * reads, and every event posts a relayout. Subclasses override the content factory and the empty
 * hooks, and bindWrapper must follow construction to attach the wrapper and fire onBarsShown.
 */
package com.lenovo.browser.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.MovableView;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.framework.ui.ClockView;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.titlebar.TitleBarView;
import com.lenovo.webkit.LeWebViewController;
import com.lenovo.webkit.basic.ModuleJudger;

import unnamed.MainView;
import unnamed.NavigationBar;
import unnamed.PrefValue;

public class BaseWindow extends BaseContainer implements LeEventCenter.EventListener {
    /**
     * NORMAL shows the bars and FULL hides them. A tap on the movable view moves a window to
     * FULL_MOMENTARY_NORMAL, which brings the bars back without leaving fullscreen, and
     * exitMomentaryFullscreen returns it to FULL.
     */
    public static enum WindowState {
        NORMAL, FULL, FULL_MOMENTARY_NORMAL
    }

    protected HomeContentView contentView;
    protected LeWindowWrapper windowWrapper;
    /**
     * Set from the constructor's showAnim and passed to onBarsShown when bindWrapper runs.
     */
    protected boolean animated = true;
    /**
     * While true, measureContent stops reserving the toolbar height, so the content is measured
     * taller by that amount.
     */
    protected boolean softKeyboardShown = false;
    protected WindowState windowState = WindowState.NORMAL;
    /**
     * Static, so one instance serves every window: the first call creates it, and later calls move
     * it into whichever window shows it. It lives until releaseViews clears it.
     */
    protected static MovableWindowView movableView;
    protected static ClockView floatView;
    /**
     * Both cached animations are built from the measured width of the first view passed in, and
     * later calls return the same instance whatever the width of the view.
     */
    protected static AnimationSet fadeSlideAnim;
    protected static TranslateAnimation slideOutAnim;
    /**
     * Defaults to false, and showFloatView2 returns early unless it is enabled, so the clock
     * overlay appears only when this preference is on.
     */
    public static PrefValue fullscreenClock = new PrefValue(LePrimitiveType.BOOLEAN, "fullscreen_clock", false);
    public static boolean forceHide = false;

    /**
     * createContentView is an overridable call made from the constructor, so a subclass override
     * runs before that subclass's own field initializers and must not rely on them.
     */
    public BaseWindow(Context context, boolean isPrivate, Object data, boolean showAnim) {
        super(context);
        animated = showAnim;

        contentView = createContentView(context, data);
        addView(contentView);

        // 102: soft keyboard shown, 103: soft keyboard hidden
        LeEventCenter.getInstance().registerObserver(this, 102);
        LeEventCenter.getInstance().registerObserver(this, 103);

        setContentDescription("window");
    }

    /**
     * Call this once after construction. It replays the constructor's animation flag into
     * onBarsShown, which is a no-op here but may be overridden by subclasses.
     */
    public void bindWrapper(LeWindowWrapper wrapper) {
        windowWrapper = wrapper;

        onBarsShown(animated);
    }

    /**
     * The old wrapper is not used: every call builds a fresh wrapper with a new WindowAction
     * around this window.
     */
    public LeWindowWrapper createWrapper(LeWindowWrapper oldWrapper) {
        return new LeWindowWrapper(this, new WindowAction());
    }

    protected HomeContentView createContentView(Context context, Object data) {
        HomeContentView contentView = new HomeContentView(context);
        contentView.setWindow(this);
        return contentView;
    }

    /**
     * Shows the title bar, takes the toolbar out of fullscreen and fires onBarsShown with
     * animation, then returns this so calls can be chained.
     */
    public BaseWindow showBars() {
        LeControlCenter.getInstance().getTitlebarView().show();
        LeControlCenter.getInstance().getToolbarView().onExitFullscreen();
        onBarsShown(true);
        return this;
    }

    protected boolean canSwitch(boolean b) {
        return true;
    }

    /**
     * Slides the view left by its own width over 50 ms; for example, a 1080-pixel view moves from
     * 0 to -1080. The listener is cleared on each call so that a previous caller's end callback is
     * not fired when the shared instance is reused.
     */
    public synchronized Animation getHideAnimation(View view) {
        if (slideOutAnim == null) {
            int animLength = view.getMeasuredWidth();
            slideOutAnim = new TranslateAnimation(0, -animLength, 0, 0);
            slideOutAnim.setDuration(50);
        }

        slideOutAnim.setAnimationListener(null);
        return slideOutAnim;
    }

    /**
     * Runs a slide and a fade together over 50 ms: the view moves right from 0 to its width while
     * its alpha drops from 1 to 0. For a 1080-pixel view this is a translation of 0 to 1080, so
     * the animation takes the view away even though its name says show.
     */
    public synchronized Animation getShowAnimation(View view) {
        if (fadeSlideAnim == null) {
            float from = 0.0f;
            float to = 1.0f;

            int animLength = view.getMeasuredWidth();

            TranslateAnimation slideIn = new TranslateAnimation((int) (from * animLength), animLength, 0, 0);
            AlphaAnimation fadeOut = new AlphaAnimation(to, from);
            fadeSlideAnim = new AnimationSet(true);
            fadeSlideAnim.addAnimation(slideIn);
            fadeSlideAnim.addAnimation(fadeOut);
            fadeSlideAnim.setDuration(50);
        }

        fadeSlideAnim.setAnimationListener(null);
        return fadeSlideAnim;
    }

    /**
     * The state becomes FULL whether or not any overlay is shown. The overlays appear only when
     * showViews is true and the topmost child of the main view is not a HomeWindow.
     */
    public void enterFullScreen(boolean showViews) {
        windowState = WindowState.FULL;
        if (null != windowWrapper) {
            windowWrapper.enterFullScreen(showViews);
        }
        if (showViews) {
            MainView mainView = LeControlCenter.getInstance().getRootView().getMainView();
            if (null != mainView && mainView.getChildCount() > 0) {
                // The last child is the one drawn on top, so this checks the window the user
                // currently sees.
                View contentView = mainView.getChildAt(mainView.getChildCount() - 1);
                if (!(contentView instanceof HomeWindow)) {
                    showFullscreenView();
                }
            }
        }
        requestLayout();
    }

    /**
     * Hides the movable view and the clock but keeps the shared instances, so the next fullscreen
     * entry reuses them.
     */
    public void exitFullScreen() {
        windowState = WindowState.NORMAL;
        if (null != windowWrapper) {
            windowWrapper.backFullScreen();
        }
        releaseMovableView();
        hideFloatView2();

        requestLayout();
    }

    public void enterMomentaryFullscreen() {
        windowState = WindowState.FULL_MOMENTARY_NORMAL;
        resetFullScreenViews();
    }

    /**
     * Acts only from FULL_MOMENTARY_NORMAL, hiding the bars again and restoring the overlays. In
     * any other state nothing changes and it returns false, so callers can tell whether anything
     * was undone.
     */
    public boolean exitMomentaryFullscreen() {
        if (windowState == WindowState.FULL_MOMENTARY_NORMAL) {
            showFullscreenControls();
            windowState = WindowState.FULL;
            return true;
        }
        return false;
    }

    /**
     * The click listener is replaced on each call so that a tap reaches the window that last
     * showed the shared view. A tap is ignored while the moving flag is set, so ending a drag does
     * not count as a tap.
     */
    private void showMovableView() {
        if (null == movableView) {
            movableView = createMovableView();
            addView(movableView);
        } else {
            movableView.attachTo(this);
        }
        movableView.show();

        movableView.setOnMovableClickListener(new MovableView.OnMovableClickListener() {
            @Override
            public void onMovableClick(MovableView movableView) {
                if (!movableView.getMovingFlag()) {
                    BaseWindow.this.enterMomentaryFullscreen();
                }
            }
        });
    }

    public void showFullscreenView() {
        showMovableView();
        showFloatView2();
    }

    /**
     * Synchronized so that the lazy creation cannot make two clocks. The clock is detached from
     * any old parent before it is handed to the control center, because Android refuses to add a
     * view that already has a parent.
     */
    public synchronized void showFloatView2() {
        if (!fullscreenClock.isEnabled()) {
            return;
        }
        if (floatView == null) {
            floatView = new ClockView(getContext());
        }
        floatView.show();
        ViewUtils.detachFromParent(floatView);
        LeControlCenter.getInstance().showFloatView(floatView, floatView.createAnimationProvider());
    }

    public void hideFloatView2() {
        if (null != floatView) {
            floatView.hide();
            LeControlCenter.getInstance().hideFloatView(floatView);
        }
    }

    /**
     * Brings the bars back, puts the title bar at offset 0 and hides both overlays, while
     * windowState keeps the caller's value.
     */
    private void resetFullScreenViews() {
        if (null != LeControlCenter.getInstance().getControlView()) {
            LeControlCenter.getInstance().getControlView().showBars();
        }

        if (null != LeControlCenter.getInstance().getTitlebarView()) {
            LeControlCenter.getInstance().getTitlebarView().hideByOffset(0);
        }
        if (null != movableView) {
            movableView.hide();
        }
        hideFloatView2();
        requestLayout();

    }

    /**
     * Moves the title bar up by its full height so it sits off-screen. If the control view or the
     * title bar is missing, the method returns before showing the overlays or relaying out.
     */
    private void showFullscreenControls() {
        if (null != LeControlCenter.getInstance().getControlView()) {
            LeControlCenter.getInstance().getControlView().hideBars();
        } else {
            return;
        }

        if (null != LeControlCenter.getInstance().getTitlebarView()) {
            LeControlCenter.getInstance().getTitlebarView().hideByOffset(-ThemeDimens.getTitlebarHeight());
        } else {
            return;
        }

        showMovableView();
        showFloatView2();

        requestLayout();
    }

    /**
     * Rewinds the shared animations without rebuilding them, so the width captured when they were
     * first built is kept.
     */
    public static void resetAnimations() {
        if (null != fadeSlideAnim) {
            fadeSlideAnim.reset();
        }
        if (null != slideOutAnim) {
            slideOutAnim.reset();
        }
    }

    /**
     * Clears the static references for all windows without removing the views from their parents,
     * so the next show creates fresh instances.
     */
    public void releaseViews() {
        movableView = null;
        floatView = null;
    }

    public void releaseMovableView() {
        if (null != movableView) {
            movableView.hide();
        }
    }

    protected boolean needsTitlebarHidden() {
        return false;
    }

    protected boolean isToolbarHidden() {
        return false;
    }

    public void setTextSize(final int size) {
        LeWebViewController.setTextSize(size, true);
    }

    /**
     * The top offset is the tab height plus the title-bar height when the title bar is visible,
     * unless the mercury module is used for a window that is not a HomeWindow. In that case an
     * ExploreWindow in NORMAL state on KitKat or later adds the status-bar height instead. For
     * example, a 40-pixel tab strip and a 56-pixel title bar put the content's top at 96.
     */
    protected void layoutContent() {
        if (LeControlCenter.getInstance().getControlView() == null) {
            return;
        }
        int minTop = 0;

        int tabHeight = LeControlCenter.getInstance().getControlView().getTabHeight();
        minTop += tabHeight;

        TitleBarView titlebarView = LeControlCenter.getInstance().getTitlebarView();
        if (titlebarView != null && titlebarView.getVisibility() == VISIBLE) {
            if (!ModuleJudger.getInstance().useMercury() || this instanceof HomeWindow) {
                int height = TitleBarView.getTitleBarHeight(getContext());
                minTop += height;
            } else if (ModuleJudger.getInstance().useMercury() && this instanceof ExploreWindow) {
                if (StatusBarHelper.isKitKatOrLater() && windowState == WindowState.NORMAL) {
                    minTop += ViewUtils.getStatusBarHeight(getContext());
                }
            }
        } else {
            if (ModuleJudger.getInstance().useMercury() && this instanceof ExploreWindow) {
                if (StatusBarHelper.isKitKatOrLater() && windowState == WindowState.NORMAL) {
                    minTop += ViewUtils.getStatusBarHeight(getContext());
                }
            }
        }

        if (null != contentView && contentView.getVisibility() == View.VISIBLE) {
            int contenHeight = contentView.getMeasuredHeight();
            int measuredHeight = getMeasuredHeight();
            int contentWidth = contentView.getMeasuredWidth();
            int measuredWidth = getMeasuredWidth();

            // Content measured larger than this window in either dimension is not laid out again
            // and keeps its previous position.
            if (contenHeight > measuredHeight || contentWidth > measuredWidth) {
                return;
            }
            contentView.layout(0, minTop
                    , contentView.getMeasuredWidth()
                    , minTop + contentView.getMeasuredHeight());
        }
        if (null != movableView && movableView.getVisibility() == View.VISIBLE) {
            movableView.layoutInParent(this);
        }
    }

    /**
     * Leaves contentView null, which the null checks in the measure and layout passes allow for.
     */
    public void clearContent() {
        removeAllViews();
        contentView = null;
    }

    /**
     * The view is made INVISIBLE as soon as the animation starts. The end callback clears this
     * window's animation, not the view's, and then runs onEnd. Because the animation is shared, a
     * later call replaces this listener.
     */
    public void fadeOutView(final View view, final SafeRunnable onEnd) {
        if (view == null) {
            return;
        }
        Animation anim = getShowAnimation(view);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BaseWindow.this.clearAnimation();
                if (onEnd != null) {
                    onEnd.runSafely();
                }
            }
        });
        view.startAnimation(anim);
        hideView(view);
    }

    /**
     * Works like fadeOutView but uses the leftward slide; onEnd runs only when that shared
     * animation ends.
     */
    public void slideOutView(final View view, final SafeRunnable onEnd) {
        if (view == null) {
            return;
        }
        Animation anim = getHideAnimation(view);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BaseWindow.this.clearAnimation();
                if (onEnd != null) {
                    onEnd.runSafely();
                }
            }
        });
        view.startAnimation(anim);
        hideView(view);
    }

    protected void hideView(View view) {
        if (view == null) {
            return;
        }
        // INVISIBLE keeps the view's layout space, so siblings do not move when it hides.
        view.setVisibility(INVISIBLE);
    }

    /**
     * Hook for leaving the page sideways; ExploreWindow and HomeWindow go forward here. The
     * sideways swipe of the old content view (LeContentView) has no live twin that calls it.
     */
    protected void onDetached() {
    }

    protected void onShown() {
    }

    public void onHidden() {

    }

    public void onBarsShown(final boolean animated) {
    }

    /**
     * Uses the same top offset as layoutContent, except that the tab height counts only when the
     * control view exists. It then adds the toolbar height when the toolbar is visible and no
     * keyboard is up, and gives the content whatever height is left. For example, a total of 2000
     * minus 40 for tabs, 56 for the title and 48 for the toolbar leaves 1856.
     */
    protected void measureContent(int widthMeasureSpec, int heightMeasureSpec) {
        int minTop = 0;
        if (null != LeControlCenter.getInstance().getControlView()) {
            int height = LeControlCenter.getInstance().getControlView().getTabHeight();
            minTop += height;
        }

        TitleBarView titlebarView = LeControlCenter.getInstance().getTitlebarView();
        if (titlebarView != null && titlebarView.getVisibility() == VISIBLE) {
            if (!ModuleJudger.getInstance().useMercury() || this instanceof HomeWindow) {
                int titleHeight = TitleBarView.getTitleBarHeight(getContext());
                minTop += titleHeight;
            } else if (ModuleJudger.getInstance().useMercury() && this instanceof ExploreWindow) {
                if (StatusBarHelper.isKitKatOrLater() && windowState == WindowState.NORMAL) {
                    minTop += ViewUtils.getStatusBarHeight(getContext());
                }
            }
        } else {
            if (ModuleJudger.getInstance().useMercury() && this instanceof ExploreWindow) {
                if (StatusBarHelper.isKitKatOrLater() && windowState == WindowState.NORMAL) {
                    minTop += ViewUtils.getStatusBarHeight(getContext());
                }
            }
        }

        NavigationBar navigationBar = LeControlCenter.getInstance().getToolbarView();
        if (navigationBar != null && navigationBar.getVisibility() == View.VISIBLE && !softKeyboardShown) {
            minTop += ThemeDimens.getToolbarHeight();
        }

        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec) - minTop;

        if (null != contentView && contentView.getVisibility() == VISIBLE) {
            ViewUtils.measureView(contentView, MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
        }

        if (movableView != null && movableView.getVisibility() == VISIBLE) {
            // A zero spec is UNSPECIFIED with size 0, so the movable view takes whatever size it
            // wants.
            movableView.measure(0, 0);
        }

        int mMeasureWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The window always takes the full sizes offered by its parent, whatever its content
        // needs.
        setMeasuredDimension(mMeasureWidth, MeasureSpec.getSize(heightMeasureSpec));
    }

    public void onDeactivate() {
    }

    public void onActivate() {
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutContent();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureContent(widthMeasureSpec, heightMeasureSpec);
    }

    public void setKeyboard() {
    }

    public WindowState getState() {
        return windowState;
    }

    public LeWindowWrapper getWindowWrapper() {
        return windowWrapper;
    }

    public HomeContentView getContentView() {
        return contentView;
    }

    public boolean isFullscreenLocked() {
        return false;
    }

    public boolean consumeTask(WindowAction task) {
        return false;
    }

    public boolean consumeTaskFlag(WindowAction task, boolean consume) {
        return false;
    }

    protected boolean consumeTaskFlags(WindowAction task, boolean consume, boolean consumeNext) {
        return false;
    }

    public boolean consumeTaskOnly(WindowAction task) {
        return false;
    }

    /**
     * Only types 102 and 103 change the flag, but every event received posts a relayout. Posting
     * runs requestLayout from the view's message queue instead of inside the event callback.
     */
    @Override
    public void onEventRecieved(int type, Object object) {
        switch (type) {
            case 102:
                softKeyboardShown = true;
                break;
            case 103:
                softKeyboardShown = false;
                break;
        }

        post(new SafeRunnable() {
            @Override
            public void runSafely() {
                requestLayout();
            }
        });
    }

    private MovableWindowView createMovableView() {
        return new MovableWindowView(getContext());
    }

}
