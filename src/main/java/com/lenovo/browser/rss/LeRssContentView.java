/*
 * Full-screen article container that stacks a ViewPager above a toolbar pinned to the bottom edge.
 * On KitKat and later the pager starts below the status bar and is shortened by both the status
 * bar and the toolbar. CustomViewPager records the horizontal distance of the first move in each
 * touch, and isPagerDraggable uses it to refuse a rightward drag on the first page. The view is
 * reused between articles: reset clears the recorded drag and makes the view visible again.
 */
package com.lenovo.browser.rss;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.core.ui.LeThemable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class LeRssContentView extends ViewGroup implements LeThemable {

    private LeRssToolBar toolBar;
    private CustomViewPager viewPager;
    private int statusBarHeight;
    
    class CustomViewPager extends ViewPager {
        
        /**
         * -1 means no touch has been seen since the last reset.
         */
        private float downX = -1;
        private float dragDistance = 0;
        
        public CustomViewPager(Context context) {
            super(context);
        }
        
        private void reset() {
            downX = -1;
            dragDistance = 0;
        }
        
        public float getDragDistance() {
            return dragDistance;
        }
        
        // Records the horizontal distance of the first move after a touch down
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Resetting on ACTION_DOWN lets that same down event set downX just below.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                reset();
            }
            float currentX = event.getX();
            // E.g. down at x 100 sets downX to 100, and a first move to 130 sets dragDistance to
            // 30; later moves leave it alone. A move that does not change x leaves it at 0, so the
            // next move sets it.
            if(downX == -1) {
                downX = currentX;
            } else if(dragDistance == 0) {
                dragDistance = currentX - downX;
            }
            return super.dispatchTouchEvent(event);
        }
    }
    
    public LeRssContentView(Context context) {
        super(context);
        initViews();
        onThemeChanged();
    }

    private void initViews() {
        statusBarHeight = ViewUtils.getStatusBarHeight(getContext());
        
        viewPager = new CustomViewPager(getContext());
        // Gives the pager a fixed id, because fragment pager adapters attach their pages by
        // container id.
        viewPager.setId(4132);
        addView(viewPager);
        
        toolBar = new LeRssToolBar(getContext());
        toolBar.refreshImageButton();
        addView(toolBar);
        toolBar.showContent();
    }
    
    private void applyStatusBarTheme() {
        LeThemeManager manager = LeThemeManager.getInstance();
        if(!manager.isNightTheme()){
            // Night themes leave the status bar icon colour as it is.
            StatusBarHelper.setStatusBarIconColor(LeMainActivity.currentActivity, false);
        }
    }
    
    void refreshTheme() {
        onThemeChanged();
        if(toolBar != null) {
            toolBar.refreshImageButton();
            toolBar.onThemeChanged();
        }
    }

    public void updateToolBar() {
        if(toolBar != null) {
            toolBar.refreshImageButton();
        }
    }
    
    boolean isPagerDraggable() {
        // Returns false only when the pager is on page 0 and the first drag went right; e.g. page
        // 0 with a drag of 30 gives false, and page 0 with -20 or page 2 with 30 gives true.
        return viewPager.getCurrentItem() != 0 || !(viewPager.getDragDistance() > 0);
    }
    
    /** Makes the reused view ready for the next article: shown again, no drag recorded. */
    public void reset() {
        viewPager.reset();
        setVisibility(VISIBLE);
    }

    /**
     * False once the manager has hidden the view to leave it (readyForBack), so that back is not
     * kept from closing it.
     */
    public boolean isBackable() {
        return getVisibility() == VISIBLE;
    }

    public LeRssToolBar getToolBar() {
        return toolBar;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Puts the toolbar's bottom edge on the view's bottom edge.
        int toolBarTop = getMeasuredHeight() - toolBar.getMeasuredHeight();
        if (StatusBarHelper.isKitKatOrLater()) {
            ViewUtils.layoutAt(viewPager, 0, statusBarHeight);
        } else {
            ViewUtils.layoutAt(viewPager, 0, 0);
        }
        ViewUtils.layoutAt(toolBar, 0, toolBarTop);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        
        // The toolbar is measured first because the pager's height depends on it.
        ViewUtils.measureView(toolBar, width, height);
        
        // E.g. a height of 1920 with a 144 px toolbar and a 72 px status bar gives the pager 1704
        // px on KitKat and later.
        int viewPagerHeight = StatusBarHelper.isKitKatOrLater() ?
                height - toolBar.getMeasuredHeight() - statusBarHeight
                : height - toolBar.getMeasuredHeight();
        ViewUtils.measureView(viewPager, width, viewPagerHeight);
    }

    @Override
    public void onThemeChanged() {
        LeTheme.setFeatureWallpaper(this);
        applyStatusBarTheme();
    }
}
