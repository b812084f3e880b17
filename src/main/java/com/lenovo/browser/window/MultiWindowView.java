/*
 * Panel of the window switcher: a MultiWindowBars list of open windows above a fixed-size button
 * that opens a new window. onMeasure uses the smaller screen side as width, or the given width in
 * Android multi-window mode. It then sums the list height, the button height and the gaps, while
 * calcContentHeight gives the list whatever screen height is left after the toolbar, title bar,
 * gaps and button. Sizes of the root view, title bar and toolbar are read from LeControlCenter, so
 * those views need measuring before this panel. Opening or picking a window first hides the panel
 * through hideBars, then switches through the LeWindowManager.
 */
package com.lenovo.browser.window;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.BaseLayout;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.CommonButton;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.utils.DisplayUtils;

import java.util.List;

import unnamed.NavigationBar;
import unnamed.RootView;

public class MultiWindowView extends BaseLayout {

    /**
     * Point near the toolbar's multi-window button, computed once in the constructor.
     */
    private Point mPivot;
    /**
     * Filled on the first getContentHeight call and not updated by later measurements.
     */
    private int mContentHeight;
    /**
     * Height left for the window list, written on each calcContentHeight call.
     */
    private int mAvailableHeight;

    private LeWindowManager mManager;
    private MultiWindowBars mTitles;
    private CreateWindowButton mCreateButton;

