/*
 * Keeps the browser's ordered list of open windows, each slot held as a LeWindowWrapper, together
 * with the index of the slot on screen. changeMode replaces what the current slot shows and
 * records the outgoing wrapper as the new one's parent, so each slot keeps one step of history
 * that changeModeToHome can go back to. addNewWindow, switchWindow and removeWindow with
 * realRemoveWindow change the list and keep mCurrentIndex in step with it, then report the new
 * window count to LeControlCenter's toolbar, menu and control view. The home, video home and user
 * home wrappers are kept in fields and reused, and releaseWrapper never releases windows of those
 * kinds. The constructor publishes the manager through LeWindowWrapper.sWindowManager and puts the
 * home wrapper in slot 0, and recycle destroys the listed wrappers and sets the list to null.
 */
package com.lenovo.browser.window;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.LeBitmapUtil;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.usercenter.LeUserHomeWrapper;
import com.lenovo.browser.usercenter.UserHomeWindow;
import com.lenovo.browser.videohome.LeVideoHomeWrapper;
import com.lenovo.browser.videohome.VideoHomeWindow;
import com.lenovo.webkit.basic.ModuleJudger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.FileUtils;
import unnamed.PushIntentHandler;

public class LeWindowManager extends LeBasicContainer {
    private static final boolean DEBUG = false;
    /**
     * Upper bound checked by couldAddNewWindow. At 10 entries a new window is refused with a
     * toast, unless a push is pending, in which case the current slot is removed first to make
     * room.
     */
    private static final int MAX_WIN_NUM = 10;
    /**
     * One entry per open window. Earlier content of a slot is reached through the model's parent
     * wrapper, not through this list.
     */
    private List<LeWindowWrapper> mWindowWrapperList;
    /**
     * Index into mWindowWrapperList of the visible slot. getCurrentWrapper resets it to the last
     * slot whenever it is out of range.
     */
    private int mCurrentIndex;
    /**
     * The single home wrapper, built once. New home tabs get their own wrappers, but
     * createHomeWrapper builds them over this wrapper's HomeWindow.
     */
    private LeWindowWrapper.LeHomeWrapper mHomeWindowWrapper;
    /**
     * Holds the wrapper made by buildStartupExploreWrapper until destroyStartupExploreWrapper
     * tears it down and clears the field.
     */
    private LeExploreManager mStartupExplore = null;
    /**
     * Video home wrapper, created on the first call to fetchVideoHomeWindow and reused on later
     * calls.
     */
    private LeVideoHomeWrapper mHomeWindVideoowWrapper;
    /**
     * User home wrapper, created on the first call to fetchUserHomeWindow and reused on later
     * calls.
     */
    private LeUserHomeWrapper mUserHomeWindownWrapper;

    private void printWinList(String tag) {
    }

    /**
     * On the first call this builds the wrapper around a new HomeWindow; on later calls it only
     * resumes the existing one. asHomePage therefore has an effect only on the first call.
     */
    private LeWindowWrapper createHomeWindow(boolean asHomePage) {
        if (mHomeWindowWrapper == null) {
            HomeWindow window = new HomeWindow(sContext, true, asHomePage);
            mHomeWindowWrapper =  createHomeWrapper(window);
        } else {
            mHomeWindowWrapper.resume();
        }
        return mHomeWindowWrapper;
    }

    private LeWindowWrapper.LeHomeWrapper createHomeWrapper(HomeWindow homeWindow) {
        // The null argument means the new home wrapper starts with no parent wrapper.
        return (LeWindowWrapper.LeHomeWrapper) homeWindow.createWrapper((LeWindowWrapper) null);
    }

    private LeExploreManager createExploreWrapper(ExploreWindow exploreWindow) {
        // The wrapper visible at the moment of the call is passed to createWrapper.
        return (LeExploreManager) exploreWindow.createWrapper(getCurrentWrapper());
    }

    public LeExploreManager buildExploreWrapper() {
        return  createExploreWrapper(new ExploreWindow(sContext, true, true));
    }

    public LeExploreManager  buildStartupExploreWrapper() {
        ExploreWindow w = new ExploreWindow(sContext, true, true);
        mStartupExplore = createExploreWrapper(w);
        // If the asset is missing or empty, nothing is loaded, but the window is still inserted
        // into the main view and activated.
        String startupHtml = FileUtils.readAssetText(sContext, "explore/startup.html");
        if (!TextUtils.isEmpty(startupHtml)) {
            mStartupExplore.loadDataWithBaseUrl("startup", startupHtml, "text/html", "utf-8", null);
        }
        // The startup window goes straight into the main view and is never added to
        // mWindowWrapperList, so getWindowNumber does not count it and only
        // destroyStartupExploreWrapper removes it.
        LeControlCenter.getInstance().insertToMainView(w);
        w.onActivate();
        return mStartupExplore;
    }

