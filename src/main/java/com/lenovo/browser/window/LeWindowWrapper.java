/*
 * Pairs a window view (BaseWindow) with its model (WindowAction) and routes navigation, fullscreen
 * and lifecycle events between them and LeControlCenter. The constructor, resume and reset bind
 * the window back to this wrapper. release and destroy both clear the window content and drop both
 * references; they differ in which model method they call, and destroy also marks the wrapper
 * recycled. Most base behavior is empty defaults that subclasses such as LeHomeWrapper override.
 * The static sWindowManager is shared by every wrapper and serves the fetch methods.
 */
package com.lenovo.browser.window;

import android.view.View;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.INoProGuard;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.right.main.LeMainPageManager;
import com.lenovo.browser.titlebar.TitleBarView;
import com.lenovo.browser.usercenter.LeUserHomeWrapper;
import com.lenovo.browser.videohome.LeVideoHomeWrapper;

import unnamed.HomeViewControl;
import unnamed.MainView;
import unnamed.NavigationBar;

/**包含一个window和一个model*/
public class LeWindowWrapper extends LeBasicContainer implements INoProGuard {
    /**
     * Shared by all wrappers and used by the fetch methods; it must be assigned before any of them
     * runs, or they throw NullPointerException.
     */
    public static LeWindowManager sWindowManager ;

    /**
     * Set only by destroy; release leaves it false.
     */
    protected boolean mRecycled;
    // 视图类
    protected BaseWindow mWindow;
    // 策略类
    protected WindowAction mModel;

    /**
     * The window is bound to this wrapper at construction, so window must not be null.
     */
    public LeWindowWrapper(BaseWindow window, WindowAction model) {
        mWindow = window;
        mModel = model;

        mWindow.bindWrapper(this);
    }

    /**release window and model.*/
    public void release() {
        // Unlike destroy, the model gets clearWrapper and the wrapper is not marked recycled.
        // After either call, both getters return null.
        if (mWindow != null) {
            mWindow.clearContent();
        }
        mWindow = null;

        if (mModel != null) {
            /**调用model类的 clearWrapper方法 */
            mModel.clearWrapper();
        }
        mModel = null;
    }

    /**destroy model and window, and mark the wrapper as recycled.*/
    public void destroy() {
        if (mWindow != null) {
            mWindow.clearContent();
        }
        mWindow = null;

        if (mModel != null) {
            /***调用 model的 releaseWrapper 方法*/
            mModel.releaseWrapper();
        }
        mModel = null;

        mRecycled = true;
    }
    /**
     * 返回model类
     * @return
     */
    public WindowAction getModel() {
        return mModel;
    }

    /**
     * 返回window 类
     * @return
     */
    public BaseWindow getWindow() {
        return mWindow;
    }

    /**
     * 文字大小设置变化时回调
     * @param textzoom
     */
    public void onSettingTextSizeChanged(int textzoom) {
    }

    /**
     * Both navigation queries answer false once the window has been released or destroyed;
     * otherwise the window decides, given the model.
     */
    public boolean canGoForward() {
        if (mWindow == null) {
            return false;
        }
        /**
         * 是否可以前进
         */
        return mWindow.consumeTaskOnly(mModel);
    }

    public boolean canGoBack() {
        if (mWindow == null) {
            return false;
        }
        /**
         * 是否可以返回
         */
        return mWindow.consumeTask(mModel);
    }

    /**
     * Delegates with wapConfirmed = false.
     */
    public boolean goBack(Boolean openNew, boolean toBack) {
        return goBack(openNew, toBack, false);
    }

    /**
     * The window decides using toBack and wapConfirmed; the result is false after release.
     */
    public boolean goBack(Boolean openNew, boolean toBack, boolean wapConfirmed) {
        if (mWindow == null) {
            return false;
        }
        return mWindow.consumeTaskFlags(mModel, toBack, wapConfirmed);
    }

    public boolean goForward(boolean openNew) {
        if (mWindow == null) {
            return false;
        }
        return mWindow.consumeTaskFlag(mModel, openNew);

    }

    public boolean closeWindow() {
        return false;
    }


    public void refresh() {
        if (mWindow == null) {
            return;
        }

        mWindow.isFullscreenLocked();
    }

    public String getCurrentUrl() {
        // The base wrapper has no page, so URL and title are both empty strings.
        return "";
    }

    /**
     * get current title
     *
     * @return
     */
    public String getCurrentTitle() {
        return "";
    }

    /**
     * @param cb
     */
    public void getAyncWebViewData(LeExploreManager.PageInfoCallback cb) {
        // Always answers synchronously with null page info, so callbacks must accept null.
        if (cb != null) { // callback with a empty page info data
            cb.onPageInfo(null);
        }
    }

