/*
 * Full-screen container holding an ItemContainer web view with a ReadModeToolbar drawn over its
 * top. The shown flag records whether enter() has run since the last page load. Scroll deltas are
 * accumulated to decide when to slide the toolbar in or out. loadPage and updatePage clear that
 * flag, so the next enter() shows the web view again. isReadModeFocused is static: it asks the
 * control center whether the current feature target is a ReadModeView.
 */
package com.lenovo.browser.readmode;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.home.LeHomeManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class ReadModeView extends BaseContainerView implements ThemeListener {
    private ReadModeToolbar toolbar;
    private ItemContainer webView;
    private ReadModeBridger bridger;

    /**
     * LeReadModeManager reads this through isShowing to choose between updatePage and loadPage.
     */
    private boolean shown;
    /**
     * Sum of small scroll deltas since the last toolbar decision; reset after each one.
     */
    private int scrollOffset;

    public ReadModeView(Context context, ReadModeBridger bridger) {
        super(context);
        this.bridger = bridger;
        createChildViews();
        // Entering in the constructor means a new view starts with the web view shown and the
        // toolbar visible.
        enter();
    }

    public static boolean isReadModeFocused() {
        View child = LeControlCenter.getInstance().getCurrFeatureTarget();
        if (child == null) {
            return false;
        }

        return (child instanceof ReadModeView);
    }

    private void createChildViews() {
        webView = new ItemContainer(getContext(), this, bridger);
        addView(webView);

        toolbar = new ReadModeToolbar(getContext(), this, bridger);
        addView(toolbar);
    }

    private void hideToolbar() {
        // hide toolbar with animation
        TranslateAnimation animation = new TranslateAnimation(0, 0, toolbar.getMeasuredHeight(), 0);
        animation.setDuration(300);
        toolbar.startAnimation(animation);

        // Becomes GONE as soon as the animation starts; from then on onLayout places the toolbar
        // at minus its height.
        toolbar.setVisibility(GONE);
    }

    private void showToolbar() {
        // show toolbar with animation
        TranslateAnimation animation = new TranslateAnimation(0, 0, -toolbar.getMeasuredHeight(), 0);
        animation.setDuration(300);
        toolbar.startAnimation(animation);

        toolbar.setVisibility(VISIBLE);
    }

    public void scrollWebView(int level) {
        webView.scrollTo(level);
    }

    public void updatePage(ReadModeArticle page) {
        webView.updatePage(page);
        shown = false;
    }

    /**
     * Returns early while already shown, so repeated back presses do not reshow the web view or
     * recolour the status bar.
     */
    public void enter() {
        if (shown)
            return;

        webView.show();
        toolbar.setVisibility(VISIBLE);
        toolbar.applyTheme();

        shown = true;
        StatusBarHelper.applyStatusBarColor(LeHomeManager.getInstance().getHeadGraphViewControlInterface().getBackgroundColorForStatusBar());
    }

    /**
     * Positive dy shows the toolbar and negative dy hides it. With a toolbar height of 150, dy 80
     * shows it at once; dy -200 hides it at once; three calls of dy -60 sum to -180 and hide it on
     * the third call. While the sum stays between -150 and 75 it is kept, and the method returns
     * early.
     */
    public void onScrolled(int dy) {
        if (dy <= toolbar.getMeasuredHeight() / 2) {
            if (dy < -toolbar.getMeasuredHeight()) { // this situation, don't sum
                if (toolbar.getVisibility() == VISIBLE) {
                    hideToolbar();
                }
            } else { // dy is small, accumulate it before changing the tool bar
                scrollOffset += dy;
                if (scrollOffset > toolbar.getMeasuredHeight() / 2) {
                    if (toolbar.getVisibility() != VISIBLE) {
                        showToolbar();
                    }
                } else if (scrollOffset < -toolbar.getMeasuredHeight()) {
                    if (toolbar.getVisibility() == VISIBLE) {
                        hideToolbar();
                    }
                } else {
                    return; // do nothing, don't reset sum
                }
            }
        } else { // dy is bigger, show the tool bar
            if (toolbar.getVisibility() != VISIBLE) {
                showToolbar();
            }
        }
        // Reached after every decision, including one where the toolbar was already in the wanted
        // state.
        scrollOffset = 0; // reset sum
    }

    public void loadPage(ReadModeArticle page) {
        webView.loadPage(page);
        shown = false;
    }

    public boolean isShowing() {
        return shown;
    }

    ItemContainer getWebView() {
        return webView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int toolbarY = 0;
        // A hidden toolbar is placed just above the top edge, so the web view shows through.
        if (toolbar.getVisibility() == VISIBLE) {
            toolbarY = 0;
        } else {
            toolbarY = -toolbar.getMeasuredHeight();
        }
        ViewUtils.layoutAt(toolbar, 0, toolbarY);

        int statusBarHeight = 0;
        // From KitKat on, the web view starts below the status bar and is measured that much
        // shorter in onMeasure.
        if (StatusBarHelper.isKitKatOrLater()) {
            statusBarHeight = LeThemeOldApi.getStatusBarHeight();
        }
        ViewUtils.layoutAt(webView, 0, statusBarHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        ViewUtils.measureView(toolbar, width, 0);

        int statusBarHeight = 0;
        if (StatusBarHelper.isKitKatOrLater()) {
            statusBarHeight = LeThemeOldApi.getStatusBarHeight();
        }

        ViewUtils.measureView(webView, width, height - statusBarHeight);
    }

    @Override
    public void onThemeChanged() {
        StatusBarHelper.setStatusBarIconColor(LeMainActivity.currentActivity, false);
    }
}
