/*
 * Keeps one shared instance that the rest of the browser uses to reach the on-screen view tree and
 * the window stack. After init stores the root view, the main view and the fragment manager, calls
 * are routed to the window manager, the full-screen feature layer, the popup layer, the control
 * view with its menu, title bar and tool bar, and the background and float containers. recycle
 * drops those references, and init has to run again before the view methods work. Many getters
 * return null or false when no root view is set. A few methods dereference it directly, so callers
 * must keep to that order. Navigation asks the current window wrapper for a foreground explorer
 * and loads into it, back presses pass through a fixed chain of handlers, and small helpers post
 * work to the background thread core or to the main looper.
 */
package com.lenovo.browser.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lenovo.browser.LeBasicActivity;
import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.appstore.LeAppManager;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.LeThreadTask;
import com.lenovo.browser.core.ContextUtils;
import com.lenovo.browser.core.CoreContext;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.PopupMenuItems;
import com.lenovo.browser.core.ui.PopupLayer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.core.utils.StringHelper;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.framework.ui.PopupDialog;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.game.LeGameActivity;
import com.lenovo.browser.home.game.biz.LeGameBiz;
import com.lenovo.browser.menu.MenuView;
import com.lenovo.browser.readmode.LeReadModeManager;
import com.lenovo.browser.scanner.CaptureActivity;
import com.lenovo.browser.settinglite.WebViewThemeView;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.titlebar.TitleBarView;
import com.lenovo.browser.usercenter.LeUserCenterManager;
import com.lenovo.browser.usercenter.LeUserHomeWrapper;
import com.lenovo.browser.videohome.LeVideoHomeWrapper;
import com.lenovo.browser.videohome.fragment.LeVideoHomeFrg;
import com.lenovo.browser.videohome.viewmodel.CodedEvent;
import com.lenovo.browser.videohome.viewmodel.VideoChannelModel;
import com.lenovo.browser.window.BaseWindow;
import com.lenovo.browser.window.HomeWindow;
import com.lenovo.browser.window.LeMultiWinFrg;
import com.lenovo.browser.window.LeWindowManager;
import com.lenovo.browser.window.LeWindowWrapper;
import com.lenovo.browser.window.MultiWindowView;
import com.lenovo.webkit.LeWebView;

import unnamed.BrowserContainer;
import unnamed.ControlCenterPanel;
import unnamed.FloatContainer;
import unnamed.KeyInterceptView;
import unnamed.MainView;
import unnamed.NavigationBar;
import unnamed.RootView;
import unnamed.SysPopupLayout;
import unnamed.VideoModuleTracker;

public class LeControlCenter extends LeBasicContainer {

    /**
     * Extra key put on the scanner intent in scanForResult; it carries whether the scan was
     * started from a lite app.
     */
    public static final String KEY_IS_LITE = "isLiteActivity";

    public final static int TOAST_SHORT_TIME = 3000;
    /**
     * Only stored and returned through set3rdInvokeFlag and get3rdInvokeFlag; no method here acts
     * on it.
     */
    private boolean m3rdInvokeFlag;
    private boolean mShortcutFlag;

    /**
     * Taken from the root view in init and cleared by release. While it is null, getWindowManager
     * returns null, so every window lookup built on it also gives null.
     */
    private MainView mMainView;

    private RootView mRootView;

    /**
     * Created on the first getInstance call and dropped by recycle. The static
     * getCurrentShowingWebView checks it for null instead of creating it.
     */
    private static LeControlCenter sInstance;

    /**
     * Set only when the root view's context is a FragmentActivity; otherwise it stays null.
     */
    private FragmentManager mFragMentManager;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private View mCurrDialogContent;

    private LeMultiWinFrg leMultiWinFrg;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private LeControlCenter() {
    }

    /**
     * 从当前显示的层中查询可见的webview
     * 获取可见webview
     */
    private LeWebView findCurrentShowingWebView() {
        //先查询阅读模式，阅读模式的优先级比较高
        if (LeReadModeManager.isShowing()) {
            // Read mode is checked first, so its web view wins even when an explore window is
            // current underneath.
            return LeReadModeManager.findWebView();
        }

        // Returns a view only when the current wrapper is an explore window; home, video home and
        // user home wrappers give null.
        LeExploreManager wrapper = getCurrentExploreWrapper();
        if (wrapper != null) {
            return wrapper.getExploreView();
        }
        return null;
    }

    /**
     * Does not create the singleton: before the first getInstance call, or after recycle, it
     * returns null.
     */
    public static LeWebView getCurrentShowingWebView() {
        if (sInstance == null) {
            return null;
        }
        return sInstance.findCurrentShowingWebView();
    }