    /**
     * on window switch.
     */
    public void onWindowSwitch() {
        LeControlCenter.getInstance().getTitlebarView().updateProgress();
        LeControlCenter.getInstance().getToolbarView().refreshState();
    }

    /**
     * True only when the window's own visibility is VISIBLE, whatever its parents' visibility.
     */
    public boolean isShowing() {
        return mWindow.getVisibility() == View.VISIBLE;
    }

    /**
     * on fullscreen callback.
     *
     * @param isFullscreen
     */
    public void enterFullScreen(boolean isFullscreen) {
        // Only entering is handled: false does nothing, and backFullScreen undoes it. Fullscreen
        // is skipped when the main view has no children or its last child, the one drawn on top,
        // is a HomeWindow.
        if (isFullscreen) {
            MainView mainView = LeControlCenter.getInstance().getRootView().getMainView();
            // mainview没有子view时不需要处理全屏事件
            if (mainView != null && mainView.getChildCount() > 0) {
                if (mainView.getChildAt(mainView.getChildCount() - 1) instanceof HomeWindow) {
                    // 在HomeWindow上面，不全屏
                } else {
                    LeControlCenter.getInstance().hideStatusBar();
                    if (LeControlCenter.getInstance().getControlView() != null) {
                        LeControlCenter.getInstance().getControlView().hideBars();
                    }
                }
            }
        }
    }

    /**
     * 退出全屏
     */
    public void backFullScreen() {
        LeControlCenter.getInstance().showStatusBar();
        if (LeControlCenter.getInstance().getControlView() != null) {
            LeControlCenter.getInstance().getControlView().showBars();
        }
    }

    /**
     * on back pressed event dispatched, only happens when this window is foreground.
     *
     * @return true to intercept continue dispatched
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * on window resume
     */
    public LeWindowWrapper resume() {
        // Shows the bars, commits the model and rebinds the window to this wrapper. It needs both
        // the window and the model to be present, i.e. not released.
        mWindow.showBars();
        mModel.onCommit();
        mWindow.bindWrapper(this);
        return this;
    }

    /**
     * on window reset.
     */
    public LeWindowWrapper reset() {
        // Resets the model and rebinds the window, without showing bars or committing as resume
        // does.
        mModel.reset();
        mWindow.bindWrapper(this);
        return this;
    }


    /**
     * Notify feature that it has been opened.
     */
    public void onFeatureViewOpen() {
        LeControlCenter.getInstance().getToolbarView().updateForwardButton();
    }

    /**
     * Notify feature menu mode has switched.
     */
    public void onSwitchMode() {
        TitleBarView mTitlebarView;
        mTitlebarView = LeControlCenter.getInstance().getTitlebarView();
        if (mTitlebarView != null) {
            mTitlebarView.onStart();
        }
        NavigationBar mToolbarView;
        mToolbarView = LeControlCenter.getInstance().getToolbarView();
        if (mToolbarView != null) {
            mToolbarView.onSwitchMode();
        }
    }



    /**
     *  * A wrapper for home window.
     *
     */
    public static class LeHomeWrapper extends LeWindowWrapper {

        public LeHomeWrapper(BaseWindow window, WindowAction model) {
            super(window, model);
        }

        @Override
        public boolean canGoBack() {
            // The home wrapper never reports a way back.
            return false;
        }

        public HomeWindow getHomeWindow() {
            return (HomeWindow) mWindow;
        }

        @Override
        public boolean onBackPressed() {
            // The edition-mode exit runs first on every back press. Because of the short-circuit,
            // the auto-scroll check is consulted only when that exit did not already intercept.
            boolean isIntercepted = LeMainPageManager.getInstance().exitEditionModeIfNecessary(true);
            HomeViewControl.ViewControl control = LeHomeManager.getInstance().getHomeViewControlInterface();
            if (control != null) {
                isIntercepted = isIntercepted || control.isAutoScrolling();
            }
            return isIntercepted;
        }
    }

    public LeUserHomeWrapper fetchNewUserHomeWrapper(boolean openNewTab) {
        return sWindowManager.fetchUserHomeWindow();
    }

    public LeExploreManager fetchNewForegroundExplorer(boolean openNewTab) {
        // openNewTab chooses between opening a new explore window and fetching one from the
        // manager.
        return openNewTab ? sWindowManager.openNewExploreWindow() : sWindowManager.fetchExploreWindow();
    }

    public LeVideoHomeWrapper fetchNewVideoHomeWrapper(boolean openNewTab) {
        return sWindowManager.fetchVideoHomeWindow();
    }
}
