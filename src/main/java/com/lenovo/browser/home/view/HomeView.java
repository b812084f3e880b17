/*
 * Hosts a horizontal ViewPager of home pages with a header view drawn over it, and turns vertical
 * drags into offsets for a HomeStateMachine that moves the home screen between numbered states and
 * calls back into this view's setters and onPositionChanged. onInterceptTouchEvent watches every
 * pointer and claims a vertical drag once any finger passes half the system touch slop;
 * onTouchEvent then feeds damped finger deltas, and the release velocity, to the controller.
 * Automatic moves go through onPageChanged, the vertical Scroller and computeScroll, with
 * dispatchTouchEvent refusing touches until they end. Entering and leaving state 2 shows or hides
 * the toolbar and reports time spent there as a "new_list" stay event, with event-center
 * broadcasts pausing and resuming that timer. Layout sizes are static fields shared by all
 * instances and recomputed by reloadDimensions.
 */
package com.lenovo.browser.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.LeSharedPrefManager;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.framework.ui.FloatPopView;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.home.left.newslist.view.NewsContainerView;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.videohome.fragment.LeVideoChannelFrg;
import com.lenovo.browser.window.LeWindowWrapper;
import com.lenovo.lps.reaper.sdk.api.ParamMap;

import java.lang.reflect.Field;
import java.util.ArrayList;

import unnamed.HeadGraphLayout;
import unnamed.HeadGraphControl;
import unnamed.HomeContainerView;
import unnamed.HomeViewLayout;
import unnamed.PageLayoutCallbacks;
import unnamed.HomeStateMachine;
import unnamed.ScrollStateCallbacks;
import unnamed.HomeStatsTracker;
import unnamed.HomeViewControl;
import unnamed.ScrollCallbacks;
import unnamed.LeftPanelView;
import unnamed.NewsListControl;
import unnamed.PrefValue;
import unnamed.ToolBarCallbacks;
import unnamed.ToolbarHomeController;

/**
 * The implemented interfaces are how the state controller, the news list, the event center and the
 * theme manager call back into this view.
 */
