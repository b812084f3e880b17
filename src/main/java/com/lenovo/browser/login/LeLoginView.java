/*
 * Builds a full-screen login page: a status bar titled with the login-account string sits on top,
 * and a ScrollView holding LeLoginContentView fills the rest. On a theme change the wallpaper is
 * reapplied and then both children are themed, and refreshContent passes through to the content
 * view. getFeatureCallback gives the control center panel a full-screen entry callback: it asks
 * the control center to hide its status bar when needed, and it tells the content view once the
 * page is shown. The title bar's back action and backFromFullScreen both leave full screen and
 * hide the input method.
 */
package com.lenovo.browser.login;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.explornic.ExploreWindow;
import unnamed.ControlCenterPanel;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.theme.LeTheme;

public class LeLoginView extends LeFrameViewGroup {
    private StatusBarView titlebar;

    LeLoginContentView contentView;

    private ScrollView scrollView;

    public LeLoginView(Context context) {
        super(context);
        // Clears the skip-drawing flag that view groups set by default, so this group's own
        // background and onDraw are drawn.
        setWillNotDraw(false);
        // Views are created first so that applyTheme has a title bar and a content view to theme.
        initViews();
        applyTheme();
    }

    private void initViews() {
        titlebar = new StatusBarView(getContext(),
                getContext().getString(R.string.text_login_account));
        titlebar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreenAndHideInput();
            }
        });
        addView(titlebar);

        scrollView = new ScrollView(getContext());
        addView(scrollView);
        contentView = new LeLoginContentView(getContext());
        // The content view is nested in the ScrollView, so login content taller than the space
        // below the title bar can scroll.
        scrollView.addView(contentView);
    }

    private void applyTheme() {
        LeTheme.setFeatureWallpaper(this);
        if (titlebar != null) {
            titlebar.onThemeChanged();
        }
        if (contentView != null) {
            contentView.onThemeChanged();
        }
    }

    public void refreshContent() {
        if (contentView != null) {
            contentView.refresh();
        }
    }

    public void backFromFullScreen() {
        LeControlCenter.getInstance().backFullScreenAndHideInput();
    }

    public ControlCenterPanel.FeatureEntryCallback getFeatureCallback() {
        return new ControlCenterPanel.PlaybackControlsAdapter() {
            @Override
            public void onShow(View view) {
                // hide the status bar when full screen is on and the explore window is current
                if (ExploreWindow.FULLSCREEN_PREF.isEnabled()
                        && LeControlCenter.getInstance().isCurrentExploreWindow()) {
                    LeControlCenter.getInstance().hideStatusBar();
                }
            }

            @Override
            public void onShown() {
                contentView.onShow();
            }

            @Override
            public boolean isFullScreen() {
                return true;
            }

            @Override
            public void onExit(View exitedView) {
                super.onExit(exitedView);
            }
        };
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutAt(titlebar, 0, 0);
        // The scroll view starts directly under the title bar; for example, a 120 px title bar
        // puts it at y = 120.
        int y = titlebar.getMeasuredHeight();
        ViewUtils.layoutAt(scrollView, 0, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (titlebar != null) {
            // A height spec of 0 is UNSPECIFIED, so the title bar takes whatever height it needs
            // at the given width.
            titlebar.measure(widthMeasureSpec, 0);
        }
        if (scrollView != null) {
            // The scroll view gets the leftover height: a 1920 px tall view with a 120 px title
            // bar leaves 1800 px.
            ViewUtils.measureView(scrollView, width, height
                    - titlebar.getMeasuredHeight());
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        applyTheme();
    }
}
