/*
 * Tracks the home screen's vertical layout as a state machine over nine states and pushes computed
 * sizes, margins and transform ratios to the home view. Each view value has a table row for each
 * stable state 0-3 and the pull-down state 8. setStateAnimated moves values by a drag delta,
 * clamped between the rows of reachable stops, while onScrollProgress interpolates between two
 * rows by a 0-1 progress. After each move, advanceState picks the next state from the site panel
 * margin or the progress, updateTransformRatios derives ratios, and applyToView writes everything
 * out. onDragProgress and changeState choose a stable target and hand the remaining distance to
 * the view, onTargetStateSet snaps to a state's row, and finishTransition and resetTransition
 * shift several rows by the bottom bar height and undo that shift.
 */
package com.lenovo.browser.home.presenter;

import android.util.Log;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.contract.home.LeStateMachineContract;
import com.lenovo.browser.home.view.LeHomeView;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.StatusBarHelper;

public class LeStateMachine implements LeStateMachineContract.StateMachine {
    /**
     * May be null; every call into it is guarded.
     */
    private LeStateMachineContract.HomeView homeView;

    // States 0-3 are stable, 4-8 are transitions; see the names logged in advanceState().
    private int  state;
    /**
     * Set to the stable state each time advanceState starts from state 0, 1, 2 or 3; read by
     * resolveTargetState and passed to setPageScroll.
     */
    private int  previousState;
    /**
     * Last of states 0, 1 or 2 that advanceState started from; state 3 leaves it alone, so
     * scrolling back out of the main page returns to the state the scroll began in.
     */
    private int  lastFixedState = 0;
    /**
     * Progress from onScrollProgress; states 6 and 7 end only at exactly 0 or 1.
     */
    private float transitionProgress;
    /**
     * True while finishTransition's bottom bar shift is applied to the tables.
     */
    private boolean offsetAdjusted;

    /**
     * Current values, written to the view by applyToView and moved between the table rows below.
     */
    private int headGraphViewHeight;
    private int navigationPanelViewHeight;
    private int navigationPanelViewMarginTop;
    private int sitePanelViewMarginTop;
    private int adViewMarginTop;
    private int newsListViewMarginTop;
    private int mainPageMarginTop;

    /**
     * Per-view ratios derived for the current state in updateTransformRatios.
     */
    private float headGraphViewTransformRatio;
    private float navigationPanelTransformRatio;
    private float sitePanelTransformRatio;
    private float newsListTransformRatio;
    private float mainPageTransformRatio;

    // 0 = drag, 1 = scroll, -1 = nothing dispatched yet
    private int dispatchMode = -1;

    /**
     * Tables indexed by state: rows 0-3 and 8 are filled in initStateTables and rows 4-7 stay 0;
     * the stop lists and interpolation in this class use only the filled rows.
     */
    private int[] headGraphHeights;
    private int[] navigationPanelHeights;
    private int[] navigationPanelMarginTops;
    private int[] sitePanelMarginTops;
    private int[] adViewMarginTops;
    private int[] newsListMarginTops;
    private int[] mainPageMarginTops;

    public LeStateMachine(LeStateMachineContract.HomeView homeView) {
        this.homeView = homeView;
        initStateTables();
        registerEventObserver();
    }

