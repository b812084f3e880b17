/*
 * Hosts the home screen: a two-page ViewPager (left view at index 0, right view at index 1) with a
 * top view and a page indicator drawn above it, plus a vertical drag gesture that drives a state
 * machine. onInterceptTouchEvent tracks every pointer and claims a vertical drag once it passes
 * the touch slop. onTouchEvent then turns Y movement into deltas for stateMachine.setStateAnimated
 * and reports the fling velocity on release. setHomeState runs the same deltas from a Scroller
 * that computeScroll steps frame by frame, and touches are dropped until it ends. The state
 * machine calls back through the contract methods, which mostly forward layout values to the left,
 * right and top views. The selected page is saved in a preference and read back at construction to
 * pick the first page and state.
 */
package com.lenovo.browser.home.view;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import unnamed.PrefValue;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.contract.home.LeEditingContract;
import com.lenovo.browser.home.contract.home.LeHomeViewControlContract;
import com.lenovo.browser.home.contract.home.LeLeftViewContract;
import com.lenovo.browser.home.contract.home.LeRightViewContract;
import com.lenovo.browser.home.contract.home.LeStateMachineContract;
import com.lenovo.browser.home.contract.home.LeStatisticsContract;
import com.lenovo.browser.home.contract.home.LeStatusBarContract;
import com.lenovo.browser.home.contract.home.LeTopViewContract;
import com.lenovo.browser.home.contract.left.LeNewsListViewControlContract;
import com.lenovo.browser.home.left.LeLeftView;
import com.lenovo.browser.home.left.newslist.view.LeLeftScreenNewsContainerView;
import com.lenovo.browser.home.presenter.LeStateMachine;
import com.lenovo.browser.home.presenter.LeStatisticsPresenter;
import com.lenovo.browser.home.right.LeRightView;
import com.lenovo.browser.home.top.LeTopView;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class LeHomeView
        extends FrameLayout
        implements LeThemable,
        LeEditingContract.HomeView,
        LeHomeViewControlContract.HomeView,
        LeLeftViewContract.HomeView,
        LeRightViewContract.HomeView,
        LeStateMachineContract.HomeView,
        LeStatusBarContract.HomeView,
        LeTopViewContract.HomeView {
    /**
     * Pixel layout constants, computed once from the shared context; the tops include the status
     * bar height, which is 0 before KitKat. Example at density 2.0 with a 48 px status bar:
     * smallSpacing 80, headerBottom 184 + 48 = 232, pagerTop 232 + 80 = 312.
     */
    public static final int smallSpacing = ViewUtils.dpToPx(LeBasicContainer.sContext, 40);
    public static final int mediumSpacing = ViewUtils.dpToPx(LeBasicContainer.sContext, 42);
    private static final int statusBarHeight = StatusBarHelper.isKitKatOrLater() ? ViewUtils.getStatusBarHeight(LeBasicContainer
            .sContext) : 0;
    public static final int statusBarOffset = statusBarHeight;
    public static final int headerBottom = ViewUtils.dpToPx(LeBasicContainer.sContext, 92) + statusBarHeight;
    public static final int pagerTop = headerBottom + smallSpacing;
    public static final int secondaryTop = mediumSpacing + statusBarHeight;
    public static final int navBottom = ViewUtils.dpToPx(LeBasicContainer.sContext, 150) + statusBarHeight;
    public static final int navBottomWithGap = navBottom + smallSpacing;
    public static final int panelHeight = ViewUtils.dpToPx(LeBasicContainer.sContext, 146);
    public static final int bottomBarHeight = ViewUtils.dpToPx(LeBasicContainer.sContext, 60);
    /**
     * Holds the pager's last selected page index, written by stopAutoScroll and read when the view
     * is built to choose the start page and state.
     */
    private static PrefValue firstLoadPref = new PrefValue(LePrimitiveType.INTEGER, "loadFist", 0);
    int currentScreen;
    LeHomeIndicator indicator;
    LeStateMachineContract.StateMachine stateMachine;
    /**
     * Set by enterSecondaryState and used up by the next entry into state 2 in setPageScroll,
     * which passes it to the visibility statistic.
     */
    private boolean statisticsPending = false;
    private boolean isAutoScrolling;
    private boolean isDragging;
    private int activePointerId;
    /**
     * pointerIds and pointerYs are parallel lists: the pointer ids of the current gesture and the
     * Y each had when it went down.
     */
    private ArrayList pointerIds;
    private ArrayList pointerYs;
    private int lastY;
    private Scroller scroller;
    private int touchSlop;
    private VelocityTracker velocityTracker;
    private int indicatorBottomMargin;
    private ViewPager pager;
    private LeHomePagerAdapter pagerAdapter;
    private LeLeftViewContract.LeftView leftView;
    private LeRightViewContract.RightView rightView;
    private LeTopViewContract.TopView topView;
    private LeStatisticsContract.Presenter statisticsPresenter;

    public LeHomeView(Context context) {
        super(context);
        isDragging = false;
        pointerIds = new ArrayList();
        pointerYs = new ArrayList();
        isAutoScrolling = false;
        // The init steps run in this order because initViews and initListeners use the state
        // machine, scroller and pager created before them. The manager is given this view last,
        // once it is fully built.
        initState();
        initViews();
        initListeners();
        initStatistics();
        applyWallpaper();
        stateMachine = new LeStateMachine(this);
        // A saved page index other than 0 starts the machine in state 3; index 0 starts it in
        // state 0.
        stateMachine.onTargetStateSet(firstLoadPref.getInt() != 0 ? 3 : 0);
        LeHomeManager.getInstance().setHomeViewControlInterface(this);
    }

    // Touches below the news list header are left to the children while in state 2.
    private boolean canDispatchAt(int touchY) {
        // The cutoff is the status bar offset plus mediumSpacing plus the news header height. In
        // state 2, a touch at or below it is not taken as a home drag.
        int top = statusBarOffset;
        int spacing = mediumSpacing;
        int headerHeight = LeLeftScreenNewsContainerView.defaultHeaderHeight;
        if (stateMachine.getCurrentState() != 3) {
            if ((stateMachine.getCurrentState() == 2) && (touchY >= (top + spacing + headerHeight))) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    private void enableBackButton() {
        LeControlCenter.getInstance().getToolbarView().getBackButton().setEnabled(true);
    }

    private void enterToolbarMode() {
        LeControlCenter.getInstance().getToolbarView().showNewsMode();
    }

    private void initListeners() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
                // 0 is SCROLL_STATE_IDLE: when the pager settles, the progress snaps to exactly 0
                // or 1 to match the page now shown.
                if (state == 0) {
                    float f;
                    if (currentScreen == 0) {
                        f = 0.0F;
                    } else {
                        f = 1.0F;
                    }
                    stateMachine.onScrollProgress(f);
                }
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // While moving between pages 0 and 1 the offset runs from 0 to 1. Once on page 1,
                // progress stays at 1.
                if (position == 0) {
                    if (stateMachine != null) {
                        stateMachine.onScrollProgress(positionOffset);
                    }
                } else if ((position == 1) && (stateMachine != null)) {
                    stateMachine.onScrollProgress(1.0F);
                }
            }

            public void onPageSelected(int position) {
                currentScreen = position;
                indicator.setSelectIndex(currentScreen);
                // Saves the new page to the preference; the name does not reflect what this call
                // does here.
                stopAutoScroll();
            }
        });
        // Any event delivered to this observer, registered under type 200, reapplies the theme to
        // this view.
        LeEventCenter.getInstance().registerObserver(new LeEventCenter.EventListener() {
            @Override
            public void onEventRecieved(int eventType, Object data) {
                LeThemeManager.changeTheme(LeHomeView.this);
            }
        }, 200);
    }

    private void initState() {
        stateMachine = new LeStateMachine(this);
        indicatorBottomMargin = ViewUtils.dpToPx(getContext(), 10);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // This scroller only drives the vertical animation of setHomeState. It is separate from
        // the pager's own scroller.
        scroller = new Scroller(getContext(), new DecelerateInterpolator());
    }

    private void initStatistics() {
        statisticsPresenter = new LeStatisticsPresenter();
    }

    private void initViews() {
        leftView = new LeLeftView(getContext());
        leftView.setHomeViewInterface(this);
        rightView = new LeRightView(getContext());
        topView = new LeTopView(getContext());
        // MATCH_PARENT width and WRAP_CONTENT height, used only for the top view. The pager is
        // added with default params and fills the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -2);
        pager = new ViewPager(getContext()) {
            // ViewPager.canScroll reports whether a child can scroll horizontally; when it does,
            // the pager leaves the swipe to that child. That deferral only happens in state 2; in
            // other states the pager takes the swipe even over scrollable children.
            protected boolean canScroll(View view, boolean checkView, int dx, int x, int y) {
                boolean result;
                if ((stateMachine.getCurrentState() == 2)
                        && (super.canScroll(view, checkView, dx, x, y))) {
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }

            public boolean onInterceptTouchEvent(MotionEvent event) {
                boolean result;
                // In state 2 the pager never intercepts, so its children keep the touch stream.
                if ((stateMachine.getCurrentState() != 2)
                        && (super.onInterceptTouchEvent(event))) {
                    result = true;
                } else {
                    result = false;
                }
                return result;
            }
        };
        // 2 is OVER_SCROLL_NEVER: no edge glow at either page.
        pager.setOverScrollMode(2);
        pagerAdapter = new LeHomePagerAdapter(leftView.getView(), rightView.getView());
        pager.setAdapter(pagerAdapter);
        pager.setCurrentItem(firstLoadPref.getInt());
        currentScreen = firstLoadPref.getInt();
        // Must run after the pager exists and before any animated page change, so that the 400 ms
        // timing applies.
        replaceScroller(pager);
        indicator = new LeHomeIndicator(getContext());
        indicator.setSpotCount(2);
        indicator.setSelectIndex(currentScreen);
        // Added in this order, so the pager is drawn lowest, the top view above it and the
        // indicator on top.
        addView(pager);
        addView(topView.getView(), layoutParams);
        addView(indicator);
    }

    private void onPointerUp(MotionEvent event) {
        // Drops the lifted pointer from both lists. If it was the active pointer, the first
        // remaining one becomes active and lastY jumps to its Y, so the next move delta is
        // measured from the new finger and not the old one.
        int actionIndex = event.getActionIndex();
        int activeIndex = event.findPointerIndex(activePointerId);
        int pointerId = event.getPointerId(actionIndex);
        if (pointerIds.contains(Integer.valueOf(pointerId))) {
            int index = pointerIds.indexOf(pointerId);
            pointerIds.remove(index);
            pointerYs.remove(index);
        }
        if (actionIndex == activeIndex) {
            activePointerId = ((Integer) pointerIds.get(0)).intValue();
            lastY = ((int) event.getY(event.findPointerIndex(activePointerId)));
        }
    }

    // Swaps the pager's private scroller so page changes always take 400 ms.
    private void replaceScroller(ViewPager viewPager) {
        try {
            // Reaches the ViewPager's private scroller field by reflection; if that fails, the
            // stack trace is printed and the pager keeps its default timing.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(viewPager, new Scroller(getContext(), new DecelerateInterpolator()) {
                public void startScroll(int startX, int startY, int dx, int dy) {
                    // Both overloads ignore any requested duration, so setCurrentItem animations
                    // match getAutoScrollTime.
                    super.startScroll(startX, startY, dx, dy, 400);
                }

                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, 400);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getAutoScrollTime() {
        // Must stay in step with the 400 ms forced by replaceScroller and used in setHomeState.
        return 400;
    }

    private void applyWallpaper() {
        LeTheme.setFeatureWallpaper(this);
    }

    private void exitToolbarMode() {
        LeControlCenter.getInstance().getToolbarView().showHomeMode();
    }

    private void disableBackButton() {
        LeControlCenter.getInstance().getToolbarView().getBackButton().setEnabled(false);
    }

    @Override
    public void stopAutoScroll() {
        // Saves the current page so the next LeHomeView built starts on it.
        int currentItem = pager.getCurrentItem();
        firstLoadPref.setValue(Integer.valueOf(currentItem));
    }

    @Override
    public void setTopTransform(float ratio, int offset) {
        if (topView != null) {
            topView.applyScrollOffset(ratio, offset);
        }
    }

    @Override
    public void scrollToScreen(int state) {
        stateMachine.changeState(state);
    }

    @Override
    public void setPageScroll(int oldState, int newState) {
        // Entering state 2: hides the indicator, switches the toolbar to news mode, enables back,
        // tells the news list it expanded and logs visibility with the pending flag, then clears
        // the flag.
        if ((newState == 2) && (oldState != 2)) {
            resetState();
            enterToolbarMode();
            enableBackButton();
            LeHomeManager.getInstance().getNewsListViewControlInterface().onExpanded();
            if (statisticsPresenter != null) {
                statisticsPresenter.recordVisibility(statisticsPending);
                statisticsPending = false;
            }
        }
        // Leaving state 2 undoes each step: indicator shown, toolbar back to home mode, back
        // disabled, news list collapsed and the statistics presenter restarted.
        if ((newState != 2) && (oldState == 2)) {
            onScreenChanged();
            exitToolbarMode();
            disableBackButton();
            LeHomeManager.getInstance().getNewsListViewControlInterface().onCollapsed();
            if (statisticsPresenter != null) {
                statisticsPresenter.onStart();
            }
        }
        // On the left screen, the news list hears of the change 300 ms later on the UI thread. The
        // interface is fetched again at that time and skipped if it is null.
        if (currentScreen == 0) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                public void runSafely() {
                    LeNewsListViewControlContract.NewsListView newsListView =
                            LeHomeManager.getInstance().getNewsListViewControlInterface();
                    if (newsListView != null) {
                        newsListView.onHomeStateChanged();
                    }
                }
            }, 300L);
        }
        // A scroll is recorded only for a real change; a callback with the same old and new state
        // is not counted.
        if ((statisticsPresenter != null) && (oldState != newState)) {
            statisticsPresenter.recordScroll(oldState, newState);
        }
    }

    @Override
    public void startAutoScroll() {
        if (pager != null) {
            // Toggles between the two pages: 0 goes to 1 and 1 goes to 0. The animation takes 400
            // ms because of the replaced scroller.
            int mTgtScreen = (pager.getCurrentItem() + 1) % 2;
            pager.setCurrentItem(mTgtScreen, true);
            indicator.setSelectIndex(mTgtScreen);
        }
    }

    @Override
    public void setHomeState(int distance) {
        // The flag blocks touch dispatch until computeScroll reaches the final Y. lastY is reset
        // to 0 because the scroll starts at 0, so the first frame's delta is the distance already
        // covered.
        isAutoScrolling = true;
        lastY = 0;
        scroller.startScroll(0, 0, 0, distance, 400);
        invalidate();
    }

    @Override
    public boolean isAutoScrolling() {
        // Returns true only when on screen 0 in a state other than 0, after asking the machine for
        // state 0; otherwise it changes nothing and returns false.
        boolean result = false;
        if ((currentScreen == 0) &&
                (stateMachine.getCurrentState() != 0)) {
            stateMachine.changeState(0);
            result = true;
        }
        return result;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            // Sends only the change since the last frame. For distance 300 the per-frame deltas
            // add up to 300. The false argument marks these as animated steps, unlike the true
            // used for finger drags.
            int delta = currY - lastY;
            lastY = currY;
            if (stateMachine != null) {
                stateMachine.setStateAnimated(delta, false);
                postInvalidate();
            }
            // Reaching the final Y clears the flag and stops the scroller, which lets touches
            // through again.
            if (currY == scroller.getFinalY()) {
                isAutoScrolling = false;
                scroller.forceFinished(true);
            }
        }
    }

    @Override
    public void onScreenChanged() {
        if (indicator != null) {
            indicator.setVisibility(0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        boolean result;
        // While the vertical animation runs, the event is not passed on at all and false is
        // returned, so neither the children nor this view see it.
        if ((!isAutoScrolling) && (super.dispatchTouchEvent(event))) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void resetState() {
        if (indicator != null) {
            // 4 is INVISIBLE: the indicator is hidden but keeps its layout space; resetState and
            // onScreenChanged toggle it.
            indicator.setVisibility(4);
        }
    }

    @Override
    public void lockScroll() {
        // Only shows or hides the top view; scrolling is not touched here.
        if (topView != null) {
            topView.getView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void unlockScroll() {
        if (topView != null) {
            topView.getView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getCurrentScreen() {
        // -1 means the pager has not been created yet.
        int screen = -1;
        if (pager != null) {
            screen = pager.getCurrentItem();
        }
        return screen;
    }

    @Override
    public int getCurrentState() {
        return stateMachine.getCurrentState();
    }

    @Override
    public void finishTransition() {
        stateMachine.finishTransition();
    }

    @Override
    public void resetTransition() {
        stateMachine.resetTransition();
    }

    @Override
    public void enterSecondaryState() {
        statisticsPending = true;
        stateMachine.changeState(2);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent event) {
        boolean mDraging = false;
        switch (event.getActionMasked()) {
            // Action 0 is ACTION_DOWN: a fresh velocity tracker and fresh lists of each pointer's
            // start Y. The first pointer becomes the active one.
            case 0:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                pointerIds = new ArrayList();
                pointerYs = new ArrayList();
                for (int index = 0; index < event.getPointerCount(); index++) {
                    pointerIds.add(Integer.valueOf(event.getPointerId(index)));
                    pointerYs.add(Integer.valueOf((int) event.getY(index)));
                }
                activePointerId = event.getPointerId(0);
                break;
            // ACTION_UP and ACTION_CANCEL end the gesture here when no drag was claimed.
            case 1:
            case 3:
                velocityTracker.recycle();
                isDragging = false;
                break;
            // On ACTION_MOVE each pointer is compared with its Y at touch-down, so the delta is
            // the total movement so far. Example: slop 16, down at 500, now at 520, delta 20
            // starts a drag. lastY is set to the active pointer's Y so that onTouchEvent deltas
            // start from there. The break leaves only the loop.
            case 2:
                velocityTracker.addMovement(event);
                for (int index = 0; index < event.getPointerCount(); index++) {
                    int pointerId = event.getPointerId(index);
                    int pointerY = (int) event.getY(index);
                    if (pointerIds.contains(Integer.valueOf(pointerId))) {
                        int listIndex = pointerIds.indexOf(Integer.valueOf(pointerId));
                        int deltaY = pointerY - ((Integer) pointerYs.get(listIndex)).intValue();
                        if ((!isDragging) &&
                                (Math.abs(deltaY) > touchSlop)) {
                            lastY = ((int) event.getY(event.findPointerIndex(activePointerId)));
                            isDragging = true;
                            break;
                        }
                    }
                }
                break;
            // ACTION_POINTER_DOWN adds the new finger with its current Y as its start.
            case 5:
                pointerIds.add(Integer.valueOf(event.getPointerId(event.getActionIndex())));
                pointerYs.add(Integer.valueOf((int) event.getY(event.getActionIndex())));
                break;
            case 4:
            default:
                break;
            // ACTION_POINTER_UP.
            case 6:
                onPointerUp(event);
                break;
        }
        // The drag is claimed only when canDispatchAt allows it at the active pointer's Y;
        // otherwise the children keep the events.
        if ((isDragging) && (canDispatchAt((int) event.getY(event.findPointerIndex(activePointerId))))) {
            mDraging = true;
        }
        return mDraging;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centers the indicator horizontally and puts it 10 dp above the bottom edge. Example:
        // width 1080 with a 60 px indicator gives x = 510.
        int indicatorX = (getMeasuredWidth() - indicator.getMeasuredWidth()) / 2;
        int indicatorY = getMeasuredHeight() - indicator.getMeasuredHeight() - indicatorBottomMargin;
        ViewUtils.layoutAt(indicator, indicatorX, indicatorY);
    }

    @Override
    public void onThemeChanged() {
        applyWallpaper();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case 2:
                velocityTracker.addMovement(event);
                // Follows only the active pointer. Movement is damped by 1.5 and truncated: a 30
                // px move gives 20, while a 1 px move gives 0 and is skipped even though lastY
                // still advances.
                int y = (int) event.getY(event.findPointerIndex(activePointerId));
                int delta = (int) ((y - lastY) / 1.5F);
                lastY = y;
                if ((stateMachine != null) && (delta != 0)) {
                    stateMachine.setStateAnimated(delta, true);
                }
                break;
            case 3:
            case 1:
                // 1000 makes the velocity units pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                // The velocity handed to onDragProgress is the Y velocity in px/s, measured with
                // computeCurrentVelocity(1000), matching the vertical drag.
                float velocity = velocityTracker.getYVelocity(activePointerId);
                velocityTracker.recycle();
                // The fling is reported only if this gesture became a drag.
                if ((stateMachine != null) && (isDragging)) {
                    stateMachine.onDragProgress(velocity);
                }
                isDragging = false;
                break;
            case 5:
                pointerIds.add(Integer.valueOf(event.getPointerId(event.getActionIndex())));
                pointerYs.add(Integer.valueOf((int) event.getY(event.getActionIndex())));
                break;
            case 4:
            default:
                break;
            case 6:
                onPointerUp(event);
                break;
        }
        // Always consumes the event, so the rest of the gesture keeps coming here.
        return true;
    }

    /**
     * Each layout setter below forwards to the left, right or top view, and does nothing if that
     * view is null.
     */
    @Override
    public void setAdViewMarginTop(int marginTop) {
        if (leftView != null) {
            leftView.setAdViewMarginTop(marginTop);
        }
    }

    @Override
    public void setHeadGraphViewHeight(int height) {
        if (topView != null) {
            topView.setHeadGraphViewHeight(height);
        }
    }

    @Override
    public void setHeadGraphViewTransformRatio(float ratio) {
        if (topView != null) {
            topView.setHeadGraphViewTransformRatio(ratio);
        }
    }

    @Override
    public void setMainPageMarginTop(int marginTop) {
        if (rightView != null) {
            rightView.setMainPageMarginTop(marginTop);
        }
    }

    @Override
    public void setMainPageTransformRatio(float ratio) {
        if (rightView != null) {
            rightView.setMainPageTransformRatio(ratio);
        }
    }

    @Override
    public void setNavigationPanelViewHeight(int height) {
        if (topView != null) {
            topView.setNavigationPanelViewHeight(height);
        }
    }

    @Override
    public void setNavigationPanelViewMarginTop(int marginTop) {
        if (topView != null) {
            topView.setNavigationPanelViewMarginTop(marginTop);
        }
    }

    @Override
    public void setNewsListViewMarginTop(int marginTop) {
        if (leftView != null) {
            leftView.setNewsListViewMarginTop(marginTop);
        }
    }

    public void setNewsListViewSimplified(boolean simplified) {
        if (leftView != null) {
            leftView.setNewsListViewSimplified(simplified);
        }
    }

    @Override
    public void setNewsListViewTransformRatio(float ratio) {
        if (leftView != null) {
            leftView.setNewsListViewTransformRatio(ratio);
        }
    }

    public void setScreenIndexDisplayed(int[] screenIndexes) {
        // A new adapter is built for each call, limited to the given screen indexes.
        pagerAdapter = new LeHomePagerAdapter(leftView.getView(), rightView.getView());
        pagerAdapter.setScreenIndexes(screenIndexes);
        pager.setAdapter(pagerAdapter);
        // Chooses a state from the shown screens: only screen 0 gives state 0, only screen 1 gives
        // state 3, and both give state 0. Any other array length leaves the state as it is.
        if (screenIndexes.length == 1) {
            if (screenIndexes[0] == 0) {
                stateMachine.changeState(0);
            } else if (screenIndexes[0] == 1) {
                stateMachine.changeState(3);
            }
        } else if (screenIndexes.length == 2) {
            stateMachine.changeState(0);
        }
    }

    @Override
    public void setSitePanelViewMarginTop(int marginTop) {
        if (leftView != null) {
            leftView.setSitePanelViewMarginTop(marginTop);
        }
    }

    @Override
    public void setSitePanelViewTransformRatio(float ratio) {
        if (leftView != null) {
            leftView.setSitePanelViewTransformRatio(ratio);
        }
    }
}
