/*
 * Shows the multi-window preview as a fragment. initView builds the layout, takes the shared
 * window manager from LeControlCenter and hosts a LeNewWinBarsContent grid, which calls back into
 * switchToWindow and closeWithAnimation. Every way out ends in closeWithAnimation: adding a home
 * window, pressing back, deleting all windows, picking a tile, or a configuration change. When the
 * grid has a selected tile, closeWithAnimation plays a scale-in from that tile; after a 300 ms
 * delay it detaches the fragment and clears the control center's reference to it. In the day theme
 * only, onResume and onPause switch the system bar styling.
 */
package com.lenovo.browser.window;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.videohome.fragment.base.LeBaseFragment;

/**
 *  多窗口预览页面
 */
public class LeMultiWinFrg extends LeBaseFragment {
    /**
     * Taken from LeControlCenter in initView and null until then, which is why every action checks
     * it before use.
     */
    private LeWindowManager  windowManager;
    private LinearLayout parentLayout;
    private FrameLayout winContainer;
    /**
     * Used only while closing: it receives the selected tile's snapshot and is the view that
     * WindowTransition.scaleInFrom scales.
     */
    private ImageView parentBg;
    private LeNewWinBarsContent barsContent;
    private ImageView backButton, addButton, deleteButton;

    /**
     * The layout is always layout_multi_window, and the context and layoutId go to the base class
     * setup. The cast needs setLayout to return a LeMultiWinFrg.
     */
    public static LeMultiWinFrg newInstance(Context context, int layoutId ) {
        LeMultiWinFrg frg = (LeMultiWinFrg) new LeMultiWinFrg().setLayout(R.layout.layout_multi_window, "LeMultiWinFrg");
        frg.setup(context, layoutId);
        return frg;
    }

    @Override
    public void initView() {
        parentLayout = (LinearLayout) findView(R.id.ll_win_muliti_parent);
        winContainer = (FrameLayout) findView(R.id.fl_win_parent);
        parentBg = (ImageView) findView(R.id.iv_win_parent_bg);
        parentBg.setVisibility(View.GONE);
        // Top padding equal to the status bar height keeps the grid below the status bar.
        int statusHeight= ViewUtils.getStatusBarHeight(getContext());
        winContainer.setPadding(0, statusHeight, 0, 0);
        backButton = (ImageView) findView(R.id.iv_mulit_win_back);
        addButton = (ImageView) findView(R.id.iv_mulit_win_add);
        deleteButton = (ImageView) findView(R.id.iv_mulit_win_delete);
        addButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        windowManager = LeControlCenter.getInstance().getWindowManager();
        barsContent = new LeNewWinBarsContent(this, windowManager);
        // Clearing first keeps a repeated initView from stacking a second grid in the container.
        winContainer.removeAllViews();
        winContainer.addView(barsContent);
        initTheme();
    }

    public void initTheme() {
        LeThemeManager.getInstance().isNightTheme();
    }

    /**
     * With isLight true, the light-status-bar flag is cleared; on versions newer than O the
     * light-navigation-bar flag is also cleared and the navigation bar is painted black. With
     * false, both flags are set and the navigation bar becomes #fafafa. LAYOUT_STABLE is always
     * added, and below M nothing changes.
     */
    private void applySystemBarStyle(boolean isLight) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Window window = getActivity().getWindow();
        int tmpFlag = window.getDecorView().getSystemUiVisibility();
        tmpFlag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (isLight) {
            tmpFlag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            tmpFlag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            String colorStr;
            if (isLight) {
                tmpFlag &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                colorStr = "#000000";
            } else {
                tmpFlag |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                colorStr = "#fafafa";
            }
            window.setNavigationBarColor(Color.parseColor(colorStr));
        }
        window.getDecorView().setSystemUiVisibility(tmpFlag);
    }

    @Override
    public void initData() {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Logger.debug("LeVideoAdBiz", "------------onClick--------------");
            switch (v.getId()) {
                case R.id.iv_mulit_win_add:
                    openNewHomeAndClose();
                    break;
                case R.id.iv_mulit_win_back:
                    closeWithAnimation();
                    break;
                case R.id.iv_mulit_win_delete:
                    closeAllWindows();
                    break;
            }
        }
    };

    /**
     * The preview closes only when the manager returns a new home window; a null result keeps it
     * open.
     */
    private void openNewHomeAndClose() {
        if (windowManager != null) {
            if (windowManager.openNewHomeWindow() != null) {
                closeWithAnimation();
            }
        }
    }

    /**
     * LeNewWinBarsContent computes tile sizes once from the screen size, so after a rotation or
     * resize the preview is dismissed rather than laid out again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        closeWithAnimation();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * In the day theme, resume applies the isLight=true style and pause applies the opposite; in
     * the night theme neither call touches the bars.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!LeThemeManager.getInstance().isNightTheme())
            applySystemBarStyle(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!LeThemeManager.getInstance().isNightTheme())
            applySystemBarStyle(false);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * index is an adapter position. It matches the manager's window list because the grid is built
     * in list order and dragging is disabled.
     */
    public void switchToWindow(int index) {
        if (windowManager != null) {
            windowManager.switchWindow(index, null, false);
            closeWithAnimation();
        }
    }

    /**
     * The static snapshot cache is cleared after the windows go, so the next preview captures
     * fresh images instead of reusing ones keyed by labels of removed windows.
     */
    public void closeAllWindows() {
        if (windowManager != null) {
            windowManager.removeWindows();
        }
        closeWithAnimation();
        LeNewWinBarsContent.bitmapCache.clear();
    }

    /**
     * Returns false on every path. The scale animation needs barsContent.selectedView, which is
     * set by a tap or by binding the active tile; without it the fragment still closes, only
     * without the transition. The grid is hidden and parentBg shown first, so the animation starts
     * from a still snapshot.
     */
    public boolean closeWithAnimation() {
        if (barsContent != null && barsContent.selectedView != null) {
            if (barsContent.lastBitmap != null)
                parentBg.setImageBitmap(barsContent.lastBitmap);
            parentBg.setVisibility(View.VISIBLE);
            winContainer.setVisibility(View.GONE);
            parentLayout.setBackgroundResource(R.color.menu_bg_portrait);
            WindowTransition.scaleInFrom(parentBg, barsContent.selectedView, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    parentLayout.setBackgroundResource(R.color.common_bg_color_night);
                }
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                }
            });
        }
        // The 300 ms delay lets the scale animation run before detach. The task also clears
        // LeControlCenter's reference to this fragment and unselects the toolbar's multi-window
        // button.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                detach(getContext());
                LeControlCenter.getInstance().setLeMultiWinFrg(null);
                LeControlCenter.getInstance().getToolbarView().setMultiButtonSelected(false);
            }
        }, 300);
        return false;
    }
}