    public void destroyStartupExploreWrapper() {

        // The window is detached from its parent and deactivated before the wrapper is destroyed.
        // Clearing the field afterwards turns a second call into a no-op.
        if(mStartupExplore != null && mStartupExplore.getExploreWindow() != null) {
            ViewUtils.detachFromParent(mStartupExplore.getExploreWindow());
            mStartupExplore.getExploreWindow().onDeactivate();
            mStartupExplore.destroy();
            mStartupExplore = null;
        }
    }

    public LeWindowManager(boolean asHomePage) {
        Logger.debug("cw window manager create");
        // Publishes this instance through a static field of LeWindowWrapper before any wrapper is
        // created here.
        LeWindowWrapper.sWindowManager = this;
        mWindowWrapperList = new ArrayList<LeWindowWrapper>();
        mCurrentIndex = 0;

        createHomeWindow(asHomePage);
        // The list is still empty, so changeMode only adds the home wrapper as slot 0 and there is
        // no window to switch away from.
        changeMode(mHomeWindowWrapper, false);
    }

    /**
     * Compares by identity and returns false once recycle has set the list to null.
     */
    public boolean hasWrraper(LeWindowWrapper wrapper) {
        if(mWindowWrapperList == null)return false;
        for (Iterator<LeWindowWrapper> iterator = mWindowWrapperList.iterator(); iterator.hasNext(); ) {
            LeWindowWrapper id = iterator.next();
            if(id == wrapper){
                return true;
            }
        }
        return false;
    }

    /**
     * Releases the views of the current window, destroys every wrapper still in the list, resets
     * BaseWindow animations, then drops the list and the home wrapper. Wrappers reachable only as
     * parents are not in the list and are not destroyed here.
     */
    public void recycle() {
        LeWindowWrapper w = getCurrentWrapper();
        if (w != null) {
            w.mWindow.releaseViews();
        }
        for (LeWindowWrapper i : mWindowWrapperList) {
            i.destroy();
        }
        BaseWindow.resetAnimations();
        mWindowWrapperList.clear();
        mWindowWrapperList = null;
        mHomeWindowWrapper = null;
    }

    public HomeWindow getHomeWindow() {
        // The unchecked cast holds because createHomeWindow always builds this wrapper from a
        // HomeWindow.
        return (HomeWindow) mHomeWindowWrapper.getWindow();
    }

    public int getWindowNumber() {
        return mWindowWrapperList.size();
    }

    /**
     * Builds a new list on each call, in slot order. Returns null after recycle.
     */
    public List<BaseWindow> getWindowList() {
        if (mWindowWrapperList == null) {
            return null;
        }
        List<BaseWindow> list = new ArrayList<BaseWindow>();
        for (LeWindowWrapper w : mWindowWrapperList) {
            list.add(w.getWindow());
        }
        return list;
    }

