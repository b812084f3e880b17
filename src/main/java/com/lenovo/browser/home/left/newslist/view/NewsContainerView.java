/*
 * Builds and runs the left-screen news panel: a header with a sliding tab strip and an edit
 * button, a ViewPager with one NewsListView page per channel, and a floating refresh button. List
 * views for selected tabs are made at construction; those for unselected tabs are added after the
 * first layout. Two seconds later the channel list is fetched and syncTabs reconciles views and
 * presenters with it. A drag progress of 0–100 sets the header's visibility, its background and
 * the pager's top offset. Panel lifecycle calls are forwarded to whichever page is current, which
 * is found by its view tag.
 */
package com.lenovo.browser.home.left.newslist.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.viewpager.widget.ViewPager;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.LeDecreaseInterpolator;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.home.left.newsdetails.LeLeftScreenNewsDetailManager;
import com.lenovo.browser.home.left.newsdetails.NewsDetailView;
import com.lenovo.browser.home.left.newslist.model.ChannelItem;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.home.left.newslist.model.TabModel;
import com.lenovo.browser.home.left.newslist.view.tab.LeftScreenTabSelectionView;
import com.lenovo.browser.home.left.newslist.view.tab.PagerSlidingTabStrip;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ControlCenterPanel;
import unnamed.LeftPanelCallbacks;
import unnamed.NewsEventReporter;
import unnamed.NewsListContract;
import unnamed.NewsListControl;
import unnamed.NewsListLoader;
import unnamed.NewsTabDataManager;
import unnamed.PrefValue;
import unnamed.VideoModuleTracker;

