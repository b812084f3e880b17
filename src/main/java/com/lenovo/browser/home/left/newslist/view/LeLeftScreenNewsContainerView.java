/*
 * Builds a news panel: a header with a title row and a tab row laid over a ViewPager that holds
 * one news list view per tab. The header's LeTabModel is loaded first, and its selected and
 * unselected tabs decide both the list views and the pager adapter's pages, while the tab strip is
 * bound to the pager. Calls to setTransformRatio become a 0–100 drag progress that cross-fades the
 * title row into the tab row and blends the header background. Tab editing opens full screen
 * through LeControlCenter, and the pager page is set again after it closes. The container and its
 * nested header share state through package fields such as refreshPending, selectedTabIndex,
 * dragProgress and leftView.
 */
package com.lenovo.browser.home.left.newslist.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import androidx.annotation.IntRange;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lenovo.browser.LeBasicContainer;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.LePrimitiveType;
import com.lenovo.browser.core.SafeRunnable;
import unnamed.PrefValue;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ViewHelper;
import unnamed.ControlCenterPanel;
import com.lenovo.browser.framework.ui.LeIntroductToast;
import com.lenovo.browser.home.contract.left.LeNewsListViewContract;
import com.lenovo.browser.home.contract.left.LeNewsListViewControlContract;
import com.lenovo.browser.home.left.newsdetails.LeLeftScreenNewsDetailManager;
import com.lenovo.browser.home.left.newsdetails.LeLeftScreenNewsDetailsView;
import com.lenovo.browser.home.left.newslist.contract.LeStatisticsContract;
import com.lenovo.browser.home.left.newslist.model.LeListModel;
import com.lenovo.browser.home.left.newslist.model.LeNewsModel;
import com.lenovo.browser.home.left.newslist.model.LeTabModel;
import com.lenovo.browser.home.left.newslist.presenter.LeStatisticsPresenter;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 头部icon
 * viewpager
 * 内容由LeLeftScreenNewsListView组成
 */