    /**
     * Swaps what the current slot shows instead of opening a new slot. On an empty list the
     * wrapper becomes slot 0; otherwise the outgoing wrapper becomes the new one's parent and the
     * slot is overwritten in place.
     */
    public void changeMode(LeWindowWrapper wrapper, boolean resume) {
        LeWindowWrapper currentWrapper = null;
        LeWindowWrapper parent = null;
        if (mWindowWrapperList.size() == 0) {
            mWindowWrapperList.add(wrapper);
        }else {
            currentWrapper = mWindowWrapperList.get(mCurrentIndex);
            // Worked case: the slot shows A, whose parent is P. changeMode(B) makes A the parent
            // of B and releases P further down. changeMode(P) goes back instead: A becomes P's
            // parent and nothing is released. The current wrapper must have a model, since it is
            // read here without a check.
            if(wrapper != currentWrapper.getModel().getParentWrapper()) {
                parent = currentWrapper.getModel().getParentWrapper();
            }
            if (wrapper.getModel() != null) {
                wrapper.getModel().setParentWrapper(currentWrapper);
            }
            mWindowWrapperList.set(mCurrentIndex, wrapper);
        }
        BaseWindow fromWin = null;
        if (currentWrapper != null) {
            fromWin = currentWrapper.getWindow();
        }
        final BaseWindow newWindow = wrapper.getWindow();
        // Runs 100 ms later on the main looper. If the new window is a home window and the device
        // is neither a tablet activity nor a big screen, the activity is locked to portrait.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(newWindow instanceof HomeWindow) {
                    if(LeMainActivity.currentActivity != null) {
                        boolean isTablet = DeviceUtils.isTabletActivity(LeMainActivity.currentActivity);
                        boolean isBigScreen = DeviceUtils.isTablet();
                        if (!isTablet && !isBigScreen) {
                            sActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                }
            }
        }, 100);

        // No animation and no completion callback are passed here. The resume argument is
        // forwarded unchanged.
        LeControlCenter.getInstance().switchWindow(fromWin, wrapper.getWindow(), resume, null, false, null);
        // Skipped only when a full-screen explore window replaces the home window
        if (fromWin == null || wrapper == null || wrapper.getWindow() == null
                || !(wrapper.getWindow() instanceof ExploreWindow) || !(fromWin instanceof HomeWindow)
                || !ExploreWindow.FULLSCREEN_PREF.isEnabled()) {
            wrapper.onSwitchMode();
        }

        // releaseWrapper ignores null and home-type windows. Going back to a parent therefore
        // releases nothing, and neither does dropping a home parent.
        releaseWrapper(parent);

        // The control view refresh is skipped while either the root view or the control view is
        // still missing.
        if(LeControlCenter.getInstance().getRootView() != null && LeControlCenter.getInstance().getControlView()!= null) {
            LeControlCenter.getInstance().getControlView().refresh();
        }

        StatusBarHelper.refreshStatusBarColor();
    }

    public boolean switchWindow(int index, Animation pushin, boolean notifyWindow) {
        return switchWindow(index, pushin, notifyWindow, null);
    }

    /**
     * Defaults runAnimOnUIThread to true.
     */
    public boolean switchWindow(int index, Animation pushin, boolean notifyWindow, SafeRunnable onAnimEnd) {
        return switchWindow(index, pushin, notifyWindow, onAnimEnd, true);
    }

    /**
     * Moves focus to another existing slot. An out-of-range index returns false and does nothing,
     * and it does not run onAnimEnd.
     */
    public boolean switchWindow(int index, Animation pushin, boolean notifyWindow,
                                SafeRunnable onAnimEnd, boolean runAnimOnUIThread) {
        if (index < 0 || index >= mWindowWrapperList.size()) {
            return false;
        }

        // Asking for the slot already shown still runs onAnimEnd at once before returning false.
        // realRemoveWindow relies on this, because its cleanup lives in onAnimEnd and its target
        // is often the current slot.
        if (index == mCurrentIndex) {
            if (onAnimEnd != null) {
                onAnimEnd.runSafely();
            }
            return false;
        }

        LeWindowWrapper fromWrapper = getCurrentWrapper();
        BaseWindow fromWin;
        if (fromWrapper != null) {
            fromWin = fromWrapper.getWindow();
        } else {
            fromWin = null;
        }
        // The index is updated before resume and onWindowSwitch, so getCurrentWrapper already
        // returns the target while they run.
        setCurrentIndex(index);
        LeWindowWrapper toWrapper = mWindowWrapperList.get(mCurrentIndex);
        toWrapper.resume();

        LeControlCenter.getInstance().switchWindow(fromWin, toWrapper.getWindow(), false, pushin, notifyWindow, onAnimEnd, runAnimOnUIThread);
        toWrapper.onWindowSwitch();
        LeControlCenter.getInstance().getControlView().refresh();

        StatusBarHelper.refreshStatusBarColor();
        return true;
    }

    /**
     * A wrapper that is not in the list maps to -1. For close this makes removeWindow return
     * false. For switchTo it makes removeWindow pick a neighbour on its own.
     */
    public boolean closeAndSwitch(LeWindowWrapper close, LeWindowWrapper switchTo, Animation pushin) {
        int indexClose = getIndex(close);
        int indexSwitch = getIndex(switchTo);
        return removeWindow(indexClose, null, indexSwitch, pushin);
    }

    /**
     * Returns null without changes if the slot already shows a home window. Otherwise it goes back
     * to the slot's parent, or to a new home wrapper over the shared HomeWindow if there is no
     * parent, and returns the wrapper that was showing. animation is passed as changeMode's resume
     * flag.
     */
    public LeWindowWrapper changeModeToHome(boolean animation) {
        LeWindowWrapper currentHwrapper = getCurrentWrapper();
        if (currentHwrapper.getWindow() instanceof HomeWindow) {
            return null;
        }
        LeWindowWrapper first = currentHwrapper.getModel().getParentWrapper();
        LeWindowWrapper target;
        if(first == null) {
            target = createHomeWrapper(mHomeWindowWrapper.getHomeWindow());
        }else{
            target = first;
        }
        // changeMode receives whatever resume() returns, not target itself.
        LeWindowWrapper resumeWrapper = target.resume();
        changeMode(resumeWrapper, animation);

        LeControlCenter.getInstance().getTitlebarView().refreshForWindow();
        LeControlCenter.getInstance().getToolbarView().refreshState();
        return currentHwrapper;
    }

    /**
     * Unlike changeModeToHome, this ignores the parent chain and always puts the shared home
     * wrapper into the current slot, even when home is already showing.
     */
    public void changeDirectToHome(boolean animation) {
        LeWindowWrapper currentHwrapper = getCurrentWrapper();
        if (currentHwrapper == null || mHomeWindowWrapper == null) {
            return;
        }
        LeWindowWrapper resumeWrapper = mHomeWindowWrapper.resume();
        changeMode(resumeWrapper, animation);
        LeControlCenter.getInstance().getTitlebarView().refreshForWindow();
        LeControlCenter.getInstance().getToolbarView().refreshState();
    }

    /**
     * Shows the video home in the current slot. On first use the window is built and addVideoView
     * runs only after changeMode has switched it in.
     */
    public LeVideoHomeWrapper fetchVideoHomeWindow() {
        LeVideoHomeWrapper videoHomeWrapper;
        if(mHomeWindVideoowWrapper == null) {
            VideoHomeWindow hw = new VideoHomeWindow(sContext, true, true);
            mHomeWindVideoowWrapper = (LeVideoHomeWrapper) hw.createWrapper(getCurrentWrapper());
            videoHomeWrapper = mHomeWindVideoowWrapper;
            changeMode(videoHomeWrapper, false);
            hw.addVideoView();
        }else{
            videoHomeWrapper = mHomeWindVideoowWrapper;
            changeMode(videoHomeWrapper, false);
        }
        return videoHomeWrapper;
    }

    /**
     * Same pattern as the video home: the user home view is created only after the new window has
     * been switched into the current slot.
     */
    public LeUserHomeWrapper fetchUserHomeWindow() {
        LeUserHomeWrapper userWrapper;
        if(mUserHomeWindownWrapper == null) {
            UserHomeWindow uw = new UserHomeWindow(sContext, true, true);
            mUserHomeWindownWrapper = (LeUserHomeWrapper) uw.createWrapper(getCurrentWrapper());
            userWrapper = mUserHomeWindownWrapper;
            changeMode(userWrapper, false);
            uw.createUserHomeView();
        }else{
            userWrapper = mUserHomeWindownWrapper;
            changeMode(userWrapper, false);
        }
        return userWrapper;
    }

    /**
     * Builds a new explore wrapper on every call and installs it in the current slot, so the
     * previous content becomes its parent.
     */
    public LeExploreManager fetchExploreWindow() {
        LeExploreManager targetWrapper = buildExploreWrapper();

        changeMode(targetWrapper, false);
        LeControlCenter.getInstance().getToolbarView().refreshState();
        return targetWrapper;
    }

    public boolean closeWindow(LeWindowWrapper wrapper) {
        if (wrapper != null) {
            // Leaves the closing to the wrapper itself and returns false for null.
            return wrapper.closeWindow();
        }
        return false;
    }

    public LeWindowWrapper closeCurrentWindow(Animation anim) {
        return closeCurrentWindow(anim, true);
    }

    /**
     * With a single slot, the window is closed through its wrapper and null is returned, because
     * this path never removes the last slot from the list. Otherwise the current slot is removed
     * with toBeSwitched -1, so removeWindow picks a neighbour, and the removed wrapper is
     * returned.
     */
    public LeWindowWrapper closeCurrentWindow(Animation anim, boolean notifyWindow) {
        LeWindowWrapper wrapper = getCurrentWrapper();
        if (getWindowNumber() == 1) {
            if (wrapper != null) {
                closeWindow(wrapper);
            }
            return null;
        } else {
            removeWindow(mCurrentIndex, anim, -1, null, notifyWindow, true);
        }
        return wrapper;
    }

    @SuppressLint("NewApi")
    public void removeWindows() {
        if (mWindowWrapperList == null || mWindowWrapperList.size() <= 0) {
            return;
        }
        // The loop iterates over a copy because it removes entries from mWindowWrapperList as it
        // goes.
        List<LeWindowWrapper> copy = new ArrayList<LeWindowWrapper>();
        copy.addAll(mWindowWrapperList);

        int windowNum = copy.size();
        // Focus moves to slot 0 first. The loop runs from the end, so slot 0 is reached only when
        // it is the last entry left, and the size check then keeps it in both branches.
        switchWindow(0, null, false);
        LeWindowWrapper currentWrapper = getCurrentWrapper();
        for (int i = windowNum - 1; i >= 0; i--) {
            LeWindowWrapper wrapper = copy.get(i);
            // When the kept wrapper is not an explore window, the other wrappers are only dropped
            // from the list. When it is an explore window, they are also released.
            if (wrapper == currentWrapper || !(currentWrapper instanceof LeExploreManager)) {
                if(mWindowWrapperList.size() != 1) {
                    mWindowWrapperList.remove(wrapper);
                }
            } else {
                mWindowWrapperList.remove(wrapper);
                releaseWrapper(wrapper);
            }
        }

        // Hides the title bar when the one remaining window is not an explore window.
        if(currentWrapper != null && !(currentWrapper instanceof LeExploreManager) ) {
            LeControlCenter.getInstance().getTitlebarView().setVisibility(View.GONE);
            Logger.debug("LeVideoAdBiz", "--------LeExploreManager: ");
        }
        // Reports the count after removal, which is one whenever the list started non-empty.
        LeControlCenter.getInstance().getToolbarView().onWindowRemoved(getWindowNumber());
        LeControlCenter.getInstance().getMenu().onWindowRemoved(getWindowNumber());
        LeControlCenter.getInstance().getControlView().refresh();
    }

    /**
     * Returns null at the window limit. Otherwise the new window is flagged as new, inserted right
     * after the current slot and focused, without the parabola animation.
     */
    public LeExploreManager openNewExploreWindow() {
        if (!couldAddNewWindow()) {
            return null;
        }
        LeExploreManager wrapper = buildExploreWrapper();
        wrapper.getModel().setNewWindow(true);
        addNewWindow(wrapper, true, true, false);

        return wrapper;
    }

    public HomeWindow openNewHomeWindow() {
        return openNewHomeWindow(true);
    }

    /**
     * Each home tab gets its own wrapper, but every wrapper shares the one HomeWindow, and that
     * shared HomeWindow is what is returned. addInSequence true inserts after the current slot;
     * false appends at the end.
     */
    public HomeWindow openNewHomeWindow(boolean addInSequence) {
        if (!couldAddNewWindow()) {
            return null;
        }
        HomeWindow homePage = getHomeWindow();
        addNewWindow(createHomeWrapper(homePage), addInSequence, true, false);
        return homePage;
    }

    /**
     * Opens url in a new slot without focusing it. The wrapper is marked new and temporary, added
     * with the parabola animation, starts loading, and is then deactivated while another slot
     * stays in front.
     */
    public LeExploreManager openBackgroundExploreWindow(String url, boolean addInSequence) {
        if (!couldAddNewWindow()) {
            return null;
        }

        // This check runs after the limit check, so an empty url can still cost a window when the
        // limit was reached while a push was pending.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        LeExploreManager wrapper = createExploreWrapper(new ExploreWindow(sContext, false, false));
        wrapper.getModel().setNewWindow(true);
        wrapper.getModel().setTemporary(true);
        wrapper.getModel().setUrl(url);
        addNewWindow(wrapper, addInSequence, false, true);
        wrapper.loadUrl(url, false);
        wrapper.mWindow.onDeactivate();

        return wrapper;
    }

    /**
     * Unlike openNewExploreWindow, the window is not flagged as new, and loadUrl runs only after
     * the window has been inserted and focused.
     */
    public LeExploreManager openNewLocalWindow(String url) {
        if (!couldAddNewWindow()) {
            return null;
        }
        LeExploreManager wrapper = buildExploreWrapper();
        addNewWindow(wrapper, true, true, false);
        wrapper.loadUrl(url);
        return wrapper;
    }

    /**
     * Appends a placeholder slot at the end, with no focus and no animation. It is marked
     * temporary and not loaded, and shows the given title. notloadImage true skips loadUrl, so
     * only the stored url and title exist until something loads the page.
     */
    public LeExploreManager openUnloadedExploreWindow(String url, String title, boolean notloadImage, boolean newWindow) {
        if (!couldAddNewWindow()) {
            return null;
        }

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        LeExploreManager wrapper = createExploreWrapper(new ExploreWindow(sContext, false, false));
        wrapper.getModel().setNewWindow(newWindow);
        wrapper.getModel().setTemporary(true);
        wrapper.getModel().setUrl(url);
        wrapper.getModel().setLoaded(false);
        wrapper.setUnLoadedTitle(title);
        addNewWindow(wrapper, false, false, false);
        if (!notloadImage) {
            wrapper.loadUrl(url, false);
        }
        wrapper.mWindow.onDeactivate();
        return wrapper;
    }

    /**
     * At the limit this normally shows a toast and refuses. When PushIntentHandler.pendingTrack is
     * set it removes the current slot instead and allows the add. Example: 10 slots with current 4
     * gives removeWindow(4, 4), which falls to the last branch, switches to slot 3 and leaves 9
     * slots.
     */
    private boolean couldAddNewWindow() {
        boolean toBeContinued = true;
        if (mWindowWrapperList.size() >= MAX_WIN_NUM) {
            if (!PushIntentHandler.pendingTrack) {
                Toast.makeText(sContext, R.string.multi_win_reach_limit, Toast.LENGTH_SHORT).show();
                toBeContinued = false;
            } else {
                int toBeRemoved = mCurrentIndex;
                removeWindow(toBeRemoved, toBeRemoved);
            }
        }
        return toBeContinued;
    }

    /**
     * Returns the insertion index. Focused windows are switched to directly. Unfocused ones only
     * refresh the control view and, unless the Mercury module is in use, are added to the
     * background. The toolbar and menu count updates run immediately, unless showParabolaAnimation
     * reports that it played, in which case they run from its callback.
     */
    private int addNewWindow(LeWindowWrapper wrapper, boolean afterCurrent, boolean focus, boolean anim) {
        boolean animPlayed = false;
        int index = 0;
        try {
            if (afterCurrent) {
                index = mCurrentIndex + 1;
            } else {
                index = mWindowWrapperList.size();
            }

            // Inserting at current+1 shifts only the later slots, so mCurrentIndex still points at
            // the same wrapper. Example: slots [A,B] with current 0 become [A,X,B], and the
            // current slot is still 0.
            mWindowWrapperList.add(index, wrapper);
            if (focus) {
                switchWindow(index, null, false);
            } else {
                LeControlCenter.getInstance().getControlView().refresh();
                if (!ModuleJudger.getInstance().useMercury()) {
                	LeControlCenter.getInstance().addToBackground(wrapper.getWindow());
                }
                if (anim) {
                    animPlayed = LeControlCenter.getInstance().showParabolaAnimation(new Runnable() {
                        @Override
                        public void run() {
                            LeControlCenter. getInstance().getToolbarView().onWindowAdded(getWindowNumber());
                            LeControlCenter.getInstance().getMenu().onWindowAdded(getWindowNumber());
                        }
                    });
                }
            }
            if (!animPlayed) {
                LeControlCenter.getInstance().getToolbarView().onWindowAdded(getWindowNumber());
                LeControlCenter.getInstance().getMenu().onWindowAdded(getWindowNumber());
            }
        } catch (Exception e) {
            Log.i("addNewWindow", e.getMessage());
        }
        return index;
    }

    /**
     * Searches by identity and returns -1 when the wrapper is not in the list.
     */
    public int getIndex(LeWindowWrapper wrapper) {
        for (int i = 0; i < mWindowWrapperList.size(); i++) {
            if (wrapper == mWindowWrapperList.get(i)) {
                return i;
            }
        }
        return -1;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public BaseWindow getCurrentWindow() {
        LeWindowWrapper w = getCurrentWrapper();
        if (w == null) {
            return null;
        }
        return w.getWindow();
    }

    /**
     * Returns null on an empty list. An out-of-range index, for example 3 after the list has
     * shrunk to 2 entries, is reset to the last slot (1) and stored, so this getter can change
     * mCurrentIndex.
     */
    public LeWindowWrapper getCurrentWrapper() {
        if (mWindowWrapperList.size() == 0) {
            return null;
        }
        if (mCurrentIndex < 0 || mCurrentIndex >= mWindowWrapperList.size()) {
            mCurrentIndex = mWindowWrapperList.size() - 1;
        }

        return mWindowWrapperList.get(mCurrentIndex);
    }

    public LeWindowWrapper getWrapper(int index) {
        if (index < 0 || index >= mWindowWrapperList.size()) {
            return null;
        }
        return mWindowWrapperList.get(index);
    }

    public List<ExploreWindow> getExploreWindows() {
        List<ExploreWindow> exploreWins = new ArrayList<ExploreWindow>();
        for (LeWindowWrapper wrapper : mWindowWrapperList) {
            BaseWindow window = wrapper.getWindow();
            if (window != null && window instanceof ExploreWindow) {
                exploreWins.add((ExploreWindow) window);
            }
        }
        return exploreWins;
    }

    /**
     * Stores the value without a range check; later reads through getCurrentWrapper reset an
     * out-of-range value.
     */
    private void setCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
        Logger.debug("multi wins curr:" + mCurrentIndex);
    }

    /**
     * Applies the size to the current window whatever its type, then to every other explore
     * window. Other window types in the background keep their text size.
     */
    public void onSettingTextSizeChanged(int size) {
        BaseWindow currWindow = getCurrentWindow();
        if (currWindow == null) {
            return;
        }

        currWindow.setTextSize(size);
        for (LeWindowWrapper wrapper : mWindowWrapperList) {
            BaseWindow window = wrapper.getWindow();
            if (window.equals(currWindow))
                continue;
            if (window instanceof ExploreWindow) {
                ((ExploreWindow) window).setTextSize(size);
            }
        }
    }

    /**
     * Switches to toBeSwitched while the removed wrapper is still in the list, so that index
     * refers to the list before removal. It then removes the entry and stores toBeCurrent, which
     * is its position after removal. Event 114 and the optional release run in the switch's
     * completion callback.
     */
    private boolean realRemoveWindow(int toBeRemoved, int toBeSwitched, int toBeCurrent,
                                     Animation anim, boolean removeImmediate, final boolean notifyWindow, final boolean releaseWrapper) {
            final LeWindowWrapper removedWrapper = mWindowWrapperList.get(toBeRemoved);
            switchWindow(toBeSwitched, anim, removeImmediate,
            new SafeRunnable() {
                @Override
                public void runSafely() {
                LeEventCenter.getInstance().broadcastEvent(114, removedWrapper);
                if(releaseWrapper) {
                    releaseWrapper(removedWrapper);
                }
            }
        }, notifyWindow);

        // Removal shifts every later entry down by one, which is why removeWindow gives
        // toBeCurrent a value one lower than a switch target that lies after the removed slot.
        mWindowWrapperList.remove(toBeRemoved);
        setCurrentIndex(toBeCurrent);
        LeControlCenter.getInstance().getToolbarView().onWindowRemoved(getWindowNumber());
        LeControlCenter.getInstance().getMenu().onWindowRemoved(getWindowNumber());
        LeControlCenter.getInstance().getControlView().refresh();
        return true;
    }

    /**
     * Neither animation is used, and both the notify and release flags are on.
     */
    public boolean removeWindow(int toBeRemoved, int toBeSwitched) {
        return removeWindow(toBeRemoved, null, toBeSwitched, null);
    }

    /**
     * Same as removeWindow, but the removed wrapper is not released afterwards.
     */
    public boolean removeWindowNoRelase(int toBeRemoved, int toBeSwitched) {
        return removeWindow(toBeRemoved, null, toBeSwitched, null, true, false);
    }

    public boolean removeWindow(int toBeRemoved, Animation rmAnim,
                                int toBeSwitched, final Animation swAnim) {
        return removeWindow(toBeRemoved, rmAnim, toBeSwitched, swAnim, true, true);
    }

    /**
     * Works out which slot to show (toBeSwitched, indexed before removal) and which index is
     * current afterwards (toBeCurrent, indexed after removal). A toBeSwitched of -1, or one equal
     * to toBeRemoved, means a neighbour is picked automatically. An out-of-range toBeRemoved
     * returns false.
     */
    @SuppressLint("NewApi")
    public boolean removeWindow(int toBeRemoved, Animation rmAnim, int toBeSwitched,
                                final Animation swAnim, final boolean notifyWindow, final boolean releaseWrapper) {
        Logger.debug("multi wins: rm " + toBeRemoved + "; sw " + toBeSwitched);
        if (toBeRemoved < 0 || toBeRemoved >= mWindowWrapperList.size()) {
            return false;
        }
        int oCur = mCurrentIndex;
        int toBeCurrent;
        // An explicit target before the removed slot keeps its index. Example: remove 5 and switch
        // to 2 gives current 2.
        if (toBeSwitched != -1 && toBeSwitched != toBeRemoved && toBeRemoved > toBeSwitched) {
            toBeCurrent = toBeSwitched;
        } else if (toBeSwitched != -1 && toBeSwitched != toBeRemoved && toBeRemoved < toBeSwitched) {
            // An explicit target after the removed slot moves down by one. Example: remove 1 and
            // switch to 3 shows slot 3, and the current index becomes 2.
            toBeCurrent = toBeSwitched - 1;
            if (toBeCurrent < 0) {
                toBeCurrent = 0;
            }
        } else if ((toBeSwitched == -1 && toBeRemoved > mCurrentIndex)
                   || (toBeSwitched == toBeRemoved && toBeRemoved > mCurrentIndex)) {
            // Removing a background slot after the current one keeps the current slot, and its
            // index is unchanged. Example: current 2 and remove 4 gives switch 2 and current 2.
            toBeSwitched = mCurrentIndex;
            toBeCurrent = toBeSwitched;
        } else if ((toBeSwitched == -1 && toBeRemoved < mCurrentIndex)
                   || (toBeSwitched == toBeRemoved && toBeRemoved < mCurrentIndex)) {
            // Removing a background slot before the current one keeps the current slot, but its
            // index drops by one. Example: current 3 and remove 1 gives switch 3 and current 2.
            toBeSwitched = mCurrentIndex;
            toBeCurrent = toBeSwitched - 1;
            if (toBeCurrent < 0) {
                toBeCurrent = 0;
            }
        } else {
            // Removing the visible slot prefers the previous slot, then the next one. Current 2
            // gives switch 1 and current 1. Current 0 gives switch 1 and current 0. With a single
            // slot the target would be 1, which is out of range, so false is returned and nothing
            // is removed.
            toBeSwitched = mCurrentIndex - 1;
            if (toBeSwitched < 0) {
                toBeSwitched = mCurrentIndex + 1;
            }
            if (toBeSwitched >= mWindowWrapperList.size()) {
                return false;
            }
            toBeCurrent = mCurrentIndex - 1;
            if (toBeCurrent < 0) {
                toBeCurrent = 0;
            }
        }
        Logger.debug("multi wins: dst " + toBeSwitched + "; curr " + toBeCurrent);
        // Only removal of the visible slot with a removal animation is animated. A snapshot of the
        // target is inserted as an ImageView along with the target window, the animation runs on
        // the outgoing window, and true is returned before anything is removed.
        if (toBeRemoved == oCur && rmAnim != null) {
            BaseWindow fromWin = getCurrentWindow();
            if (fromWin != null) {
                final int fToBeRemoved = toBeRemoved;
                final int fToBeSwitched = toBeSwitched;
                final int fToBeCurrent = toBeCurrent;
                BaseWindow toWin = mWindowWrapperList.get(toBeSwitched).getWindow();

                final ImageView img = new ImageView(sContext);
                img.setContentDescription("temp imageview");
                Bitmap bitmap = LeBitmapUtil.getSnapBitmap(toWin);
                img.setBackgroundDrawable(new BitmapDrawable(bitmap));

                LeControlCenter.getInstance().insertToMainView(img, false);
                LeControlCenter.getInstance().insertToMainView(toWin, false);
                rmAnim.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The snapshot view is removed first. The deferred removal then uses the
                        // indices captured before the animation started and passes true as
                        // removeImmediate.
                        LeControlCenter.getInstance().removeFromMainView(img);
                        Logger.debug("LeVideoAdBiz", "--------onAnimationEnd: " + "removeIndex = " + fToBeRemoved + "  mCurrentIndex = " + mCurrentIndex);
                        realRemoveWindow(fToBeRemoved, fToBeSwitched, fToBeCurrent, swAnim, true, notifyWindow, releaseWrapper);
                    }
                });
                fromWin.startAnimation(rmAnim);

                return true;
            }
        }
        // Without an animation on the visible slot, the removal runs immediately.
        return realRemoveWindow(toBeRemoved, toBeSwitched, toBeCurrent, swAnim, false, notifyWindow, releaseWrapper);
    }

    /**
     * Skips null and home, video home and user home windows, because this manager holds those and
     * reuses them. Every other wrapper gets release().
     */
    public static void releaseWrapper(LeWindowWrapper wrapper) {
        if (wrapper == null) {
            return;
        }
        BaseWindow window = wrapper.getWindow();
        if (window instanceof HomeWindow) {
            return;
        }
        if (window instanceof VideoHomeWindow) {
            return;
        }
        if (window instanceof UserHomeWindow) {
            return;
        }
        wrapper.release();

    }

    /**
     * Removes the wrapper from the list at once, but releases it 100 ms later on the main looper.
     * mCurrentIndex is left as it is; if it now points past the end, getCurrentWrapper resets it
     * to the last slot.
     */
    public void releaseExploreWindw(final LeWindowWrapper wrapper) {
        if(wrapper != null && mWindowWrapperList != null) {
            mWindowWrapperList.remove(wrapper);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    releaseWrapper(wrapper);
                }
            }, 100);
        }
    }

    /**
     * Activates the window matching checked, compared by identity, and deactivates every other
     * listed window. A window not in the list leaves all of them deactivated, and slots with a
     * null window are skipped.
     */
    public void dettachOthers(BaseWindow checked) {
        if (mWindowWrapperList == null) {
            return;
        }
        for (LeWindowWrapper wrapper : mWindowWrapperList) {
            BaseWindow window = wrapper.getWindow();
            if (window == null) {
                continue;
            }

            if (window == checked) {
                window.onActivate();
                continue;
            }

            window.onDeactivate();
        }
    }

}
