/*
 * Hosts the browser's top-level windows and switches between them. switchWindowFull picks a path.
 * switchWindowAnimated then adds the target at a z-order set by the source and target pair,
 * broadcasts a transition event, schedules an orientation update and starts any animations. When
 * the chosen animation ends, or at once if there is none, switchWindowAfterSnapshot removes the
 * source, waiting for a web view snapshot when asked. BaseWindows are activated as they are added
 * and deactivated when removed through removeView, while a shared backgroundView covers the
 * home-to-explore switch and follows the theme.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.explornic.AssistToolBar;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.explornic.ScreenshotHelper;
import com.lenovo.browser.menu.ScreenOrientationHelper;
import com.lenovo.browser.settinglite.WebViewThemeView;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.usercenter.UserHomeWindow;
import com.lenovo.browser.videohome.VideoHomeWindow;
import com.lenovo.browser.window.BaseWindow;
import com.lenovo.browser.window.HomeWindow;
import com.lenovo.browser.window.LeWindowManager;
import com.lenovo.webkit.LeWebView;

public class MainView extends BaseContainer implements LeEventCenter.EventListener {
    protected LeWindowManager windowManager;
    /**
     * Full-size clickable view, so it takes touches meant for whatever lies under it; removeWindow
     * takes it out together with a source window that is not the showing one.
     */
    private View backgroundView;

    public MainView(Context context) {
        super(context);
        Logger.log("cw mainview create");
        // The window manager's current window is added first, so it sits beneath windows added
        // later.
        initWindowManager();
        setContentDescription("mainview");

        initView(context);
        // Runs after initView because updateBackground does nothing while backgroundView is null.
        updateBackground();
    }

    private void initView(Context context) {
        backgroundView = new View(context);
        backgroundView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        backgroundView.setClickable(true);

        // Only events 2000 and 118 are registered, and onEventRecieved handles exactly these two.
        LeEventCenter.getInstance().registerObserver(this, 2000);
        LeEventCenter.getInstance().registerObserver(this, 118);
    }

    private void animateExploreIn(ExploreWindow exploreWindow, BaseWindow window, SafeRunnable afterAnim) {
        // Starts the target 20% of its measured width off to the left; e.g. a width of 1080 gives
        // -216, which slides to 0 over 100 ms.
        float movDis = (float)-(window.getMeasuredWidth()*0.2);

        TranslateAnimation ta = new TranslateAnimation(movDis, 0, 0, 0);
        ta.setDuration(100);
        ta.setInterpolator(new AccelerateDecelerateInterpolator());

        // The explore window is the source and the given window the target, so the listener on ta
        // triggers removal of the explore window when the slide ends.
        switchWindow(exploreWindow, null, window, ta, afterAnim);
    }

    private void removeWindow(BaseWindow currentWrapper, SafeRunnable afterRemove) {
        // If this is the window LeControlCenter reports as showing, only an explore window is
        // touched: it is removed, the callback runs, and it is re-added at the end of the child
        // list, on top; a showing non-explore window stays and afterRemove is not run.
        if (LeControlCenter.getInstance().getCurrentShowingWindow() == currentWrapper) {
            if (currentWrapper instanceof ExploreWindow) {
                removeView(currentWrapper);
                if (afterRemove != null) {
                    afterRemove.runSafely();
                }
                addView(currentWrapper);
            }
        } else {
            // Otherwise the background cover and the window both leave before the callback runs.
            removeView(backgroundView);
            removeView(currentWrapper);
            if (afterRemove != null) {
                afterRemove.runSafely();
            }
        }
    }

    private void switchToExplore(BaseWindow current, ExploreWindow target, SafeRunnable afterAnim) {
        // Both animations are null, so switchWindowAnimated finishes synchronously through
        // switchWindowAfterSnapshot with snapshot waiting on.
        switchWindow(current, null, target, null, afterAnim);
    }

    private void switchWindowWithAnimation(BaseWindow current,
            BaseWindow target, Animation toAnim, SafeRunnable afterSwitch) {
        // Passes null for both animations, so this takes the same immediate path as
        // switchToExplore.
        switchWindow(current, null, target, null, afterSwitch);
    }

    private void updateBackground() {
        if (backgroundView != null) {
            // Dark theme uses a fixed dark color; otherwise the web view theme color, which event
            // 2000 also applies.
            backgroundView.setBackgroundColor(LeThemeManager.getInstance().isDarkTheme() ? 0xFF0F0F14 : WebViewThemeView.getWebViewThemeBgColor());
        }
    }

    public void release() {
    	// windowManager is nulled afterwards, so calling release again throws NullPointerException
    	// and getWindowManager then returns null.
    	windowManager.recycle();
        removeAllViews();
        windowManager = null;
    }

    public void insertView(View webView, boolean visible) {
        // A visible view is appended on top; a hidden one goes to index 0, behind the other
        // children.
        if (visible)
            addView(ViewUtils.detachFromParent(webView));
        else
            addView(ViewUtils.detachFromParent(webView), 0);

        Logger.log("main view insert:"+webView);
    }

    public void switchWindow(BaseWindow source, Animation selfAnim,
            BaseWindow target, Animation targetAnim, final SafeRunnable afterAnim) {
        switchWindowAnimated(source, selfAnim, target, targetAnim, afterAnim, true);
    }

    public void switchWindowAnimated(final BaseWindow source,Animation selfAnim,final BaseWindow target, Animation targetAnim,
        final SafeRunnable afterAnim, final boolean isPageorSetting) {

        // Event 502 goes out on pads before the same-window check, so it is broadcast even when no
        // switch happens.
        if (DeviceUtils.isPad(getContext())) {
            LeEventCenter.getInstance().broadcastEvent(502);
        }

        if (source == target)
            return;

        // Detaching first means the addView calls below receive a view with no parent, which
        // ViewGroup.addView requires.
        ViewUtils.detachFromParent(target);

        Handler handler = new Handler(Looper.getMainLooper());

        // The orientation change runs 100 ms later on the main thread: home to explore applies the
        // orientation helper's setting, while a switch to any home-type window unlocks rotation on
        // pads or in landscape and otherwise forces portrait.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(source instanceof HomeWindow && target instanceof ExploreWindow){
                    ScreenOrientationHelper.applyOrientation(LeBasicContainer.sActivity);
                } else if (target instanceof HomeWindow || target instanceof VideoHomeWindow || target instanceof UserHomeWindow) {
                    boolean isPad = DeviceUtils.isPad(getContext());
                    boolean isLandScape = DeviceUtils.isLandscape();
                    if (isPad || isLandScape) {
                        LeBasicContainer.sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } else {
                        LeBasicContainer.sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        }, 100);

        // 500 is the default transition event; the two home-sourced pairs below send 501 instead.
        int transEvent = 500;
        if ((source instanceof HomeWindow) && (target instanceof ExploreWindow)) {
            // For home to explore the target goes to the bottom and backgroundView moves to the
            // top, covering the other children until removeWindow takes it out.
            addView(target, 0);
            ViewUtils.detachFromParent(backgroundView);
            addView(backgroundView);

            if (LeControlCenter.getInstance().getTitlebarView() != null)
                LeControlCenter.getInstance().getTitlebarView().setVisibility(View.VISIBLE);

            transEvent = 501;
        }else if ((source instanceof HomeWindow) && (target instanceof VideoHomeWindow)){
            addView(target, 0);
            transEvent = 501;
        } else {
            // All other pairs put the target on top of the existing children.
            addView(target);
        }
        LeEventCenter.getInstance().broadcastEvent(transEvent);

        Animation.AnimationListener switchWindowChangerAfterAnim = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switchWindowAfterSnapshot(target, source, afterAnim, isPageorSetting);
            }
        };

        // actionCount lets exactly one listener own completion, the target animation if present
        // and otherwise the source animation, so switchWindowAfterSnapshot runs once; with neither
        // animation it runs right away.
        int actionCount = 0;
        if (targetAnim != null) {
            target.startAnimation(targetAnim);
            targetAnim.setAnimationListener(switchWindowChangerAfterAnim);
            actionCount++;
        }

        if (selfAnim != null) {
            source.startAnimation(selfAnim);
            if (actionCount == 0)
                selfAnim.setAnimationListener(switchWindowChangerAfterAnim);
            actionCount++;
        }

        if (actionCount == 0) {
            switchWindowAfterSnapshot(target,source,afterAnim,isPageorSetting);
        }
    }

    // Removes the previous window, after the target's web view snapshot is ready when isPageorSetting is set.
    public void switchWindowAfterSnapshot(final BaseWindow target, final BaseWindow source, final
    SafeRunnable afterAnim, final boolean isPageorSetting){
        LeWebView webView = null;
        // webView stays null unless the target is an explore window.
        if (target != null && (target instanceof ExploreWindow)) {
            webView = ((ExploreWindow)target).getExploreView();
        }
        // Without isPageorSetting the source is removed at once; with it, removal waits for the
        // snapshot callback.
        if (!isPageorSetting) {
            removeWindow(source, afterAnim);
        } else {
            ScreenshotHelper.requestSnapshot(webView, new ScreenshotHelper.SnapshotCallback() {
                @Override
                public void onReady() {
                    if (target instanceof ExploreWindow && source instanceof HomeWindow){
                        // For home to explore, removal waits another 20 ms and is followed by
                        // showing the target's bars and telling its wrapper to switch mode.
                        postDelayed(new SafeRunnable() {
                            @Override
                            public void runSafely() {
                                removeWindow(source, afterAnim);
                                if (target != null) {
                                    target.onBarsShown(true);
                                    if (target.getWindowWrapper() != null)
                                        target.getWindowWrapper().onSwitchMode();
                                }
                            }
                        },20);
                    }else{
                        removeWindow(source, afterAnim);
                    }
                }
            });
        }
    }

    public void switchWindowFull(BaseWindow source, BaseWindow target, boolean isBack,Animation targetAnim,boolean isDefault,
            SafeRunnable afterAnim,boolean isPageorSetting){
        // A null target ends the call with no change, and afterAnim never runs.
        if (target == null)
            return ;

        // When going back, pairs that are neither explore to any nor non-explore to explore switch
        // without animation.
        if (isBack && source != null) {
            // Going back from explore to any target slides the target in from the left through
            // animateExploreIn.
            if ((source instanceof ExploreWindow) && target != null) {
                animateExploreIn((ExploreWindow) source, target, afterAnim);
            } else if (!(source instanceof ExploreWindow)
                    && target instanceof ExploreWindow) {
                switchToExplore(source, (ExploreWindow) target, afterAnim);
            } else {
                switchWindowAnimated(source, null, target, null, afterAnim, isPageorSetting);
            }
        } else if (targetAnim != null) {
            // This branch and the two explore branches go through switchWindow, which always
            // passes true for isPageorSetting, so the caller's flag counts only in the two direct
            // switchWindowAnimated calls.
            switchWindowWithAnimation(source, target, targetAnim, afterAnim);
        } else {
            switchWindowAnimated(source, null, target,null, afterAnim, isPageorSetting);
        }


    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // ViewGroup routes its other addView overloads through this one, so every BaseWindow added
        // here, including the targets in switchWindowAnimated, is activated before it is attached.
        if (child instanceof BaseWindow)
            ((BaseWindow) child).onActivate();
        super.addView(child, index, params);
    }

    protected void initWindowManager() {
    	windowManager = new LeWindowManager(false);
        addView(ViewUtils.detachFromParent(windowManager.getCurrentWrapper().getWindow()));
    }

    public LeWindowManager getWindowManager() {
        return windowManager;
    }

    @Override
    public void onEventRecieved(int eventType, Object value) {

        if (eventType == 2000) {
            // Unlike updateBackground, this always uses the web view theme color, even in dark
            // theme.
            backgroundView.setBackgroundColor(WebViewThemeView.getWebViewThemeBgColor());
        } else if (eventType == 118 && Build.VERSION.SDK_INT >= 24
                && LeBasicContainer.sActivity != null && !LeBasicContainer.sActivity.isInMultiWindowMode()) {
            // Event 118 is acted on only on API 24 or later, where isInMultiWindowMode exists, and
            // only outside multi-window mode: explore unlocks rotation unless device orientation
            // is locked, and home forces portrait on phones and unlocks it on pads.
            if (LeControlCenter.getInstance().getCurrentShowingWindow() != null &&
                    LeControlCenter.getInstance().getCurrentShowingWindow() instanceof ExploreWindow) {
                Logger.debug("LeMainView", "This is LeExploreWindow");
                if (!DeviceUtils.isOrientationLocked()) {
                    LeBasicContainer.sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            } else if (LeControlCenter.getInstance().getCurrentShowingWindow() != null && LeControlCenter.getInstance().getCurrentShowingWindow() instanceof HomeWindow) {
                if (!DeviceUtils.isPad(getContext())) {
                    LeBasicContainer.sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    LeBasicContainer.sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        }
    }

    @Override
    public void onThemeChanged() {
        updateBackground();
    }
    
    @Override
    public void removeView(View child) {
        // The child is removed before onDeactivate runs, the reverse of addView, which activates
        // first.
        super.removeView(child);
        if (child instanceof BaseWindow) {
            ((BaseWindow) child).onDeactivate();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The explore web view is attached or detached before the visibility change itself is
        // applied.
        LeWebView webView = ScreenshotHelper.findExploreView(this);
        if (webView != null) {
            if (visibility == VISIBLE) {
                webView.attach();
            } else {
                webView.dettach();
            }
        }
        super.setVisibility(visibility);
    }

    /**
     * Wraps a single explore view and forwards lifecycle callbacks to it: pause refreshes editable
     * focus, resume refreshes navigation, and destroy restores navigation.
     */
    static class ExploreContainer extends BaseContainer implements
            LifecycleHost.LifecycleListener {

        private AssistToolBar exploreView;

        public ExploreContainer(Context context) {
            super(context);
            // The created view is cast to AssistToolBar, so the constructor throws
            // ClassCastException if createExploreView returns any other type.
            exploreView = (AssistToolBar) ExploreWindow
                    .createExploreView(context);
            addView(exploreView);
            setBackgroundColor(Color.RED);
        }

        @Override
        public void onPause() {
            if (exploreView != null) {
                exploreView.refreshEditableFocus();
            }
        }

        @Override
        public void onResume() {
            if (exploreView != null) {
                exploreView.onNavigationRefresh();
            }
        }

        @Override
        public void onDestroy() {
            if (exploreView != null) {
                exploreView.onNavigationRestore();
            }
        }

    }

}
