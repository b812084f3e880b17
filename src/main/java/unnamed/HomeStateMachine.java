/*
 * Drives the home page's vertical layout as a state machine over resting states (navigation panel
 * expanded, news list expanded, main page, pulled down) and the transitions between them. Three
 * inputs move it: setPageAnimated applies a pixel drag (direction 0), setRatio applies a 0-to-1
 * progress toward the main page (direction 1), and setOffset snaps straight to one state's
 * targets. Each input updates the geometry fields, clamps them between per-state targets built by
 * initTargets, then calls updateState, updateRatios and applyLayout in that order, so the state
 * and ratios come from freshly clamped geometry before the listener sees them. On release,
 * setOffsetRatio picks a resting state and setPage reports the remaining news list distance
 * through onPageChanged.
 */
package unnamed;

import android.util.Log;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.view.HomeView;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.ThemeDimens;

import unnamed.PageLayoutCallbacks.PageController;
import unnamed.PageLayoutCallbacks.PageScrollListener;

public class HomeStateMachine implements PageController {
    /**
     * State codes double as indices into the target arrays; setPage compares with the literals 0,
     * 2 and 3, which equal PAGE_NAVIGATION_EXPANDED, PAGE_NEWS_EXPANDED and PAGE_MAIN_WEB.
     */
    private static final int PAGE_NAVIGATION_EXPANDED = 0;
    private static final int PAGE_NEWS_EXPANDED = 2;
    private static final int PAGE_MAIN_WEB = 3;
    private static final int PAGE_NAVIGATION_TO_NEWS = 5;
    private static final int PAGE_NAVIGATION_TO_MAIN = 6;
    private static final int PAGE_NEWS_TO_MAIN = 7;
    private static final int PAGE_NAVIGATION_PULLING = 8;

    /**
     * Base of the snap threshold in stateForProgress: a news list shift of more than 0.4 of it
     * commits to the news list.
     */
    private static final int spacing = HomeView.tabBarHeight;

    private int state;
    /**
     * Resting state the current transition started from; only the resting cases of updateState
     * assign it, so during a transition it keeps the start point.
     */
    private int previousState;
    /**
     * Last expanded state, navigation or news. setRatio interpolates from it, and setPageAnimated
     * uses it as one end of the range while moving toward the main page.
     */
    private int anchorState = PAGE_NAVIGATION_EXPANDED;
    /**
     * 0 after setPageAnimated, 1 after setRatio, -1 before either; updateState and updateRatios
     * use it to decide which transitions and ratios apply.
     */
    private int direction = -1;
    private boolean settled;
    /**
     * Latest setRatio value; only the direction 1 transitions read it.
     */
    private float progress;

    private PageScrollListener listener;

    /**
     * Current geometry in pixels, each kept between the targets of the active range and pushed to
     * the listener by applyLayout.
     */
    private int headGraphHeight;
    private int navigationPanelHeight;
    private int sitePanelMarginTop;
    private int navigationPanelMarginTop;
    private int adViewMarginTop;
    private int newsListMarginTop;
    private int mainPageMarginTop;
    /**
     * Transform ratios recomputed by updateRatios; applyLayout sends headGraphRatio to the head
     * graph, to onTransformChanged and to the news list alike.
     */
    private float navigationRatio;
    private float navigationPanelRatio;
    private float sitePanelRatio;
    private float headGraphRatio;
    private float mainPageRatio;

    /**
     * Per-state targets, nine slots each and indexed by state code; initTargets fills only indices
     * 0, 2, 3 and 8, the others stay 0.
     */
    private int[] newsListMarginTops;
    private int[] headGraphHeights;
    private int[] navigationPanelHeights;
    private int[] navigationPanelMarginTops;
    private int[] sitePanelMarginTops;
    private int[] adViewMarginTops;
    private int[] mainPageMarginTops;

    public HomeStateMachine(PageScrollListener listener) {
        this.listener = listener;
        initTargets();
        initViews();
    }

