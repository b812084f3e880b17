/*
 * Hosts the read-mode screen: a web view that shows the article and a title bar stacked on top of
 * it, both created before the placeholder loads. The web view reports each finished drag to
 * scrollTitleBar, which slides the title bar in or out once a single drag, or a running total of
 * small ones, passes a threshold. The pageLoaded flag is cleared by setPage and updatePage and set
 * by showLoadingPage, so the placeholder loads only once until a page is set again. On KitKat and
 * later, layout places the web view below the status bar.
 */
package com.lenovo.browser.readmode;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeReadModeView extends LeFrameViewGroup implements LeThemable {
    private LeReadModeBridger bridger;
    private LeReadModeWebView webView;
    private LeReadModeTitleBar titleBar;
    private boolean pageLoaded;
    private int titleScrollOffset;

    public LeReadModeView(Context context, LeReadModeBridger bridger) {
        super(context);
        this.bridger = bridger;
        initViews();
        showLoadingPage();
    }

    public static boolean isReadModeVisible() {
        View view = LeControlCenter.getInstance().getCurrFeatureTarget();
        if (view == null) return false;
        return view instanceof LeReadModeView;
    }

    private void initViews() {
        webView = new LeReadModeWebView(getContext(), this, bridger);
        addView(webView);
        titleBar = new LeReadModeTitleBar(getContext(), this, bridger);
        addView(titleBar);
    }

    /**
     * Plays a 300 ms translation that starts one bar height lower, and marks the bar GONE right
     * away, so the next layout puts the bar at minus its height.
     */
    private void hideTitleBar() {
        TranslateAnimation anim = new TranslateAnimation(0, 0,
                titleBar.getMeasuredHeight(), 0);
        anim.setDuration(300);
        titleBar.startAnimation(anim);
        titleBar.setVisibility(GONE);
    }

    /**
     * Slides in from one bar height above over 300 ms and marks the bar VISIBLE, so the next
     * layout puts it at top 0.
     */
    private void showTitleBar() {
        TranslateAnimation anim = new TranslateAnimation(0, 0,
                -titleBar.getMeasuredHeight(), 0);
        anim.setDuration(300);
        titleBar.startAnimation(anim);
        titleBar.setVisibility(VISIBLE);
    }

    public void setFontSize(int fontSzie) {
        webView.applyFontSize(fontSzie);
    }

    /**
     * Clearing the flag lets a later showLoadingPage call show the placeholder again.
     */
    public void setPage(final LeReadModePage page){
        webView.loadPage(page);
        pageLoaded = false;
    }

    /**
     * Besides loading the placeholder, this makes the title bar visible again and reapplies its
     * theme.
     */
    public void showLoadingPage(){
        if (!pageLoaded) {
            webView.loadPlaceholder();
            titleBar.setVisibility(View.VISIBLE);
            titleBar.applyTheme();
            pageLoaded = true;
        }
    }

    /**
     * The delta is the vertical distance from touch down to touch up, positive when the finger
     * moves down. The thresholds differ: showing needs more than half the bar height, while hiding
     * needs more than the full height upward. Example with a 100 px bar: a delta of 60 shows it at
     * once; a delta of -40 is only added to the running total; a second -40 makes -80, and a third
     * makes -120, which hides the bar.
     */
    public void scrollTitleBar(int delta) {
        if (delta > titleBar.getMeasuredHeight()/2) {
            if (titleBar.getVisibility()!= View.VISIBLE ){
                showTitleBar();
            }
            // The running total is reset after every decisive drag, so earlier small drags never
            // add to later ones.
            titleScrollOffset = 0;
        } else if(delta < -titleBar.getMeasuredHeight()) {
            if (titleBar.getVisibility()== View.VISIBLE ){
                hideTitleBar();
            }
            titleScrollOffset = 0;
        } else {
            // Small drags are accumulated until they pass a threshold.
            titleScrollOffset += delta;
            if (titleScrollOffset > titleBar.getMeasuredHeight()/2) {
                if (titleBar.getVisibility()!= View.VISIBLE ){
                    showTitleBar();
                }
                titleScrollOffset = 0;
            } else if (titleScrollOffset < -titleBar.getMeasuredHeight()) {
                if (titleBar.getVisibility()== View.VISIBLE ){
                    hideTitleBar();
                }
                titleScrollOffset = 0;
            }
        }
    }

    public void updatePage(LeReadModePage page) {
        webView.updatePage(page);
        pageLoaded = false;
    }

    public boolean isPageLoaded(){
        return pageLoaded;
    }

    LeReadModeWebView getWebView(){
        return webView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int statusBarHeight = !StatusBarHelper.isKitKatOrLater() ? 0 : LeThemeOldApi.getStatusBarHeight();
        // A hidden bar is placed one bar height above the top, outside the view.
        int titleTop = (titleBar.getVisibility() == View.VISIBLE) ? 0 : -titleBar.getMeasuredHeight();
        ViewUtils.layoutAt(titleBar, 0, titleTop);
        ViewUtils.layoutAt(webView, 0, statusBarHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        ViewUtils.measureView(titleBar, width, 0);
        int statusBarHeight = !StatusBarHelper.isKitKatOrLater() ? 0 : LeThemeOldApi.getStatusBarHeight();
        // The web view gets the full height minus the status bar, which matches the offset it is
        // given in onLayout.
        ViewUtils.measureView(webView, width, height - statusBarHeight);
    }

}