public class HomeView extends FrameLayout implements HomeViewControl.ViewControl, HomeViewLayout.NewsListListener,
        PageLayoutCallbacks.PageScrollListener, LeEventCenter.EventListener, ThemeListener {

    /**
     * 400 ms, used both by the replaced ViewPager scroller and by the vertical scroller in
     * onPageChanged, and returned by getAutoScrollTime.
     */
    private static final int SCROLL_DURATION = 2 * 200;
    private static final int HALF = 2;

    /**
     * Static and computed once at class load from LeBasicContainer.sContext, so that context must
     * already be set; it is zero before KitKat, where the status bar is not drawn under the
     * content.
     */
    private static int statusBarHeight = StatusBarHelper.isKitKatOrLater() ?
            ViewUtils.getStatusBarHeight(LeBasicContainer.sContext) : 0;
    public static int zeroSpacing = ViewUtils.dpToPx(LeBasicContainer.sContext, 0);

    public static int titleBarHeight = ViewUtils.dpToPx(LeBasicContainer.sContext, 44);
    public static int tabHeight = ViewUtils.dpToPx(LeBasicContainer.sContext, 37);

    /**
     * Status bar plus 6 dp; for example a 48 px status bar at density 2 gives 48 + 12 = 60 px.
     */
    public static int pagerMarginTop = statusBarHeight + ViewUtils.dpToPx(LeBasicContainer.sContext, 6);

    public static int headerMarginTop = statusBarHeight + ViewUtils.dpToPx(LeBasicContainer.sContext, 10);
    public static int headerBottomOffset = headerMarginTop + zeroSpacing;
    public static int newsMarginTop = tabHeight + statusBarHeight + ViewUtils.dpToPx(LeBasicContainer.sContext, 6);

    /**
     * Title bar 44 dp plus 20 dp plus the status bar; at density 2 with a 48 px status bar this is
     * 88 + 40 + 48 = 176 px.
     */
    public static int panelMarginTop = titleBarHeight + statusBarHeight + ViewUtils.dpToPx(LeBasicContainer.sContext, 20);
    public static int panelBottomOffset = panelMarginTop + zeroSpacing;

    public static int tabBarHeight;
    public static int navBarHeight;

    public static int bottomBarHeight;
    /**
     * Pointer whose Y drives drag deltas; removePointer hands the role to the first remaining
     * pointer when this one lifts.
     */
    private int activePointerId;
    /**
     * Index of the selected ViewPager item, set in onPageSelected; kept apart from the
     * controller's state number, which getCurrentState reports.
     */
    private int currentPage;

    /**
     * Last Y used for deltas, both the finger Y in onTouchEvent and the scroller Y in
     * computeScroll, so the two must not run at once; scrollLocked makes sure they don't.
     */
    private int lastTouchY;

    /**
     * Copy of the last state passed to onPositionChanged, read by the event handlers to decide
     * whether stay timing applies.
     */
    private int pageState;

    private PageLayoutCallbacks.PageController stateController;
    private Scroller scroller;
    private ViewPager viewPager;
    private LeHomePagerAdapter pagerAdapter;
    private IndicatorView maskView;

    private HomeViewLayout.HomeView newsListView;
    private ScrollCallbacks.ScrollListener mainPageView;
    private HeadGraphLayout.HeadGraphView navigationPanelView;
    private FloatPopView popup;
    private ScrollStateCallbacks.ScrollStateListener pageListener;
    private ToolBarCallbacks.ToolBarPresenter toolBarPresenter;
    /**
     * Preference "loadFist" holding the last selected ViewPager index; the constructor puts it
     * back to 0.
     */
    private PrefValue pageIndexSetting;
    /**
     * Set by enterNewsList and handed to pageListener.onTouchEnabled the next time state 2 is
     * entered, then cleared.
     */
    private boolean pendingSwitch;

    /**
     * elapsedRealtime at which stay timing in state 2 started; 0 means no timing is running, and
     * each report resets it to 0.
     */
    private long enterTime;

    private boolean dragging;

    /**
     * pointerIds and pointerStartY are parallel lists: the same index holds a pointer's id and the
     * Y it had when it went down, so additions and removals must always touch both.
     */
    private ArrayList<Integer> pointerIds;

    private ArrayList<Integer> pointerStartY;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    /**
     * True while an automatic scroll from onPageChanged runs; computeScroll clears it.
     */
    private boolean scrollLocked;
    /**
     * Preference that becomes true once the hot intro popup has been handled, so showHotIntro acts
     * at most once per install.
     */
    private PrefValue hotToastShown;

    static {
        // Large screens get a 220 dp tab bar, others 156 dp; reloadDimensions repeats this choice.
        tabBarHeight = DeviceUtils.isLargeScreen(LeBasicContainer.sContext) ?
                ViewUtils.dpToPx(LeBasicContainer.sContext, 220) : ViewUtils.dpToPx(LeBasicContainer.sContext, 156);
        navBarHeight = ViewUtils.dpToPx(LeBasicContainer.sContext, 48);
        bottomBarHeight = ViewUtils.dpToPx(LeBasicContainer.sContext, 60);
    }

    /**
     * Order matters: dimensions are computed before views are built, and initViews must run before
     * initToolBar because the toolbar presenter is attached to the news list view created there.
     */
    public HomeView(Context context) {
        super(context);
        int currentScreen = 0;
        pageIndexSetting = new PrefValue(LePrimitiveType.INTEGER, "loadFist", 0);
        pendingSwitch = false;
        enterTime = 0;
        dragging = false;
        pointerIds = new ArrayList<>();
        pointerStartY = new ArrayList<>();
        scrollLocked = false;
        hotToastShown = new PrefValue(LePrimitiveType.BOOLEAN, "new_feature_hot_toast_state", Boolean.valueOf(false));

        // A nonzero saved index is written back as 0, so currentScreen is 0 from here on, the
        // pager starts at item 0 and setOffset below receives 0.
        currentScreen = this.pageIndexSetting.getInt();
        if (currentScreen != 0) {
            this.pageIndexSetting.setValue(0);
            currentScreen = 0;
        }
        this.reloadDimensions();
        this.initScroller();
        this.initViews();
        this.initListeners();
        this.initToolBar();
        this.applyTheme();
        // This HomeStateMachine, made after all views exist, is the controller used from here on.
        stateController = new HomeStateMachine(this);
        stateController.setOffset(currentScreen != 0 ? 3 : 0);
        // Registers this view with LeHomeManager so other home components can drive it through
        // HomeViewControl.ViewControl.
        LeHomeManager.getInstance().setHomeViewControlInterface(this);
    }

    /**
     * On ACTION_POINTER_UP the lifting pointer is still in the event; it is dropped from both
     * parallel lists, and if it was the active pointer the first remaining one takes over with
     * lastTouchY reset to its Y, so the next move delta does not jump by the distance between the
     * two fingers.
     */
    private void removePointer(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        int activePointerIndex = ev.findPointerIndex(this.activePointerId);
        int pointerId = ev.getPointerId(pointerIndex);
        int index;
        if (this.pointerIds.contains(pointerId)) {
            index = this.pointerIds.indexOf(pointerId);
            this.pointerIds.remove(index);
            this.pointerStartY.remove(index);
        }
        if (pointerIndex == activePointerIndex) {
            this.activePointerId = this.pointerIds.get(0);
            index = ev.findPointerIndex(this.activePointerId);
            this.lastTouchY = (int) ev.getY(index);
        }
    }

    /**
     * Uses reflection to put a Scroller into ViewPager's private mScroller field; both startScroll
     * overloads ignore the requested duration and use 400 ms with deceleration, so swipes and
     * animated setCurrentItem calls take the same time. If the field cannot be found or set, the
     * stack trace is printed and the pager keeps its own scroller.
     */
    private void replaceScroller(ViewPager viewPager) {
        try {
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            Scroller objectLifeScroller = new Scroller(this.getContext(),
                    new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy) {
                    super.startScroll(startX, startY, dx, dy, HomeView.SCROLL_DURATION);
                }

                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, HomeView.SCROLL_DURATION);

                }
            };
            f.set(viewPager, objectLifeScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports time spent in state 2 as the "stay" event of "new_list" with the duration in
     * milliseconds, the start time and the stored news source; nothing is sent while
     * LeVideoChannelFrg.browserVisible is true.
     */
    private void trackStayDuration(String duration) {
        if (LeVideoChannelFrg.browserVisible) {
            return;
        }

        ParamMap params = new ParamMap();
        params.put(1, "duration", duration);
        params.put(2, "start_time", String.valueOf(enterTime));
        params.putExtra("preserve10", LeSharedPrefManager.getFactory().createStore().readString(getContext(), NEWS_SOURCE, ""));

        LeStatisticsManager.trackEvent("new_list", "stay", null, 0, params);
    }

    /**
     * The result depends only on the controller's state: false in states 2 and 3, true in every
     * other state, so the y argument does not change it.
     */
    private boolean isSwipeAllowed(int y) {

        int marginTop = pagerMarginTop;
        int titleHeight = titleBarHeight;
        int headTop = NewsContainerView.headerHeight;


        if (this.stateController.getCurrentPage() == 3) {
            return false;
        }

        return stateController.getCurrentPage() != 2;
    }

    /**
     * Half the system slop makes vertical drags start sooner, for example a 16 px system slop
     * gives 8 px.
     */
    private void initScroller() {
        stateController = new HomeStateMachine(this);

        touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop() / HALF;
        scroller = new Scroller(this.getContext(), new DecelerateInterpolator());
    }

    /**
     * Builds the news list, the header container and the ViewPager; the header is added after the
     * pager so it is drawn on top of it.
     */
    private void initViews() {

        newsListView = new LeftPanelView(getContext());
        newsListView.setHomeViewInterface(this);
        navigationPanelView = new HomeContainerView(this.getContext());

        LayoutParams navigationPanelParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // In state 2 the pager never intercepts, so horizontal paging is off and children get the
        // touches; in every other state canScroll returns false, so the pager pages even over
        // children that could scroll horizontally.
        viewPager = new ViewPager(this.getContext()) {
            @Override
            protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
                return stateController.getCurrentPage() == 2 &&
                        super.canScroll(v, checkV, dx, x, y);
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return stateController.getCurrentPage() != 2 &&
                        super.onInterceptTouchEvent(ev);
            }
        };
        viewPager.setOverScrollMode(OVER_SCROLL_NEVER);
        pagerAdapter = new LeHomePagerAdapter(newsListView.getHomeView(), null);
        viewPager.setAdapter(pagerAdapter);
        // Reads the preference after the constructor reset it, so the pager starts at item 0.
        viewPager.setCurrentItem(pageIndexSetting.getInt());
        currentPage = pageIndexSetting.getInt();
        replaceScroller(this.viewPager);
        this.addView(this.viewPager);
        this.addView(this.navigationPanelView.getHeadView(), navigationPanelParams);
    }

    private void initListeners() {

        // Keeps the controller's ratio in step with horizontal paging between items 0 and 1.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // When the pager comes to rest the ratio snaps to 0 on item 0 and 1 on any
                    // other item, clearing any fractional value left by the last onPageScrolled
                    // call.
                    stateController.setRatio(currentPage == 0 ? 0 : 1);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

                // While moving between items 0 and 1, positionOffset runs from 0 to 1 and is
                // passed on as is, for example 0.5 halfway; from item 1 onwards the ratio stays 1.
                if (position == 0) {
                    if (null == stateController) {
                        return;
                    }
                    stateController.setRatio(positionOffset);
                } else if (position == 1) {
                    if (null == stateController) {
                        return;
                    }
                    stateController.setRatio(1);
                }

            }

            @Override
            public void onPageSelected(int position) {

                // The selected index is stored both in memory and in the preference.
                HomeView.this.currentPage = position;
                saveCurrentPage();
            }
        });

        // Subscribes to each event id that onEventRecieved handles.
        LeEventCenter.getInstance().registerObserver(this, 98);
        LeEventCenter.getInstance().registerObserver(this, 99);
        LeEventCenter.getInstance().registerObserver(this, 200);
        LeEventCenter.getInstance().registerObserver(this, 500);
        LeEventCenter.getInstance().registerObserver(this, 501);
        LeEventCenter.getInstance().registerObserver(this, 5001);
        LeEventCenter.getInstance().registerObserver(this, 112);
    }

    private void initToolBar() {

        this.pageListener = new HomeStatsTracker();
        this.toolBarPresenter = new ToolbarHomeController();
        newsListView.setToolBarPresenter(toolBarPresenter);

    }

    /**
     * A custom theme draws its wallpaper on this view; otherwise the background is the header
     * colour for night or normal mode.
     */
    private void applyTheme() {
        if (LeThemeManager.getInstance().isCustomTheme()) {
            LeTheme.setFeatureWallpaper(this);
        } else {

            int colorNormal = LeThemeManager.getInstance().isNightTheme() ?
                    LeTheme.getColor("HeadGraphView_BackgroundColor_NightMode") : LeTheme.
                    getColor("HeadGraphView_BackgroundColor_Normal");
            this.setBackgroundColor(colorNormal);
        }

    }

    private static final String NEWS_SOURCE = "sp_news_source";

    /**
     * Returns at once when hotToastShown is true. With an empty extrahomepage system property the
     * popup appears only when a non-explore window is current, nothing is full screen and the
     * header reports a point; when the property is set, the flag is marked without showing
     * anything.
     */
    private void showHotIntro() {
        if (hotToastShown.isEnabled()) {
            return;
        }

        String extraHome = ApkUtils.getSystemProperty("persist.config.extrahomepage");
        if (TextUtils.isEmpty(extraHome)) {
            LeWindowWrapper currentWindow = LeControlCenter.getInstance().getCurrentWrapper();
            if (currentWindow == null || currentWindow instanceof LeExploreManager) {
                return;
            }

            if (LeControlCenter.getInstance().isFullScreening()) {
                return;
            }

            if (navigationPanelView != null) {
                HomeContainerView containerView = (HomeContainerView) navigationPanelView.getHeadView();
                Point point = containerView.getNavigationPanelViewPoint();
                if (point != null) {
                    LayoutParams params = (LayoutParams) getLayoutParams();
                    popup = new FloatPopView(getContext(), R.drawable.hot_intro, true);
                    Drawable floatDrawable = getContext().getDrawable(R.drawable.hot_intro);
                    Point loc = new Point();
                    // x is the screen width less 24 + 9 + 30 + 72 = 135 dp; on a 1080 px wide
                    // screen at density 3 that is 1080 - 405 = 675 px, while y sits the drawable's
                    // own height below the header point.
                    loc.x = ViewUtils.getScreenWidth(getContext()) - ViewUtils.dpToPx(getContext(), 24)
                            - ViewUtils.dpToPx(getContext(), 9) - ViewUtils.dpToPx(getContext(), 30) -
                            ViewUtils.dpToPx(getContext(), 72);
                    loc.y = point.y+floatDrawable.getIntrinsicHeight();
                    popup.showFloat(loc);
                    // Marked only after the popup is shown, so a call that returns early is
                    // retried on a later position change.
                    hotToastShown.setValue(true);
                }
            }


        } else {
            hotToastShown.setValue(true);
        }
    }

    /**
     * The header and pageState are updated only when the header view exists; otherwise pageState
     * keeps its old value.
     */
    private void setWhichStateToPanel(int page) {
        if (navigationPanelView != null) {
            navigationPanelView.setWhichPage(page);
            setPageState(page);
        }
    }

    @Override
    public void onTransformChanged(float ratio, int position) {
        if (navigationPanelView != null) {
            navigationPanelView.onLayoutChanged(ratio, position);
        }
    }

    /**
     * Requests from outside are ignored while the news list is visible.
     */
    @Override
    public void setViewState(int state) {

        if (!newsListView.isNewsListVisible()) {
            stateController.setPage(state);
        }

    }

    /**
     * Called by the controller after each state change. Entering state 2 hides the mask, dismisses
     * the popup, shows the toolbar, passes pendingSwitch on and starts timing; leaving state 2
     * does the reverse, broadcasts event 300 and reports the stay if timing was running.
     */
    @Override
    public void onPositionChanged(int previous, int current) {

        if (current == 2 && previous != 2) {
            this.pauseScroll();
            if (toolBarPresenter != null) {
                toolBarPresenter.onShow();
            }
            if (this.pageListener != null) {
                this.pageListener.onTouchEnabled(pendingSwitch);
                pendingSwitch = false;
            }

            this.enterTime = SystemClock.elapsedRealtime();
        }
        if (current != 2 && previous == 2) {
            this.stopScroll();
            if (toolBarPresenter != null) {
                toolBarPresenter.onHide();
            }

            NewsListControl.NewsListListener listListener = LeHomeManager.getInstance().getNewsListViewControlInterface();
            if (listListener != null) {
                listListener.onNewsListHidden();
            }
            if (this.pageListener != null) {
                this.pageListener.onReset();
            }

            LeEventCenter.getInstance().broadcastEvent(300);

            if (enterTime > 0) {

                trackStayDuration(String.valueOf(SystemClock.elapsedRealtime() - enterTime));

                enterTime = 0;
            }
        }

        // Runs on every call while the pager is on item 0; the 400 ms delayed showHotIntro then
        // applies its own checks.
        if (currentPage == 0) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    showHotIntro();
                }
            }, 400L);
        }

        // pageListener hears only real changes, while the timing restart below also runs when
        // state 2 is reported again.
        if (this.pageListener != null && previous != current) {
            this.pageListener.onScrolled(previous, current);
        }
        if (current == 2) {
            enterTime = SystemClock.elapsedRealtime();
        }

        setWhichStateToPanel(current);
    }

    /**
     * Slides the given news list down by this view's height over 500 ms, clears its padding and
     * removes it from this view.
     */
    @Override
    public void onNewsListChanged(NewsContainerView newsListView) {
        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

        TranslateAnimation newsListAnim = new TranslateAnimation(0, 0, 0, this.getMeasuredHeight());
        AnimationSet as = new AnimationSet(true);
        as.setInterpolator(interpolator);
        as.addAnimation(newsListAnim);
        as.setDuration(500L);

        newsListView.startAnimation(as);
        newsListView.setPadding(0, 0, 0, 0);

        this.removeView(newsListView);

        //需要重新设置状态栏颜色
        HeadGraphControl.StatusBarColorProvider headGraphControl = LeHomeManager.getInstance().getHeadGraphViewControlInterface();
        if (headGraphControl != null) {
            StatusBarHelper.applyStatusBarColor(headGraphControl.getBackgroundColorForStatusBar());
        }
    }

    /**
     * Returns true when it handled something. With the ad and the news list both visible it only
     * resets the list layout; with the pager on item 0 but the controller away from state 0 it
     * refreshes the list to position 0 and asks for state 0 after 100 ms; otherwise it returns
     * false.
     */
    @Override
    public boolean isAutoScrolling() {

        if (newsListView != null && newsListView.isAdVisible() && newsListView.isNewsListVisible()) {
            newsListView.resetLayout();
            return true;
        }
        if (this.currentPage == 0 && stateController.getCurrentPage() != 0) {

            NewsListControl.NewsListListener listListener = LeHomeManager.getInstance().getNewsListViewControlInterface();
            if (listListener != null) {
                listListener.setListViewAndRefersh(0);
            }
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HomeView.this.setViewState(0);
                }
            }, 100);
            return true;
        }
        return false;
    }

    @Override
    public void stopScroll() {
        if (this.maskView != null) {
            this.maskView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mode 0 behaves like the second branch of isAutoScrolling when it applies and otherwise falls
     * through to cycleToNextPage; mode 1 only schedules state 2 after 100 ms and never cycles; any
     * other mode always cycles. For example mode 0 with the pager on item 1 advances the pager.
     */
    @Override
    public void setAutoScrollTime(int mode) {

        if (mode == 0) {
            if (this.currentPage == 0 && stateController.getCurrentPage() != 0) {

                final NewsListControl.NewsListListener listListener = LeHomeManager.getInstance().getNewsListViewControlInterface();
                if (listListener != null) {
                    listListener.setListViewAndRefersh(0);
                }
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HomeView.this.setViewState(0);
                    }
                }, 100);
                return;
            }
        } else if (mode == 1) {
            if (this.currentPage == 0 && stateController.getCurrentPage() != 2) {
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HomeView.this.setViewState(2);
                    }
                }, 100);
            }
            return;
        }
        cycleToNextPage();

    }

    /**
     * Also dismisses the hot intro popup if it is showing, so it does not stay over state 2.
     */
    @Override
    public void pauseScroll() {
        if (this.maskView != null) {
            this.maskView.setVisibility(View.INVISIBLE);
        }
        if (popup != null && popup.getVisibility() == View.VISIBLE) {
            popup.dismiss();
        }
    }

    /**
     * Scrolls from 0 to distance, whose sign picks the direction, over 400 ms; invalidate causes
     * computeScroll to run each frame and hand the change on to the controller.
     */
    @Override
    public void onPageChanged(int distance) {
        scrollLocked = true;
        lastTouchY = 0;
        scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
        invalidate();
    }

    /**
     * Repeats the static initializers so the shared sizes pick up the current status bar height
     * and screen size; being static, the new values affect every instance.
     */
    public void reloadDimensions() {

        statusBarHeight = StatusBarHelper.isKitKatOrLater() ? ViewUtils.getStatusBarHeight(LeBasicContainer.sContext) : 0;
        zeroSpacing = ViewUtils.dpToPx(LeBasicContainer.sContext, 0);
        titleBarHeight = ViewUtils.dpToPx(LeBasicContainer.sContext, 44);
        tabHeight = ViewUtils.dpToPx(LeBasicContainer.sContext, 37);
        pagerMarginTop = statusBarHeight + ViewUtils.dpToPx(LeBasicContainer.sContext, 6);
        headerMarginTop = statusBarHeight + ViewUtils.dpToPx(LeBasicContainer.sContext, 10);
        headerBottomOffset = headerMarginTop + zeroSpacing;
        newsMarginTop = tabHeight + statusBarHeight + ViewUtils.dpToPx(LeBasicContainer.sContext, 6);
        panelMarginTop = titleBarHeight + statusBarHeight + ViewUtils.dpToPx(LeBasicContainer.sContext, 20);
        panelBottomOffset = panelMarginTop + zeroSpacing;

        tabBarHeight = DeviceUtils.isLargeScreen(LeBasicContainer.sContext) ?
                ViewUtils.dpToPx(LeBasicContainer.sContext, 220) : ViewUtils.dpToPx(LeBasicContainer.sContext, 156);
        navBarHeight = ViewUtils.dpToPx(LeBasicContainer.sContext, 48);
        bottomBarHeight = ViewUtils.dpToPx(LeBasicContainer.sContext, 60);
    }

    /**
     * 112 dismisses the popup, 200 changes the theme, 500 and 98 start stay timing, 501 and 99
     * report it, and 5001 handles an incoming Intent; the timing cases act only when pageState is
     * 2.
     */
    @Override
    public void onEventRecieved(int eventId, Object msg) {

        switch (eventId) {

            case 112:

                if (popup != null && popup.getVisibility() == View.VISIBLE) {
                    popup.dismiss();
                }
                break;
            // Does nothing unless this view is attached to a ViewGroup; it starts timing only when
            // none is running, unlike event 500, which overwrites enterTime.
            case 5001: {

                ViewParent parent = getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    if (getPageState() == 2 && enterTime <= 0) {
                        enterTime = SystemClock.elapsedRealtime();
                        Log.i("HomeView","mEnter:"+enterTime);
                    }
                    // 只有新闻和主页时进行的处理
                    if (getPageState() != 0 && getPageState() != 2 || msg == null || !(msg instanceof Intent)) {
                        break;
                    }
                    Intent intent = (Intent) msg;
                    String action = intent.getAction();
                    boolean isMainUIHandled = intent.getBooleanExtra("main_intent_handled", false);

                    // A null action, ACTION_MAIN or the main_intent_handled extra leads the news
                    // list through onHomeIntent and then onHomeIntentHandled, in that order.
                    if (action == null || Intent.ACTION_MAIN.equals(action) || isMainUIHandled) {

                        // 处理开启主界面action
                        NewsListControl.NewsListListener listListener = LeHomeManager.getInstance().
                                getNewsListViewControlInterface();

                        if (listListener != null) {

                            listListener.onHomeIntent();
                            listListener.onHomeIntentHandled();
                        }
                    }
                }
            }
            break;
            case 200: {

                LeThemeManager.changeTheme(this);
                break;
            }
            case 500: {

                if (getPageState() == 2) {

                    Logger.log("LeEventCenter: EVENT_NEWS_DURATION_START");

                    enterTime = SystemClock.elapsedRealtime();
                }
            }
            break;

            case 501: {

                if (getPageState() == 2) {

                    Logger.log("LeEventCenter: EVENT_NEWS_DURATION_END");

                    if (enterTime > 0) {

                        trackStayDuration(String.valueOf(SystemClock.elapsedRealtime() - enterTime)
                        );

                        enterTime = 0;
                    }
                }
            }
            break;
            // Timing restarts only when this view is the focused child of its parent, so a hidden
            // home view does not count time.
            case 98: {

                ViewParent parent = getParent();
                if (parent != null && parent instanceof ViewGroup) {
                    View view = ((ViewGroup) parent).getFocusedChild();
                    if (view != null && view == this && getPageState() == 2) {

                        Logger.log("LeEventCenter: EVENT_ON_RESUME");
                        enterTime = SystemClock.elapsedRealtime();
                    }
                }
            }
            break;

            case 99: {

                if (getPageState() == 2) {
                    Logger.log("LeEventCenter: EVENT_ON_PAUSE");

                    if (enterTime > 0) {

                        trackStayDuration(String.valueOf(SystemClock.elapsedRealtime() - enterTime)
                        );

                        enterTime = 0;
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Decides whether this view takes a gesture from its children. ACTION_DOWN starts a fresh
     * velocity tracker and pointer lists with the first pointer active; a drag starts when any
     * tracked pointer moves at least touchSlop from its own start Y. For example with an 8 px
     * slop, a finger down at 500 and now at 509 starts a drag.
     */
    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;

                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);

                pointerIds = new ArrayList<>();
                pointerStartY = new ArrayList<>();
                for (int i = 0; i < ev.getPointerCount(); i++) {
                    pointerIds.add(ev.getPointerId(i));
                    pointerStartY.add((int) ev.getY(i));
                }
                activePointerId = ev.getPointerId(0);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:

                pointerIds.add(ev.getPointerId(ev.getActionIndex()));
                pointerStartY.add((int) ev.getY(ev.getActionIndex()));
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(ev);
                for (int i = 0; i < ev.getPointerCount(); i++) {
                    int pointerId = ev.getPointerId(i);
                    int y = (int) ev.getY(i);
                    if (pointerIds.contains(pointerId)) {
                        int index = pointerIds.indexOf(pointerId);
                        int distance = y - pointerStartY.get(index);
                        if (!dragging && Math.abs(distance) >= touchSlop) {
                            // lastTouchY is taken from the active pointer at the moment of the
                            // drag start, so the first delta in onTouchEvent begins there rather
                            // than at the down position.
                            lastTouchY = (int) ev.getY(ev.findPointerIndex(activePointerId));
                            dragging = true;
                            break;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:

                removePointer(ev);
                // Lifting any finger ends the drag, so the remaining fingers must pass the slop
                // again before this view intercepts.
                dragging = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                break;
            default:
                break;
        }

        // Once this returns true, later events of the gesture go to onTouchEvent instead.
        return dragging &&
                isSwipeAllowed((int) ev.getY(ev.findPointerIndex(activePointerId)));
    }

    @Override
    public void onThemeChanged() {
        this.applyTheme();
    }

    /**
     * Consumes every event it receives by always returning true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:

                pointerIds.add(ev.getPointerId(ev.getActionIndex()));
                pointerStartY.add((int) ev.getY(ev.getActionIndex()));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                // Units of 1000 give pixels per second; the velocity reaches the controller only
                // for a real drag, which then decides how far to settle.
                velocityTracker.computeCurrentVelocity(1000);
                float v = velocityTracker.getYVelocity(activePointerId);
                velocityTracker.recycle();

                if (null != stateController && dragging) {
                    stateController.setOffsetRatio(v);
                }
                dragging = false;

            }
            break;
            case MotionEvent.ACTION_POINTER_UP:

                removePointer(ev);
                break;
            case MotionEvent.ACTION_MOVE: {

                velocityTracker.addMovement(ev);
                int pointerIndex = ev.findPointerIndex(activePointerId);
                int y = (int) ev.getY(pointerIndex);
                int deltaY = y - lastTouchY;
                // Finger movement is damped by 1.5 and truncated, for example 30 px moves the page
                // 20 px; a 1 px move gives 0 and is skipped, though lastTouchY still advances.
                deltaY = (int) (deltaY / 1.5f);
                lastTouchY = y;
                if (null != stateController && deltaY != 0) {
                    stateController.setPageAnimated(deltaY, true);
                }

            }
            break;
            default:
                break;

        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    public void computeScroll() {

        // Scroller positions are absolute, so only the change since the previous frame is passed
        // on; lastTouchY is reused as the last scroller Y, which is why onPageChanged resets it
        // to 0. For example, frames at Y = 30, 75 and 100 give offsets 30, 45 and 25.
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int offset = y - lastTouchY;
            lastTouchY = y;
            if (null != stateController) {
                // false marks an animated step, where finger moves in onTouchEvent pass true.
                stateController.setPageAnimated(offset, false);
                postInvalidate();
            }
            // Reaching the final Y releases the touch lock and stops the scroller so
            // computeScrollOffset returns false on later frames.
            if (y == scroller.getFinalY()) {
                scrollLocked = false;
                scroller.forceFinished(true);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // While an automatic scroll started by onPageChanged is running, all touches are refused
        // so a finger cannot fight the animation; computeScroll clears the lock when the scroller
        // reaches its final Y.
        if (scrollLocked) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * resumeScroll and scrollToNext only show or hide the header view.
     */
    @Override
    public void resumeScroll() {
        if (this.navigationPanelView != null) {
            this.navigationPanelView.getHeadView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void scrollToNext() {
        if (this.navigationPanelView != null) {
            this.navigationPanelView.getHeadView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void scrollToPrevious() {

        enterNewsList();
    }

    /**
     * The flag is set before the state change so onPositionChanged can pass it on when state 2 is
     * entered.
     */
    public void enterNewsList() {
        pendingSwitch = true;
        stateController.setPage(2);
    }

    @Override
    public int getAutoScrollTime() {
        return SCROLL_DURATION;
    }

    /**
     * Returns -1 when there is no pager.
     */
    public int getCurrentScreen() {
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    /**
     * The controller's live state, which can differ from getPageState while the header view is
     * missing.
     */
    @Override
    public int getCurrentState() {
        return this.stateController.getCurrentPage();
    }

    public int getPageState() {
        return pageState;
    }

    public void saveCurrentPage() {

        int pageIndex = viewPager.getCurrentItem();
        pageIndexSetting.setValue(pageIndex);
    }

    /**
     * Advances the pager with wraparound; Math.max keeps the modulus at least 1, so for example
     * item 1 of 2 goes to 0 and an empty adapter gives 0.
     */
    public void cycleToNextPage() {
        if (viewPager != null) {
            int index = (viewPager.getCurrentItem() + 1) % Math.max(1, pagerAdapter.getCount());
            viewPager.setCurrentItem(index, true);
        }
    }

    /**
     * This and the setters below forward layout values from the controller to the child views,
     * each skipped while its target is null.
     */
    @Override
    public void setAdViewMarginTop(int top) {
        if (newsListView != null) {
            newsListView.setAdViewMarginTop(top);
        }
    }

    @Override
    public void setHeadGraphViewHeight(int height) {
        if (navigationPanelView != null) {
            navigationPanelView.setHeadGraphViewHeight(height);
        }
    }

    @Override
    public void setHeadGraphViewTransformRatio(float ratio) {
        if (navigationPanelView != null) {
            navigationPanelView.setHeadGraphViewTransformRatio(ratio);
        }
    }

    /**
     * Passed on as a scroll offset to mainPageView.
     */
    @Override
    public void setMainPageMarginTop(int top) {

        if (this.mainPageView != null) {
            this.mainPageView.onScrollOffset(top);
        }
    }

    @Override
    public void setMainPageTransformRatio(float ratio) {
        if (this.mainPageView != null) {
            this.mainPageView.onScrollRatio(ratio);
        }
    }

    @Override
    public void setNavigationPanelViewHeight(int height) {
        if (navigationPanelView != null) {
            navigationPanelView.setNavigationPanelViewHeight(height);
        }
    }

    @Override
    public void setNavigationPanelViewMarginTop(int top) {
        if (navigationPanelView != null) {
            navigationPanelView.setNavigationPanelViewMarginTop(top);
        }
    }

    @Override
    public void setNewsListViewMarginTop(int top) {
        if (newsListView != null) {
            newsListView.setNewsListViewMarginTop(top);
        }
    }

    public void setNewsListViewSimplified(boolean simplified) {

        if (newsListView != null) {
            newsListView.setNewsListViewSimplified(simplified);
        }
    }

    @Override
    public void setNewsListViewTransformRatio(float ratio) {
        if (newsListView != null) {
            newsListView.setNewsListViewTransformRatio(ratio);
        }
    }

    public void setPageState(int state) {
        this.pageState = state;
    }

    /**
     * Rebuilds the adapter with the given page types and picks a starting state: a single type 0
     * gives state 0, a single type 1 gives state 3, two types give state 0, and any other length
     * or type leaves the state as it was.
     */
    public void setScreenIndexDisplayed(int[] types) {

        pagerAdapter = new LeHomePagerAdapter(newsListView.getHomeView(), null);
        pagerAdapter.setPageTypes(types);
        viewPager.setAdapter(pagerAdapter);

        int size = types.length;
        if (size == 1) {
            if (types[0] == 0) {
                stateController.setPage(0);
            } else if (types[0] == 1) {
                stateController.setPage(3);
            }
        } else if (size == 2) {
            stateController.setPage(0);
        }
    }

    @Override
    public void setSitePanelViewMarginTop(int top) {
        if (newsListView != null) {
            newsListView.setSitePanelViewMarginTop(top);
        }
    }

    @Override
    public void setSitePanelViewTransformRatio(float ratio) {
        if (newsListView != null) {
            newsListView.setSitePanelViewTransformRatio(ratio);
        }
    }

}