    /**
     * Values are copied from LeHomeView's static fields once here, so later changes to those
     * fields do not reach the tables.
     */
    private void initStateTables() {
        headGraphHeights = new int[9];
        headGraphHeights[0] = LeHomeView.navBottom;
        headGraphHeights[1] = LeHomeView.secondaryTop;
        headGraphHeights[2] = LeHomeView.secondaryTop;
        headGraphHeights[3] = LeHomeView.secondaryTop;
        headGraphHeights[8] = LeHomeView.navBottomWithGap;

        navigationPanelHeights = new int[9];
        navigationPanelHeights[0] = LeHomeView.mediumSpacing;
        navigationPanelHeights[1] = LeHomeView.mediumSpacing;
        navigationPanelHeights[2] = LeHomeView.mediumSpacing;
        navigationPanelHeights[3] = LeHomeView.mediumSpacing;
        navigationPanelHeights[8] = LeHomeView.mediumSpacing;

        navigationPanelMarginTops = new int[9];
        navigationPanelMarginTops[0] = LeHomeView.headerBottom;
        navigationPanelMarginTops[1] = LeHomeView.statusBarOffset;
        navigationPanelMarginTops[2] = LeHomeView.statusBarOffset;
        navigationPanelMarginTops[3] = LeHomeView.statusBarOffset;
        navigationPanelMarginTops[8] = LeHomeView.pagerTop;

        sitePanelMarginTops = new int[9];
        sitePanelMarginTops[0] = LeHomeView.navBottom;
        sitePanelMarginTops[1] = LeHomeView.secondaryTop;
        // Row 2 puts the site panel a panel height above its state-1 position, so drag stops 1 and
        // 2 are exactly panelHeight apart.
        sitePanelMarginTops[2] = LeHomeView.secondaryTop - LeHomeView.panelHeight;
        sitePanelMarginTops[3] = LeHomeView.secondaryTop;
        sitePanelMarginTops[8] = LeHomeView.navBottomWithGap;

        adViewMarginTops = new int[9];
        adViewMarginTops[0] = LeHomeView.navBottom + LeHomeView.panelHeight;
        adViewMarginTops[1] = LeHomeView.secondaryTop + LeHomeView.panelHeight;
        adViewMarginTops[2] = LeHomeView.secondaryTop - LeHomeView.bottomBarHeight;
        adViewMarginTops[3] = LeHomeView.secondaryTop + LeHomeView.panelHeight;
        adViewMarginTops[8] = LeHomeView.navBottomWithGap + LeHomeView.panelHeight;

        newsListMarginTops = new int[9];
        newsListMarginTops[0] = LeHomeView.navBottom + LeHomeView.panelHeight;
        newsListMarginTops[1] = LeHomeView.secondaryTop + LeHomeView.panelHeight;
        newsListMarginTops[2] = LeHomeView.secondaryTop;
        newsListMarginTops[3] = LeHomeView.secondaryTop + LeHomeView.panelHeight;
        newsListMarginTops[8] = LeHomeView.navBottomWithGap + LeHomeView.panelHeight;

        // Main page margins are measured from below the title bar, plus the status bar on KitKat
        // or later, so rows 0 and 8 subtract that offset and rows 1-3 are 0.
        int relativeOffset = ThemeDimens.getTitlebarHeight();
        if (StatusBarHelper.isKitKatOrLater())
            relativeOffset += ViewUtils.getStatusBarHeight(LeBasicContainer.sContext);

        mainPageMarginTops = new int[9];
        mainPageMarginTops[0] = LeHomeView.navBottom - relativeOffset;
        mainPageMarginTops[1] = 0;
        mainPageMarginTops[2] = 0;
        mainPageMarginTops[3] = 0;
        mainPageMarginTops[8] = LeHomeView.navBottomWithGap - relativeOffset;
    }

    private void registerEventObserver() {
        // Every event delivered for 200 re-applies the current values unchanged; the event's
        // arguments are ignored.
        LeEventCenter.getInstance().registerObserver(new LeEventCenter.EventListener() {
            @Override
            public void onEventRecieved(int i, Object o) {
                applyToView();
            }
        }, 200);
    }

    /**
     * Returns, as a negative number, how far moving the site panel by dy would carry it above stop
     * 1's margin, or 0; e.g. margin 310, dy -30 and stop 300 give -20.
     */
    private int getSitePanelUpExcess(int dy) {
        int excess = 0;
        if (sitePanelViewMarginTop + dy < sitePanelMarginTops[1]) {
            excess = sitePanelViewMarginTop + dy - sitePanelMarginTops[1];
        }
        return excess;
    }

    /**
     * Positive counterpart: how far the move would pass below stop 1's margin, or 0.
     */
    private int getSitePanelDownExcess(int dy) {
        int excess = 0;
        if (sitePanelViewMarginTop + dy > sitePanelMarginTops[1]) {
            excess = sitePanelViewMarginTop + dy - sitePanelMarginTops[1];
        }
        return excess;
    }

