/*
 * Main RSS screen. It holds a status title bar, a channel tab bar with an arrow button at its
 * right, a gallery with one list view per channel and a slider indicator, and a channel chooser
 * overlay that is attached only on demand. initViews must run before anything is measured or laid
 * out, because onMeasure and onLayout return early until those children exist. initViews builds
 * one tab button, one chooser grid item and one gallery page per channel of the shared model, all
 * in the same order. The tab and gallery callbacks keep the tab bar, gallery, indicator and
 * chooser selection in step. When the gallery settles, a posted LeRssChannelSelectRunnable may
 * start a LeRssChannelLoadTask, and a failed load ends in refreshCurrentScreen.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.center.LeEventCenter.EventListener;
import com.lenovo.browser.core.ui.LeGallery;
import com.lenovo.browser.core.ui.LeGallery.LeGalleryListener;
import com.lenovo.browser.core.ui.LeGalleryIndicator;
import com.lenovo.browser.core.ui.LeListView;
import com.lenovo.browser.core.ui.LeTab$LeTabListener;
import com.lenovo.browser.core.ui.LeTabButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.LeFrameTab;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.framework.ui.LeRefreshListView;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeResources;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LeRssView extends LeFrameViewGroup implements LeEventCenter.EventListener,
        LeGallery.LeGalleryListener, LeTab$LeTabListener {
    /**
     * Package-visible so the posted refreshers and the select runnable can read the channel list.
     * It is fetched once from LeRssManager in the constructor.
     */
    LeRssModel model;

    private StatusBarView titlebar;
    private LeFrameTab tabBar;
    private LeRssView$LeArrowDownButton arrowDownButton;
    private LeGallery gallery;
    private LeGalleryIndicator galleryIndicator;
    private LeRssView$LeChooseChannelView chooseChannelView;
    private int topPadding;
    private int tabGap;
    private int statusBarHeight;

    /**
     * Holds each channel's list view in gallery order, so the index from getCurrentScreen picks
     * the current channel's list. It is null until initViews and again after releaseListViews.
     */
    private List listViews;

    /**
     * True only while chooseChannelView is attached. The show and hide methods check it, so
     * repeated calls never add the overlay twice or remove it when it is absent.
     */
    private boolean chooseChannelShown;

    public LeRssView(Context context) {
        super(context);
        model = LeRssManager.getInstance().getRssModel();
        // Subscribes to event 101, which onEventRecieved answers with a delayed refresh of every
        // channel list.
        LeEventCenter.getInstance().registerObserver(this, 101);
        initSizes();
        // This runs before any child exists. The null checks in onThemeChanged mean only the
        // wallpaper is applied here.
        onThemeChanged();
    }

    private void loadChannel(LeRssChannel channel) {
        new LeRssChannelLoadTask(this, channel).execute();
    }

    // lets the channel selection runnable reach the private loader
    static void startLoad(LeRssView view, LeRssChannel channel) {
        view.loadChannel(channel);
    }

    private void initSizes() {
        // Both values are 0 dp, so they add nothing to the gallery's top in onLayout or to the
        // height subtracted in onMeasure.
        topPadding = ViewUtils.dpToPx(getContext(), 0);
        tabGap = ViewUtils.dpToPx(getContext(), 0);// gap between tab bar and gallery
                                              // view
        chooseChannelShown = false;
        // The status bar height is subtracted from the gallery height only on KitKat or later.
        // Earlier versions contribute 0.
        if (StatusBarHelper.isKitKatOrLater()) {
            statusBarHeight = ViewUtils.getStatusBarHeight(LeMainActivity.currentActivity);
        }
        else {
            statusBarHeight = 0;
        }
    }

    public void initViews() {
        // Each child is removed before being recreated, so calling initViews again replaces the
        // earlier views instead of stacking copies.
        removeView(titlebar);
        titlebar = new StatusBarView(getContext(), LeResources
                .getInstance().getString("rss_title"));
        titlebar.setBackAction(new LeRssBackAction(this));
        addView(titlebar);

        removeView(chooseChannelView);
        // The chooser is created here but not added. showChooseChannelView attaches it when it is
        // needed.
        chooseChannelView = new LeRssView$LeChooseChannelView(this, getContext());

        removeView(tabBar);
        tabBar = new LeFrameTab(getContext());
        tabBar.setTag("rss_tab_buttons");
        tabBar.setTabListener(this);
        // The tab buttons stop 70 dp short of the right edge, which is exactly the arrow button's
        // width, so the last tab is not drawn under the arrow.
        tabBar.setTabButtonRightPaddingX(ViewUtils.dpToPx(getContext(), 70));
        addView(tabBar);

        removeView(arrowDownButton);
        arrowDownButton = new LeRssView$LeArrowDownButton(this, getContext());
        arrowDownButton.setOnClickListener(new LeRssArrowDownClickListener(this));
        addView(arrowDownButton);

        // The indicator is never added as a child; it is handed to the gallery. Its slider colour
        // is applied in onThemeChanged.
        galleryIndicator = new LeGalleryIndicator(getContext());
        galleryIndicator.setBgColor(Color.TRANSPARENT);
        galleryIndicator.setSliderHeight(ViewUtils.dpToPx(getContext(), 2));
        galleryIndicator.setSliderGap(0);
        galleryIndicator.setSliderWidth(ViewUtils.dpToPx(getContext(), 64));
        galleryIndicator.setDownLineColor(Color.TRANSPARENT);
        galleryIndicator.setDwonLineHeight(0);
        galleryIndicator.setHasDecorLine(false);
        galleryIndicator.setSliderPadding(0, 0);

        removeView(gallery);
        gallery = new LeGallery(getContext());
        gallery.setGalleryListener(this);
        gallery.setBackgroundColor(Color.TRANSPARENT);
        gallery.setGalleryIndicator(galleryIndicator);
        addView(gallery);

        tabBar.setGallery(gallery);

        // A null channel list leaves the tab bar, chooser grid and gallery empty, and listViews
        // keeps its previous value.
        List channels = model.getChannels();
        if (channels != null) {
            int index = 0;
            // This first pass creates one tab button and one chooser item per channel. Each item's
            // index is its position in the list, which matches the tab and gallery page order.
            for (Iterator it = channels.iterator(); it.hasNext();) {
                LeRssChannel rssChannel = (LeRssChannel) it.next();

                int dark = LeThemeOldApi.getSubTitleColor();
                int blue = LeThemeOldApi.getTitleColor();
                LeTabButton tabButton = new LeTabButton(getContext(), dark,
                        blue);
                tabButton.setBgPressColor(LeThemeOldApi.getPressBgColor());
                tabButton.setTitle(rssChannel.getTitle());

                tabBar.addTabButton(tabButton);

                LeRssChannelGridItem item = new LeRssChannelGridItem(
                        getContext(), rssChannel.getTitle());
                item.setIndex(index);
                chooseChannelView.addChannelItem(item);
                index++;
            }

            listViews = new ArrayList();
            // This second pass moves each channel's list view into the gallery. Detaching it from
            // any current parent first lets a view that is already attached be added here.
            for (Iterator it = channels.iterator(); it.hasNext();) {
                LeRssChannel rssChannel = (LeRssChannel) it.next();
                ViewUtils.detachFromParent(rssChannel.getListView());
                listViews.add(rssChannel.getListView());
                gallery.addView(rssChannel.getListView());
                galleryIndicator.increaseCount();
            }

            // The first tab and the first chooser item are selected only when at least one tab
            // exists.
            if (tabBar.getTabButtons() != null
                    && tabBar.getTabButtons().size() > 0) {
                tabBar.setSelected(0);
                chooseChannelView.setSelectIndex(0);
            }
        }
        // The theme is applied again now that tabBar and galleryIndicator exist, so their colours
        // and sizes get set.
        onThemeChanged();
    }

    @Override
    public void onScrollStart(int curScreen) {
        if (((curScreen > 0) && (gallery.getCurScreen() < gallery
                .getChildCount() - 1))
                || ((curScreen < 0) && (gallery.getCurScreen() > 0))) {
        }
    }

    @Override
    public void onScroll(int dx, int totalDx, int startDirection, int curScreen) {
        // Current screen plus drag distance as a fraction of the view width. Example: screen 0,
        // width 1080, tab 216, dx 540 gives 0.5*216 - (1080-216)/2 = -324, clamped to 0. This
        // scrolls the strip so the selected tab moves toward the centre.
        float offset = curScreen + (float) dx / (float) getMeasuredWidth();

        int tabItemWidth = tabBar.getTabItemWidth();
        int expectedOffsetX = (int) (offset * tabItemWidth - (getMeasuredWidth() - tabItemWidth) / 2);
        expectedOffsetX = Math.max(expectedOffsetX, 0);
        tabBar.setTabOffsetX(expectedOffsetX);
    }

    @Override
    public void onScreenSettled(View child, int screen) {
        // Posted rather than run inline, so the channel lookup and any load start happen after
        // this gallery callback returns.
        post(new LeRssChannelSelectRunnable(this, screen));
    }

    public void showChooseChannelView() {
        if (!chooseChannelShown) {
            chooseChannelShown = true;
            addView(chooseChannelView);
            chooseChannelView.onThemeChanged();
            chooseChannelView.requestFocus();
        }
    }

    @Override
    public void onSnapToScreen(int startDirection) {
        // The incoming value is used directly as the chooser's selected index.
        chooseChannelView.setSelectIndex(startDirection);
    }

    @Override
    public void onScreenHidden(View child, int screen) {
    }

    public void hideChooseChannelView() {
        if (chooseChannelShown) {
            chooseChannelShown = false;
            removeView(chooseChannelView);
        }
    }

    /** Back while the channel chooser is shown closes it; true when the back was used so. */
    public boolean handleBack() {
        if (chooseChannelShown) {
            hideChooseChannelView();
            return true;
        }
        return false;
    }

    @Override
    public void onTabSelected(int screen) {
        // The gallery is moved only when it shows a different screen. The indicator and chooser
        // highlight are updated every time.
        if (gallery.getCurScreen() != screen) {
            gallery.setToScreen(screen);
        }
        galleryIndicator.setSelectIndex(screen);
        chooseChannelView.setSelectIndex(screen);
    }

    public void loadFirstChannelData() {
        // This requires at least one channel. It calls loadData directly, without a
        // LeRssChannelLoadTask, so a failure here does not trigger refreshCurrentScreen.
        LeRssChannel mostlyVisitedChannel = (LeRssChannel) model.getChannels()
                .get(0);
        mostlyVisitedChannel.loadData();
    }

    public void selectScreen(int id) {
        // The tab is selected even when the gallery already shows that screen.
        tabBar.setSelected(id);
        if (gallery.getCurScreen() != id) {
            gallery.setToScreen(id);
        }
    }

    public void refreshCurrentScreen() {
        if (listViews != null) {
            int current = getCurrentScreen();
            // The bounds check keeps a screen index past the end of the list from reaching get.
            // Only the current channel's list has its refresh indicator stopped.
            if (current < listViews.size()) {
                LeRefreshListView listView = (LeRefreshListView) listViews
                        .get(current);
                if (listView != null) {
                    listView.stopRefreshing();
                }
            }
        }
    }

    public void refreshAll() {
        if (listViews != null) {
            for (Iterator it = listViews.iterator(); it.hasNext();) {
                LeListView listView = (LeListView) it.next();
                // Null entries are skipped. With listViews null, before initViews or after
                // release, the method does nothing.
                if (listView != null) {
                    listView.refreshView();
                }
            }
        }
    }

    public void releaseListViews() {
        if (listViews != null) {
            // Every entry is cast to LeRssChannelListView and released. Afterwards listViews is
            // null, so refreshCurrentScreen and refreshAll do nothing until initViews rebuilds the
            // list.
            for (int i = 0; i < listViews.size(); i++) {
                LeRssChannelListView item = (LeRssChannelListView) listViews
                        .get(i);
                item.release();
            }
        }
        listViews = null;
    }

    public int getCurrentScreen() {
        // Returns screen 0 before initViews has created the gallery.
        return gallery == null ? 0 : gallery.getCurScreen();
    }

    boolean isNotAtLeftEdge() {
        // Returns false only when the gallery exists, is on screen 0 and its start direction is
        // positive. Returns true when there is no gallery.
        return (gallery == null || gallery.getCurScreen() != 0 || !(gallery
                .getStartDirection() > 0));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The refresh is posted with a 100 ms delay, so it runs after this configuration change
        // has been handled.
        postDelayed(new LeRssConfigChangeRefresher(this), 100);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onEventRecieved(int eventId, Object arg) {
        switch (eventId) {
            case 101:
                // Only event 101 is handled; any other id is ignored.
                postDelayed(new LeRssEventRefresher(this), 100);
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Nothing is laid out until initViews has created these children.
        if (titlebar == null || tabBar == null || galleryIndicator == null
                || gallery == null) {
            return;
        }
        ViewUtils.layoutAt(titlebar, 0, 0);
        int startTop = titlebar.getMeasuredHeight();

        ViewUtils.layoutAt(tabBar, 0, startTop);
        // The arrow button is right-aligned and vertically centred on the tab bar. The offset is
        // zero when both have the same height.
        ViewUtils.layoutAt(
                arrowDownButton,
                getMeasuredWidth() - arrowDownButton.getMeasuredWidth(),
                startTop
                        + (tabBar.getMeasuredHeight() - arrowDownButton
                                .getMeasuredHeight()) / 2);

        startTop += tabBar.getMeasuredHeight() + tabGap;

        ViewUtils.layoutAt(gallery, 0, startTop);

        if (chooseChannelShown) {
            // The chooser starts just below the title bar, so it covers the tab bar, the arrow
            // button and the gallery.
            ViewUtils.layoutAt(chooseChannelView, 0, titlebar.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (titlebar == null || tabBar == null || galleryIndicator == null
                || gallery == null) {
            return;
        }
        ViewUtils.measureView(titlebar, width, 0);
        // The sizes passed here do not matter, because the arrow button's onMeasure always uses
        // its own fields.
        ViewUtils.measureView(arrowDownButton, 0, 0);
        // In the default and night themes the tab bar spans the full width and relies on the 70 dp
        // right padding for the arrow. Other themes narrow the tab bar by the arrow's width
        // instead.
        if (LeThemeManager.getInstance().isDefaultTheme()
                || LeThemeManager.getInstance().isNightTheme()) {
            ViewUtils.measureView(tabBar, width, ThemeDimens.getTabHeight());
        }
        else {
            ViewUtils.measureView(tabBar, width - arrowDownButton.getMeasuredWidth(),
                    ThemeDimens.getTabHeight());
        }
        // The gallery height subtracts the tab bar, a fixed 46 dp and the padding terms. For
        // example, height 2000, tab bar 144, 46 dp at 138 px and status bar 72 leave 1646.
        int heightLeft = height
                - tabBar.getMeasuredHeight() - ViewUtils.dpToPx(getContext(), 46)
                - (topPadding + tabGap + statusBarHeight);
        ViewUtils.measureView(gallery, width, heightLeft);

        if (chooseChannelShown) {
            // The chooser gets all the height below the title bar.
            ViewUtils.measureView(chooseChannelView, width, height
                    - titlebar.getMeasuredHeight());
        }
    }

    @Override
    public void onThemeChanged() {
        LeTheme.setFeatureWallpaper(this);
        if (galleryIndicator != null) {
            galleryIndicator.setSliderColor(LeThemeOldApi.getIndicatorColor());
        }
        if (tabBar != null) {
            // A web text size of 2 raises the minimum tab width to 75 dp; every other value uses
            // 65 dp.
            if (LeThemeManager.getInstance().getWebTextSize() == 2) {
                tabBar.setMinimumItemWidth(ViewUtils.dpToPx(getContext(), 75));
            }
            else {
                tabBar.setMinimumItemWidth(ViewUtils.dpToPx(getContext(), 65));
            }
            tabBar.setTextCommonColor(LeThemeOldApi.getRssContentText());
            tabBar.setTextSelectColor(LeThemeOldApi.getSelectColor());
            tabBar.setSelectedTextSize(ThemeDimens.getTextSize(2));
            tabBar.setTextSize(ThemeDimens.getTextSize(2));
            tabBar.postInvalidate();
        }
    }

    /**
     * Written by LeArrowDownButton.updateSizes as 13 dp and read by that button's onDraw. It stays
     * 0 until the button is created in initViews.
     */
    int arrowSize;
}