    public MultiWindowView(Context context, LeWindowManager m) {
        super(context);

        setTag("multiwin_view");
        mManager = m;

        createContentView();

        mCreateButton = new CreateWindowButton(context);
        mCreateButton.setTag("multiwin_create_view");
        mCreateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreateClicked();
            }
        });
        addView(mCreateButton);

        setWillNotDraw(false);

        // computePivot reads the root and toolbar sizes as measured at construction time.
        computePivot();

        onThemeChanged();
    }

    private int computeHeight(int w, int h) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int listTopGap = 12;
        int buttonBottomGap = 16;

        // The list is measured at exactly the height calcContentHeight leaves over.
        h = calcContentHeight(h);
        int hSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        mTitles.measure(w, hSpec);
        // The button ignores its specs; its onMeasure always sets 126 by 36 dp.
        mCreateButton.measure(0, 0);

        // Example at density 2 with the list measured at 1648 and the button at 72: 0 + 24 + 1648
        // + 72 + 32 = 1776.
        int height = (int) (metrics.density * 0)
                + (int) (metrics.density * listTopGap)
                + mTitles.getMeasuredHeight()
                + mCreateButton.getMeasuredHeight()
                + (int) (metrics.density * buttonBottomGap);
        return height;
    }

    private void computePivot() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int navHeight = ThemeDimens.getToolbarHeight();

        NavigationBar bar = LeControlCenter.getInstance().getToolbarView();
        RootView root = LeControlCenter.getInstance().getRootView();
        int rootHeight = root.getMeasuredHeight();
        // x is the root width minus half the multi button's width, e.g. root 1080 and button 120
        // give 1020.
        int x = root.getMeasuredWidth() - bar.getMultiButton().getMeasuredWidth() / 2;
        // y is the root height minus the toolbar height plus 2 dp, e.g. 2000 - 112 + 4 = 1892 at
        // density 2.
        int y = (int) (rootHeight -  navHeight + metrics.density * 2);
        mPivot = new Point(x, y);
    }

    private void onCreateClicked() {
        BaseWindow window;
        // On multiple displays an unloaded explore window is opened and then switched to as the
        // last list entry; otherwise a new home window is opened.
        if (DisplayUtils.isMultiDisplay(getContext())) {
            LeWindowWrapper wrapper = mManager.openUnloadedExploreWindow("https://portal.example/?f=stee", "", false, true);
            window = wrapper == null ? null : wrapper.getWindow();
            if (window != null) {
                if (LeControlCenter.getInstance() != null) {
                    // The shortcut flag is cleared and the panel hidden only when a window was
                    // actually created.
                    LeControlCenter.getInstance().setShortcutFlag(false);
                }
                hideBars();

                List<BaseWindow> windowList = mManager.getWindowList();
                if (null != windowList && windowList.size() > 0) {
                    // The last window in the list, index size - 1, becomes the current one.
                    int curItem = windowList.size() - 1;
                    mManager.switchWindow(curItem, null, false);
                }
            }
        } else {
            window = mManager.openNewHomeWindow();
            if (window != null) {
                if (LeControlCenter.getInstance() != null) {
                    LeControlCenter.getInstance().setShortcutFlag(false);
                }
                hideBars();
            }
        }
    }

    private void createContentView() {

        mTitles = new MultiWindowBars(this, mManager);
        addView(mTitles);
    }

    private int getScreenMinSize() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    private int getTitleBarHeight() {
        int i = LeControlCenter.getInstance().getControlView().getTitlebarView().getMeasuredHeight();
        return i;
    }

    void hideBars() {
        LeControlCenter.getInstance().getControlView().hideMultiWin();
        LeControlCenter.getInstance().getToolbarView().setMultiButtonSelected(false);
    }

    public void setTopOffset(int height) {
        mTitles.removeBarAt(height);
    }

    public void switchToWindow(MultiWinItem itemView) {
        hideBars();
        mManager.switchWindow(itemView.getIndex(), null, false);
    }

    /**
     * Only key-down DPAD up and down are handled. Up moves focus to the next view above inside
     * this panel, or to the title bar when none exists. Down returns false when nothing lies
     * below. Returns true once focus has been requested.
     */
    public boolean handleKeyNavigation(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        int action = event.getKeyCode();
        View focus = findFocus();
        View target;
        switch (action) {
            case KeyEvent.KEYCODE_DPAD_UP: {
                View lastFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_UP);
                if (lastFocus == null) {
                    lastFocus = LeControlCenter.getInstance().getTitlebarView();
                }
                target = lastFocus;
            }
            break;

            case KeyEvent.KEYCODE_DPAD_DOWN: {
                View nextFocus = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_DOWN);
                if (nextFocus == null) {
                    return false;
                }
                target = nextFocus;
            }
            break;
            default:
                return false;
        }

        if (target != null) {
            target.requestFocus();
        } else {
            focus.requestFocus();
        }
        return true;
    }

    public int calcContentHeight(int screenHeight) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int top = (int) (metrics.density * 0);
        int listTopGap = (int) (metrics.density * 12);
        int buttonBottomGap = (int) (metrics.density * 16);

        // Example at density 2 with screen 2000, a visible toolbar of 112 and a title bar of 112:
        // 2000 - 0 - 24 - 32 - 112 = 1832.
        mAvailableHeight = screenHeight - top - listTopGap - buttonBottomGap - getBottomMargin();
        // Continuing the example: 1832 - 72 for the button - 112 for the title bar = 1648.
        // getButtonHeight is used because the button may not be measured yet.
        mAvailableHeight = mAvailableHeight - mCreateButton.getButtonHeight() - getTitleBarHeight();
        return mAvailableHeight;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children get the key first; panel navigation runs only when nothing consumed it.
        return super.dispatchKeyEvent(event) || handleKeyNavigation(event);
    }

    public int getBottomMargin() {
        View view = LeControlCenter.getInstance().getControlView().getToolbarView();

        // A hidden toolbar counts as 2 pixels instead of its height.
        if(view.getVisibility() == View.VISIBLE) {
            return view.getMeasuredHeight();
        } else {
            return 2;
        }

    }

    @Override
    public int getContentHeight() {
        // 0 is treated as unset, so the first non-zero measured height sticks.
        if (mContentHeight == 0) {
            mContentHeight = getMeasuredHeight();
        }
        return mContentHeight;
    }

    @Override
    public int getContentWidth() {
        return LeControlCenter.getInstance().getRootView().getMeasuredWidth();
    }

    public int getLeftMargin() {
        // Root width minus the smaller screen side: a 2000 by 1080 screen with the root 2000 wide
        // gives 920, and a root spanning the short side gives 0.
        return LeControlCenter.getInstance().getRootView().getMeasuredWidth() - getScreenMinSize();
    }

    public Point getPivotePoint() {
        return mPivot;
    }

    public int getTopMargin() {
        int titleBarHeight = getTitleBarHeight();
        return titleBarHeight;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int listTop = (int) (metrics.density * 0);
        // The list is placed at the panel's top edge.
        ViewUtils.layoutAt(mTitles, 0, listTop);

        int buttonGap = 12;
        // The button is centred horizontally 12 dp below the list: width 1080 and button 252 give
        // x 414, and a list of 1648 at density 2 gives y 1672.
        int x = (getMeasuredWidth() - mCreateButton.getMeasuredWidth()) / 2;
        int y = listTop + (mTitles.getMeasuredHeight() + (int) (metrics.density * buttonGap));
        ViewUtils.layoutAt(mCreateButton, x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Using the smaller screen side keeps the width the same in both orientations. From
        // Android N, multi-window mode takes the parent's width instead.
        int width = getScreenMinSize();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (LeMainActivity.currentActivity != null) {
                if (LeMainActivity.currentActivity.isInMultiWindowMode() ) {
                    width = MeasureSpec.getSize(widthMeasureSpec) ;
                }
            }
        }
        int height = computeHeight(width,  MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(width, height);
    }


    @Override
    public void onThemeChanged() {
        ViewUtils.setDrawableBackground(this, LeTheme.getMultiWindowBackground());
    }

    class CreateWindowButton extends CommonButton {

        public CreateWindowButton(Context context) {
            super(context, context.getResources().getString(R.string.create_new_window));

            onThemeChanged();
        }

        /**
         * Matches the 36 dp height set in onMeasure, so it is valid before the button has been
         * measured.
         */
        public int getButtonHeight() {
            DisplayMetrics metrics = getResources().getDisplayMetrics();

            int h = (int) (metrics.density * 36);
            return h;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();

            // Example at density 2: 252 by 72 pixels.
            int width = (int) (metrics.density * 126);
            int height = (int) (metrics.density * 36);
            setMeasuredDimension(width, height);
        }

        @Override
        public void onThemeChanged() {
            ViewUtils.setDrawableBackground(this, LeTheme.getDrawable("special_button_bg"));

            setTextSize(ThemeDimens.getSubTextSize());
            setTextColor(LeThemeOldApi.getMultiWinButtonTextColor());
            setTextPressedColor(LeThemeOldApi.getMultiWinButtonTextColor());
        }
    }
}