    /**
     * Same check as the site panel helpers but against the site panel margin of state 0.
     */
    private int getNavigationPanelUpExcess(int dy) {
        int excess = 0;
        if (sitePanelViewMarginTop + dy < sitePanelMarginTops[0]) {
            excess = sitePanelViewMarginTop + dy - sitePanelMarginTops[0];
        }
        return excess;
    }

    private int getNavigationPanelDownExcess(int dy) {
        int excess = 0;
        if (sitePanelViewMarginTop + dy > sitePanelMarginTops[0]) {
            excess = sitePanelViewMarginTop + dy - sitePanelMarginTops[0];
        }
        return excess;
    }

    /**
     * Clamps offset between the smallest and largest table values at the stop indices; e.g. values
     * 200 and 500 clamp 550 to 500 and 150 to 200. With no stops, or any stop past the table end,
     * offset is returned unchanged.
     */
    private int clampByStops(int offset, int[] array, int[] stops) {
        if (stops.length == 0)
            return offset;
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int stop : stops) {
            if (array.length <= stop)
                return offset;
            min = Math.min(array[stop], min);
            max = Math.max(array[stop], max);
        }
        return Math.min(max, Math.max(min, offset));
    }

    /**
     * Stable states and state 8 use fixed ratios; states 4 and 5 recompute only during drags and 6
     * and 7 only during scrolls, otherwise keeping their last values.
     */
    private void updateTransformRatios() {
        switch (state) {
            case 0: {
                navigationPanelTransformRatio = 1.0f;
                headGraphViewTransformRatio = 1.0f;
                sitePanelTransformRatio = 1.0f;
                newsListTransformRatio = 0.0f;
                mainPageTransformRatio = 0.0f;
                break;
            }
            case 1: {
                navigationPanelTransformRatio = 0.0f;
                headGraphViewTransformRatio = 0.0f;
                sitePanelTransformRatio = 1.0f;
                newsListTransformRatio = 0.0f;
                mainPageTransformRatio = 0.0f;
                break;
            }
            case 2: {
                navigationPanelTransformRatio = 0.0f;
                headGraphViewTransformRatio = 0.0f;
                sitePanelTransformRatio = 0.0f;
                newsListTransformRatio = 1.0f;
                mainPageTransformRatio = 0.0f;
                break;
            }
            case 3: {
                navigationPanelTransformRatio = 0.0f;
                headGraphViewTransformRatio = 0.0f;
                sitePanelTransformRatio = 0.0f;
                newsListTransformRatio = 0.0f;
                mainPageTransformRatio = 1.0f;
                break;
            }
            case 4: {
                if (dispatchMode == 0) {
                    int minMarginTop = navigationPanelMarginTops[1];
                    int maxMarginTop = navigationPanelMarginTops[0];
                    // The navigation ratio reaches 1 a quarter of the span before the state-0
                    // margin: with margins 100 and 300 the threshold is 250, so 200 gives 0.67 and
                    // 260 is clamped to 1.
                    int threshold = (int) (maxMarginTop - (maxMarginTop - minMarginTop) * 0.25f);
                    navigationPanelTransformRatio = (navigationPanelViewMarginTop - minMarginTop) * 1.0f / (threshold - minMarginTop);

                    navigationPanelTransformRatio = Math.min(navigationPanelTransformRatio, 1.0f);
                    navigationPanelTransformRatio = Math.max(navigationPanelTransformRatio, 0.0f);

                    int minHeight = headGraphHeights[1];
                    int maxHeight = headGraphHeights[0];

                    // This ratio is not clamped, so a head graph height outside the two rows gives
                    // a value outside 0-1.
                    headGraphViewTransformRatio = (headGraphViewHeight - minHeight) * 1.0f / (maxHeight - minHeight);

                    sitePanelTransformRatio = 1.0f;
                    newsListTransformRatio = 0.0f;
                    mainPageTransformRatio = 0.0f;
                }
                break;
            }
            case 5: {
                if (dispatchMode == 0) {
                    int minMarginTop = sitePanelMarginTops[2];
                    int maxMarginTop = sitePanelMarginTops[1];
                    navigationPanelTransformRatio = 0.0f;
                    headGraphViewTransformRatio = 0.0f;
                    sitePanelTransformRatio = 1.0f;
                    // Runs from 0 at the state-1 margin to 1 at the state-2 margin.
                    newsListTransformRatio = 1.0f - (sitePanelViewMarginTop - minMarginTop) * 1.0f / (maxMarginTop - minMarginTop);
                    mainPageTransformRatio = 0.0f;
                }
                break;
            }
            case 6: {
                if (dispatchMode == 1) {
                    // The navigation panel and head graph ratios fall as progress rises while the
                    // main page ratio follows progress.
                    navigationPanelTransformRatio = 1.0f - transitionProgress;
                    headGraphViewTransformRatio = navigationPanelTransformRatio;
                    sitePanelTransformRatio = 0.0f;
                    newsListTransformRatio = 0.0f;
                    mainPageTransformRatio = transitionProgress;
                }
                break;
            }
            case 7: {
                if (dispatchMode == 1) {
                    navigationPanelTransformRatio = 0.0f;
                    headGraphViewTransformRatio = 0.0f;
                    sitePanelTransformRatio = 1.0f - transitionProgress;
                    newsListTransformRatio = 0.0f;
                    mainPageTransformRatio = transitionProgress;
                }
                break;
            }
            case 8: {
                navigationPanelTransformRatio = 1.0f;
                headGraphViewTransformRatio = 1.0f;
                sitePanelTransformRatio = 1.0f;
                newsListTransformRatio = 0.0f;
                mainPageTransformRatio = 0.0f;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Checks within a case run in order, so a later match overrides an earlier one; transition
     * states end only on an exact stop margin or a progress of exactly 0 or 1.
     */
    private void advanceState() {
        switch (state) {
            case 0: {
                previousState = state;
                lastFixedState = state;
                // A drag that lifts the site panel above its state-0 margin enters 4, one that
                // lowers it enters pull-down state 8, and any positive scroll progress enters 6.
                if (dispatchMode == 0 && sitePanelViewMarginTop < sitePanelMarginTops[0]) {
                    state = 4;
                }
                if (dispatchMode == 0 && sitePanelViewMarginTop > sitePanelMarginTops[0]) {
                    state = 8;
                }
                if (dispatchMode == 1 && transitionProgress > 0.0f) {
                    state = 6;
                }
                break;
            }
            case 1: {
                previousState = state;
                lastFixedState = state;
                // From 1, a drag down enters 4 toward state 0, a drag up enters 5 toward the news
                // list, and scrolling enters 7.
                if (dispatchMode == 0 && sitePanelViewMarginTop > sitePanelMarginTops[1]) {
                    state = 4;
                }
                if (dispatchMode == 0 && sitePanelViewMarginTop < sitePanelMarginTops[1]) {
                    state = 5;
                }
                if (dispatchMode == 1 && transitionProgress > 0.0f) {
                    state = 7;
                }
                break;
            }
            case 2: {
                previousState = state;
                lastFixedState = state;
                if (dispatchMode == 0 && sitePanelViewMarginTop > sitePanelMarginTops[2]) {
                    state = 5;
                }
                break;
            }
            case 3: {
                previousState = state;
                // Scrolling back picks the transition that led here from lastFixedState; when that
                // is 2, neither branch applies and the state stays 3.
                if (dispatchMode == 1 && transitionProgress < 1.0f) {
                    if (lastFixedState == 0) {
                        state = 6;
                        break;
                    }
                    if (lastFixedState == 1) {
                        state = 7;
                    }
                }
                break;
            }
            case 4: {
                if (dispatchMode == 0) {
                    if (sitePanelViewMarginTop == sitePanelMarginTops[0]) {
                        state = 0;
                    }
                    if (sitePanelViewMarginTop == sitePanelMarginTops[1]) {
                        state = 1;
                    }
                }
                break;
            }
            case 5: {
                if (dispatchMode == 0) {
                    if (sitePanelViewMarginTop == sitePanelMarginTops[1]) {
                        state = 1;
                    }
                    if (sitePanelViewMarginTop == sitePanelMarginTops[2]) {
                        state = 2;
                    }
                }
                break;
            }
            case 6: {
                if (dispatchMode == 1) {
                    if (transitionProgress == 0.0f) {
                        state = 0;
                    }
                    if (transitionProgress == 1.0f) {
                        state = 3;
                    }
                }
                break;
            }
            case 7: {
                if (dispatchMode == 1) {
                    if (transitionProgress == 0.0f) {
                        state = 1;
                    }
                    if (transitionProgress == 1.0f) {
                        state = 3;
                    }
                }
                break;
            }
            case 8: {
                if (dispatchMode == 0 && sitePanelViewMarginTop == sitePanelMarginTops[0]) {
                    state = 0;
                }
                break;
            }
            default:
                break;
        }

        // Runs after every call that ends in a stable state, including calls where the state did
        // not change.
        if (isStableState(state) && homeView != null) {
            homeView.setPageScroll(previousState, state);
        }

        // Indexed by state, so state must be within 0-8 here.
        String stateStrings[] = {
                "NavigationPanel Expanded",
                "SitePanel Expanded",
                "NewsList Expanded",
                "MainPage Expanded",
                "Between NavigationPanel and SitePanel",
                "Between SitePanel and NewsList",
                "Between NavigationPanel and MainPage",
                "Between SitePanel and MainPage",
                "Pulling Down",
        };
        Log.d("LeStateMachine", "updateState state = " + stateStrings[state]);
    }

    private boolean isStableState(int state) {
        return state == 0
                || state == 1
                || state == 2
                || state == 3;
    }

    /**
     * Does nothing while homeView is null; the navigation panel ratio is passed together with
     * dispatchMode.
     */
    final void applyToView() {
        if (homeView != null) {
            Log.d("LeStateMachine", "mHeadGraphViewHeight = " + headGraphViewHeight);
            Log.d("LeStateMachine", "mNavigationPanelViewHeight = " + navigationPanelViewHeight);
            Log.d("LeStateMachine", "mNavigationPanelViewMarginTop = " + navigationPanelViewMarginTop);
            Log.d("LeStateMachine", "mSitePanelViewMarginTop = " + sitePanelViewMarginTop);
            Log.d("LeStateMachine", "mAdViewMarginTop = " + adViewMarginTop);
            Log.d("LeStateMachine", "mNewsListViewMarginTop = " + newsListViewMarginTop);
            Log.d("LeStateMachine", "mMainPageMarginTop = " + mainPageMarginTop);

            homeView.setHeadGraphViewHeight(headGraphViewHeight);
            homeView.setNavigationPanelViewHeight(navigationPanelViewHeight);
            homeView.setNavigationPanelViewMarginTop(navigationPanelViewMarginTop);
            homeView.setSitePanelViewMarginTop(sitePanelViewMarginTop);
            homeView.setAdViewMarginTop(adViewMarginTop);
            homeView.setNewsListViewMarginTop(newsListViewMarginTop);
            homeView.setMainPageMarginTop(mainPageMarginTop);
            homeView.setHeadGraphViewTransformRatio(headGraphViewTransformRatio);
            homeView.setTopTransform(navigationPanelTransformRatio,dispatchMode);
            homeView.setSitePanelViewTransformRatio(sitePanelTransformRatio);
            homeView.setNewsListViewTransformRatio(newsListTransformRatio);
            homeView.setMainPageTransformRatio(mainPageTransformRatio);
        }
    }

    @Override
    public int getCurrentState() {
        return state;
    }

    /**
     * Every value is from + (to - from) * progress from row fromState to row toState, truncated to
     * int; e.g. rows 100 and 300 at progress 0.25 give 150. The target row is 3 except in state 2,
     * where both ends are row 2 and nothing moves; states 3, 6 and 7 start from lastFixedState and
     * states 4, 5 and 8 from row 0.
     */
    @Override
    public void onScrollProgress(float progress) {
        int fromState = 2;
        int toState = 3;
        Log.d("LeStateMachine", "dispatchVerticalMove " + progress);

        dispatchMode = 1;
        transitionProgress = progress;

        switch (state) {
            case 0: {
                fromState = 0;
                break;
            }
            case 1: {
                fromState = 1;
                break;
            }
            case 2: {
                toState = 2;
                break;
            }
            case 3:
            case 6:
            case 7: {
                fromState = lastFixedState;
                break;
            }
            default: {
                fromState = 0;
                break;
            }
        }

        headGraphViewHeight = (int) (headGraphHeights[fromState] + (headGraphHeights[toState] - headGraphHeights[fromState]) * progress);

        navigationPanelViewHeight = (int) (navigationPanelHeights[fromState] + (navigationPanelHeights[toState] - navigationPanelHeights[fromState]) * progress);

        navigationPanelViewMarginTop = (int) (navigationPanelMarginTops[fromState] + (navigationPanelMarginTops[toState] - navigationPanelMarginTops[fromState]) * progress);

        sitePanelViewMarginTop = (int) (sitePanelMarginTops[fromState] + (sitePanelMarginTops[toState] - sitePanelMarginTops[fromState]) * progress);

        adViewMarginTop = (int) (adViewMarginTops[fromState] + (adViewMarginTops[toState] - adViewMarginTops[fromState]) * progress);

        newsListViewMarginTop = (int) (newsListMarginTops[fromState] + (newsListMarginTops[toState] - newsListMarginTops[fromState]) * progress);

        mainPageMarginTop = (int) (mainPageMarginTops[fromState] + (mainPageMarginTops[toState] - mainPageMarginTops[fromState]) * progress);

        // advanceState runs before the ratios, so leaving state 0 with progress 0.3 already gets
        // state 6's ratios in this call.
        advanceState();

        updateTransformRatios();

        applyToView();
    }

    /**
     * Accepts only the targets listed for the current state and otherwise does nothing. For an
     * accepted target, a zero distance from the current site panel margin switches the state at
     * once; any other distance goes to the view through setHomeState and the state is left
     * unchanged here.
     */
    @Override
    public void changeState(int state) {
        boolean available = false;

        switch (this.state) {
            case 0:
                available = state == 1
                        || state == 2
                        || state == 3;
                break;
            case 1:
                available = state == 0
                        || state == 2
                        || state == 3;
                break;
            case 2:
                available = state == 1
                        || state == 0;
                break;
            case 3:
                available = state == 0;
                break;
            case 4:
                available = state == 0
                        || state == 1
                        || state == 2;
                break;
            case 5:
                available = state == 0
                        || state == 1
                        || state == 2;
                break;
            case 6:
                available = state == 0
                        || state == 3;
                break;
            case 7:
                available = state == 1
                        || state == 3;
                break;
            case 8:
                available = state == 0
                        || state == 1
                        || state == 2;
                break;
            default:
                break;
        }

        if (available) {
            // E.g. a current margin of 420 and a target row of 300 give dy -120.
            int dy = sitePanelMarginTops[state] - sitePanelViewMarginTop;
            if (dy == 0) {
                this.state = state;
            } else {
                if (homeView != null) {
                    homeView.setHomeState(dy);
                }
            }
        }
    }

    /**
     * Picks the stops reachable from the current state, moves every value by dy clamped between
     * those stops' rows, then advances the state. A large drag can cross several states, since the
     * recursion below re-applies each leftover in the next state.
     */
    @Override
    public void setStateAnimated(int dy, boolean pulling) {
        int navigationDy = 0;
        Log.d("LeStateMachine", "dispatchVerticalMove " + dy);

        dispatchMode = 0;

        int[] stops;
        int excess;
        switch (state) {
            case 0: {
                // Upward drags from state 0 can spill past stop 1; downward ones are cut to a
                // third by integer division, e.g. 10 becomes 3.
                if (dy <= 0) {
                    excess = getSitePanelUpExcess(dy);
                } else {
                    dy /= 3;
                    excess = 0;
                }
                stops = new int[]{8, 1};
                break;
            }
            case 1: {
                // Only downward drags can spill past stop 0; upward ones fall within the 0-2 clamp
                // range.
                if (dy > 0) {
                    excess = getNavigationPanelDownExcess(dy);
                } else {
                    excess = 0;
                }
                stops = new int[]{0, 1, 2};
                break;
            }
            case 2: {
                excess = getSitePanelDownExcess(dy);
                stops = new int[]{1, 2};
                break;
            }
            // With one stop the clamp range is a single value, so every value is pinned to row 3.
            case 3: {
                stops = new int[]{3};
                excess = 0;
                break;
            }
            case 4: {
                if (dy <= 0) {
                    excess = getSitePanelUpExcess(dy);
                } else {
                    excess = getNavigationPanelDownExcess(dy);
                }
                stops = new int[]{0, 1};
                break;
            }
            case 5: {
                excess = getSitePanelDownExcess(dy);
                stops = new int[]{1, 2};
                break;
            }
            case 8: {
                // The more the panel is already pulled between rows 0 and 8, the smaller the step:
                // ratio 0.5 and dy 12 give (1 - 0.5) * (12 / 3) = 2, with a floor of 1.
                if (pulling) {
                    int minMarginTop = sitePanelMarginTops[0];
                    int maxMarginTop = sitePanelMarginTops[8];
                    float ratio = (sitePanelViewMarginTop - minMarginTop) * 1.0f / (maxMarginTop - minMarginTop);
                    // resistance grows the further the panel is pulled down
                    if (dy > 0) {
                        dy = Math.max(1, (int) ((1.0f - ratio) * (dy / 3)));
                    }
                }
                excess = getNavigationPanelUpExcess(dy);
                stops = new int[]{8, 0};
                break;
            }
            // States 6 and 7 have no stops, so values move by dy unclamped.
            default: {
                stops = new int[]{};
                excess = 0;
                break;
            }
        }

        int deltaX = headGraphHeights[0] - navigationPanelMarginTops[0] - navigationPanelHeights[0];
        if (headGraphViewHeight <= LeHomeView.secondaryTop + deltaX) {
            if (headGraphViewHeight + dy > LeHomeView.secondaryTop + deltaX) {
                navigationDy = headGraphViewHeight + dy - (deltaX + LeHomeView.secondaryTop);
            }
        } else {
            navigationDy = dy;
        }

        headGraphViewHeight = clampByStops(headGraphViewHeight + dy, headGraphHeights, stops);

        navigationPanelViewHeight = clampByStops(navigationPanelViewHeight + dy, navigationPanelHeights, stops);

        navigationPanelViewMarginTop = clampByStops(navigationDy + navigationPanelViewMarginTop, navigationPanelMarginTops, stops);

        sitePanelViewMarginTop = clampByStops(sitePanelViewMarginTop + dy, sitePanelMarginTops, stops);

        adViewMarginTop = clampByStops(adViewMarginTop + dy, adViewMarginTops, stops);

        newsListViewMarginTop = clampByStops(newsListViewMarginTop + dy, newsListMarginTops, stops);

        mainPageMarginTop = clampByStops(mainPageMarginTop + dy, mainPageMarginTops, stops);

        // Ratios are derived for the state the drag started in, before advanceState moves on.
        updateTransformRatios();
        advanceState();

        // the part of the move beyond the current stops continues in the new state
        if (excess != 0) {
            setStateAnimated(excess, pulling);
        } else {
            applyToView();
        }
    }

    /**
     * Moves news list rows 0, 1, 3 and 8 down and site panel row 2 up by the bottom bar height,
     * shifting the matching current value too: the site panel in state 2, otherwise the news list.
     * Runs once until resetTransition clears the flag.
     */
    @Override
    public void finishTransition() {
        if (!offsetAdjusted) {
            offsetAdjusted = true;
            if (state == 2) {
                sitePanelViewMarginTop -= LeHomeView.bottomBarHeight;
            } else {
                newsListViewMarginTop += LeHomeView.bottomBarHeight;
            }
            newsListMarginTops[0] += LeHomeView.bottomBarHeight;
            newsListMarginTops[1] += LeHomeView.bottomBarHeight;
            newsListMarginTops[3] += LeHomeView.bottomBarHeight;
            newsListMarginTops[8] += LeHomeView.bottomBarHeight;
            sitePanelMarginTops[2] -= LeHomeView.bottomBarHeight;
            applyToView();
        }
    }

    @Override
    public void onDragProgress(float progress) {
        // changeState may reject the target, leaving the state as it is.
        int targetState = resolveTargetState(progress);
        changeState(targetState);
    }

    /**
     * Defaults to 2. From 0 in state 4, with a progress magnitude of at most 400, span s between
     * stops 0 and 1 and distance d from stop 0, d up to s/4 gives 0, up to 3s/4 gives 1 and beyond
     * that 2; e.g. s 400 and d 250 give 1.
     */
    private int resolveTargetState(float progress) {
        int targetState = 2;
        int currentMarginTop = sitePanelViewMarginTop;
        switch (state) {
            case 4: {
                if (previousState == 0) {
                    int topOfExpanded0 = sitePanelMarginTops[0];
                    int topOfExpanded1 = sitePanelMarginTops[1];
                    if (!(Math.abs(progress) > 400.0f)) {
                        if (Math.abs(currentMarginTop - topOfExpanded0) > Math.abs(topOfExpanded1 - topOfExpanded0) * 0.25f &&
                                Math.abs(currentMarginTop - topOfExpanded0) <= Math.abs(topOfExpanded1 - topOfExpanded0) * 0.75f) {
                            targetState = 1;
                            break;
                        }
                        if (!(Math.abs(currentMarginTop - topOfExpanded0) > Math.abs(topOfExpanded1 - topOfExpanded0) * 0.75f)) {
                            targetState = 0;
                        }
                    }
                    break;
                }
                // From 1, moving more than a quarter of the span toward stop 0 selects 0;
                // otherwise it settles back on 1.
                if (previousState == 1) {
                    int topOfExpanded0 = sitePanelMarginTops[1];
                    int topOfExpanded1 = sitePanelMarginTops[0];
                    targetState = Math.abs(currentMarginTop - topOfExpanded0) > Math.abs(topOfExpanded1 - topOfExpanded0) * 0.25f ? 0 : 1;
                    break;
                }
            }
            // When previousState matches none of a case's checks, control continues into the next
            // case's checks and, failing those, reaches case 8's target 0.
            case 5: {
                if (previousState == 1) {
                    // Within 50 pixels of stop 1 it returns to 1; otherwise the default 2 stands.
                    if (Math.abs(currentMarginTop - sitePanelMarginTops[1]) <= 50) {
                        targetState = 1;
                    }
                    break;
                }
                if (previousState == 2) {
                    // Leaving the news list, a progress magnitude above 400 goes to 0, otherwise
                    // to 1.
                    targetState = Math.abs(progress) > 400.0f ? 0 : 1;
                    break;
                }
            }
            case 8: {
                targetState = 0;
                break;
            }
            default: {
                targetState = state;
                break;
            }
        }

        return targetState;
    }

    @Override
    public void onTargetStateSet(int state) {
        // Snaps every value to the table row of the new state; the bottom bar adjustment flag stays
        // set so resetTransition can still undo the table offsets.
        this.state = state;

        headGraphViewHeight = headGraphHeights[this.state];
        navigationPanelViewHeight = navigationPanelHeights[this.state];
        navigationPanelViewMarginTop = navigationPanelMarginTops[this.state];
        sitePanelViewMarginTop = sitePanelMarginTops[this.state];
        adViewMarginTop = adViewMarginTops[this.state];
        newsListViewMarginTop = newsListMarginTops[this.state];
        mainPageMarginTop = mainPageMarginTops[this.state];
        updateTransformRatios();
        applyToView();
    }

    @Override
    public void resetTransition() {
        if (offsetAdjusted) {
            offsetAdjusted = false;
            newsListMarginTops[0] -= LeHomeView.bottomBarHeight;
            newsListMarginTops[1] -= LeHomeView.bottomBarHeight;
            newsListMarginTops[3] -= LeHomeView.bottomBarHeight;
            newsListMarginTops[8] -= LeHomeView.bottomBarHeight;
            sitePanelMarginTops[2] += LeHomeView.bottomBarHeight;
            if (state == 2) {
                sitePanelViewMarginTop += LeHomeView.bottomBarHeight;
            } else {
                newsListViewMarginTop -= LeHomeView.bottomBarHeight;
            }
            applyToView();
        }
    }

}
