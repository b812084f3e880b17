/*
 * Shows a pop-up panel with a scrollable list of the open windows and a centred new-window button
 * beneath it. The constructor builds both children, fixes a pivot point from the root view and
 * toolbar sizes, and applies the theme background. Measuring subtracts fixed gaps, the button
 * height, the toolbar height and the title bar height from the offered height to get an exact
 * height for the list, then stacks list, gap, button and bottom padding. onLayout places the
 * children at those same offsets. Creating a window or picking a bar hides the panel through
 * resetPanels, and D-pad up/down keys that the children leave unhandled move focus inside the
 * panel.
 */
package com.lenovo.browser.window;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.LePopContent;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.LeRootView;
import com.lenovo.browser.framework.ui.CommonButton;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.toolbar.LeToolbarView;

public class LeMultiWinLayout extends LePopContent {
    private LeWinBarsContent winBarsContent;
    private LeCreateWinButton createWinButton;

    private LeWindowManager windowManager;
    private int barsHeight;
    private int contentHeight;
    /**
     * Computed once in the constructor and handed out unchanged by getPivotePoint.
     */
    private Point pivotPoint;

    public LeMultiWinLayout(Context context, LeWindowManager winWrapper) {
        super(context);
        setTag("multiwin_view");
        windowManager = winWrapper;
        addBarsContent();
        createWinButton = new LeCreateWinButton(this, context);
        createWinButton.setTag("multiwin_create_view");
        createWinButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onCreateWindow();
            }
        });
        addView(createWinButton);
        setWillNotDraw(false);

        // initPivotPoint reads the measured sizes of the root view, the toolbar and its
        // multi-window button, so the point reflects whatever those sizes are when this panel is
        // constructed.
        initPivotPoint();
        onThemeChanged();
    }

    /**
     * x sits half the multi-window button's width in from the root's right edge, and y sits 2 dp
     * below the top of the toolbar; e.g. root 1080x1920, toolbar 144, button 216 and density 3
     * give x = 1080 - 108 = 972 and y = 1920 - 144 + 6 = 1782.
     */
    private void initPivotPoint(){
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int toolbarHeight = ThemeDimens.getToolbarHeight();

        LeToolbarView toolbarView = LeControlCenter.getInstance().getToolbarView();
        LeRootView rootView = LeControlCenter.getInstance().getRootView();
        int rootHeight = rootView.getMeasuredHeight();
        int rootWidth = rootView.getMeasuredWidth();
        int toolbarBtnWidth = toolbarView.getMultiButton().getMeasuredWidth();
        int x = rootWidth - toolbarBtnWidth / 2;
        int y = (int)( rootHeight-toolbarHeight + 2 * dm.density);
        pivotPoint = new Point(x, y);
    }

    /**
     * Also stores the list height in barsHeight and measures both children. The result uses the
     * list's own measured height, which can be less than barsHeight, plus a 12 dp gap, the button
     * height and 16 dp below; e.g. density 2, a list measured at 400 and a button at 72 give 0 +
     * 400 + 24 + 72 + 32 = 528.
     */
    private int computeMeasuredHeight(int size) {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int pad_top = (int) (0 * dm.density);
        // 内容高度
        barsHeight = computeBarsHeight(size);
		int dseparateheight = (int) (12 * dm.density);
        int hSpec = View.MeasureSpec.makeMeasureSpec(barsHeight, MeasureSpec.EXACTLY);
        // A width spec of 0 works here because the list takes the screen's short side and the
        // button a fixed 126 dp, and both ignore the width spec.
        winBarsContent.measure(0, hSpec);
        createWinButton.measure(0, 0);
        // 下方留白
        int pad_bottom = (int) (16 * dm.density);
        int measuredHeight = pad_top +winBarsContent.getMeasuredHeight() +
                dseparateheight +createWinButton.getMeasuredHeight()
                + pad_bottom;
        return measuredHeight;
    }

    /**
     * The panel closes only when the manager hands back a new window; on null it stays open.
     */
    final void onCreateWindow() {
        if (windowManager.openNewHomeWindow() != null) {
            resetPanels();
        }
    }

    private void addBarsContent() {
        winBarsContent = new LeWinBarsContent(this, windowManager);
        addView(winBarsContent);
    }

    private int getScreenShortSide() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    private int getTitleBarHeight() {
        return LeControlCenter.getInstance().getControlView().getTitlebarView().getMeasuredHeight();
    }

    /**
     * Shared exit path for creating a window, picking a bar and closing the last bar: it hides the
     * pop content and clears the toolbar's multi-window selection.
     */
    void resetPanels() {
    	LeControlCenter.getInstance().getControlView().hidePopContent();
        LeControlCenter.getInstance().getToolbarView().setMultiWindowSelected(false);
    }

    public void selectBar(int index) {
        winBarsContent.selectBar(index);
    }

    /**
     * The panel is hidden before the switch, and the bar's own index is used as the window index.
     */
    public void onBarSelected(LeWindowBar bar) {
        resetPanels();
        windowManager.switchWindow(bar.getIndex(), null, false);
    }

    /**
     * Only ACTION_DOWN of D-pad up or down is handled. Up moves to the next focusable view above
     * inside the panel or, if there is none, to the title bar. Down with nothing below returns
     * false, so the key stays unconsumed.
     */
    public boolean handleFocusKey(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        View focusing = findFocus();

        View target = null;
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_UP:
            target = FocusFinder.getInstance().findNextFocus(this, focusing, FOCUS_UP);
            if (null == target) {
                target = LeControlCenter.getInstance().getTitlebarView();
            }
            break;

        case KeyEvent.KEYCODE_DPAD_DOWN:
            target = FocusFinder.getInstance().findNextFocus(this, focusing, FOCUS_DOWN);
            if (null == target) {
                return false;
            }
            break;

        default:
            return false;
        }

        if (target != null) {
            target.requestFocus();
        } else {
            focusing.requestFocus();
        }

        return true;
    }

    /**
     * Subtracts the 12 dp gap, the 16 dp bottom padding, the button's 36 dp height from
     * applyStyle, the bottom margin and the title bar height, and caches the result in barsHeight;
     * e.g. h 1800, density 2, toolbar 112 and title bar 96 give 1800 - 24 - 32 - 72 - 112 - 96 =
     * 1464.
     */
    public int computeBarsHeight(int h) {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        barsHeight = h-(int) (0 * dm.density)-(int) (12 * dm.density)-(int) (16 * dm.density)-createWinButton.applyStyle()
                           -getBottomMargin() -getTitleBarHeight();
        return barsHeight;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean consumed = super.dispatchKeyEvent(event);
        // 如果子View没有处理该事件，则由本类处理
        consumed = consumed ? true : handleFocusKey(event);
        return consumed;
    }

    /**
     * The toolbar's measured height while it is visible, otherwise a fixed 2 pixels.
     */
    public int getBottomMargin() {
        View toolbarView = LeControlCenter.getInstance().getControlView().getToolbarView();
        return (toolbarView.getVisibility() == View.VISIBLE) ? toolbarView.getMeasuredHeight() : 2;
    }

    /**
     * Caches the first non-zero measured height, so later re-measurements with a different height
     * are not seen through this method.
     */
    @Override
    public int getContentHeight() {
        if (contentHeight == 0) {
            contentHeight = getMeasuredHeight();
        }
        return contentHeight;
    }

    @Override
    public int getContentWidth() {
        return LeControlCenter.getInstance().getRootView().getMeasuredWidth();
    }

    /**
     * Root width minus the screen's short side, which pushes the short-side-wide panel against the
     * right edge: 0 in portrait, and e.g. 1920 - 1080 = 840 in landscape.
     */
    public int getLeftMargin() {
        return LeControlCenter.getInstance().getRootView().getMeasuredWidth() - getScreenShortSide();
    }

    public Point getPivotePoint() {
        return pivotPoint;
    }

    public int getTopMargin() {
        return getTitleBarHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int pad_top = (int) (0 * dm.density);
        ViewUtils.layoutAt(winBarsContent, 0, pad_top);
		int dseparateheight = (int) (12 * dm.density);
        // Centred horizontally and placed below the list plus the 12 dp gap, the same stacking
        // that computeMeasuredHeight uses.
        int left = (getMeasuredWidth() - createWinButton.getMeasuredWidth()) / 2;
        ViewUtils.layoutAt(createWinButton, left, pad_top+winBarsContent.getMeasuredHeight()+dseparateheight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is always the screen's short side, whatever the parent offers, so the panel keeps
        // its portrait width in landscape.
        int width = getScreenShortSide();
        int height = computeMeasuredHeight(MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(width, height);
    }

    @Override
    public void onThemeChanged() {
        ViewUtils.setDrawableBackground(this, LeTheme.getMultiWindowBackground());
    }

    /**
     * Fixed-size new-window button of 126 x 36 dp; applyStyle returns the same 36 dp so
     * computeBarsHeight can use the height before the button is measured.
     */
    static class LeCreateWinButton extends CommonButton {
        final LeMultiWinLayout parentLayout;

        public LeCreateWinButton(LeMultiWinLayout layout, Context context) {
            super(context, context.getResources()
                    .getString(R.string.multiwin_new_window_button));
            parentLayout = layout;
            onThemeChanged();

        }

        // Height of the button in pixels.
        public int applyStyle() {
            DisplayMetrics dm = this.getResources().getDisplayMetrics();
            int bottom_button_height = (int) (36 * dm.density);
            return bottom_button_height;
        }
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            DisplayMetrics dm = this.getResources().getDisplayMetrics();
            int bottom_button_width = (int) (126 * dm.density);
            int bottom_button_height = (int) (36 * dm.density);
            setMeasuredDimension(bottom_button_width, bottom_button_height);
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