public class NewsContainerView extends FrameLayout
        implements LeftPanelCallbacks.LeftPanel, NewsListControl.NewsListListener, ThemeListener {
    /**
     * Computed once, when the class loads, from the shared LeBasicContainer.sContext. It is used
     * as the header's fixed height, as the full drag offset and as the side of the square edit
     * button.
     */
    public static final int headerHeight = ViewUtils.dpToPx(LeBasicContainer.sContext, 40);
    /**
     * Holds the selected tabs' views first, in tab order, and then the views for unselected tabs,
     * which are appended after the first layout. syncTabs may later remove entries from it or
     * append new ones.
     */
    private List<NewsListView> listViews;
    /**
     * Maps each tab's display name to its presenter. It is shared with the caller, and syncTabs
     * both removes and adds entries in it.
     */
    private HashMap<String, NewsListContract.Presenter> listModels;
    private ViewPager viewPager;
    private LeLeftScreenNewsPagerAdapter pagerAdapter;
    private HeaderView headerView;
    private ImageView dividerView;
    private int containerTopMargin;
    /**
     * Last value given to setDragProgress, from 0 to 100. HeaderView reads it when it chooses a
     * background colour.
     */
    private int dragProgress = 0;
    /**
     * Pixel distance the pager is pushed down below the header, derived from the drag progress in
     * HeaderView.setDragProgress.
     */
    private int dragOffset;
    private int tabLeftMargin;
    private FrameLayout refreshContainer;
    private ImageView refreshIcon;
    private Drawable emptyDrawable;
    private int emptyPlaceholderSize;
    /**
     * Colour last applied to the header. setHeaderBackground compares against it so that an
     * unchanged colour is not set again.
     */
    private int headerBackgroundColor = 0;
    /**
     * One-shot flag: each list view's isCurrentTab callback returns it and resets it to false, so
     * only the first caller after it is set sees true.
     */
    private boolean refreshRequested;
    private NewsTabDataManager.TabDataSource tabModel;
    private NewsItemClickListener newsListener;
    private NewsListContract.StatisticsListener newsActionListener;

    private LeftPanelCallbacks.LeftViewListener leftViewInterface;
    /**
     * Set to -1 while the tab editor is open to mean "no tab picked". The editor callbacks replace
     * it with a position that onExit then applies to the pager.
     */
    private int selectedTabIndex;

    private PrefValue newsListToastState = new PrefValue(LePrimitiveType.BOOLEAN,
            "left_screen_news_list_toast_state", false);
    private PrefValue homeIconToastState = new PrefValue(LePrimitiveType.BOOLEAN,
            "left_screen_home_icon_toast_state", false);

    public NewsContainerView(Context context, TabModel model,
                             HashMap<String, NewsListContract.Presenter> listModels) {
        super(context);

        this.tabModel = model;
        this.listModels = listModels;

        // Order matters here. initDimensions fills the margins and empty drawable that HeaderView
        // and the list views read. initViews creates listViews and viewPager, which initListeners
        // walks. applyTheme touches the divider and refresh views, so it must come after
        // initViews.
        initDimensions();
        initViews();
        initListeners();

        initActionHandler();
        applyTheme();
    }

    /**
     * Both deltas are fractions of the view's own height, so 1.0 means one full height below its
     * resting place and 0.0 means resting in place. The X deltas are 0, so the animation only
     * moves vertically.
     */
    private Animation createSlideAnimation(float fromYDelta, float toYDelta) {
        Animation slideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
        slideAnimation.setInterpolator(new LeDecreaseInterpolator());
        return slideAnimation;
    }

    private void showTabEditor(final String tabName) {
        // Reset before the editor opens, so onExit can tell whether any callback chose a tab.
        selectedTabIndex = -1;
        LeftScreenTabSelectionView view = new LeftScreenTabSelectionView(getContext(),
                viewPager.getCurrentItem(), tabModel);
        view.setListener(new LeftScreenTabSelectionView.TabSelectionListener() {
            @Override
            public void onTabsChanged() {
                if (tabModel != null) {
                    int size = tabModel.selectedTabs().size();
                    selectedTabIndex = size - 1;
                }
            }

            @Override
            public void onTabClicked(int index) {
                NewsContainerView.this.selectedTabIndex = index;

                LeControlCenter.getInstance().backFullScreen();
            }

            @Override
            public void onQuit(String hotTopicName) {
                if (tabModel != null && hotTopicName != null) {
                    int size = tabModel.selectedTabs().size();
                    for (int i = 0; i < size; i++) {
                        if (tabModel.selectedTabs().get(i).getChannelId().equals(hotTopicName)) {
                            NewsContainerView.this.selectedTabIndex = i;
                            break;
                        }
                    }
                }

                LeControlCenter.getInstance().backFullScreen();
            }

            @Override
            public void onEditionExited() {
                // Both the pager and the tab strip must be told, or the titles and the pages would
                // disagree after editing.
                pagerAdapter.notifyDataSetChanged();
                headerView.tabStrip.notifyDataSetChanged();
            }

            @Override
            public void onTabsReordered() {
                pagerAdapter.notifyDataSetChanged();
                headerView.tabStrip.notifyDataSetChanged();
                // Unlike onEditionExited, a reorder also persists the tab model.
                tabModel.save();
            }
        });

        ControlCenterPanel.PlaybackControlsAdapter listener =
                new ControlCenterPanel.PlaybackControlsAdapter() {
                    @Override
                    public Animation getEnterAnimation(ControlCenterPanel controlCenterPanel) {
                        return createShowAnimation(controlCenterPanel);
                    }

                    // The set holds one slide-up animation and forces a 300 ms duration on it. The
                    // true argument makes children share the set's interpolator.
                    public AnimationSet createShowAnimation(ControlCenterPanel controlCenterPanel) {
                        AnimationSet animationSet = new AnimationSet(true);
                        animationSet.addAnimation(getTabViewShowAnimation());
                        animationSet.setDuration(300);
                        return animationSet;
                    }

                    @Override
                    public void onExit(View view) {
                        super.onExit(view);
                        // Posted so that the page change runs after the editor's exit has been
                        // handled, not during it.
                        post(new SafeRunnable() {
                            @Override
                            public void runSafely() {
                                if (selectedTabIndex == -1) {
                                    // No tab was picked in the editor: go back to the tab shown before
                                    int index = 0;

                                    int size = tabModel.selectedTabs().size();
                                    for (int i = 0; i < size; i++) {
                                        // tabName holds the tab id, because the edit button passes
                                        // getChannelId(). If no tab matches, index 0 is used.
                                        if (tabModel.selectedTabs().get(i).getChannelId().equals(tabName)) {
                                            index = i;
                                            break;
                                        }
                                    }

                                    viewPager.setCurrentItem(index, true);
                                } else {
                                    int size = tabModel.selectedTabs().size();
                                    // Clamps an index that the editor left past the end. For
                                    // example, with 5 selected tabs, an index of 7 falls back to
                                    // 0.
                                    if (selectedTabIndex >= size) {
                                        selectedTabIndex = 0;
                                    }
                                    viewPager.setCurrentItem(selectedTabIndex, true);
                                }
                            }
                        });
                    }

                    @Override
                    public Animation getExitAnimation(ControlCenterPanel controlCenterPanel) {
                        return createHideAnimation(controlCenterPanel);
                    }

                    public AnimationSet createHideAnimation(ControlCenterPanel controlCenterPanel) {
                        AnimationSet animationSet = new AnimationSet(true);
                        animationSet.addAnimation(getTabViewHideAnimation());
                        animationSet.setDuration(300);
                        return animationSet;
                    }

                    @Override
                    public void onShown() {
                        super.onShown();
                    }
                };
        LeControlCenter.getInstance().showFullScreen(view, listener, true, null);
    }

    private Animation getTabViewHideAnimation() {
        // Slides from rest down by one full view height, the reverse of getTabViewShowAnimation.
        return createSlideAnimation(0.0f, 1.0f);
    }

    private Animation getTabViewShowAnimation() {
        return createSlideAnimation(1.0f, 0.0f);
    }

    private void initDimensions() {
        containerTopMargin = 0;
        dragOffset = 0;
        // The tab strip's left inset is 30 dp on large screens and 24 dp elsewhere. HeaderView
        // also uses it for the edit button margins.
        if (DeviceUtils.isLargeScreen(getContext())) {
            tabLeftMargin = ViewUtils.dpToPx(getContext(), 30);
        } else {
            tabLeftMargin = ViewUtils.dpToPx(getContext(), 24);
        }
        // Loading drawable for every NewsListView. It must be loaded before initViews builds the
        // list views.
        emptyDrawable = getContext().getResources().getDrawable(R.drawable.list_empty_no_data);
        emptyPlaceholderSize = ViewUtils.dpToPx(getContext(), 50);
    }

    private void initViews() {
        // Created before initListViews, which returns early with an empty list while headerView is
        // null.
        headerView = new HeaderView(getContext());

        initListViews();

        // The adapter starts with only the selected tabs' views. addHiddenListViews and loadTabs
        // pass the grown list to addTabs later.
        pagerAdapter = new LeLeftScreenNewsPagerAdapter(tabModel, listViews);
        viewPager = new ViewPager(getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                return super.dispatchTouchEvent(ev);
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // androidx ViewPager raises a limit below 1 to 1, so the neighbouring page on each side is
        // still kept.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOverScrollMode(OVER_SCROLL_NEVER);
        // Binds the strip to the pager, so tab clicks switch pages and swipes move the indicator.
        headerView.tabStrip.setViewPager(viewPager);

        FrameLayout.LayoutParams headerLayoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(headerLayoutParams);

        dividerView = new ImageView(getContext());
        dividerView.setBackgroundColor(getResources()
                .getColor(R.color.home_left_divider_between_tab_and_news_list_view_color));
        FrameLayout.LayoutParams dividerViewLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                2);
        dividerViewLayoutParams.topMargin = dragOffset;
        dividerView.setLayoutParams(dividerViewLayoutParams);

        FrameLayout.LayoutParams viewPagerLayoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
        viewPagerLayoutParams.topMargin = containerTopMargin;
        viewPager.setLayoutParams(viewPagerLayoutParams);

        addView(headerView);
        addView(viewPager);

        // Called after the header and pager are added. Through HeaderView.setDragProgress it
        // replaces the header's WRAP_CONTENT params with a fixed headerHeight and sets the pager's
        // top margin to 0, with the tabs hidden.
        setDragProgress(0);

        refreshContainer = new FrameLayout(getContext());
        refreshIcon = new ImageView(getContext());

        FrameLayout.LayoutParams refreshIconContainerLayoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        // The refresh button floats 16 dp in from the bottom and end edges, above the pager,
        // because it is added last.
        refreshIconContainerLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        refreshIconContainerLayoutParams.bottomMargin = ViewUtils.dpToPx(getContext(), 16);
        refreshIconContainerLayoutParams.setMarginEnd(ViewUtils.dpToPx(getContext(), 16));
        refreshContainer.setLayoutParams(refreshIconContainerLayoutParams);
        addView(refreshContainer, refreshIconContainerLayoutParams);

        FrameLayout.LayoutParams refreshIconLayoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
        refreshIconLayoutParams.gravity = Gravity.CENTER;

        refreshContainer.addView(refreshIcon, refreshIconLayoutParams);

        refreshIcon.setScaleType(ImageView.ScaleType.CENTER);
        refreshIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spins the icon one full turn over 500 ms while the current list scrolls to the
                // top and reloads.
                VideoModuleTracker.pendingReport = true;
                ObjectAnimator anim = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0, 360);
                anim.setDuration(500);
                anim.start();

                refreshCurrentList();
            }
        });
    }

    private void initListViews() {
        listViews = new ArrayList<>();
        // Leaves listViews as an empty list rather than null, so later loops over it still work.
        if (headerView == null || tabModel == null || tabModel.selectedTabs() == null) {
            return;
        }

        int size = tabModel.selectedTabs().size();
        for (int i = 0; i < size; i++) {
            String tabName = tabModel.selectedTabs().get(i).getName();
            // The presenter is looked up by the tab's display name, the same key that syncTabs
            // uses for listModels.
            NewsListView listView = new NewsListView(getContext(), tabName, listModels.get(tabName));
            listView.setLoadingDrawable(emptyDrawable);
            listViews.add(listView);
        }
    }

    private void initListeners() {
        for (int i = 0; i < listViews.size(); i++) {
            initListeners(listViews.get(i));
        }

        // Each page selection is rebroadcast through LeEventCenter with the new position.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LeEventCenter.getInstance().broadcastEvent(302, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Removes itself first, so this runs only after the first layout pass. It then appends the
        // unselected tabs' views and, two seconds later, fetches the channel list.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                addHiddenListViews();

                // Posted through LeThreadCore, not the view. The callback runs loadTabs, whose
                // onLoaded reconciles views with the fetched channels.
                LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        headerView.loadTabs();
                    }
                }, 2000);
            }
        });
    }

    private void initListeners(final NewsListView listView) {
        listView.setOnItemClickListener(new NewsListView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, NewsItem item) {
                if (null != newsListener) {
                    newsListener.onNewsItemClick(position, item);
                }
                // Called without a null check. It relies on initActionHandler having set
                // newsActionListener in the constructor before any item can be clicked.
                newsActionListener.onNewsClick(item);
            }
        });

        listView.setNewsContainerViewInterface(new NewsListView.NewsContainerCallback() {
            @Override
            public boolean isActive() {
                // A list view counts as active only while it is the page the pager is currently
                // showing.
                return getCurrentListView() == listView;
            }

            @Override
            public boolean isCurrentTab() {
                // Reading the flag consumes it.
                boolean refresh = refreshRequested;
                refreshRequested = false;
                return refresh;
            }
        });
    }

    private void addHiddenListViews() {
        // Views for unselected tabs are placed after all selected ones, so pager positions 0..n-1
        // still match selectedTabs().
        for (int i = 0; i < tabModel.unselectedTabs().size(); i++) {
            String tabName = tabModel.unselectedTabs().get(i).getName();
            final NewsListView listView =
                    new NewsListView(getContext(), tabName, listModels.get(tabName));
            listView.setLoadingDrawable(emptyDrawable);
            initListeners(listView);

            listViews.add(listView);
        }

        // Passes the whole list, old and new views together, to the adapter.
        pagerAdapter.addTabs(listViews);
    }

    private void initActionHandler() {
        newsActionListener = new NewsEventReporter();
    }

    private void applyTheme() {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            dividerView.setBackgroundColor(getResources()
                    .getColor(R.color.home_left_divider_between_tab_and_news_list_view_night_color));
            refreshContainer.setBackgroundResource(R.drawable.home_news_refresh_night_bg);
            refreshIcon.setImageResource(R.drawable.home_news_refresh_night_icon);
        } else {
            dividerView.setBackgroundColor(getResources()
                    .getColor(R.color.home_left_divider_between_tab_and_news_list_view_color));
            refreshContainer.setBackgroundResource(R.drawable.home_news_refresh_bg);
            refreshIcon.setImageResource(R.drawable.home_news_refresh_icon);
        }
    }

    private void scrollCurrentListToTop() {
        if (getCurrentListView() != null) {
            // For AbsListView-based lists, a zero-distance smooth scroll ends any running fling,
            // so the jump to row 0 that follows is not carried on by leftover momentum.
            getCurrentListView().smoothScrollBy(0, 0);
            getCurrentListView().setSelection(0);
        }
    }

    /**
     * The field is stored before the header is updated, because HeaderView.updateHeaderBackground
     * reads dragProgress.
     */
    private void setDragProgress(@IntRange(from = 0, to = 100) int progress) {
        this.dragProgress = progress;
        headerView.setDragProgress(progress);

        for (NewsListView listView : listViews) {
            listView.setDragProgress(progress);
        }
    }

    @Override
    public void onOpen() {
        // Only the first view, the first selected tab, loads its cache and refreshes when the
        // panel opens.
        if (listViews != null && listViews.size() > 0) {
            listViews.get(0).loadCacheThenAutoRefresh();
        }
    }

    @Override
    public void openNewsDetail(String contentId, int contentType, String url,
                               int animationDelay, final NewsDetailView.NewsDetailListener animatorListener) {
        // Does nothing when either the id or the URL is null.
        if (contentId == null || url == null) {
            return;
        }

        final NewsItem item = new NewsItem();
        item.setContentId(String.valueOf(contentType));
        item.setUrl(contentId);
        item.setType(url);
        item.setSourceText("推荐");

        // The detail view is shown after animationDelay ms, and the caller's listener is attached
        // to the fragment that the manager now reports as current.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LeLeftScreenNewsDetailManager.getInstance().showNewsDetailView(item);
                LeLeftScreenNewsDetailManager.getInstance()
                        .getCurrentFragment().setNewsDetailListener(animatorListener);
            }
        }, animationDelay);
    }

    @Override
    public View getLeftView() {
        return this;
    }

    @Override
    public void onNewsListHidden() {
        NewsListView view = getCurrentListView();
        if (view != null)
            view.stopVideo();
    }

    @Override
    public void onHomeIntentHandled() {
        NewsListView listView = getCurrentListView();
        if (listView != null) {
            listView.autoRefreshIfExpired();
        }
    }

    @Override
    public void onHomeIntent() {
        NewsListView listView = getCurrentListView();
        if (listView != null) {
            // Scrolls to the position already at the top of the list, which settles a partly
            // scrolled first row.
            listView.smoothScrollToPosition(listView.getFirstVisiblePosition());
        }
    }

    @Override
    public void onPause() {
        NewsListView listView = getCurrentListView();
        if (listView != null) {
            listView.stopVideo();
        }
    }

    @Override
    public void refresh() {
        NewsListView view = getCurrentListView();
        if (view != null) {
            view.refreshVisibleCards();
        }
    }

    /** Nothing of the news list is laid out around the clipboard toast. */
    @Override
    public void onClipBoardToastHidden() {
    }

    @Override
    public void onAppExit() {
        NewsListView listView = getCurrentListView();
        if (listView != null) {
            listView.releaseVideo();
        }
    }

    public NewsListView getCurrentListView() {
        // Relies on each page carrying the tag "ListView <position>". It returns null when no
        // child of the pager has that tag, for example before the page has been created.
        View view = viewPager.findViewWithTag("ListView " + viewPager.getCurrentItem());
        if (view instanceof NewsListView) {
            return (NewsListView) view;
        }
        return null;
    }

    public HeaderView getHeaderView() {
        return headerView;
    }

    public NewsTabDataManager.TabDataSource getTabModel() {
        return tabModel;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * The list is scrolled to the top first, so the reload starts from row 0.
     */
    public void refreshCurrentList() {
        scrollCurrentListToTop();
        NewsListView listView = getCurrentListView();
        if (listView != null) {
            listView.refresh();
        }
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
        // Every list view is themed, including the hidden ones, so that a later page switch shows
        // the current theme.
        for (NewsListView listView : listViews) {
            listView.onThemeChanged();
        }
    }

    @Override
    public void setLeftViewInterface(LeftPanelCallbacks.LeftViewListener leftViewListener) {
        this.leftViewInterface = leftViewListener;
    }

    @Override
    public void setListViewAndRefersh(int index) {
        // Switches page, then uses getCurrentListView, which finds the new page only if it already
        // exists. The list jumps to row 1 and, 50 ms later, back to row 0, then reloads. If the
        // page is missing, nothing beyond the page switch happens.
        if (viewPager != null) {
            viewPager.setCurrentItem(index, true);
            final NewsListView listView = getCurrentListView();
            if (listView != null) {
                listView.setSelection(1);
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.setSelection(0);
                        listView.refresh();
                    }
                }, 50);
            }
        }
    }

    public void setNewsListener(NewsItemClickListener newsListener) {
        this.newsListener = newsListener;
    }

    @Override
    public void setTransformRatio(float ratio) {
        // Converts the 0.0–1.0 ratio to a whole percentage by truncation. For example, 0.555 gives
        // 55 and 1.0 gives 100.
        setDragProgress((int) (ratio * 100));
    }

    public interface NewsItemClickListener {
        void onNewsItemClick(int position, NewsItem item);
    }

    /**
     * Inner class, so it reads and writes the outer view's fields (dragProgress,
     * containerTopMargin, listViews, pagerAdapter) directly. Its constructor reads
     * containerTopMargin and tabLeftMargin, so it must be built after initDimensions.
     */
    public class HeaderView extends RelativeLayout implements ThemeListener {
        private LinearLayout tabContainer;
        private PagerSlidingTabStrip tabStrip;
        private ImageView editButton;

        private int tabSpacing;
        private int headerTopPadding;
        private int headerVerticalMargin;
        private int tabStartMargin;
        private int editIconWidth;
        private int editIconHeight;
        private int editBitmapWidth;
        private int editBitmapHeight;

        private int tabTextColor;
        private int tabTextColorActivated;

        private int tabTextSizeActivated;
        private int tabTextSize;

        public HeaderView(Context context) {
            super(context);

            initSizes();
            createHeaderLayout();
            bindTabListeners();
            applyTheme();
        }

        private void loadTabs() {
            // Fetches channels through the tab model. On load, syncTabs runs first, then the
            // adapter and strip are refreshed from the updated listViews, and the model is saved.
            tabModel.fetchChannels(getContext(), new NewsTabDataManager.Callback() {
                @Override
                public void onLoaded() {
                    syncTabs();
                    pagerAdapter.addTabs(listViews);
                    pagerAdapter.notifyDataSetChanged();
                    tabStrip.notifyDataSetChanged();
                    tabModel.save();
                }
            });
        }

        /**
         * Expects the strip's first child to hold one TextView per tab. It changes nothing when
         * index is past that child's tab count. Both text sizes are 15, so only the colour marks
         * the active tab.
         */
        private void highlightTab(int index) {
            View tabsView = tabStrip.getChildAt(0);
            if (tabsView instanceof ViewGroup) {
                ViewGroup tabs = (ViewGroup) tabsView;
                if (tabs.getChildCount() > index) {
                    for (int i = 0; i < tabs.getChildCount(); i++) {
                        View child = tabs.getChildAt(i);
                        if (child instanceof TextView) {
                            TextView tab = (TextView) child;
                            tab.setTextColor(i == index ? tabTextColorActivated : tabTextColor);
                            tab.setTextSize(i == index ? tabTextSizeActivated : tabTextSize);
                        }
                    }
                }
            }
        }

        /**
         * Reconciles listViews and listModels with every channel, selected or not. Channels that
         * already have a view are taken out of the map, so what remains in it afterwards is the
         * channels that still need a view.
         */
        private void syncTabs() {
            List<ChannelItem> cur = new ArrayList<>();
            cur.addAll(tabModel.selectedTabs());
            cur.addAll(tabModel.unselectedTabs());

            Map<String, ChannelItem> map = new HashMap<>();
            // Keyed by display name. When two channels share a name, the later one wins, and
            // unselected tabs are added after selected ones.
            for (ChannelItem item : cur) {
                map.put(item.getName(), item);
            }

            List<NewsListView> removeViews = new ArrayList<NewsListView>();
            // A view whose tab name is not in the map is left untouched. A matched view is kept
            // only when its channel's getStopped() is non-zero; otherwise it is queued for
            // removal.
            for (NewsListView listView : listViews) {
                String tabName = listView.getTabName();
                if (map.containsKey(tabName)) {
                    ChannelItem item = map.get(tabName);
                    if (item != null) {
                        map.remove(tabName);
                        if (item.getStopped() != 0) {
                            continue;
                        }
                    }

                    removeViews.add(listView);
                }
            }

            if (removeViews.size() > 0) {
                // A removed view's presenter is dropped from listModels too, so the two
                // collections stay keyed alike.
                for (NewsListView item : removeViews) {
                    listViews.remove(item);
                    listModels.remove(item.getTabName());
                }
            }
            removeViews.clear();
            // Tabs without a list view yet get a new one
            if (!map.isEmpty()) {
                for (Map.Entry<String, ChannelItem> entry : map.entrySet()) {
                    ChannelItem item = entry.getValue();
                    listModels.put(item.getName(), new NewsListLoader(item.getName(), item.getChannelId()));

                    // New views get the same click and container listeners as the views built in
                    // initListeners and addHiddenListViews.
                    NewsListView listView = new NewsListView(getContext(), item.getName(), listModels.get(item.getName()));
                    listView.setLoadingDrawable(emptyDrawable);
                    initListeners(listView);

                    listViews.add(listView);
                }
            }

        }

        private void initSizes() {
            tabSpacing = ViewUtils.dpToPx(getContext(), 6);
            // Copies containerTopMargin while it is still 0 from initDimensions. setDragProgress
            // later sets the outer field to headerHeight, but these copies keep 0.
            headerTopPadding = headerVerticalMargin = containerTopMargin;
            tabStartMargin = tabLeftMargin;

            editBitmapWidth = ViewUtils.dpToPx(getContext(), 14);
            editBitmapHeight = ViewUtils.dpToPx(getContext(), 14);
            // The edit button's touch area is a headerHeight square, while its bitmap is only 14
            // dp, centred inside it.
            editIconWidth = editIconHeight = headerHeight;

            tabTextColor = LeTheme.getColor("LeftScreenNewsContainerView_HeaderView_TabTextView_TextColor");
            tabTextColorActivated = LeTheme.getColor(
                    "LeftScreenNewsContainerView_HeaderView_TabTextView_TextColor_Activated");

            // The active and inactive sizes are equal.
            tabTextSize = 15;
            tabTextSizeActivated = 15;
        }

        private void createHeaderLayout() {
            tabContainer = new LinearLayout(getContext());
            ViewGroup.LayoutParams tabContainerLayoutParams =
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            tabContainer.setLayoutParams(tabContainerLayoutParams);
            tabContainer.setOrientation(LinearLayout.HORIZONTAL);
            tabContainer.setGravity(Gravity.CENTER_VERTICAL);

            tabStrip = new PagerSlidingTabStrip(getContext());
            tabStrip.setTextSize(tabTextSize);

            tabStrip.setOverScrollMode(OVER_SCROLL_NEVER);
            tabStrip.setIndicatorHeight(ViewUtils.dpToPx(getContext(), 2));
            tabStrip.setUnderlineHeight(0);
            tabStrip.setDividerColor(0);

            // The edit icon is decoded and scaled once to 14 × 14 dp. Passing false skips
            // filtering while scaling.
            Bitmap bitmap = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeResource(getResources(),
                            R.drawable.left_screen_news_list_edit_tab),
                    editBitmapWidth,
                    editBitmapHeight,
                    false);
            editButton = new ImageView(getContext());
            editButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            editButton.setImageBitmap(bitmap);

            // Zero width with weight 1 lets the strip take all the row width that the fixed-width
            // edit button does not use.
            LinearLayout.LayoutParams strip_lp = new LinearLayout.LayoutParams(
                    0, headerHeight, 1);
            strip_lp.leftMargin = tabStartMargin;
            tabStrip.setLayoutParams(strip_lp);

            LinearLayout.LayoutParams edit_lp =
                    new LinearLayout.LayoutParams(editIconWidth, editIconHeight);

            // Offsets pull the 40 dp button back by its empty padding. On a normal screen the left
            // margin is 24 − (40 − 14) = −2 dp and the right margin is 24 − 26/2 = 11 dp; on a
            // large screen they are 4 dp and 17 dp. Rounding in dpToPx can shift these by a pixel.
            edit_lp.leftMargin = tabLeftMargin - (editIconWidth - editBitmapWidth);
            edit_lp.rightMargin = tabLeftMargin - (editIconWidth - editBitmapWidth) / 2;

            editButton.setLayoutParams(edit_lp);

            tabContainer.addView(tabStrip);
            tabContainer.addView(editButton);

            addView(tabContainer);
        }

        private void bindTabListeners() {
            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Indexes selectedTabs() with the pager position, so the strip must only list
                    // selected tabs.
                    if (newsActionListener != null) {
                        NewsListContract.StatisticsListener listener = newsActionListener;
                        listener.onTabSelected(tabModel.selectedTabs().get(position).getChannelId());
                    }
                    highlightTab(position);

                    NewsListView listView = getCurrentListView();
                    if (listView != null) {
                        listView.refreshIfNeeded();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            editButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (newsActionListener != null) {
                        newsActionListener.onTabEditClick();
                    }

                    // Passes the current tab's channel id, not its display name; showTabEditor's
                    // onExit compares against getChannelId().
                    String curTabName =
                            tabModel.selectedTabs().get(viewPager.getCurrentItem()).getChannelId();
                    showTabEditor(curTabName);
                }
            });
        }

        private void applyTheme() {
            updateHeaderBackground();
            Log.i("pushbiz", "applyTheme isNightTheme: " +
                    LeThemeManager.getInstance().isNightTheme() + "  isCustomTheme:" + LeThemeManager.getInstance().isCustomTheme());
            // The night theme uses fixed colours. Otherwise a custom theme tints the edit icon
            // with the theme's title colour, and the default theme shows the icon untinted.
            if (LeThemeManager.getInstance().isNightTheme()) {
                editButton.setColorFilter(Color.parseColor("#ff696b6e"));
                tabStrip.setIndicatorColor(Color.parseColor("#4475ba"));
                tabStrip.setTabTextColors(Color.parseColor("#808080"),
                        Color.parseColor("#4475ba"));
            } else {
                if (LeThemeManager.getInstance().isCustomTheme()) {
                    int color = LeTheme.getColor("LeftScreenNewsContainerView_HeaderView_TitleTextColor");
                    editButton.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
                } else {
                    editButton.clearColorFilter();
                }
                tabStrip.setIndicatorColor(Color.parseColor("#579dff"));
                tabStrip.setTabTextColors(Color.parseColor("#757575"),
                        Color.parseColor("#579dff"));
            }
        }

        private void updateHeaderBackground() {
            int color = LeTheme.getColor(
                    "LeftScreenNewsContainerView_HeaderView_BackgroundColor");
            // Transparent both when fully collapsed (0) and fully open (100). The themed colour
            // shows only in between, for example at 40.
            setHeaderBackground(dragProgress == 0 || dragProgress == 100 ? 0x0 : color);
        }

        private void setDragProgress(@IntRange(from = 0, to = 100) int progress) {
            updateHeaderBackground();
            // The tabs are hidden only at exactly 0; any progress from 1 up makes them fully
            // opaque.
            if (progress == 0) {
                tabContainer.setAlpha(0.0f);
            } else {
                tabContainer.setAlpha(1.0f);
            }

            containerTopMargin = headerHeight;
            // Scales the pager offset with progress. For example, with headerHeight at 120 px,
            // progress 25 gives 30 px and 100 gives the full 120 px.
            dragOffset = (int) (headerHeight * progress * 1.0f / 100.0f);

            // The header itself always keeps the full headerHeight; only the pager below it moves.
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    containerTopMargin));

            FrameLayout.LayoutParams viewPagerLayoutParams =
                    new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
            viewPagerLayoutParams.topMargin = dragOffset;
            viewPager.setLayoutParams(viewPagerLayoutParams);
        }

        private void setHeaderBackground(int backgroundColor) {
            // Because the cache starts at 0, a first request for transparent is skipped.
            if (headerBackgroundColor != backgroundColor) {
                setBackgroundColor(backgroundColor);
                headerBackgroundColor = backgroundColor;
            }
        }

        @Override
        public void onThemeChanged() {
            applyTheme();
        }
    }/* End of HeaderView class */
}