public class LeLeftScreenNewsContainerView extends FrameLayout implements LeThemable,
        LeNewsListViewContract.NewsListView, LeNewsListViewControlContract.NewsListView {

    /**
     * Computed once, when the class is initialized, from LeBasicContainer.sContext, so that static
     * context must already be set by then.
     */
    public static final int defaultHeaderHeight = ViewUtils.dpToPx(LeBasicContainer.sContext, 38);

    /**
     * Raw list of LeLeftScreenNewsListView, holding the selected tabs first and then the
     * unselected ones; the same list instance is handed to the pager adapter.
     */
    private List listViews;
    /**
     * HeaderView reads headerHeight and sidePadding while it is being built, so both must be set
     * before the header is created.
     */
    int headerHeight;
    int sidePadding;

    ViewPager viewPager;
    LeLeftScreenNewsPagerAdapter pagerAdapter;
    HeaderView headerView;
    NewsListener newsListener;

    LeStatisticsContract.Presenter statisticsPresenter;
    LeNewsListViewContract.LeftView leftView;
    /**
     * One-shot flag: the header's tip button sets it, and the first list view that calls isVisible
     * afterwards reads it and clears it.
     */
    boolean refreshPending;
    // 标签选择变化时，记录点击的tab号码，点击编辑按钮时，该值为-1
    int selectedTabIndex;

    /**
     * 浮层通知
     */
    private LeIntroductToast newsListToast;
    private LeIntroductToast homeIconToast;
    /**
     * Persisted booleans: once a toast has been shown its flag is stored as true, and that toast
     * is never shown again.
     */
    private PrefValue newsListToastState = new PrefValue(LePrimitiveType.BOOLEAN,
            "left_screen_news_list_toast_state", false);
    private PrefValue homeIconToastState = new PrefValue(LePrimitiveType.BOOLEAN,
            "left_screen_home_icon_toast_state", false);

    /**
     * Current drag progress in percent; HeaderView.applyBackground reads it to blend colors, so it
     * must be updated before the header redraws.
     */
    int dragProgress = 0;

    /**
     * The order matters: initSizes fills the sizes that HeaderView reads inside initViews, the
     * list listeners need the list views from initViews, and the presenter is only used later,
     * when a click or page change happens.
     */
    public LeLeftScreenNewsContainerView(Context context) {
        super(context);
        initSizes();
        initViews();
        bindListViewListeners();
        initPresenter();
        applyBackground();
    }

    /**
     * 颜色混合
     */
    public static int blendColor(int color1, int color2, float ratio) {
        int f1a = Color.alpha(color1);
        int f1r = Color.red(color1);
        int f1g = Color.green(color1);
        int f1b = Color.blue(color1);

        int f2a = Color.alpha(color2);
        int f2r = Color.red(color2);
        int f2g = Color.green(color2);
        int f2b = Color.blue(color2);

        return Color.argb((int) (f1a * (1 - ratio) + f2a * ratio), (int) (f1r * (1 - ratio) + f2r * ratio),
                (int) (f1g * (1 - ratio) + f2g * ratio), (int) (f1b * (1 - ratio) + f2b * ratio));
    }

    final void showTabSelection(final String tab) {
        // Reset to -1 so that only a tab tapped during this session can drive the page change on
        // exit; Edit and a plain dismissal leave it at -1.
        selectedTabIndex = -1;
        // The selection view receives the current page index and the shared tab model, and its
        // edits work directly on that model.
        LeLeftScreenTabSelectionView tabSelectionView = new LeLeftScreenTabSelectionView(getContext(),
                viewPager.getCurrentItem(), headerView.tabModel);
        tabSelectionView.setListener(new LeLeftScreenTabSelectionView.TabSelectionListener() {
            @Override
            public void onEditClicked() {
                LeControlCenter.getInstance().backFullScreen();
            }

            @Override
            public void onTabClicked(int index) {
                LeControlCenter.getInstance().backFullScreen();
                // The posted runnable in onExit reads this value to choose the page.
                selectedTabIndex = index;
            }

            @Override
            public void onEditFinished() {
                // Editing changed the tab list, so the pager and the tab strip must rebuild their
                // pages and tabs from the tab model.
                pagerAdapter.notifyDataSetChanged();
                headerView.tabStrip.notifyDataSetChanged();
            }

            @Override
            public void onTabsChanged() {
                pagerAdapter.notifyDataSetChanged();
                headerView.tabStrip.notifyDataSetChanged();
                // Unlike onEditFinished, this path also saves the tab model.
                headerView.tabModel.save();
            }
        });
        LeControlCenter.getInstance().showFullScreen(tabSelectionView, new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public void onShow(View view) {
                super.onViewShown(view);
            }

            @Override
            public void onExit(View exitedView) {
                super.onViewDismissed();
                // The page change is posted so that it runs after the full-screen view has
                // been dismissed and a tapped tab is known. If the tab name is no longer among
                // the selected tabs, the pager falls back to page 0.
                post(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        if (selectedTabIndex == -1) {
                            int index = 0;
                            // Searches the selected tabs by name. For example, with tab "B" and
                            // selected tabs [A, B, C] it finds index 1; if "B" was removed, index
                            // stays 0.
                            for (int i = 0; i < headerView.tabModel.getSelectedTabs().size(); i++) {
                                if (((String) headerView.tabModel.getSelectedTabs().get(i)).equals(tab)) {
                                    index = i;
                                    break;
                                }
                            }
                            viewPager.setCurrentItem(index, true);
                        } else {
                            viewPager.setCurrentItem(selectedTabIndex, true);
                        }
                    }
                });
            }
        }, true, null);
    }

    /**
     * Finds the page by a tag of the form "ListView " plus the current index. The result is null
     * when no child has that tag or the child has a different type, so callers check for null.
     */
    final LeLeftScreenNewsListView getCurrentListView() {
        View v = viewPager.findViewWithTag("ListView " + viewPager.getCurrentItem());
        if (v instanceof LeLeftScreenNewsListView) {
            return (LeLeftScreenNewsListView) v;
        } else {
            return null;
        }
    }

    private void initSizes() {
        headerHeight = defaultHeaderHeight;
        sidePadding = ViewUtils.dpToPx(getContext(), 20);
    }

    private void initViews() {
        headerView = new HeaderView(this, getContext());
        createListViews();
        pagerAdapter = new LeLeftScreenNewsPagerAdapter(headerView.tabModel, listViews);
        viewPager = new ViewPager(getContext()) {

            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                boolean dispatched = super.dispatchTouchEvent(ev);
                return dispatched;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // With 0 the pager keeps as few neighbouring pages as it allows, so pages are built mostly
        // on demand.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Binds the strip to the pager, so that tab clicks and swipes stay in step with each
        // other.
        headerView.tabStrip.setViewPager(viewPager);
        FrameLayout.LayoutParams headerLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        headerView.setLayoutParams(headerLayoutParams);
        FrameLayout.LayoutParams viewPagerLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT);
        // Puts the pager below the header. The header is added after the pager, so in this
        // FrameLayout it is drawn on top.
        viewPagerLayoutParams.topMargin = headerHeight;
        viewPager.setLayoutParams(viewPagerLayoutParams);
        addView(viewPager);
        addView(headerView);
        ((LeLeftScreenNewsListView) listViews.get(0)).refreshInBackground();
        // Progress 0 starts with the title row fully opaque and the tab row fully transparent.
        setDragProgress(0);
    }

    /**
     * Builds one list view per tab name, selected tabs first, so a list's index matches its tab's
     * index in getSelectedTabs. When the tab model or its selected list is null, the list stays
     * empty.
     */
    private void createListViews() {
        listViews = new ArrayList();
        if (headerView != null && headerView.tabModel != null && headerView.tabModel.getSelectedTabs() != null) {
            for (int i = 0; i < headerView.tabModel.getSelectedTabs().size(); i++) {
                String tab = (String) headerView.tabModel.getSelectedTabs().get(i);
                LeLeftScreenNewsListView listView = new LeLeftScreenNewsListView(getContext(), tab);
                listViews.add(listView);
            }
            for (int i = 0; i < headerView.tabModel.getUnselectedTabs().size(); i++) {
                String tab = (String) headerView.tabModel.getUnselectedTabs().get(i);
                LeLeftScreenNewsListView listView = new LeLeftScreenNewsListView(getContext(), tab);
                listViews.add(listView);
            }
        }
    }

    /**
     * Wires each list: item clicks go to the outside listener and to statistics, and each list can
     * ask whether it is the current page or whether a refresh is pending.
     */
    private void bindListViewListeners() {
        for (int i = 0; i < listViews.size(); i++) {
            final LeLeftScreenNewsListView view = (LeLeftScreenNewsListView) listViews.get(i);
            view.setOnItemClickListener(new LeLeftScreenNewsListView.OnItemClickListener() {
                @Override
                public void onItemClick(int viewPagerIndex, LeListModel listModel) {
                    if (newsListener != null) {
                        newsListener.onNewsSelected(viewPagerIndex, listModel);
                    }
                    // statisticsPresenter is set in the constructor before any click can arrive,
                    // so it is not checked for null here.
                    statisticsPresenter.reportListShow(listModel);
                }
            });
            view.setNewsContainerViewInterface(new LeLeftScreenNewsListView.NewsContainerView() {
                @Override
                public boolean isActive() {
                    return getCurrentListView() == view;
                }

                @Override
                public boolean isVisible() {
                    // Reading the flag clears it, so after one tip-button click only the first
                    // caller gets true.
                    boolean isPending = refreshPending;
                    refreshPending = false;
                    return isPending;
                }
            });
        }
    }

    private void initPresenter() {
        statisticsPresenter = new LeStatisticsPresenter();
    }

    private void applyBackground() {
        setBackgroundColor(LeTheme.getColor("LeftScreenNewsContainerView_BackgroundColor"));
    }

    private void scrollCurrentListToTop() {
        // getCurrentListView is looked up by tag on every call rather than cached.
        if (getCurrentListView() != null) {
            getCurrentListView().smoothScrollBy(0, 0);
            getCurrentListView().setSelection(0);
        }
    }

    /**
     * dragProgress is stored before the header is updated, because the header's applyBackground
     * reads container.dragProgress to blend its colors.
     */
    private void setDragProgress(@IntRange(from = 0, to = 100) int progressInPercent) {
        dragProgress = progressInPercent;
        headerView.setDragProgress(progressInPercent);
        for (LeLeftScreenNewsListView list : (List<LeLeftScreenNewsListView>) listViews) {
            list.setDragProgress(progressInPercent);
        }
    }

    @Override
    public View getView() {
        return LeLeftScreenNewsContainerView.this;
    }

    /**
     * Returns silently when url or type is null. Otherwise it wraps id, url and type in a
     * LeNewsModel and waits delayTime milliseconds before opening the detail view.
     */
    @Override
    public void showNewsDetail(String url, int id, String type, int delayTime, final LeLeftScreenNewsDetailsView.NewsDetailListener newsDetailListener) {
        if (url == null || type == null) {
            return;
        }
        final LeNewsModel model = new LeNewsModel();
        model.setId(String.valueOf(id));
        model.setUrl(url);
        model.setType(type);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                LeLeftScreenNewsDetailManager.getInstance().showNewsDetailView(model);
                // The listener is attached to whatever fragment is current right after
                // showNewsDetailView runs.
                LeLeftScreenNewsDetailManager.getInstance().getCurrentFragment().setNewsDetailListener(newsDetailListener);
            }
        }, delayTime);
    }

    @Override
    public void haltCurrentScroll() {
        LeLeftScreenNewsListView view = getCurrentListView();
        if (view != null) {
            view.refreshVisibleCards();
        }
    }

    /**
     * Jumps the current list back to item 0 before refreshing it, and does nothing when no current
     * list is found.
     */
    @Override
    public void refreshCurrentList() {
        scrollCurrentListToTop();
        LeLeftScreenNewsListView view = getCurrentListView();
        if (view != null)
            view.refresh();
    }

    /**
     * The float is placed 45dp from the left, at this view's top margin plus half the toolbar
     * height. The layout params must be FrameLayout.LayoutParams, so the parent has to be a
     * FrameLayout.
     */
    @Override
    public void showNewsListToast() {
        if (!newsListToastState.getBoolean()) {
            FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
            newsListToast = new LeIntroductToast(getContext(), R.drawable.le_intro_news_list, true);
            Point point = new Point();
            point.x = ViewUtils.dpToPx(getContext(), 45);
            point.y = params.topMargin + ThemeDimens.getToolbarHeight() / 2;
            newsListToast.showAsFloat(point);
            newsListToastState.setValue(true);
        }
    }

    @Override
    public void hideNewsListToast() {
        if (newsListToast != null) {
            newsListToast.dismiss();
        }
    }

    @Override
    public void showHomeIconToast() {
        if (!homeIconToastState.getBoolean()) {
            homeIconToast = new LeIntroductToast(getContext(), R.drawable.le_intro_home_icon, true);
            Point point = new Point();
            point.x = ViewUtils.dpToPx(getContext(), 135);
            // getBottom is only meaningful after this view has been laid out.
            point.y = getBottom() + ThemeDimens.getToolbarHeight() / 2;
            homeIconToast.showAsFloat(point);
            homeIconToastState.setValue(true);
        }
    }

    /**
     * Smooth-scrolls to the item that is already first visible, so the list settles where it is
     * instead of continuing to move.
     */
    @Override
    public void stopCurrentScroll() {
        LeLeftScreenNewsListView view = getCurrentListView();
        if (view != null) {
            view.smoothScrollToPosition(view.getFirstVisiblePosition());
        }
    }

    /**
     * Refreshes only the container background and each list view; the header is not updated here.
     */
    @Override
    public void onThemeChanged() {
        applyBackground();
        for (LeLeftScreenNewsListView list : (List<LeLeftScreenNewsListView>) listViews) {
            list.onThemeChanged();
        }
    }

    @Override
    public void setLeftViewInterface(LeNewsListViewContract.LeftView view) {
        leftView = view;
    }

    public void setNewsListener(NewsListener listener) {
        newsListener = listener;
    }

    /**
     * Maps a 0–1 ratio to whole percent by truncation; for example, 0.456 becomes 45.
     */
    @Override
    public void setTransformRatio(float ration) {
        setDragProgress((int) (ration * 100));
    }

    /**
     * 封装左屏内容icon
     */
    public static class HeaderView extends FrameLayout implements LeThemable {

        /**
         * The icon and selector sizes equal the container's headerHeight, and tabLeftMargin equals
         * its sidePadding.
         */
        private int iconMargin;
        private int iconHeight;
        private int iconWidth;
        private int tabLeftMargin;

        private LinearLayout tabRow;
        private LinearLayout titleRow;
        private TextView titleView;
        private ImageView titleIcon, tipButton, tabSelectorButton;
        private int tabTextSelectedColor;
        private int tabTextColor;

        PagerSlidingTabStrip tabStrip;
        /**
         * Loaded in the constructor; the container's list views and pager adapter are built from
         * this model afterwards.
         */
        LeTabModel tabModel = new LeTabModel();
        /**
         * Back-reference used to read the container's sizes, dragProgress, viewPager, leftView and
         * statisticsPresenter, and to set refreshPending.
         */
        final LeLeftScreenNewsContainerView container;
        private int selectorWidth;
        private int selectorHeight;
        private int bitmapWidth;
        private int bitmapHeight;

        /**
         * tabModel.load runs before the container calls createListViews. applyTheme runs last
         * because it colors views that initViews creates, and it blends with the container's
         * dragProgress, which is still 0 at this point.
         */
        public HeaderView(LeLeftScreenNewsContainerView container, Context context) {
            super(context);
            this.container = container;
            tabModel.load();
            initSizes();
            initViews();
            bindListeners();
            applyTheme();
        }

        /**
         * 初始化布局尺寸
         */
        private void initSizes() {
            iconMargin = ViewUtils.dpToPx(getContext(), 6);
            iconWidth = iconHeight = container.headerHeight;
            tabLeftMargin = container.sidePadding;
            // A fixed pixel size, not dp, used to scale the selector bitmap and to center it in
            // its margins.
            bitmapWidth = bitmapHeight = 43;
            selectorWidth = selectorHeight = container.headerHeight;
        }

        /**
         * Expects the strip's first child to be a ViewGroup of tab TextViews. It colors the
         * TextView at the given index as selected and the rest as normal, and changes nothing when
         * the index is not below the child count.
         */
        final void highlightTab(int index) {
            View v = tabStrip.getChildAt(0);
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                if (vg.getChildCount() > index) {
                    for (int i = 0; i < vg.getChildCount(); i++) {
                        View child = vg.getChildAt(i);
                        if (child instanceof TextView) {
                            ((TextView) child).setTextColor(i == index ? tabTextSelectedColor : tabTextColor);
                        }
                    }
                }
            }
        }

        private void initViews() {
            /**
             * tabicon
             */
            tabRow = new LinearLayout(getContext());
            tabRow.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            tabRow.setOrientation(LinearLayout.HORIZONTAL);
            tabRow.setGravity(Gravity.CENTER_VERTICAL);
            tabStrip = new PagerSlidingTabStrip(getContext());
            tabStrip.setTextSize(ViewUtils.dpToPx(getContext(), 14));
            tabStrip.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The indicator, underline and divider are all hidden, so the text color set by
            // highlightTab is the only mark of the selected tab.
            tabStrip.setIndicatorHeight(0);
            tabStrip.setUnderlineHeight(0);
            tabStrip.setDividerColor(0);
            Bitmap tabSelectorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.le_news_tab_editor);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(tabSelectorBitmap, bitmapWidth, bitmapHeight, false);
            tabSelectorButton = new ImageView(getContext());
            tabSelectorButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            tabSelectorButton.setImageBitmap(scaledBitmap);
            LinearLayout.LayoutParams tabStripLayoutParams =
                    new LinearLayout.LayoutParams(0, container.headerHeight, 1.0f);
            tabStripLayoutParams.leftMargin = tabLeftMargin;
            tabStrip.setLayoutParams(tabStripLayoutParams);
            LinearLayout.LayoutParams tabSelectorBtnLayoutParams = new LinearLayout.LayoutParams(selectorWidth, selectorHeight);
            // Subtracts half the empty space around the bitmap so that the visible icon lines up
            // with sidePadding. For example, with a 76px selector, a 43px bitmap and 40px padding,
            // the margin is 40 - 33/2 = 24.
            tabSelectorBtnLayoutParams.leftMargin = container.sidePadding - (selectorWidth - bitmapWidth) / 2;
            tabSelectorBtnLayoutParams.rightMargin = container.sidePadding - (selectorWidth - bitmapWidth) / 2;
            tabSelectorButton.setLayoutParams(tabSelectorBtnLayoutParams);
            tabRow.addView(tabStrip);
            tabRow.addView(tabSelectorButton);

            /**
             * title icon
             */
            titleRow = new LinearLayout(getContext());
            titleRow.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            titleRow.setOrientation(LinearLayout.HORIZONTAL);
            titleRow.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout titleContent = new LinearLayout(getContext());
            titleContent.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            titleContent.setOrientation(LinearLayout.HORIZONTAL);
            titleContent.setGravity(Gravity.CENTER_VERTICAL);
            titleView = new TextView(getContext());
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            titleView.setTextSize(14);
            titleView.setText("新闻资讯");
            titleIcon = new ImageView(getContext());
            titleIcon.setImageResource(R.drawable.le_title_icon);
            Bitmap tipBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.le_tip_btn);
            tipButton = new ImageView(getContext());
            tipButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            tipButton.setImageBitmap(tipBitmap);

            LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleViewLayoutParams.leftMargin = container.sidePadding;
            titleView.setLayoutParams(titleViewLayoutParams);
            LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            iconLayoutParams.leftMargin = iconMargin;
            titleIcon.setLayoutParams(iconLayoutParams);
            titleContent.addView(titleView);
            titleContent.addView(titleIcon);
            // Weight 1 makes the title content fill the row, which pushes the tip button to the
            // right end.
            titleContent.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f));

            LinearLayout.LayoutParams btnLayoutParams =
                    new LinearLayout.LayoutParams(iconWidth, iconHeight);

            // Uses the same centering as the selector but with the tip bitmap's own width, and
            // applies it only to the right edge.
            btnLayoutParams.rightMargin = container.sidePadding - (iconWidth - tipBitmap.getWidth()) / 2;
            tipButton.setLayoutParams(btnLayoutParams);

            titleRow.addView(titleContent);
            titleRow.addView(tipButton);

            // Both rows fill the header and overlap; titleRow is added last, so it is on top, and
            // their alpha values in setDragProgress decide which one shows.
            addView(tabRow);
            addView(titleRow);
        }

        private void bindListeners() {
            // Besides activating the news list, the tip button refreshes the current page and sets
            // refreshPending for the next isVisible call.
            tipButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container.leftView != null) {
                        container.leftView.onNewsListActivated();
                    }
                    LeLeftScreenNewsListView listView = container.getCurrentListView();
                    if (listView != null) {
                        listView.refresh();
                    }
                    container.refreshPending = true;
                }
            });

            titleRow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container.leftView != null) {
                        container.leftView.onNewsListActivated();
                    }
                }
            });

            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (container.statisticsPresenter != null) {
                        // The pager position is used as an index into the selected tabs to report
                        // that tab's name.
                        container.statisticsPresenter.reportClick((String) tabModel.getSelectedTabs().get(position));
                    }
                    highlightTab(position);
                    LeLeftScreenNewsListView view = container.getCurrentListView();
                    if (view != null) {
                        // Lets the newly shown page load if it has not loaded yet, because only
                        // the first list is refreshed at startup.
                        view.checkFirstUpdate();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            tabSelectorButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (container.statisticsPresenter != null) {
                        // Pending statistics are flushed before the full-screen tab editor opens.
                        container.statisticsPresenter.flush();
                    }
                    // The current page's tab name is passed on, so that the same tab can be
                    // selected again by name once editing ends.
                    String tab = (String) tabModel.getSelectedTabs().get(container.viewPager.getCurrentItem());
                    container.showTabSelection(tab);
                }
            });
        }

        private void applyTheme() {
            applyBackground();
            tabTextColor = LeTheme.getColor("LeftScreenNewsContainerView_HeaderView_TabTextView_TextColor");
            tabTextSelectedColor = LeTheme.getColor(
                    "LeftScreenNewsContainerView_HeaderView_TabTextView_TextColor_Activated");
            titleView.setTextColor(LeTheme.getColor("LeftScreenNewsContainerView_HeaderView_TitleTextColor"));
            // Night theme gives the three icons a fixed color filter; a custom theme tints them
            // with the title text color using SRC_ATOP; any other theme clears the filters.
            if (LeThemeManager.getInstance().isNightTheme()) {
                tipButton.setColorFilter(Color.parseColor("#ff696b6e"));
                titleIcon.setColorFilter(Color.parseColor("#ff696b6e"));
                tabSelectorButton.setColorFilter(Color.parseColor("#ff696b6e"));
            } else if (LeThemeManager.getInstance().isCustomTheme()) {
                int color = LeTheme.getColor("LeftScreenNewsContainerView_HeaderView_TitleTextColor");
                tipButton.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
                titleIcon.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
                tabSelectorButton.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            } else {
                tipButton.clearColorFilter();
                titleIcon.clearColorFilter();
                tabSelectorButton.clearColorFilter();
            }
        }

        /**
         * Blends the container background toward the header background by dragProgress/100; for
         * example, 50 gives the halfway color. A custom theme uses the plain header color without
         * blending. The result is applied to both rows and to the header itself.
         */
        private void applyBackground() {
            int background = LeTheme.getColor("LeftScreenNewsContainerView_HeaderView_BackgroundColor");
            int blended = blendColor(LeTheme.getColor("LeftScreenNewsContainerView_BackgroundColor"), background, container
                    .dragProgress * 1.0f / 100);
            if (!LeThemeManager.getInstance().isCustomTheme()) {
                background = blended;
            }
            titleRow.setBackgroundColor(background);
            tabRow.setBackgroundColor(background);
            setBackgroundColor(background);
        }

        /**
         * At 100 the title row is removed from the header; below 100 it is added back if it is
         * detached, which puts it on top again. Alpha fades between the rows: progress 30 gives
         * the tab row 0.3 and the title row 0.7.
         */
        final void setDragProgress(@IntRange(from = 0, to = 100) int progressInPercent) {
            applyBackground();
            if (progressInPercent == 100) {
                if (titleRow.getParent() == this) {
                    removeView(titleRow);
                }
            } else {
                if (titleRow.getParent() == null) {
                    addView(titleRow);
                }
            }
            ViewHelper.setAlpha(tabRow, progressInPercent * 1.0f / 100);
            ViewHelper.setAlpha(titleRow, (100 - progressInPercent) * 1.0f / 100);
        }

        @Override
        public void onThemeChanged() {
            applyTheme();
        }
    }

    /**
     * 新闻条目点击时的回调
     */
    public interface NewsListener {
        /**
         * Called from a list item click with that list's pager index and the clicked model; the
         * container only calls it when a listener has been set.
         */
        void onNewsSelected(int viewPagerIndex, LeListModel model);
    }
}
