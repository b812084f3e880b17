/*
 * Full-screen feedback submission page: a title bar on top, a FeedbackFormView inside a
 * ScrollContainer in the middle, and a FeedbackGroupView pinned to the bottom. onMeasure gives the
 * scroll area the height left between the two bars. onLayout stacks the title and scroll area from
 * the top and puts the bottom bar flush with the bottom edge. Back navigation hides the soft
 * keyboard and leaves full screen through LeControlCenter, and theme changes repaint the
 * background and pass on to each child.
 */
package com.lenovo.browser.feedback;

import android.content.Context;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.ScrollContainer;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.framework.ui.BaseContainerView;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

public class FeedbackPage extends BaseContainerView {

    private StatusBarView titleBar;
    private FeedbackFormView formView;
    private ScrollContainer container;
    private FeedbackGroupView bottomBar;

    public FeedbackPage(Context context) {
        super(context);
        setupDrawing();
        initViews();

        // Runs after initViews because onThemeChanged uses titleBar and bottomBar without null
        // checks.
        onThemeChanged();
    }

    private void setupDrawing() {
        setWillNotDraw(false);
    }

    private void initViews() {
        initTitleBar();
        formView = new FeedbackFormView(getContext());
        container = new ScrollContainer(getContext());
        container.setWillNotDraw(false);
        container.addView(formView);
        addView(container);
        bottomBar = new FeedbackGroupView(getContext());
        addView(bottomBar);
    }

    private void initTitleBar() {
        titleBar = new StatusBarView(getContext(), getResources().getString(R.string.feedback_submit));
        // Back from the title bar hides the keyboard first and then leaves full screen.
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                ApkUtils.hideSoftInput(FeedbackPage.this);
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        addView(titleBar);
    }

    public void goBack() {
        // Same outcome through a single control-center call.
        LeControlCenter.getInstance().backFullScreenAndHideInput();
    }

    public void resetForm(){
        // Null-checked, so a call before the form exists does nothing.
        if (null != formView){
            formView.reset();
        }
    }

    @Override
    protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {

        int y = 0;
        int x;
        x = 0;
        ViewUtils.layoutAt(titleBar, x, y);
        y += titleBar.getMeasuredHeight();
        ViewUtils.layoutAt(container, 0, y);
        // The bottom bar's top is the page height minus its own measured height, so it stays flush
        // with the bottom whatever the form's size.
        y = getMeasuredHeight() -  bottomBar.getMeasuredHeight();
        ViewUtils.layoutAt(bottomBar,0,y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fatherWidth = MeasureSpec.getSize(widthMeasureSpec);
        int fatherHeight = MeasureSpec.getSize(heightMeasureSpec);
        int mHeight = 0;
        int mWidth = fatherWidth;

        titleBar.measure(mWidth, 0);
        bottomBar.measure(mWidth,0);
        // Scroll area height is the page height minus both bars. Example: 2000 px page, 150 px
        // title and 160 px bottom bar give 1690 px.
        mHeight = fatherHeight - titleBar.getMeasuredHeight()
                - bottomBar.getMeasuredHeight();
        ViewUtils.measureView(container, mWidth, mHeight);

        setMeasuredDimension(mWidth, fatherHeight);
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        titleBar.onThemeChanged();
        // A custom theme takes priority over dark, and dark over the default background colour.
        if (LeThemeManager.getInstance().isCustomTheme()) {
            LeTheme.setFeatureWallpaper(this);
        } else if (LeThemeManager.getInstance().isDarkTheme()) {
            setBackgroundResource(R.color.black);
        } else {
            setBackgroundColor(LeTheme.getColor("Settings_SettingView_BackgroundColor"));
        }

        if (formView != null) {
            formView.onThemeChanged();
        }
        bottomBar.onThemeChanged();
    }

}
