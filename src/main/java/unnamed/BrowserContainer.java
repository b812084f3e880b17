/*
 * Lays out and coordinates the browser's top-level chrome: an optional tab bar, a title bar, a
 * bottom toolbar, a dimming mask, a slide-in menu and a multi-window panel created on demand. The
 * constructor builds the children in a fixed order and subscribes to three event ids, whose
 * callbacks decide whether the toolbar buttons sit on the bottom bar or inside the title bar. The
 * menu and the panel share one slide-animation field and the mask, and showMenu closes the panel
 * first while showMultiWindow closes the menu first, so at most one of them is open. onMeasure
 * hands every child the container's own specs, and onLayout stacks the status-bar inset, tab bar
 * and title bar from the top, pins the toolbar to the bottom, then places the overlays according
 * to whether the device is a portrait phone. release undoes the event subscriptions.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.menu.MenuView;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.titlebar.TitleBarView;
import com.lenovo.browser.utils.DisplayUtils;
import com.lenovo.browser.window.HomeWindow;
import com.lenovo.browser.window.MultiWindowView;

/**
 * Root container of the browser ui: tab bar, title bar, toolbar, menu and
 * multi-window panel, with their show/hide animations and layout.
 */
public class BrowserContainer extends ViewGroup implements LeEventCenter.EventListener {
    /**
     * Created only on large screens with the tab bar enabled, so it is null otherwise, and every
     * use checks for null first.
     */
    private TabBar tabBar;
    private TitleBarView titleBar;
    private NavigationBar toolbar;
    /**
     * Null whenever the panel is closed: showMultiWindow builds a new panel each time, and both
     * hide paths remove it and clear this reference.
     */
    private MultiWindowView multiWinLayout;
    private com.lenovo.browser.menu.MenuView menu;
    private MenuMaskView menuMask;
    /**
     * Set by showMenu and cleared by hideMenu and hideMenuAndResetButton; isAnimating and
     * handleBack read it.
     */
    private boolean menuShowing = false;
    /**
     * Written only by hideBars and showBars and read only by isCollapsed.
     */
    private boolean barsHidden = false;
    private com.lenovo.browser.core.ui.LeDecreaseInterpolator interpolator = new com.lenovo.browser.core.ui.LeDecreaseInterpolator();
    /**
     * Holds the last slide started by showView or hideView, whether for the menu or the panel;
     * isAnimating inspects it.
     */
    private Animation animation;

    /**
     * The children exist before the event subscriptions, so a callback always finds them in place.
     * Id 118 carries a boolean payload, and ids 112 and 502 re-run onConfigChanged.
     * setWillNotDraw(false) keeps this ViewGroup's own draw pass enabled.
     */
    public BrowserContainer(Context context) {
        super(context);
        initViews();
        LeEventCenter.getInstance().registerObserver(this, 502);
        LeEventCenter.getInstance().registerObserver(this, 112);
        LeEventCenter.getInstance().registerObserver(this, 118);
        setWillNotDraw(false);
    }

    /**
     * Deltas are multiples of the animated view's own height: 1 means one full height below its
     * resting place, -1 one height above it, and 0 the resting place. Each slide takes 200 ms and
     * uses the shared interpolator.
     */
    private Animation createSlideAnimation(float fromYDelta, float toYDelta) {
        TranslateAnimation toAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF,
                fromYDelta, TranslateAnimation.RELATIVE_TO_SELF, toYDelta);
        toAnim.setDuration(200);
        toAnim.setInterpolator(interpolator);

