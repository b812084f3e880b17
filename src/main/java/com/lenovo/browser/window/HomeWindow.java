/*
 * Window that shows the home page instead of a web page. The constructor adds two separator views,
 * one above and one below the content. measureContent sizes them to the content width, and
 * layoutContent places them under the tab strip and title bar and at the foot of the content.
 * createContentView fills the content either through the custom manager or with a plain HomeView,
 * which getHomeView later looks up. Task handling is narrowed: consumeTaskFlag only runs actions
 * that carry a wrapper or a runnable, and switching is refused.
 */
package com.lenovo.browser.window;

import android.content.Context;
import android.graphics.Canvas;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.custom.LeCustomManager;
import com.lenovo.browser.framework.ui.SeparatorView;
import com.lenovo.browser.home.view.HomeView;
import com.lenovo.browser.theme.view.LeThemeOldApi;
import com.lenovo.browser.titlebar.TitleBarView;

import android.view.View;

public class HomeWindow extends BaseWindow {

    protected SeparatorView topView;
    protected SeparatorView bottomView;

    public HomeWindow(Context context, boolean clearMode, boolean trans) {
        // The content item passed to BaseWindow is null, since home content is built in
        // createContentView and not from an item.
        super(context, clearMode, null, true);

        topView = createSubView(context);
        addView(topView);

        bottomView = createSubView(context);
        addView(bottomView);

        // Only trans clears willNotDraw, so onDraw paints the theme background only for such
        // windows.
        if (trans) {
            setWillNotDraw(false);
        }
    }

    public SeparatorView createSubView(Context context) {
        return new SeparatorView(context, 0);
    }

    @Override
    public LeWindowWrapper createWrapper(LeWindowWrapper base) {
        return new LeWindowWrapper.LeHomeWrapper(this, new WindowAction());
    }

    @Override
    protected HomeContentView createContentView(Context context, Object item) {
        HomeContentView homeContentView = new HomeContentView(context);
        homeContentView.setWindow(this);
        // When the custom manager does not take the content view (returns false), a default
        // HomeView is put inside it instead.
        if (!LeCustomManager.getInstance().addHomeView(homeContentView)) {
            addHomeContent(homeContentView);
        }
        return homeContentView;
    }

    @Override
    public BaseWindow showBars() {
        super.showBars();
        // The title bar is hidden after the base class has shown its bars, so the home page never
        // keeps it; fullscreen is then left.
        LeControlCenter.getInstance().getTitlebarView().setVisibility(View.GONE);
        exitFullScreen();
        return this;
    }

    @Override
    protected void measureContent(int contentWidth, int contentHeight) {
        super.measureContent(contentWidth, contentHeight);

        if (topView != null && topView.getVisibility() == View.VISIBLE) {
            // A height spec of 0 is MeasureSpec.UNSPECIFIED with size 0, so the separator chooses
            // its own height.
            topView.measure(contentWidth, 0);
        }

        if (bottomView != null && bottomView.getVisibility() == View.VISIBLE) {
            bottomView.measure(contentWidth, 0);
        }
    }

    public void addHomeContent(HomeContentView homeContentView) {
        HomeView home = new HomeView(getContext());
        homeContentView.addView(home);
    }

    @Override
    public boolean consumeTask(WindowAction action) {
        return false;
    }

    @Override
    public boolean consumeTaskFlag(WindowAction action, boolean isClosingMode) {
        // Actions with neither a wrapper nor a runnable are refused. A wrapper wins over a
        // runnable: it is resumed and handed to the window manager's changeMode, otherwise the
        // runnable runs directly.
        if (!consumeTaskOnly(action)) {
            return false;
        }

        LeWindowWrapper actionWrapper = action.getWrapper();
        if (actionWrapper != null) {
            LeWindowWrapper.sWindowManager.changeMode(actionWrapper.resume(), true);
        } else {
            action.getRunnable().run();
        }
        return true;
    }

    @Override
    protected boolean consumeTaskFlags(WindowAction action, boolean consume, boolean consumeNext) {
        return false;
    }

    @Override
    protected boolean canSwitch(boolean isSwitchingMode) {
        return false;
    }

    @Override
    public boolean consumeTaskOnly(WindowAction action) {
        return action.getWrapper() != null || action.getRunnable() != null;
    }

    @Override
    public boolean isFullscreenLocked() {
        return LeCustomManager.getInstance().refreshInHome();
    }

    public HomeView getHomeView() {
        // A HomeView is returned only when it is the single child of the content view, as
        // addHomeContent leaves it; custom home content yields null.
        if (contentView != null && contentView.getChildCount() == 1 && contentView.getChildAt(0) instanceof HomeView) {
            return (HomeView) contentView.getChildAt(0);
        }
        return null;
    }

    @Override
    protected void onShown() {
    }

    @Override
    public void onHidden() {
    }

    @Override
    protected void onDetached() {
        // Detaching moves the wrapper forward, passing on the forceHide state held by BaseWindow.
        getWindowWrapper().goForward(forceHide);
    }

    @Override
    protected void layoutContent() {
        super.layoutContent();

        // Without a control view the tab height is unknown, and the separators are not positioned.
        if (null == LeControlCenter.getInstance().getControlView()) {
            return;
        }
        int tabheigth = LeControlCenter.getInstance().getControlView().getTabHeight();
        // Example: tab height 40 and a visible title bar measured at 56 give topHeight 96, so
        // topView's top edge sits at 96.
        int topHeight = 0 + tabheigth;

        TitleBarView titlebarView = LeControlCenter.getInstance().getTitlebarView();
        if (titlebarView != null && titlebarView.getVisibility() == View.VISIBLE) {
            topHeight += titlebarView.getMeasuredHeight();
        }
        if (topView != null && topView.getVisibility() == View.VISIBLE) {
            ViewUtils.layoutAt(topView, 0, topHeight);
        }

        // bottomView's bottom edge meets the content's bottom; with topHeight 96, content 1000 and
        // separator 2, its top is 96 + 1000 - 2 = 1094.
        int bottomTop = topHeight + contentView.getMeasuredHeight() - bottomView.getMeasuredHeight();
        if (bottomView != null && bottomView.getVisibility() == View.VISIBLE) {
            ViewUtils.layoutAt(bottomView, 0, bottomTop);
        }

    }

    @Override
    public void clearContent() {
        // The custom manager releases the home content before the base class clears it.
        LeCustomManager.releaseHome(contentView);
        super.clearContent();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills the whole canvas with the theme background colour on top of whatever the base
        // class drew.
        canvas.drawColor(LeThemeOldApi.getBgColor());
    }
}