    /**
     * Rounds the step; a step of at most one pixel still moves one pixel in the direction of dy.
     */
    private int clampDirection(float value, int dy) {
        // For example, value 0.6 with dy 1 gives 1, value 2.5 gives 3 because Math.round rounds
        // halves up, and dy 0 with a small value gives 0.
        if (Math.abs(value) <= 1.0F) {
            if (dy > 0) {
                dy = 1;
            } else if (dy < 0) {
                dy = -1;
            }
        } else {
            dy = Math.round(value);
        }
        return dy;
    }

    /**
     * Clamps value between the smallest and largest targets at the listed state indices. For
     * example, with targets[8] = 300, targets[0] = 200 and ranges {8, 0}, 350 becomes 300 and 150
     * becomes 200. An index past the array end returns value unchanged, and an empty ranges array
     * leaves min at MAX_VALUE and max at MIN_VALUE, so the result is Integer.MIN_VALUE.
     */
    private int clampToRange(int value, int[] targets, int[] ranges) {
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int index : ranges) {
            if (targets.length <= index) {
                return value;
            }
            min = Math.min(targets[index], min);
            max = Math.max(targets[index], max);
        }
        return Math.min(max, Math.max(min, value));
    }

    /**
     * Part of a move that would carry the news list past its navigation-expanded target toward
     * larger margins; positive or 0. Example: target 500, current 480, dy 40 gives 20, which
     * setPageAnimated re-dispatches once the state has been reclassified.
     */
    private int downwardOverflow(int dy) {
        if (newsListMarginTop + dy > newsListMarginTops[PAGE_NAVIGATION_EXPANDED]) {
            return newsListMarginTop + dy - newsListMarginTops[PAGE_NAVIGATION_EXPANDED];
        }
        return 0;
    }

    /**
     * Mirror of downwardOverflow, giving the negative part of a move above the navigation-expanded
     * target; current 520, target 500, dy -30 gives -10.
     */
    private int upwardOverflowOfNews(int dy) {
        if (newsListMarginTop + dy < newsListMarginTops[PAGE_NAVIGATION_EXPANDED]) {
            return newsListMarginTop + dy - newsListMarginTops[PAGE_NAVIGATION_EXPANDED];
        }
        return 0;
    }

    /**
     * Builds the target position of every view for each of the four resting states; all clamping
     * and interpolation read from these arrays.
     */
    private void initTargets() {
        newsListMarginTops = new int[9];
        newsListMarginTops[PAGE_NAVIGATION_EXPANDED] = HomeView.panelMarginTop + HomeView.tabBarHeight;
        newsListMarginTops[PAGE_NEWS_EXPANDED] = HomeView.newsMarginTop;
        newsListMarginTops[PAGE_MAIN_WEB] = HomeView.newsMarginTop + HomeView.tabBarHeight;
        newsListMarginTops[PAGE_NAVIGATION_PULLING] = HomeView.panelBottomOffset + HomeView.tabBarHeight;

        headGraphHeights = new int[9];
        headGraphHeights[PAGE_NAVIGATION_EXPANDED] = HomeView.panelMarginTop;
        headGraphHeights[PAGE_NEWS_EXPANDED] = HomeView.newsMarginTop;
        headGraphHeights[PAGE_MAIN_WEB] = HomeView.newsMarginTop;
        headGraphHeights[PAGE_NAVIGATION_PULLING] = HomeView.panelBottomOffset;

        navigationPanelHeights = new int[9];
        navigationPanelHeights[PAGE_NAVIGATION_EXPANDED] = HomeView.titleBarHeight;
        navigationPanelHeights[PAGE_NEWS_EXPANDED] = HomeView.titleBarHeight;
        navigationPanelHeights[PAGE_MAIN_WEB] = HomeView.titleBarHeight;
        navigationPanelHeights[PAGE_NAVIGATION_PULLING] = HomeView.titleBarHeight;

        navigationPanelMarginTops = new int[9];
        navigationPanelMarginTops[PAGE_NAVIGATION_EXPANDED] = HomeView.headerMarginTop;
        navigationPanelMarginTops[PAGE_NEWS_EXPANDED] = HomeView.pagerMarginTop;
        navigationPanelMarginTops[PAGE_MAIN_WEB] = HomeView.pagerMarginTop;
        navigationPanelMarginTops[PAGE_NAVIGATION_PULLING] = HomeView.headerBottomOffset;

        sitePanelMarginTops = new int[9];
        sitePanelMarginTops[PAGE_NAVIGATION_EXPANDED] = HomeView.panelMarginTop;
        sitePanelMarginTops[PAGE_NEWS_EXPANDED] = HomeView.newsMarginTop - HomeView.bottomBarHeight;
        sitePanelMarginTops[PAGE_MAIN_WEB] = HomeView.newsMarginTop;
        sitePanelMarginTops[PAGE_NAVIGATION_PULLING] = HomeView.panelBottomOffset;

        adViewMarginTops = new int[9];
        adViewMarginTops[PAGE_NAVIGATION_EXPANDED] = HomeView.panelMarginTop + HomeView.tabBarHeight;
        adViewMarginTops[PAGE_NEWS_EXPANDED] = HomeView.newsMarginTop - HomeView.navBarHeight;
        adViewMarginTops[PAGE_MAIN_WEB] = HomeView.newsMarginTop + HomeView.tabBarHeight;
        adViewMarginTops[PAGE_NAVIGATION_PULLING] = HomeView.panelBottomOffset + HomeView.tabBarHeight;


        // Main page margins are measured below the title bar plus, when
        // StatusBarHelper.isKitKatOrLater() is true, the status bar.
        int statusBarHeight = ThemeDimens.getTitlebarHeight();
        if (StatusBarHelper.isKitKatOrLater()) {
            statusBarHeight += ViewUtils.getStatusBarHeight(LeBasicContainer.sContext);
        }
        mainPageMarginTops = new int[9];
        mainPageMarginTops[PAGE_NAVIGATION_EXPANDED] = HomeView.panelMarginTop - statusBarHeight;
        mainPageMarginTops[PAGE_NEWS_EXPANDED] = 0;
        mainPageMarginTops[PAGE_MAIN_WEB] = 0;
        mainPageMarginTops[PAGE_NAVIGATION_PULLING] = HomeView.panelBottomOffset - statusBarHeight;
    }

    /**
     * Chooses the resting state to settle into when a gesture ends; yv is the value passed to
     * setOffsetRatio.
     */
    private int stateForProgress(float yv) {
        if (state == PAGE_NAVIGATION_TO_NEWS) {
            if (previousState == PAGE_NAVIGATION_EXPANDED) {
                // Example: with spacing 100 the threshold is 40, so a news list 45 pixels off the
                // navigation target settles on the news list and one 30 pixels off returns to
                // navigation.
                return Math.abs(newsListMarginTop - newsListMarginTops[PAGE_NAVIGATION_EXPANDED]) > spacing * 0.4 ?
                        PAGE_NEWS_EXPANDED : PAGE_NAVIGATION_EXPANDED;
            } else if (previousState == PAGE_NEWS_EXPANDED && Math.abs(yv) > 400) {
                return PAGE_NAVIGATION_EXPANDED;
            }

            // Every other start state, including a release above 400 from the news list, settles
            // on the navigation panel.
            return PAGE_NAVIGATION_EXPANDED;
        }
        if (state == PAGE_NAVIGATION_PULLING) {
            return PAGE_NAVIGATION_EXPANDED;
        }

        // Resting states and the main page transitions keep their current state.
        return state;
    }

    private void initViews() {
    }

    /**
     * Reclassifies the state from the current geometry. For direction 0 it compares
     * newsListMarginTop with the targets: equal to the navigation or news target settles there,
     * larger means pulling down, smaller means between navigation and news. The equality tests
     * come first, so an exact target is never treated as a transition.
     */
    private void updateState() {
        switch (state) {
            case PAGE_MAIN_WEB:
                previousState = state;
                if (direction == 1) {
                    // From the main page, progress below 1 reopens the transition only when the
                    // anchor is the navigation panel; anchored on news the state stays.
                    if (progress < 1 && anchorState == PAGE_NAVIGATION_EXPANDED) {
                        state = PAGE_NAVIGATION_TO_MAIN;
                    }
                }
                break;
            case PAGE_NEWS_EXPANDED:
                previousState = state;
                anchorState = state;
                if (direction == 0) {
                    if (newsListMarginTop == newsListMarginTops[PAGE_NAVIGATION_EXPANDED]) {
                        state = PAGE_NAVIGATION_EXPANDED;
                    } else if (newsListMarginTop == newsListMarginTops[PAGE_NEWS_EXPANDED]) {
                        state = PAGE_NEWS_EXPANDED;
                    } else if (newsListMarginTop > newsListMarginTops[PAGE_NAVIGATION_EXPANDED]) {
                        state = PAGE_NAVIGATION_PULLING;
                    } else if (newsListMarginTop < newsListMarginTops[PAGE_NAVIGATION_EXPANDED]) {
                        state = PAGE_NAVIGATION_TO_NEWS;
                    }
                }
                break;
            case PAGE_NAVIGATION_EXPANDED:
                previousState = state;
                anchorState = state;
                if (direction == 1) {
                    // Progress 0 leaves the navigation state in place; only a positive value
                    // starts the move toward the main page.
                    if (progress == 1) {
                        state = PAGE_MAIN_WEB;
                    } else if (progress > 0) {
                        state = PAGE_NAVIGATION_TO_MAIN;
                    }
                } else {
                    if (newsListMarginTop == newsListMarginTops[PAGE_NAVIGATION_EXPANDED]) {
                        state = PAGE_NAVIGATION_EXPANDED;
                    } else if (newsListMarginTop == newsListMarginTops[PAGE_NEWS_EXPANDED]) {
                        state = PAGE_NEWS_EXPANDED;
                    } else if (newsListMarginTop > newsListMarginTops[PAGE_NAVIGATION_EXPANDED]) {
                        state = PAGE_NAVIGATION_PULLING;
                    } else if (newsListMarginTop < newsListMarginTops[PAGE_NAVIGATION_EXPANDED]) {
                        state = PAGE_NAVIGATION_TO_NEWS;
                    }
                }
                break;
            case PAGE_NEWS_TO_MAIN:
                if (direction == 1) {
                    if (progress == 1) {
                        state = PAGE_MAIN_WEB;
                    }
                }
                break;
            case PAGE_NAVIGATION_TO_MAIN:
                if (direction == 1) {
                    // Both checks run, so with progress back at 0 the state returns to navigation
                    // and with progress 1 it lands on the main page.
                    if (progress == 0) {
                        state = PAGE_NAVIGATION_EXPANDED;
                    }
                    if (progress == 1) {
                        state = PAGE_MAIN_WEB;
                    }
                }
                break;
            case PAGE_NAVIGATION_TO_NEWS:
                if (direction == 0) {
                    if (newsListMarginTop == newsListMarginTops[PAGE_NAVIGATION_EXPANDED]) {
                        state = PAGE_NAVIGATION_EXPANDED;
                    } else if (newsListMarginTop == newsListMarginTops[PAGE_NEWS_EXPANDED]) {
                        state = PAGE_NEWS_EXPANDED;
                    } else if (newsListMarginTop > newsListMarginTops[PAGE_NAVIGATION_EXPANDED]) {
                        state = PAGE_NAVIGATION_PULLING;
                    } else if (newsListMarginTop < newsListMarginTops[PAGE_NAVIGATION_EXPANDED]) {
                        state = PAGE_NAVIGATION_TO_NEWS;
                    }
                }
                break;
            case PAGE_NAVIGATION_PULLING:
                if (direction == 0) {
                    if (newsListMarginTop == newsListMarginTops[PAGE_NAVIGATION_EXPANDED]) {
                        state = PAGE_NAVIGATION_EXPANDED;
                    } else if (newsListMarginTop == newsListMarginTops[PAGE_NEWS_EXPANDED]) {
                        state = PAGE_NEWS_EXPANDED;
                    } else if (newsListMarginTop > newsListMarginTops[PAGE_NAVIGATION_EXPANDED]) {
                        state = PAGE_NAVIGATION_PULLING;
                    } else if (newsListMarginTop < newsListMarginTops[PAGE_NAVIGATION_EXPANDED]) {
                        state = PAGE_NAVIGATION_TO_NEWS;
                    }
                }
                break;
        }
        // Fires on every update that ends in an expanded state, not only on a change, so repeated
        // drags inside the navigation state report (0, 0) each time.
        if (isExpandedState(state) && listener != null) {
            listener.onPositionChanged(previousState, state);
        }

        final StringBuilder sb = new StringBuilder();

        if (state == PAGE_NAVIGATION_EXPANDED) {
            sb.append("NavigationPanel Expanded");
        } else if (state == PAGE_NEWS_EXPANDED) {
            sb.append("NewsList Expanded");
        } else if (state == PAGE_MAIN_WEB) {
            sb.append("MainPage Expanded");
        } else if (state == PAGE_NAVIGATION_TO_NEWS) {
            sb.append("Between NavigationPanel and NewsList");
        } else if (state == PAGE_NAVIGATION_TO_MAIN) {
            sb.append("Between NavigationPanel and MainPage");
        } else if (state == PAGE_NAVIGATION_PULLING) {
            sb.append("Pulling Down");
        } else if (state == PAGE_NEWS_TO_MAIN) {
            sb.append("Between SitePanel and MainPage");
        } else {
            // StringBuilder appends a null String as the text "null", so unknown states still log
            // a line.
            sb.append((String) null);
        }
        Log.d("LeStateMachine", "updateState state = " + sb.toString());
    }

    /**
     * Resting states set fixed ratios; transitional states recompute only for their own direction
     * and otherwise keep the previous values.
     */
    private void updateRatios() {
        switch (state) {
            case PAGE_NAVIGATION_TO_MAIN:
                if (direction == 1) {
                    navigationPanelRatio = 1 - progress;
                    navigationRatio = navigationPanelRatio;
                    sitePanelRatio = 0;
                    headGraphRatio = 0;
                    mainPageRatio = progress;
                }
                break;
            case PAGE_NEWS_TO_MAIN:
                if (direction == 1) {
                    navigationPanelRatio = 0;
                    navigationRatio = 0;
                    sitePanelRatio = 1 - progress;
                    headGraphRatio = 0;
                    mainPageRatio = progress;
                }
                break;
            case PAGE_MAIN_WEB:
                navigationPanelRatio = 0;
                navigationRatio = 0;
                sitePanelRatio = 0;
                headGraphRatio = 0;
                mainPageRatio = 1;
                break;
            case PAGE_NAVIGATION_EXPANDED:
                navigationRatio = 1;
                navigationPanelRatio = 1;
                headGraphRatio = 0;
                sitePanelRatio = 1;
                mainPageRatio = 0;
                break;
            case PAGE_NAVIGATION_PULLING:
                navigationRatio = 1;
                headGraphRatio = 0;
                navigationPanelRatio = 1;
                sitePanelRatio = 1;
                mainPageRatio = 0;
                break;
            case PAGE_NAVIGATION_TO_NEWS:
                if (direction == 0) {
                    int startHeadTop = newsListMarginTops[PAGE_NEWS_EXPANDED];
                    int minHeadTop = newsListMarginTops[PAGE_NAVIGATION_EXPANDED];
                    navigationPanelRatio = 0;
                    navigationRatio = 0;
                    // Fraction of the way from the news target to the navigation target; with news
                    // target 200, navigation target 500 and margin 350, the site panel gets 0.5
                    // and the head graph 0.5, and at 500 they become 1 and 0.
                    sitePanelRatio = (newsListMarginTop - startHeadTop) * 1.0f / (minHeadTop - startHeadTop);
                    headGraphRatio = 1 - (newsListMarginTop - startHeadTop) * 1.0f / (minHeadTop - startHeadTop);
                    mainPageRatio = 0;
                }
                break;
            case PAGE_NEWS_EXPANDED:
                navigationRatio = 0;
                headGraphRatio = 1;
                sitePanelRatio = 0;
                navigationPanelRatio = 0;
                mainPageRatio = 0;
                break;
        }
    }

    /**
     * Geometry is sent before ratios, so the listener has sizes and margins in place when the
     * transform ratios arrive.
     */
    private void applyLayout() {
        if (listener != null) {
            listener.setHeadGraphViewHeight(headGraphHeight);
            listener.setNavigationPanelViewHeight(navigationPanelHeight);
            listener.setNavigationPanelViewMarginTop(navigationPanelMarginTop);
            listener.setSitePanelViewMarginTop(sitePanelMarginTop);
            listener.setAdViewMarginTop(adViewMarginTop);
            listener.setNewsListViewMarginTop(newsListMarginTop);
            listener.setMainPageMarginTop(mainPageMarginTop);
            listener.setHeadGraphViewTransformRatio(headGraphRatio);
            listener.onTransformChanged(headGraphRatio, direction);
            listener.setSitePanelViewTransformRatio(sitePanelRatio);
            listener.setNewsListViewTransformRatio(headGraphRatio);
            listener.setMainPageTransformRatio(mainPageRatio);
        }
    }

    private boolean isExpandedState(int state) {
        return state == PAGE_NAVIGATION_EXPANDED || state == PAGE_NEWS_EXPANDED;
    }

    @Override
    public int getCurrentPage() {
        // May return a transitional code (5, 6, 7, 8), not only a resting one.
        return state;
    }

    @Override
    public void setPageAnimated(int dy, boolean anim) {
        Log.d("LeStateMachine", "dispatchVerticalMove " + dy);
        // Marks this as a vertical drag so updateState and updateRatios take their direction 0
        // branches.
        direction = 0;
        int[] ranges = new int[0];
        int overflow = 0;
        switch (state) {
            case PAGE_NAVIGATION_EXPANDED:
                if (dy > 0) {
                    // Pulling down from the navigation state moves a third of the finger distance;
                    // integer division turns dy 30 into 10 and dy 2 into 0.
                    dy = dy / 3;
                }
                ranges = new int[]{PAGE_NAVIGATION_PULLING, PAGE_NEWS_EXPANDED};
                break;
            case PAGE_NEWS_EXPANDED:
                overflow = downwardOverflow(dy);
                ranges = new int[]{PAGE_NAVIGATION_EXPANDED, PAGE_NEWS_EXPANDED};
                break;
            case PAGE_NAVIGATION_PULLING:
                if (anim) {
                    // the further the panel is already pulled, the less it follows the finger
                    int startMarginTop = sitePanelMarginTops[PAGE_NAVIGATION_EXPANDED];
                    int maxMarginTop = sitePanelMarginTops[PAGE_NAVIGATION_PULLING];
                    // Fraction of the site panel's travel already pulled, from 0 at the navigation
                    // target to 1 at the pulling target.
                    float pullProgress = (sitePanelMarginTop - startMarginTop) * 1.0f / (maxMarginTop - startMarginTop);
                    if (dy > 0) {
                        // dy / 3 is integer division first; with dy 30 and pullProgress 0.5 the
                        // step is 5, and at full pull Math.max still lets it move by 1.
                        dy = Math.max(1, (int) (dy / 3 * (1.0f - pullProgress)));
                    }
                }
                // Computed on the possibly damped dy, so only the upward leftover past the
                // navigation target is carried over.
                overflow = upwardOverflowOfNews(dy);
                ranges = new int[]{PAGE_NAVIGATION_PULLING, PAGE_NAVIGATION_EXPANDED};
                break;
            case PAGE_NAVIGATION_TO_NEWS:
                overflow = downwardOverflow(dy);
                ranges = new int[]{PAGE_NAVIGATION_EXPANDED, PAGE_NEWS_EXPANDED};
                break;
            case PAGE_MAIN_WEB:
                ranges = new int[]{PAGE_MAIN_WEB};
                break;
            case PAGE_NAVIGATION_TO_MAIN:
            case PAGE_NEWS_TO_MAIN:
                // Range spans from the anchor state to the main page, so a drag here stays between
                // those two sets of targets.
                ranges = new int[]{anchorState, PAGE_MAIN_WEB};
                break;
        }

        int startOfNewsAndTabs = HomeView.newsMarginTop;
        int headGraphIndex = 0;
        int minHeadGraphPosition = headGraphHeights[headGraphIndex] - navigationPanelMarginTops[headGraphIndex] - navigationPanelHeights[headGraphIndex];
        if (headGraphHeight <= startOfNewsAndTabs + minHeadGraphPosition
                && (headGraphHeight + dy) > startOfNewsAndTabs + minHeadGraphPosition) {
            int currentHeadGraphHeight = headGraphHeight;
            int newsMarginTop = HomeView.newsMarginTop;
        }

        int headGraphHeightDelta = (HomeView.panelMarginTop - HomeView.newsMarginTop) * dy / HomeView.tabBarHeight;
        // Each geometry field except the site panel moves by the full dy and is then clamped to
        // the range of the current state.
        headGraphHeight += dy;
        headGraphHeight = clampToRange(headGraphHeight, headGraphHeights, ranges);

        int titleBarHeightDelta = (HomeView.titleBarHeight - HomeView.tabHeight) * dy / HomeView.tabBarHeight;
        navigationPanelHeight += dy;
        navigationPanelHeight = clampToRange(navigationPanelHeight, navigationPanelHeights, ranges);

        int headGraphMarginTopDelta = (HomeView.headerMarginTop - HomeView.pagerMarginTop) * dy / HomeView.tabBarHeight;
        navigationPanelMarginTop += dy;
        navigationPanelMarginTop = clampToRange(navigationPanelMarginTop, navigationPanelMarginTops, ranges);

        // The product is integer arithmetic before the float assignment; with tabBarHeight 100,
        // bottomBarHeight 40 and dy 5 it gives 3, and with dy 1 it gives 0, which clampDirection
        // raises to 1 so the panel keeps moving.
        float sitePanelMarginTopDelta = (HomeView.tabBarHeight - HomeView.bottomBarHeight) * dy / HomeView.tabBarHeight;
        sitePanelMarginTop += clampDirection(sitePanelMarginTopDelta, dy);
        sitePanelMarginTop = clampToRange(sitePanelMarginTop, sitePanelMarginTops, ranges);

        adViewMarginTop += dy;
        adViewMarginTop = clampToRange(adViewMarginTop, adViewMarginTops, ranges);
        newsListMarginTop += dy;
        newsListMarginTop = clampToRange(newsListMarginTop, newsListMarginTops, ranges);
        mainPageMarginTop += dy;
        mainPageMarginTop = clampToRange(mainPageMarginTop, mainPageMarginTops, ranges);

        // Runs after clamping because it classifies by the clamped newsListMarginTop, and
        // updateRatios then reads the state it produced.
        updateState();
        updateRatios();

        // The leftover is replayed in the state updateState just chose, for example from the news
        // list into the pulling range; only the last call in the chain pushes the layout to the
        // listener.
        if (overflow != 0) {
            setPageAnimated(overflow, anim);
        } else {
            applyLayout();
        }
    }

    @Override
    public void setOffsetRatio(float retractRatio) {
        // retractRatio is used as the release velocity yv in stateForProgress.
        int newState = stateForProgress(retractRatio);
        setPage(newState);
    }

    @Override
    public void setPage(int page) {
        // Only some targets are accepted from each state; any other request leaves everything
        // unchanged.
        boolean changed = false;
        switch (state) {
            case PAGE_MAIN_WEB:
                if (page == 0) {
                    changed = true;
                }
                break;
            case PAGE_NAVIGATION_TO_MAIN:
                if (page == 0 || page == 3) {
                    changed = true;
                }
                break;
            case PAGE_NEWS_TO_MAIN:
                if (page == 0 || page == 3) {
                    changed = true;
                }
                break;
            case PAGE_NEWS_EXPANDED:
                if (page == 0) {
                    changed = true;
                }
                break;
            case PAGE_NAVIGATION_EXPANDED:
                if (page == 2 || page == 3) {
                    changed = true;
                }
                break;
            case PAGE_NAVIGATION_TO_NEWS:
                if (page == 0 || page == 2) {
                    changed = true;
                }
                break;
            case PAGE_NAVIGATION_PULLING:
                if (page == 0 || page == 2) {
                    changed = true;
                }
                break;
        }
        if (changed) {
            // Distance the news list still has to travel; with target 500 and current 460, dy is
            // 40.
            int dy = newsListMarginTops[page] - newsListMarginTop;
            if (dy == 0) {
                // The state changes here only when the news list already sits on the target;
                // otherwise the listener receives dy and state is left as it is.
                state = page;
            } else {
                if (listener != null) {
                    listener.onPageChanged(dy);
                }
            }
        }
    }

    @Override
    public void setRatio(float progress) {
        Log.d("LeStateMachine", "dispatchVerticalMove " + progress);
        // Marks this as a progress update so updateState and updateRatios take their direction 1
        // branches.
        direction = 1;
        int startRatioIndex;
        int minRatioIndex;
        switch (state) {
            case PAGE_NEWS_EXPANDED:
                startRatioIndex = PAGE_NEWS_EXPANDED;
                // Start and end are the same index, so in the news state every field stays pinned
                // to the news targets whatever the progress.
                minRatioIndex = PAGE_NEWS_EXPANDED;
                break;
            case PAGE_MAIN_WEB:
            case PAGE_NAVIGATION_TO_MAIN:
            case PAGE_NEWS_TO_MAIN:
                startRatioIndex = anchorState;
                minRatioIndex = PAGE_MAIN_WEB;
                break;
            default:
                startRatioIndex = PAGE_NAVIGATION_EXPANDED;
                minRatioIndex = PAGE_MAIN_WEB;
                break;
        }
        this.progress = progress;
        // Linear interpolation truncated toward zero; with targets 400 at the start, 200 at the
        // end and progress 0.25, the height is 400 + (-200) * 0.25 = 350.
        headGraphHeight = (int) (headGraphHeights[startRatioIndex] + (headGraphHeights[minRatioIndex] - headGraphHeights[startRatioIndex]) * progress);

        navigationPanelHeight = (int) (navigationPanelHeights[startRatioIndex] + (navigationPanelHeights[minRatioIndex] - navigationPanelHeights[startRatioIndex]) * progress);
        navigationPanelMarginTop = (int) (navigationPanelMarginTops[startRatioIndex] + (navigationPanelMarginTops[minRatioIndex] - navigationPanelMarginTops[startRatioIndex]) * progress);
        sitePanelMarginTop = (int) (sitePanelMarginTops[startRatioIndex] + (sitePanelMarginTops[minRatioIndex] - sitePanelMarginTops[startRatioIndex]) * progress);
        adViewMarginTop = (int) (adViewMarginTops[startRatioIndex] + (adViewMarginTops[minRatioIndex] - adViewMarginTops[startRatioIndex]) * progress);
        newsListMarginTop = (int) (newsListMarginTops[startRatioIndex] + (newsListMarginTops[minRatioIndex] - newsListMarginTops[startRatioIndex]) * progress);
        mainPageMarginTop = (int) (mainPageMarginTops[startRatioIndex] + (mainPageMarginTops[minRatioIndex] - mainPageMarginTops[startRatioIndex]) * progress);

        updateState();
        updateRatios();

        applyLayout();
    }

    @Override
    public void setOffset(int state) {
        // Snaps every field to the targets of the given state; updateState is not called, so no
        // onPositionChanged fires and previousState and anchorState keep their values.
        this.state = state;
        settled = false;
        headGraphHeight = headGraphHeights[state];
        navigationPanelHeight = navigationPanelHeights[state];
        navigationPanelMarginTop = navigationPanelMarginTops[state];
        sitePanelMarginTop = sitePanelMarginTops[state];
        adViewMarginTop = adViewMarginTops[state];
        newsListMarginTop = newsListMarginTops[state];
        mainPageMarginTop = mainPageMarginTops[state];
        updateRatios();
        applyLayout();
    }

}