    public static LeControlCenter getInstance() {
        // The first check avoids taking the lock once the instance exists. The second check, made
        // inside the lock, stops a thread that waited on the lock from building another instance.
        if (sInstance == null) {
            synchronized (LeControlCenter.class) {
                if (sInstance == null) {
                    sInstance = new LeControlCenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * The popup layer belongs to the root view, so there is none before init.
     */
    private PopupLayer getPopupView() {
        return mRootView != null ? mRootView.getPopupView() : null;
    }

    public static void recycle() {
        if (sInstance == null) {
            return;
        }
        // The view references are cleared before the static is dropped. The next getInstance then
        // builds a fresh instance with no views, and that instance needs init before use.
        sInstance.release();
        sInstance = null;
    }

    private void release() {
        // Only the view references are cleared; the flags and the multi-window fragment stay on
        // the dropped object.
        mRootView = null;
        mMainView = null;
        mFragMentManager = null;
    }

    /**
     * Covers the outgoing window with a bitmap of itself, swaps the windows, animates the incoming
     * one, and removes the cover when the animation ends.
     */
    private void switchInterWindow(BaseWindow from, BaseWindow to, Animation animation) {
        if (mMainView == null) {
            return;
        }
        // 用旧窗口的截图占位，动画结束后移除
        ImageView snapshot = new ImageView(sContext);
        snapshot.setContentDescription("temp imageview");
        // The bitmap is taken while from is still in the main view, two steps before it is
        // removed, so the placeholder shows its last content.
        ViewUtils.setDrawableBackground(snapshot, new BitmapDrawable(LeBitmapUtil.getSnapBitmap(from)));
        mMainView.insertView(snapshot, true);
        mMainView.removeView(from);
        mMainView.insertView(ViewUtils.getWindowView(to), true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                // recycle may have cleared the main view while the animation ran, so the view is
                // checked before the snapshot is removed.
                if (mMainView != null) {
                    mMainView.removeView(snapshot);
                }
                // Activation happens only after the animation ends, so the incoming window is
                // activated before the outgoing one is deactivated (see notifyWindowTtach).
                notifyWindowTtach(from, to);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationStart(Animation anim) {
            }
        });
        // The animation runs on the incoming window; the listener set above fires when it
        // finishes.
        to.startAnimation(animation);
    }

    public void addToBackground(View child) {
        // Requires init to have run, because the root view is used without a null check.
        mRootView.getBackgroundView().addView(child);
    }

    public boolean backFullScreen() {
        return backFullScreen(true);
    }

    public boolean backFullScreen(boolean withAnimation) {
        // Returns what the root view's backFeature reports; the one-argument overload above passes
        // true for the animation.
        return mRootView.backFeature(withAnimation);
    }

    public boolean backFullScreenAndHideInput() {
        // The keyboard is hidden first, then the full-screen layer is backed out with animation.
        hideInput();
        return backFullScreen();
    }

    public boolean backToIndexFullScreen(int index) {
        // Gives false before init instead of delegating.
        if (mRootView != null) {
            return mRootView.backToIndex(index);
        }
        return false;
    }

    private int mLastSystemNightMode = -1;
    /**
     * 根据夜间模式跟随系统区分主题
     * @param activity
     */
    public void changeNightModeBySystem(Activity activity){
        // Runs only on API levels above Android 9 (P is 28), so 29 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P){  //9.0以上夜间模式适配
            // Keeps only the night bits of uiMode, so the value is UI_MODE_NIGHT_YES,
            // UI_MODE_NIGHT_NO or UI_MODE_NIGHT_UNDEFINED.
            int moduleId = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            // Acts only when the theme manager's system dark flag is true; otherwise the app theme
            // is left alone whatever the system mode is.
            if (LeThemeManager.getInstance().getSystemDarkFlag()){
                // The theme is switched only when it differs from the system: night while not
                // already night, or day while still night. A matching state or
                // UI_MODE_NIGHT_UNDEFINED changes nothing.
                if (moduleId == Configuration.UI_MODE_NIGHT_YES && !LeThemeManager.getInstance().isNightTheme()){
                    try {
                        LeThemeManager.getInstance().loadNightTheme(true);
                    }catch (Exception e){
                        Logger.error("gyy:"+e);
                    }
                }else if (moduleId == Configuration.UI_MODE_NIGHT_NO && LeThemeManager.getInstance().isNightTheme()){
                    try {
                        LeThemeManager.getInstance().loadNightTheme(false);
                        // After leaving the night theme, the web view colors are applied again. An
                        // exception from either step is logged and does not escape.
                        WebViewThemeView.applyWebViewColors();
                    } catch (Exception e) {
                        Logger.error("gyy:"+e);
                    }
                }
            }
        }
    }

    public void clearDialog() {
        PopupDialog.dismissAll(false);
    }

    /**
     * 强制退出全屏，无动画消失
     *
     * @return 是否存在强制退出的全屏层
     */
    public boolean clearFullScreen() {
        // Stays false when there is no root view or when no full-screen layer was shown to close.
        boolean found = false;
        if (mRootView != null) {
            found = mRootView.closeFeatureIfShown();
        }
        return found;
    }

    public void clearScreen() {
        if (mRootView == null) {
            return;
        }
        // Clears in a fixed order: the popup first, then the full-screen layer with no animation,
        // then the control view's own back handling, and finally every dialog.
        getPopupView().hidePopup();
        clearFullScreen();
        getControlView().handleBack();
        clearDialog();
    }

    /**
     * 关闭当前界面并切换到目标界面
     *
     * @param toRemove 将移除的窗口
     * @param dst      将要显示的窗口
     */
    public void closeAndSwitchWrapper(LeWindowWrapper toRemove, LeWindowWrapper dst, Animation animin) {
        // Requires a window manager; getWindowManager gives null before init.
        getWindowManager().closeAndSwitch(toRemove, dst, animin);
    }

    public void dettachOtherWindows() {
        LeWindowManager manager = getWindowManager();
        if (manager != null) {
            // Passes the currently showing window, which is null while the main view is not
            // visible.
            manager.dettachOthers(getCurrentShowingWindow());
        }
    }

    public void dismissPopup() {
        if (getPopupView() != null) {
            getPopupView().hidePopup();
        }
    }

    public void exit(boolean fromKey) {
        // Delegated to the static current main activity, which must be set.
        LeMainActivity.currentActivity.checkExitConfirm(fromKey);
    }

    public boolean exitFullScreen() {
        // Forced close; false before init or when the root view reports nothing closed.
        return mRootView != null && mRootView.closeFeatureForced();
    }

    public void exitSuperiorView() {
        LeMainActivity.currentActivity.resetFocus();
    }

    public boolean get3rdInvokeFlag() {
        return m3rdInvokeFlag;
    }

    public void getAyncWebViewData(LeExploreManager.PageInfoCallback cb) {
        // When there is no current wrapper the call does nothing, so the callback is never
        // invoked.
        if (getCurrentWrapper() != null) {
            getCurrentWrapper().getAyncWebViewData(cb);
        }
    }

    public BrowserContainer getControlView() {
        return mRootView == null ? null : mRootView.getControlView();
    }

    public View getCurrDialogContent() {
        return this.mCurrDialogContent;
    }

    public View getCurrFeatureTarget() {
        if (mRootView == null) {
            return null;
        }
        // Null while the feature layer is not visible, even when it holds a target view.
        if (!mRootView.isFeatureVisible()) {
            return null;
        }
        return mRootView.getFeatureView().getCurrentTargetView();
    }

    /**
     * 获取当前显示的窗口，可能为空
     */
    public LeExploreManager getCurrShowingExploreWrapper() {
        LeWindowWrapper wrapper = getCurrShowingWrapper();
        // The instanceof test already rules out null. The result is null during full screen, while
        // the main view is hidden, or when the current window is not an explore window.
        if (wrapper != null && wrapper instanceof LeExploreManager) {
            return (LeExploreManager) wrapper;
        }
        return null;
    }

    /**
     * 获取当前显示的窗口，可能为空
     */
    public LeWindowWrapper getCurrShowingWrapper() {
        // While a full-screen layer is visible, no window counts as showing.
        if (isFullScreening()) {
            return null;
        }
        if (mMainView != null && mMainView.getVisibility() == View.VISIBLE) {
            if (getWindowManager() != null) {
                return getWindowManager().getCurrentWrapper();
            }
        }
        return null;
    }

    /***
     * 获取当前的Explore窗口，可能为空
     */
    public LeExploreManager getCurrentExploreWrapper() {
        // Unlike getCurrShowingExploreWrapper, this ignores full screen and main view visibility.
        if (isCurrentExploreWindow()) {
            return (LeExploreManager) getCurrentWrapper();
        }
        return null;
    }

    /**
     * 获取当前显示的全屏窗口，可能为空
     */
    public View getCurrentFeatureView() {
        // No null check, so it needs init.
        return mRootView.getFeatureView().getCurrentTargetView();
    }

    /**
     * 获取当前显示的窗口，可能为空
     */
    public BaseWindow getCurrentShowingWindow() {
        // Unlike getCurrShowingWrapper, it does not treat a visible full-screen layer as hiding
        // the window.
        if (mMainView != null && mMainView.getVisibility() == View.VISIBLE) {
            if (getWindowManager() != null) {
                return getWindowManager().getCurrentWindow();
            }
        }
        return null;
    }

    public String getCurrentTitle() {
        if (getCurrentWrapper() != null) {
            return getCurrentWrapper().getCurrentTitle();
        }
        return null;
    }

    public String getCurrentUrl() {
        if (getCurrentWrapper() != null) {
            return getCurrentWrapper().getCurrentUrl();
        }
        return null;
    }

    public LeWindowWrapper getCurrentWrapper() {
        LeWindowManager mWindowManager = getWindowManager();
        // Null before init or after recycle, because getWindowManager is then null.
        return mWindowManager == null ? null : mWindowManager.getCurrentWrapper();
    }

    public ControlCenterPanel getFeatureView() {
        return mRootView.getFeatureView();
    }

    public FragmentManager getFragmentManager() {
        return mFragMentManager;
    }

    public Point getLastDownPoint() {
        // The gesture processor's down point is in screen coordinates and is made root-relative by
        // subtracting the root location. For example, a down at (300, 800) with the root at (0,
        // 72) gives (300, 728).
        Point pDown = mRootView.getGuestureProcessor().getDownPoint();
        Point loc = mRootView.getLocation();
        return new Point(pDown.x - loc.x, pDown.y - loc.y);
    }

    public Point getLastUpPoint() {
        // Same conversion as getLastDownPoint, applied to the last up point.
        Point pUp = mRootView.getGuestureProcessor().getUpPoint();
        Point loc = mRootView.getLocation();
        return new Point(pUp.x - loc.x, pUp.y - loc.y);
    }

    public LeMultiWinFrg getLeMultiWinFrg() {
        return leMultiWinFrg;
    }

    public Point getLocRelativeToRoot(View v) {
        // Both points are in screen coordinates. A view at (40, 500) with the root at (0, 72) maps
        // to (40, 428). The result is null when the root has no location.
        Point rootLoc = mRootView.getLocation();

        Point vLoc = ViewUtils.getScreenLocation(v);

        if (rootLoc == null) {
            return null;
        }

        mRootView.getMeasuredHeight();

        return new Point(vLoc.x - rootLoc.x, vLoc.y - rootLoc.y);
    }

    public MenuView getMenu() {
        // Each link in the chain is null-checked, so this gives null before init or when there is
        // no control view.
        if (mRootView == null) {
            return null;
        }
        if (mRootView.getControlView() == null) {
            return null;
        }
        return mRootView.getControlView().getMenu();
    }

    public MultiWindowView getMultiWinLayout() {
        // The control view is used without a null check, so init must have run.
        return getControlView().getMultiWinLayout();
    }

    public RootView getRootView() {
        return mRootView;
    }

    public boolean getShortcutFlag() {
        return mShortcutFlag;
    }

    public View getShowingPopup() {
        if (getPopupView() == null) {
            return null;
        }
        return getPopupView().getShowingPopup();
    }

    public SysPopupLayout getSysPopupLayout() {
        return mRootView == null ? null : mRootView.getSysPopupLayout();
    }

    public int getTitlebarHeight() {
        return TitleBarView.getTitleBarHeight(sContext);
    }

    public TitleBarView getTitlebarView() {
        if (mRootView == null) {
            return null;
        }
        if (mRootView.getControlView() == null) {
            return null;
        }
        return mRootView.getControlView().getTitlebarView();
    }

    public int getToolbarHeight() {
        return NavigationBar.getToolbarHeight(sContext);
    }

    public NavigationBar getToolbarView() {
        if (mRootView == null) {
            return null;
        }
        if (mRootView.getControlView() == null) {
            return null;
        }
        return mRootView.getControlView().getToolbarView();
    }

    public int getWindowIndex(LeWindowWrapper wrapper) {
        // Needs a window manager, so init must have run.
        return getWindowManager().getIndex(wrapper);
    }

    public LeWindowManager getWindowManager() {
        if (mMainView == null) {
            return null;
        }
        return mMainView.getWindowManager();
    }

    /**
     * 首页点击动作抽取出来
     */
    public void goNewsHome() {
        // The menu and the multi-window view are hidden at once, before navigation starts.
        getInstance().hidePopupWithoutAnimation();
        LeStatisticsManager.trackEvent("toolbar_home", "click", null, 0);

        LeWindowWrapper wrapper = getInstance().getCurrentWrapper();
        // When leaving video home, the pending refresh is cleared and a CodedEvent with code 4113
        // is posted to the video channel model.
        if (wrapper != null && wrapper instanceof LeVideoHomeWrapper) {
            LeVideoHomeFrg.sPendingRefresh = false;
            CodedEvent hideHtml = new CodedEvent(4113);
            VideoChannelModel.getInstance().post(hideHtml);
        }
        // The switch to home always happens; the step below only adds the auto-scroll and tracker
        // settings.
        getInstance().getWindowManager().changeDirectToHome(false);
        // When the custom manager does not take the home click, the home view's auto-scroll time
        // is set to 1 and video home is marked as launched.
        if(!LeCustomManager.getInstance().shouldHandleHomeClick()){
            LeHomeManager.getInstance().getHomeViewControlInterface().setAutoScrollTime(1);
            VideoModuleTracker.videoHomeLaunched = true;
        }
    }

    public void goUrl(String url) {
        // Does nothing when there is no current window.
        if(getCurrentWrapper() == null) {
            return;
        }
        // A game url opens in LeGameActivity and is tracked. When sActivity is null, even a game
        // url takes the normal browser path below.
        if (sActivity != null && LeGameBiz.isGame(url)) {
            LeGameActivity.start(sActivity, url);
            LeGameBiz.trackEvent(url, "browergame");
        }else{
            // The explorer comes from the current wrapper with false passed; the url loads there
            // and the keyboard is then hidden.
            LeExploreManager wrapper = getCurrentWrapper().fetchNewForegroundExplorer(false);
            wrapper.loadUrl(url);
            hideInput();
        }
    }

    public LeExploreManager goUrlInBackground(String url, boolean forCheck) {
        // Opens the url in a background explore window and returns it; this needs init.
        return getWindowManager().openBackgroundExploreWindow(url, forCheck);
    }

    public void goUrlInCurrentWindow(String url) {
        // Unlike goUrl, this does not check for a current wrapper first and does not hide the
        // keyboard, but it skips loading when no explorer is returned.
        if (sActivity != null && LeGameBiz.isGame(url)) {
            LeGameActivity.start(sActivity, url);
            LeGameBiz.trackEvent(url, "browergame");
        } else {
            LeExploreManager wrapper = getCurrentWrapper().fetchNewForegroundExplorer(false);
            if (wrapper != null) {
                wrapper.loadUrl(url);
            }
        }
    }

    public LeExploreManager goUrlInNewWindow(String url) {
        // Passes true where the other loaders pass false, and returns the explorer, which may be
        // null.
        LeExploreManager wrapper = getCurrentWrapper().fetchNewForegroundExplorer(true);
        if (wrapper != null) {
            wrapper.loadUrl(url);
        }
        return wrapper;
    }

    public void goUserHome() {
        LeWindowWrapper currentWrapper = getCurrentWrapper();
        // Stops before reporting statistics when there is no current window.
        if (currentWrapper == null) {
            return;
        }

        // Statistics use the application context, and only when the basic activity is set.
        if (sBasicActivity != null) {
            LeUserCenterManager.getInstance().showUserCenterStatistics(sBasicActivity.getApplicationContext());
        }

        if (mRootView != null) {
            mRootView.getControlView().hideMultiWinImmediately();
        }
        // When user home is already current, only the multi-window hide and the statistics above
        // take effect.
        if (currentWrapper instanceof LeUserHomeWrapper) {
            return;
        }
        // An explore window is closed before user home opens; other window types stay.
        if (currentWrapper instanceof LeExploreManager) {
            currentWrapper.closeWindow();
        }
        // The current wrapper is read again, because closing an explore window can change which
        // wrapper is current.
        getCurrentWrapper().fetchNewUserHomeWrapper(false);
        hideInput();
        // Assumes the title bar and the tool bar exist, since neither result is null-checked.
        getTitlebarView().refreshForWindow();
        getToolbarView().notifyHome();

        // Broadcasts event 303 after the title bar and tool bar have been refreshed.
        LeEventCenter.getInstance().broadcastEvent(303);
    }

    public void goVideoHome() {
        if(getCurrentWrapper() == null) {
            return;
        }
        // Follows goUserHome, but without statistics, the early return or the close of an explore
        // window.
        if (mRootView != null) {
            mRootView.getControlView().hideMultiWinImmediately();
        }
        getCurrentWrapper().fetchNewVideoHomeWrapper(false);
        hideInput();
        getTitlebarView().refreshForWindow();
        getToolbarView().notifyHome();
    }

    public void hideFloatView(View floatView) {
        if (mRootView != null) {
            mRootView.hideFloatView(floatView);
        }
    }

    public void hideInput() {
        if (mRootView != null) {
            // Uses the root view's context and window token, so the keyboard is hidden for the
            // window holding the root view.
            InputMethodManager imm = (InputMethodManager) mRootView.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard open when it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(mRootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void hideMainActivity() {
        // Passing true lets the task move back even when this activity is not its root.
        sActivity.moveTaskToBack(true);
    }

    public void hideMenuWithoutAnimation() {
        mRootView.getControlView().hideMenuAndResetButton();
    }

    public void hidePopupWithoutAnimation() {
        // Returns early when ContextUtils.isActivityAlive reports the context's activity as not
        // alive, before any view is touched.
        if (!ContextUtils.isActivityAlive(sContext)) {
            return;
        }

        if (mRootView != null && mRootView.getControlView() != null) {
            mRootView.getControlView().hideMenuAndResetButton();
            mRootView.getControlView().hideMultiWinImmediately();
        }
    }

    public void hideStatusBar() {
        if (mRootView != null) {
            // The full-screen flag is added 500 ms later, posted on the root view; nothing is
            // scheduled when there is no root view.
            mRootView.postDelayed(new SafeRunnable() {
                @Override
                public void runSafely() {
                    CoreContext.sActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }, 500);
        }
    }

    public void init(RootView rootView) {
        // Must run before the window, popup and full-screen methods. Each call replaces the stored
        // views.
        mRootView = rootView;
        mMainView = mRootView.getMainView();
        if (rootView.getContext() instanceof FragmentActivity) {
            // The fragment manager is taken only from a FragmentActivity context; any other
            // context leaves the old value in place.
            mFragMentManager = ((FragmentActivity) rootView.getContext()).getSupportFragmentManager();
        }
    }

    public void insertToMainView(final View child) {
        if (mMainView != null) {
            // Inserts with shouldNotify set to false; the two-argument overload lets the caller
            // choose.
            mMainView.insertView(child, false);
        }
    }

    public void insertToMainView(View child, boolean shouldNotify) {
        if (mMainView != null) {
            mMainView.insertView(child, shouldNotify);
        }
    }

    /**
     * 当前是否为Explore webpage窗口
     */
    public boolean isCurrentExploreWindow() {
        LeWindowWrapper wrapper = getCurrentWrapper();
        // Same as wrapper instanceof LeExploreManager, because instanceof is already false for
        // null.
        return !(wrapper == null || !(wrapper instanceof LeExploreManager));
    }

    public boolean isCurrentHomeWindow() {
        LeWindowWrapper wrapper = getCurrentWrapper();
        // Same pattern, testing for the nested home wrapper type.
        return !(wrapper == null || !(wrapper instanceof LeWindowWrapper.LeHomeWrapper));

    }

    public boolean isCurrentUserHomeWindow() {
        LeWindowWrapper wrapper = getCurrentWrapper();
        // True only when the current wrapper is a user home wrapper.
        return !(wrapper == null || !(wrapper instanceof LeUserHomeWrapper));

    }

    public boolean isCurrentVideoHomeWindow() {
        LeWindowWrapper wrapper = getCurrentWrapper();
        // True only when the current wrapper is a video home wrapper.
        return !(wrapper == null || !(wrapper instanceof LeVideoHomeWrapper));
    }

    public boolean isFullScreening() {
        if (mRootView == null) {
            return false;
        }
        // False before init; otherwise whether the root view reports the feature layer as visible.
        return mRootView.isFeatureVisible();
    }

    public boolean isFullScreening(View view) {
        if (mRootView == null) {
            return false;
        }
        // Asks whether this particular view is the one the feature layer shows.
        return mRootView.isFeatureShowing(view);
    }

    /**
     * 绿茶的第三方调用
     */
    public boolean isGreenTeanIntent(Intent intent) {
        if (intent != null) {
            String key = intent.getStringExtra("com.lenovo.browser.INTENT_KEY");
            // Matches the key and value that tagIntent writes. A null intent or a missing extra
            // gives false.
            if (key != null && key.equals("gtintentvalue")) {
                return true;
            }
        }
        return false;
    }

    public boolean isMenuShow() {
        if (mRootView == null) {
            return false;
        }
        if (mRootView.getControlView() == null) {
            return false;
        }
        return mRootView.getControlView().isMenuShown();
    }

    public boolean isNoSaveUrl(String url) {
        // A url counts as not to be saved exactly when the app manager says it is a lite app url.
        return LeAppManager.isLiteappUrl(url);
    }

    public void jumpFromCapture(Intent intent) {
        Uri uri = intent.getData();
        try {
            if (uri != null) {
                String content = uri.toString();
                // The url is pulled out of the whole data string and opened only when one is
                // found. Any exception from parsing or loading is caught and dropped.
                String url = StringHelper.extractUrl(content);
                if (url != null) {
                    goUrl(url);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the url as a lite app: LeLiterActivity gives it one of the slot activities. False
     * when there is no url or no activity to start it from.
     */
    public boolean launchLiter(LeBasicActivity activity, String url, String title) {
        if (activity == null || url == null || url.isEmpty()) {
            return false;
        }
        // The url travels as the intent data and the title as the "liter.name" extra.
        Intent intent = new Intent(activity, com.lenovo.browser.lite.LeLiterActivity.class);
        intent.setData(Uri.parse(url));
        intent.putExtra("liter.name", title);
        activity.startActivity(intent);
        return true;
    }

    public void loadDataWithBaseUrl(String mimeType, String baseUrl, String data, String encoding, String historyUrl,
                                    final LeExploreManager.ExplorerListener wvcl) {
        LeExploreManager wrapper = getCurrentWrapper().fetchNewForegroundExplorer(false);
        // The listener is set before loading, so it sees this load from the start.
        wrapper.setExplornicListener(wvcl);
        wrapper.loadDataWithBaseUrl(mimeType, baseUrl, data, encoding, historyUrl);
    }

    public void loadLocalPage(String pageName) {
        getWindowManager().openNewLocalWindow(pageName);
    }

    public void notifyWindowTtach(BaseWindow from, BaseWindow to) {
        if (to != null) {
            // Either window may be null. The incoming window is activated before the outgoing one
            // is deactivated.
            to.onActivate();
        }
        if (from != null) {
            from.onDeactivate();
        }
    }

    /**
     * 处理返回事件
     */
    public boolean onBackPressed() {
        //优先处理dialog、menu、全屏层的返回事件
        if (PopupDialog.hasDialog()) {
            // An open dialog consumes the back press entirely; nothing below runs.
            PopupDialog.dismissAll();
            return true;
        }
        if (getPopupView() != null) {
            // hidePopup reports whether a popup was actually hidden, and only then is the press
            // consumed.
            if (getPopupView().hidePopup()) {
                return true;
            }
        }

        if (mRootView.getControlView() != null) {
            if (mRootView.getControlView().handleBack()) {
                return true;
            }
        }

        // The root view gets the key next, before the current window does.
        if (mRootView.dispatchBackKey(KeyEvent.KEYCODE_BACK)) {
            return true;
        }

        LeWindowWrapper wrapper = getCurrentWrapper();
        if (wrapper != null) {
            // The wrapper's own back handling may switch the current window, so the current
            // wrapper is compared again afterwards.
            boolean ret = wrapper.onBackPressed();
            if (wrapper instanceof LeExploreManager) {
                // When back moved the current window away from this explore window, the window
                // manager releases the old one.
                if (getCurrentWrapper() != wrapper) {
                    LeWindowManager manager = getWindowManager();
                    if (manager != null) {
                        manager.releaseExploreWindw(wrapper);
                    }
                }
            }
            // A false result falls through to the final false, leaving the press unhandled.
            if (ret) {
                return ret;
            }
        }
        return false;
    }

    public void onMenuClick() {
        final BrowserContainer operator = mRootView.getControlView();
        // Clicks during a menu animation are ignored.
        if (operator.isAnimating()) {
            return;
        }
        if (operator.isMenuShown()) {
            operator.hideMenu();
        } else {
            // The menu opens 100 ms later, posted on the control view; only opening is tracked,
            // not closing.
            operator.postDelayed(() -> operator.showMenu(), 100);
            LeStatisticsManager.trackEvent("toolbar_menu", "click", "", 0);
        }
    }

    public void onScanResult(int resultCode, Intent data) {
        // Only a RESULT_OK result is forwarded; cancelled scans are ignored.
        if (resultCode == android.app.Activity.RESULT_OK) {
            jumpFromCapture(data);
        }
    }

    public HomeWindow openNewHomeWindow() {
        LeWindowManager manager = getWindowManager();
        return manager == null ? null : manager.openNewHomeWindow();
    }

    public void postToBackground(LeThreadTask task) {
        // Runs the task on the shared background thread core.
        LeThreadCore.getInstance().post(task);
    }

    public void postToBackgroundWithLooper(SafeRunnable task) {
        // Uses a zero delay on the thread core's delayed post rather than post.
        LeThreadCore.getInstance().postDelayed(task, 0);
    }

    public void postToUiThread(SafeRunnable r) {
        // A new main-looper handler is made for each call, so the runnable always goes through the
        // main queue, even when the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void postToUiThread(SafeRunnable r, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
    }

    public void removeAllFromBackground() {
        // The background view is used without a null check, so init must have run.
        mRootView.getBackgroundView().removeAllViews();
    }

    public void removeFromBackground(View child) {
        mRootView.getBackgroundView().removeView(child);
    }

    public void removeFromMainView(View child) {
        if (mMainView != null) {
            mMainView.removeView(child);
        }
    }

    /***
     * 打开二维码扫描器
     *
     * @param isFromLiteApp 是否从小应用内打开二维码扫描器
     * @param targetActivity 启动扫描器的Activity
     */
    public void scanForResult(Boolean isFromLiteApp,
                              LeBasicActivity targetActivity,
                              LeBasicActivity.ResultCallback callback) {
        // The scanner starts without the default activity animation, and the lite flag travels
        // under KEY_IS_LITE.
        Intent intent = new Intent(targetActivity, CaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(KEY_IS_LITE, isFromLiteApp);
        // Request code 0x1003 goes together with the callback, so the result reaches the callback
        // rather than onScanResult directly.
        targetActivity.startActivityForResult(intent, 0x1003, callback);
        // The custom translate transition is applied right after the start call.
        targetActivity.overridePendingTransition(R.anim.activity_translate, 0);
    }

    public void set3rdInvokeFlag(boolean f) {
        m3rdInvokeFlag = f;
    }

    public void setCurrDialogContent(View current) {
        mCurrDialogContent = current;
    }

    public void setLeMultiWinFrg(LeMultiWinFrg leMultiWinFrg) {
        this.leMultiWinFrg = leMultiWinFrg;
    }

    public void setShortcutFlag(boolean status) {
        mShortcutFlag = status;
    }

    public void shouldPauseMainWebView(boolean pause) {
        // Passes the argument unchanged to the main activity's setExploreActive.
        LeMainActivity.currentActivity.setExploreActive(pause);
    }

    public void showFloatView(View floatView, FloatContainer.FloatViewListener listener) {
        if (mRootView != null) {
            mRootView.showFloatViewWith(floatView, listener);
        }
    }

    public void showFloatView(View floatView, FloatContainer.FloatViewListener listener, boolean augFeature) {
        if (mRootView != null) {
            // This overload uses the masked float container and passes augFeature on.
            mRootView.showFloatViewWithMask(floatView, listener, augFeature);
        }
    }

    /**
     * 显示当前的全屏窗口
     *
     * @param view 全屏窗口界面
     */
    public void showFullScreen(View view) {
        showFullScreen(view, null);
    }

    /**
     * 显示当前的全屏窗口
     *
     * @param view 全屏窗口界面
     */
    public void showFullScreen(View view, ControlCenterPanel.FeatureEntryCallback cb) {
        // 不延迟展现全屏
        showFullScreen(view, cb, null);
    }

    public void showFullScreen(View view, ControlCenterPanel.FeatureEntryCallback cb, View clickedTarget) {
        showFullScreen(view, cb, false, clickedTarget);
    }

    public void showFullScreen(View view, ControlCenterPanel.FeatureEntryCallback cb,
                               boolean lockOrientation, int or, View clickedTarget) {
        // Ignored before init, so the event below is not broadcast either.
        if(mRootView==null){
            return;
        }
        // Event 302 is broadcast with the value 0 before the feature view is shown.
        LeEventCenter.getInstance().broadcastEvent(302, Integer.valueOf(0));
        mRootView.showFeatureView(view, cb, lockOrientation, or, clickedTarget);
    }

    public void showFullScreen(View view, ControlCenterPanel.FeatureEntryCallback cb, boolean lockOrientation,
                               View clickedTarget) {
        // Passes -1 as the orientation when none is given.
        showFullScreen(view, cb, lockOrientation, -1, clickedTarget);
    }

    /**
     * 显示当前的全屏窗口，内部会执行exitFullScreen
     *
     * @param view 全屏窗口界面
     */
    public void showFullScreenAvoidDuplicate(View view, ControlCenterPanel.FeatureEntryCallback cb) {
        showFullScreenAvoidDuplicate(view, cb, null);
    }

    public void showFullScreenAvoidDuplicate(View view, ControlCenterPanel.FeatureEntryCallback cb, View clickedTarget) {
        // Does nothing when this view is already shown. Otherwise any current feature is
        // force-closed before the new one is shown without an orientation lock.
        if (!isFullScreening(view)) {
            exitFullScreen();
            showFullScreen(view, cb, clickedTarget);
        }
    }

    public SafeRunnable showFullWebView(ControlCenterPanel.FeatureRequest req) {
        // Returns the SafeRunnable given by the root view; this overload never locks orientation.
        return mRootView.addFeature(req, false);
    }

    public SafeRunnable showFullWebView(ControlCenterPanel.FeatureRequest req, boolean lockOrientation) {
        return mRootView.addFeature(req, lockOrientation);
    }

    public boolean showParabolaAnimation(Runnable parabolaRunnable) {

        if (getPopupView() != null) {
            // False when there is no popup layer; otherwise whatever openInBackground reports.
            return getPopupView().openInBackground(parabolaRunnable);
        }
        return false;
    }

    public void showPopMenu(PopupMenuItems menu, Point loc) {
        if (getPopupView() != null) {
            getPopupView().show(menu, loc);
        }
    }

    public void showPopMenu(PopupMenuItems menu, Point loc, PopupLayer.DismissListener listener) {
        if (getPopupView() != null) {
            getPopupView().showWithListener(menu, loc, listener);
        }
    }

    public void showPopup(View contentView, FrameLayout.LayoutParams params, Point position,
                          PopupLayer.DismissListener l) {
        // The popup layer is used without a null check, unlike showPopMenu.
        getPopupView().showView(contentView, params, position, l);
    }

    /**
     * 显示当前的全屏窗口
     *
     * @param view 全屏窗口界面
     */
    public void showPortaitFullScreen(View view, ControlCenterPanel.FeatureEntryCallback cb) {
        // Locks the feature to portrait and passes no clicked target.
        showFullScreen(view, cb, true, Configuration.ORIENTATION_PORTRAIT, null);
    }

    public void showStatusBar() {
        // remove status bar hiding flag
        if (sActivity instanceof LeMainActivity) {
            LeMainActivity activity = (LeMainActivity) sActivity;
            // When the main activity runs pending tasks, the full-screen flag is kept and the
            // method returns.
            if (activity.runPendingTasks()) {
                return;
            }
        }
        // Clears the flag that hideStatusBar adds.
        sActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showSuperiorView(View view, final KeyInterceptView.KeyListener l) {
        LeMainActivity.currentActivity.showSuperiorView(view, l);
    }

    public void switchMode(BaseWindow from, BaseWindow to, boolean anim) {
    }

    public void switchToWindow(final int target, final Animation anim) {
        // Passes false as the third argument to the window manager's switch.
        getWindowManager().switchWindow(target, anim, false);
    }

    public void switchToWindow(final LeWindowWrapper dst, final Animation anim) {
        // Resolves the wrapper to its index, then switches by index.
        int index = getWindowManager().getIndex(dst);
        switchToWindow(index, anim);
    }

    public void switchWindow(BaseWindow from, BaseWindow to, boolean animOut, Animation animIn, boolean updatePageInfo,
                             SafeRunnable onDetachRunnable) {
        // Defaults interceptOnConstruction to true.
        switchWindow(from, to, animOut, animIn, updatePageInfo, onDetachRunnable, true);
    }

    public void switchWindow(BaseWindow from, BaseWindow to, boolean animOut, Animation animIn, boolean updatePageInfo,
                             SafeRunnable onDetachRunnable, boolean interceptOnConstruction) {
        // Does nothing before init.
        if (mMainView != null) {
            mMainView.switchWindowFull(from, to, animOut, animIn, updatePageInfo, onDetachRunnable,
                    interceptOnConstruction);
        }
    }

    /**
     * 为来自绿茶的第三方调用设置intent的tag
     */
    public void tagIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Writes the key and value that isGreenTeanIntent later checks; a null intent is skipped.
        intent.putExtra("com.lenovo.browser.INTENT_KEY", "gtintentvalue");
    }

    public void toast(int resId) {
        // The string resource is resolved on the calling thread, and the toast itself is posted to
        // the main thread.
        toast(sContext.getString(resId));
    }

    public void toast(final String text) {
        // Posting to the main looper lets any thread call this.
        postToUiThread(new SafeRunnable() {

            @Override
            public void runSafely() {
                ChannelUtils.showToast(CoreContext.sContext, text);
            }
        });
    }
}