        return toAnim;
    }

    /**
     * A multi-window flag from the event counts only when the app is not on a multi-display setup.
     * In that case false is passed.
     */
    private void updateBars(boolean isMultiWinMode) {
        if (isMultiWinMode && !DisplayUtils.isMultiDisplay(getContext()))
            updateBarVisibility(true);
        else
            updateBarVisibility(false);

    }

    /**
     * Decides where the toolbar buttons live. On a portrait phone, or in multi-window mode, they
     * always move to the bottom toolbar. Otherwise a device that is neither a pad nor a landscape
     * pad, or a showing ExploreWindow, moves them into the title bar. On a pad they go to the
     * bottom toolbar only while a HomeWindow is current; with any other window, or none, nothing
     * changes.
     */
    private void updateBarVisibility(boolean isMultiWinMode) {
        if (!isPortraitPhone() && !isMultiWinMode) {
            boolean isLandScapPad = DeviceUtils.isLandscapePad(LeMainActivity.currentActivity);
            boolean isPad = DeviceUtils.isPad();
            if (!isLandScapPad && !isPad || (LeControlCenter.getInstance().getCurrentShowingWindow() != null
                    && LeControlCenter.getInstance().getCurrentShowingWindow() instanceof ExploreWindow)) {
                toolbar.removeButtons();
                titleBar.showToolbarItems();
                return;
            }
            if (LeControlCenter.getInstance().getCurrentShowingWindow() == null || !(LeControlCenter
                    .getInstance().getCurrentShowingWindow() instanceof HomeWindow)) {
                return;
            }
        }
        titleBar.hideToolbarItems();
        toolbar.addButtons();
    }

    /**
     * A portrait phone slides the view down off the bottom by its own height; other layouts slide
     * it up by its own height.
     */
    private Animation getHideAnimation() {
        return createSlideAnimation(0, isPortraitPhone() ? 1 : -1);
    }

    /**
     * Mirrors getHideAnimation, bringing the view back from one height below or above to its
     * resting place.
     */
    private Animation getShowAnimation() {
        return createSlideAnimation(isPortraitPhone() ? 1 : -1, 0);
    }

    /**
     * The order of addView sets the drawing order: the mask is drawn beneath, then the title bar,
     * the toolbar and the tab bar, with the menu added last and drawn on top.
     */
    private void initViews() {
        menuMask = new MenuMaskView(getContext());
        menuMask.setVisibility(View.GONE);
        addView(menuMask);
        titleBar = new TitleBarView(getContext());
        titleBar.setVisibility(View.GONE);
        addView(titleBar);
        toolbar = new NavigationBar(getContext());
        addView(toolbar);

        // add tab bar
        if (DeviceUtils.isLargeScreen() && DeviceUtils.isTabBarEnabled()) {
            tabBar = new TabBar(getContext(), LeControlCenter.getInstance()
                    .getWindowManager());
            addView(tabBar);
        }

        // Must follow the toolbar's creation because it hands the toolbar's buttons to the title
        // bar, and updateBars then picks which of the two shows them.
        titleBar.setToolbarItems(toolbar.getToolbarContent().getToolbarButtons());
        updateBars(false);

        menu = new com.lenovo.browser.menu.MenuView(getContext());
        menu.setVisibility(View.GONE);
        addView(menu);

        refresh();
    }

    /**
     * Large screens never count as a portrait phone, whatever their orientation.
     */
    private boolean isPortraitPhone() {
        return !DeviceUtils.isLargeScreen() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Portrait-phone placement: the menu is aligned to the bottom, and the panel is aligned to the
     * right just above the toolbar. Example: with height 2000 and menu height 800 the menu top is
     * 1200; with toolbar 150 and panel 600 the panel top is 2000 − 150 − 600 = 1250.
     */
    private void layoutOverlays() {
        int l = 0, t = getMeasuredHeight() - menu.getMeasuredHeight();
        ViewUtils.layoutAt(menu, l, t);

        if (multiWinLayout != null) {
            l = getMeasuredWidth() - multiWinLayout.getMeasuredWidth();
            t = getMeasuredHeight() - toolbar.getMeasuredHeight() - multiWinLayout.getMeasuredHeight();
            ViewUtils.layoutAt(multiWinLayout, l, t);
        }
    }

    /**
     * Non-portrait placement: the panel is right-aligned and sits above the toolbar while
     * isMultiWinActive holds, and directly under the title bar's height otherwise. The menu is
     * placed at the top-left corner.
     */
    @SuppressLint("NewApi")
    private void layoutChildren() {
        int l = 0, t = 0;
        if (multiWinLayout != null) {
            if (isMultiWinActive()) {
                l = getMeasuredWidth() - multiWinLayout.getMeasuredWidth();
                t = getMeasuredHeight() - toolbar.getMeasuredHeight() - multiWinLayout.getMeasuredHeight();
            } else {
                l = getMeasuredWidth() - multiWinLayout.getMeasuredWidth();
                t = titleBar.getMeasuredHeight();
            }
            ViewUtils.layoutAt(multiWinLayout, l, t);
        }

        if (tabBar != null) {
            tabBar.getMeasuredHeight();
        }

        if (DeviceUtils.isLargeScreen() && StatusBarHelper.statusBarTintEnabled) {
            ViewUtils.getStatusBarHeight(getContext());
        }
        getMeasuredWidth();

        menu.getMeasuredWidth();
        l = 0;
        t = 0;
        ViewUtils.layoutAt(menu, l, t);
    }

    /**
     * True only on a landscape pad while the current window is a HomeWindow. showBars uses it to
     * decide whether the title bar resumes its layout.
     */
    private boolean isMultiWinActive() {
        if (!DeviceUtils.isLandscapePad(getContext()))
            return false;

        return (LeControlCenter.getInstance().getCurrentShowingWindow() != null &&
                LeControlCenter.getInstance().getCurrentShowingWindow() instanceof HomeWindow);
    }

    /**
     * Only API 24 and later can report multi-window mode, and this also needs a current activity;
     * in every other case the bars are laid out as in single-window mode. The multi-display
     * exclusion matches updateBars.
     */
    public void onConfigChanged() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                LeMainActivity.currentActivity != null &&
                LeMainActivity.currentActivity.isInMultiWindowMode() &&
                !DisplayUtils.isMultiDisplay(getContext()))
            updateBarVisibility(true);
        else
            updateBarVisibility(false);
    }

    /**
     * The mask becomes visible together with the view, and its fade-in starts 50 ms after the
     * slide. With the fullscreen preference on and an explore window in front, momentary
     * fullscreen is entered here and left again by hideView or hideViewImmediately.
     */
    public void showView(View view) {
        view.setVisibility(View.VISIBLE);
        menuMask.setVisibility(View.VISIBLE);
        animation = getShowAnimation();
        view.setAnimation(animation);
        animation.start();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(200);
        alphaAnimation.setStartOffset(50);
        menuMask.setAnimation(alphaAnimation);
        if (ExploreWindow.FULLSCREEN_PREF.getBoolean() && LeControlCenter.getInstance().isCurrentExploreWindow()) {
            LeControlCenter.getInstance().getCurrentExploreWrapper().getWindow().enterMomentaryFullscreen();
        }
    }

    /**
     * Does nothing when there is no tab bar.
     */
    public void updateTitle(String content, int index) {
        if (tabBar != null) {
            tabBar.setTitleAt(content, index);
        }
    }

    public boolean isMenuShown() {
        return menuShowing;
    }

    /**
     * The mask fades out over 200 ms with no offset. Momentary fullscreen is left only in
     * onAnimationEnd of the slide, so it lasts until the slide has finished.
     */
    public void hideView(View view) {
        animation = getHideAnimation();
        view.setAnimation(animation);
        animation.start();
        view.setVisibility(View.GONE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        menuMask.setAnimation(alphaAnimation);
        alphaAnimation.start();
        menuMask.setVisibility(View.GONE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (ExploreWindow.FULLSCREEN_PREF.getBoolean() && LeControlCenter.getInstance().isCurrentExploreWindow()) {
                    LeControlCenter.getInstance().getCurrentExploreWrapper().getWindow().exitMomentaryFullscreen();
                }
            }
        });
    }

    /**
     * True while the bars are hidden for full screen.
     */
    public boolean isCollapsed() {
        return barsHidden;
    }

    /**
     * Needs both an existing panel and VISIBLE visibility.
     */
    public boolean isMultiWinShown() {
        return multiWinLayout != null && multiWinLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Same teardown as hideView but instant: clearAnimation cancels any running slide or fade, and
     * momentary fullscreen is left at once instead of after an animation.
     */
    public void hideViewImmediately(View view) {
        view.setVisibility(View.GONE);
        menuMask.setVisibility(View.GONE);
        view.clearAnimation();
        menuMask.clearAnimation();
        if (ExploreWindow.FULLSCREEN_PREF.getBoolean() && LeControlCenter.getInstance().isCurrentExploreWindow()) {
            LeControlCenter.getInstance().getCurrentExploreWrapper().getWindow().exitMomentaryFullscreen();
        }
    }

    /**
     * Counts only while menuShowing is true, so an animation running while the menu is closed
     * reports false. toggleMultiWin and handleBack use it to ignore input during a menu slide.
     */
    public boolean isAnimating() {
        return animation != null && !animation.hasEnded() && isMenuShown();
    }

    public void toggleMultiWin() {
        if (isAnimating()) {
            return;
        }

        if (isMultiWinShown()) {
            hideMultiWin();
        } else {
            showMultiWindow();
        }
    }

    /**
     * Closes the menu without animation first. Inserting the panel at the toolbar's index draws it
     * below the toolbar and every later child, and bringToFront then moves the title bar to the
     * end so it draws over the panel.
     */
    public void showMultiWindow() {
        hideMenuAndResetButton();
        int index = indexOfChild(toolbar);
        multiWinLayout = new MultiWindowView(getContext(), LeControlCenter.getInstance()
                .getWindowManager());
        addView(multiWinLayout, index);
        titleBar.bringToFront();
        showView(multiWinLayout);
        LeControlCenter.getInstance().getToolbarView().setMultiButtonSelected(true);
    }

    /**
     * Does nothing when no panel exists; otherwise the panel slides out and the toolbar's
     * multi-window button is deselected.
     */
    public void hideMultiWin() {
        if (multiWinLayout != null) {
            hideView(multiWinLayout);
            // The panel is removed and the reference dropped at once, so isMultiWinShown() is
            // false from here on while the hide animation is still playing.
            removeView(multiWinLayout);
            multiWinLayout = null;
            LeControlCenter.getInstance().getToolbarView().setMultiButtonSelected(false);
        }
    }

    /**
     * Closes any panel without animation, then refreshes the menu's login state, theme, init state
     * and ad info before it slides in and takes focus.
     */
    public void showMenu() {
        if (menu == null) return;
        hideMultiWinImmediately();
        menu.updateLoginState();
        menu.applyTheme();
        menu.onInit();
        menu.fetchAdInfo();
        showView(menu);
        menu.requestFocus();

        menuShowing = true;
    }

    public com.lenovo.browser.menu.MenuView getMenu() {
        return menu;
    }

    public MultiWindowView getMultiWinLayout() {
        return multiWinLayout;
    }

    /**
     * Returns 0 when there is no tab bar or it is hidden, for example during edit mode.
     */
    public int getTabHeight() {
        return tabBar != null && (tabBar.getVisibility() == View.VISIBLE) ?
                tabBar.getMeasuredHeight() : 0;
    }

    public com.lenovo.browser.titlebar.TitleBarView getTitlebarView() {
        return titleBar;
    }

    public NavigationBar getToolbarView() {
        return toolbar;
    }

    /**
     * Animated close that keeps the toolbar's menu button state. hideMenuAndResetButton closes
     * instantly and also deselects that button.
     */
    public void hideMenu() {
        hideView(menu);
        titleBar.getHideDelegate().reset();
        menuShowing = false;
    }

    public void hideMenuAndResetButton() {
        hideViewImmediately(menu);
        menuShowing = false;
        LeControlCenter.getInstance().getToolbarView().getMenuButton().setSelected(false);
        titleBar.getHideDelegate().reset();
    }

    public void hideMultiWinImmediately() {
        if (multiWinLayout != null) {
            hideViewImmediately(multiWinLayout);
            removeView(multiWinLayout);
            multiWinLayout = null;
            LeControlCenter.getInstance().getToolbarView().setMultiButtonSelected(false);
        }
    }

    /**
     * Pairs with the constructor's three subscriptions. Afterwards titleBar and toolbar are null,
     * so the container must not be measured or laid out again, because onMeasure and onLayout use
     * them without null checks.
     */
    public void release() {
        LeEventCenter.getInstance().unregisterObserver(this, 502);
        LeEventCenter.getInstance().unregisterObserver(this, 112);
        LeEventCenter.getInstance().unregisterObserver(this, 118);
        removeAllViews();
        if (titleBar != null) {
            titleBar.removeAll();
            titleBar = null;
        }
        if (toolbar != null) {
            toolbar.release();
            toolbar = null;
        }
    }

    /**
     * Returns true when the back press was consumed. The order is: a running menu slide swallows
     * the press, then the menu closes, then the panel closes, and otherwise false leaves the press
     * to the caller.
     */
    public boolean handleBack() {
        if (isAnimating()) {
            return true;
        } else {
            if (isMenuShown()) {
                hideMenu();
                return true;
            } else {
                if (isMultiWinShown()) {
                    hideMultiWin();
                    return true;
                } else {
                    return false;
                }

            }
        }
    }

    public void refresh() {
        if (tabBar != null) {
            tabBar.refreshTabs();
        }
    }

    /**
     * The toolbar enters fullscreen only when the panel is not shown, so it stays in place while
     * the panel is open.
     */
    public void hideBars() {
        barsHidden = true;
        if (titleBar != null) {
            titleBar.suspendLayout();
        }

        if (toolbar != null && !isMultiWinShown()) {
            toolbar.onEnterFullscreen();
        }

        if (tabBar != null) {
            tabBar.hide();
        }
    }

    /**
     * On a landscape pad showing the home window the title bar's layout stays suspended; the
     * toolbar and the tab bar are always restored.
     */
    public void showBars() {
        barsHidden = false;
        if (!isMultiWinActive() && titleBar != null) {
            titleBar.resumeLayout();
        }

        if (toolbar != null) {
            toolbar.onExitFullscreen();
        }

        if (tabBar != null) {
            tabBar.show();
        }
    }

    /**
     * Hiding the tab bar also makes getTabHeight return 0 and lets onLayout move the title bar up
     * to the status-bar inset.
     */
    public void onEnterEditMode() {
        toolbar.enterEditMode();
        if (tabBar != null) {
            tabBar.setVisibility(View.GONE);
        }
    }

    public void onExitEditMode() {
        toolbar.exitEditMode();
        if (tabBar != null) {
            tabBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The payload of event 118 must be a Boolean, because the cast unboxes it.
     */
    @Override
    public void onEventRecieved(int eventId, Object data) {
        switch (eventId) {
            case 118:
                boolean isMultiWinMode = (boolean) data;
                updateBars(isMultiWinMode);
                break;
            case 112:
            case 502:
                onConfigChanged();
                break;
        }
    }

    /**
     * Example: on a large screen with status-bar tint, a status-bar height of 60 and a tab bar of
     * 80 give the tab bar top 60 and the title bar top 140. With height 2000 and toolbar 150 the
     * toolbar top is 1850. The mask is always anchored at the top-left corner.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentTop = 0;
        if (DeviceUtils.isLargeScreen() && StatusBarHelper.statusBarTintEnabled) {
            currentTop = ViewUtils.getStatusBarHeight(getContext());
        }

        if (tabBar != null && tabBar.getVisibility() == View.VISIBLE) {
            ViewUtils.layoutAt(tabBar, 0, currentTop);
            currentTop += tabBar.getMeasuredHeight();
        }

        ViewUtils.layoutAt(titleBar, 0, currentTop);

        ViewUtils.layoutAt(menuMask, 0, 0);
        int tHeight = getMeasuredHeight() - toolbar.getMeasuredHeight();
        ViewUtils.layoutAt(toolbar, 0, tHeight);
        if (isPortraitPhone()) {
            layoutOverlays();
        } else {
            layoutChildren();
        }
    }

    /**
     * Every child gets the parent's specs unchanged, except the mask, whose height drops by the
     * toolbar's height while the toolbar is visible, so it ends above the toolbar (2000 − 150 =
     * 1850) and keeps the original mode. The container always takes the exact spec sizes, whatever
     * the mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (tabBar != null) {
            tabBar.measure(widthMeasureSpec, heightMeasureSpec);
        }

        titleBar.measure(widthMeasureSpec, heightMeasureSpec);
        toolbar.measure(widthMeasureSpec, heightMeasureSpec);

        int menuHeight = toolbar.getVisibility() == View.VISIBLE ?
                measuredHeight - toolbar.getMeasuredHeight() :
                measuredHeight;
        menuMask.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                menuHeight, MeasureSpec.getMode(heightMeasureSpec)));

        menu.measure(widthMeasureSpec, heightMeasureSpec);

        if (multiWinLayout != null)
            multiWinLayout.measure(widthMeasureSpec, heightMeasureSpec);


        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Both targets are null-checked, so this can be called after release.
     */
    public void setIsShowToolBarTag(boolean isShow) {
        if (null != toolbar) {
            toolbar.getToolbarContent().setIsShowTag(isShow);
        }
        if (null != menu) {
            menu.setIsShowTag(isShow);
        }
    }

    /**
     * A 0x66-alpha black overlay, about 40% opaque, that dims the content behind the menu or
     * panel. Being clickable, it consumes the touches that land on it.
     */
    private class MenuMaskView extends View {
        public MenuMaskView(Context context) {
            super(context);
            setTag("menu_mask_view");
            setClickable(true);
            setBackgroundColor(0x66000000);
        }

        /**
         * Fills whatever size it is given, so the height limit comes from the parent's onMeasure.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(
                    MeasureSpec.getSize(widthMeasureSpec),
                    MeasureSpec.getSize(heightMeasureSpec));
        }

        /**
         * Any finger lift runs handleBack, including the end of a drag, which closes the open menu
         * or panel. The super call still processes the event as a click.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    handleBack();
                    break;
            }
            return super.onTouchEvent(event);
        }
    }
}
