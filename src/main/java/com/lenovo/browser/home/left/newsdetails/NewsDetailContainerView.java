/*
 * Lays out a full-screen news detail screen: a ViewPager for the pages, with a toolbar pinned to
 * the bottom. For non-image news on KitKat or later, the pager starts below the status bar and is
 * shortened by the status bar and toolbar heights. Image news gets a pager of full height, with
 * the toolbar laid over it. Theme handling sets the status bar icon mode through the manager and
 * applies the wallpaper background, using a night colour in the night theme.
 */
package com.lenovo.browser.home.left.newsdetails;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.lenovo.browser.R;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.home.left.newslist.model.NewsItem;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;

public class NewsDetailContainerView extends BaseContainer {

    private ViewPager viewPager;
    private NewsDetailToolBar toolBar;
    private NewsItem newsItem;
    /**
     * Read once in initLayout and not refreshed afterwards.
     */
    private int statusBarHeight;

    public NewsDetailContainerView(Context context, NewsItem newsItem) {
        super(context);

        this.newsItem = newsItem;
        initLayout();
        onThemeChanged();
    }

    private void initLayout() {
        statusBarHeight = ViewUtils.getStatusBarHeight(getContext());
        viewPager = new ViewPager(getContext());
        viewPager.setId(R.id.NewsDetailsViewpagerId);
        // Keeps up to two pages on each side of the current page alive.
        viewPager.setOffscreenPageLimit(2);
        addView(viewPager);

        toolBar = new NewsDetailToolBar(getContext(), newsItem);
        addView(toolBar);
    }

    /**
     * Rebinds the theme and the toolbar for the new item; the pages themselves are replaced by the
     * manager.
     */
    public void updateNewsItem(NewsItem newsItem) {
        this.newsItem = newsItem;
        bindNewsItem(newsItem);
    }

    public void showEditComment(String shareUrl, Integer contentType) {
    }

    public void hideEditComment(boolean unRegisterKeyBoard) {
    }

    public boolean isImageNews() {
        return (newsItem != null && newsItem.getCardType() == 3);
    }

    void bindNewsItem(NewsItem newsItem) {
        onThemeChanged();

        if (toolBar != null) {
            toolBar.setNewsItem(newsItem);
        }
    }

    /**
     * Hidden means a black background for fullscreen video; shown restores the themed wallpaper.
     */
    public void setToolBarVisible(boolean visible) {
        if (toolBar != null) {
            if (visible) {
                toolBar.setVisibility(VISIBLE);
                LeTheme.setFeatureWallpaper(this);
            } else {
                toolBar.setVisibility(GONE);
                setBackgroundColor(0xFF000000);
            }
        }
    }

    public boolean isAdModel() {
        if (newsItem != null) {
            return newsItem.getSourceValue().contains("广告");
        }
        return false;
    }

    public void enableCommentButton() {
        if (toolBar != null) {
            toolBar.enableButtons();
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The toolbar's top is set so that its bottom lines up with the container's bottom.
        int toolBarTop = getMeasuredHeight() - toolBar.getMeasuredHeight();
        if (StatusBarHelper.isKitKatOrLater()) {
            if (!isImageNews()) {
                ViewUtils.layoutAt(viewPager, 0, statusBarHeight);
            } else {
                ViewUtils.layoutAt(viewPager, 0, 0);
            }
        } else {
            ViewUtils.layoutAt(viewPager, 0, 0);
        }
        ViewUtils.layoutAt(toolBar, 0, toolBarTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with a height of 2000, a status bar of 60 and a toolbar of 150, non-image news
        // gets a pager 1790 tall at y=60, and the toolbar top is at 1850. Image news gets a pager
        // 2000 tall at y=0.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(width, height);

        ViewUtils.measureView(toolBar, width, toolBar.getToolBarHeight());
        if (StatusBarHelper.isKitKatOrLater()) {
            if (!isImageNews()) {
                height -= statusBarHeight;
                height -= toolBar.getToolBarHeight();
            }
        } else {
            if (!isImageNews()) {
                height -= toolBar.getToolBarHeight();
            }
        }
        ViewUtils.measureView(viewPager, width, height);
    }

    @Override
    public void onThemeChanged() {
        // Runs from the constructor, so the manager singleton is used before this view is stored
        // in it.
        LeLeftScreenNewsDetailManager.getInstance().setStatusBarIcon(LeLeftScreenNewsDetailManager.getInstance().isImageModel(newsItem));
        LeTheme.setFeatureWallpaper(this);
        // In the night theme, the night colour replaces the wallpaper background set just above.
        if (LeThemeManager.getInstance().isNightTheme()) {
            this.setBackgroundResource(R.color.common_bg_color_night);
        }
    }

    public void setCommentCount(String commentCount) {
        // A count string that is not numeric throws NumberFormatException.
        toolBar.getCommentButton().setCount(Integer.parseInt(commentCount));
    }
}
