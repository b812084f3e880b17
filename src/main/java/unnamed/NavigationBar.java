/*
 * Hosts a single ToolbarView child at the theme's toolbar height and drives which of its buttons
 * are shown, enabled or selected. Button clicks and state application go to one of four
 * ToolbarListener handlers, chosen on each call by asking LeControlCenter which kind of window is
 * current. For explore windows, refreshNavState also sets the back and forward enabled state.
 * Visibility requests from fullscreen, IME events, mode switches and edit mode pass through
 * setToolbarVisibility, which weighs device type, orientation, multi-window mode and window state.
 * D-pad keys left unhandled by the children move focus within the bar, or up to the menu or
 * multi-window layout.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.utils.DisplayUtils;
import com.lenovo.browser.window.BaseWindow;
import com.lenovo.browser.window.HomeWindow;
import com.lenovo.browser.window.LeWindowWrapper;
import com.lenovo.webkit.LeWebView;

public class NavigationBar extends ViewGroup implements LeEventCenter.EventListener {

    /**
     * One handler per window kind, created once and kept for the bar's lifetime; getListener
     * chooses among them on each call.
     */
    private HomeToolbarHandler homeListener;

    private ExploreToolbarHandler exploreListener;

    private VideoHomeListener videoHomeListener;

    private UserHomeListener userHomeListener;

    /**
     * Set by enterEditMode and cleared by exitEditMode; while set, isToolbarHidden returns false
     * unless the multi-window check returns true first.
     */
    private boolean editMode;

    /**
     * Sole child view; set to null by release, so methods that reach it must not run after
     * release.
     */
    private ToolbarView toolbarContent;

    public NavigationBar(Context context) {
        super(context);

        setBackgroundColor(LeTheme.getColor("MainPage_BackgroundColor"));

        homeListener = new HomeToolbarHandler(getContext());
        exploreListener = new ExploreToolbarHandler(getContext());
        videoHomeListener = new VideoHomeListener(getContext());
        userHomeListener = new UserHomeListener(getContext());

        // These three IDs are exactly the cases onEventRecieved handles: 102 and 103 request GONE
        // and VISIBLE, and 1001 returns an explore window to home.
        LeEventCenter.getInstance().registerObserver(this, 102);
        LeEventCenter.getInstance().registerObserver(this, 103);
        LeEventCenter.getInstance().registerObserver(this, 1001);

        initToolbarContent();
    }

    /**
     * Applies the explore handler's state and then adjusts back and forward for an explore
     * wrapper, defers to the current handler for a home wrapper, and does nothing for a null or
     * other wrapper.
     */
    private void refreshNavState() {
        LeWindowWrapper current = LeControlCenter.getInstance().getCurrentWrapper();
        if (current == null) return;

        if (current instanceof LeExploreManager) {
            exploreListener.applyState(this);
            // In a new window the back button follows the explore manager's own history; when it
            // cannot go back, only back visibility is set and its enabled state is left as it was.
            if (current.getModel().isNewWindow()) {
                if (((LeExploreManager) current).canExploreGoBack()) {
                    showExploreButtons();
                    getBackButton().setEnabled(true);
                } else {
                    showBackOnly();
                }
            } else {
                showExploreButtons();
                if (!current.canGoBack()) {
                    getBackButton().setEnabled(false);
                } else {
                    getBackButton().setEnabled(true);
                }
            }

            // Forward is enabled exactly when the wrapper can go forward, whichever branch ran
            // above.
            if (current.canGoForward()) {
                getForwardButton().setEnabled(true);
            } else {
                getForwardButton().setEnabled(false);
            }
        } else if (current instanceof LeWindowWrapper.LeHomeWrapper) {
            notifyHome();
        }
    }



    /**
     * Returns true when the bar may take the visibility requested through setToolbarVisibility,
     * and false when it must be GONE; a null wrapper gives false.
     */
    private boolean isToolbarHidden() {
        LeWindowWrapper current = LeControlCenter.getInstance().getCurrentWrapper();
        if (current == null) return false;

        BaseWindow window = LeControlCenter.getInstance().getCurrentWrapper().getWindow();

        // Multi-window mode on a single display (API 24 and up) gives true, ahead of the edit-mode
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                LeMainActivity.currentActivity !=null&&LeMainActivity.currentActivity.isInMultiWindowMode()
                && !DisplayUtils.isMultiDisplay(getContext())) {
            return true;
        }
        boolean isPad = DeviceUtils.isPad(getContext());
        boolean matchHost = DeviceUtils.isHostMatched();
        // For pads and matched hosts, edit mode gives false, portrait gives true unless the window
        // is FULL, and landscape gives false for an ExploreWindow and true otherwise; e.g. a pad
        // in landscape on a HomeWindow gives true.
        if (isPad || matchHost) {
            if (editMode) {
                return false;
            }
            if (isPortrait()) {
                // A missing window is not fullscreen, so the toolbar is allowed.
                return window == null || window.getState() != BaseWindow.WindowState.FULL;
            } else if (window != null && (window instanceof ExploreWindow)) {
                return false;
            } else {
                return true;
            }
        } else {
           // Other devices need all of these: not a tablet, portrait, a non-null window, not edit
           // mode, and either a non-FULL state or a HomeWindow. E.g. a phone in portrait with a
           // FULL ExploreWindow gives false, so the bar is hidden, while the same in a HomeWindow
           // gives true.
           return !DeviceUtils.isTablet() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && window != null && (window.getState() != BaseWindow.WindowState.FULL || window instanceof HomeWindow) && !editMode;

        }
    }

    /**
     * Returns the theme's toolbar height, the same value onMeasure uses; the context argument does
     * not affect it.
     */
    public static int getToolbarHeight(Context context) {
        return ThemeDimens.getToolbarHeight();
    }



    private void initToolbarContent() {
        toolbarContent = new ToolbarView(getContext(), this);
        addView(toolbarContent);
    }

    /**
     * Multi-window on a single display counts as portrait even in landscape, matching the first
     * check of isToolbarHidden.
     */
    private boolean isPortrait() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                LeMainActivity.currentActivity !=null&&LeMainActivity.currentActivity.isInMultiWindowMode()
                && !DisplayUtils.isMultiDisplay(getContext())) {
            return true;
        }
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public ToolbarButton getButton(int id) {
        return toolbarContent.getButtonById(id);
    }

    /**
     * Detaches the child and drops the reference after clearing it.
     */
    public void release() {
        removeAllViews();

        toolbarContent.clearToolbar();
        toolbarContent = null;
    }

    /**
     * Applies vis only when isToolbarHidden returns true and otherwise forces GONE, so a GONE
     * request always ends GONE; value is used only as a log tag.
     */
    public void setToolbarVisibility(int vis, String value) {
        setVisibilityWithTag(!isToolbarHidden() ? View.GONE : vis, value);
    }


    /**
     * Routes the click to the handler for the current window; getListener returns null when no
     * window kind matches.
     */
    public void onButtonClick(ToolbarButton button, int id) {
        getListener().onButtonClick(button, id);

    }

    public void onPageLoaded(LeWebView view) {
        refreshNavState();
    }

    /**
     * When ChannelUtils judges the progress as loading, the stop button is shown; otherwise
     * forward is shown again.
     */
    public void onPageStateChanged(LeWebView view, int progress) {

        if (ChannelUtils.isLoading(progress)) {
            showStopButton();
        } else {
            showForwardButton();
        }
    }

    public void setMultiButtonSelected(boolean selected) {
        getMultiButton().setSelected(selected);
    }

    /**
     * Handles D-pad presses left unhandled by the children; only ACTION_DOWN is considered, so
     * other actions return false.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;

        boolean used = false;
        View view = null;
        View focus = this.findFocus();
        // When the bar itself holds focus, focus moves to button ID 3, the one getMenuButton
        // returns, and the key counts as handled.
        if (focus == this) {
            // focus the menu button
            ToolbarView tool = this.toolbarContent;
            getButton(3).requestFocus();
            return true;
        }
        switch (event.getKeyCode()) {
            // Up leaves the bar for the menu or the multi-window layout when one is shown;
            // otherwise it is not consumed.
            case KeyEvent.KEYCODE_DPAD_UP:
                used = true;
                BrowserContainer controlView = LeControlCenter.getInstance().getControlView();
                if (controlView == null) {
                    used = false;
                    break;
                }
                if (controlView.isMenuShown()) {
                    view = LeControlCenter.getInstance().getMenu();
                } else if (controlView.isMultiWinShown()) {
                    view = LeControlCenter.getInstance().getMultiWinLayout();
                } else {
                    used = false;
                }
                break;
            // Down is consumed with no target, so focus stays where it is.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                used = true;
                break;
            // Left and right search only among this bar's descendants; at an edge no view is found
            // and focus stays put.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                used = true;
                view = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_LEFT);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                used = true;
                view = FocusFinder.getInstance().findNextFocus(this, focus, View.FOCUS_RIGHT);
                break;
            default:
                break;
        }

        // A consumed key with no target re-requests focus on the view that already has it.
        if (!used) return used;
        if (view != null) {
            view.requestFocus();
        } else {
            focus.requestFocus();
        }

        return used;
    }

    public void onEnterFullscreen() {
        setToolbarVisibility(GONE, "enterfs");
    }

    public void onWindowAdded(int barMode) {
        toolbarContent.setMultiWindowNum(barMode);
    }

    /**
     * Sets visibility directly, with no isToolbarHidden check, and logs the value with its tag.
     */
    public void setVisibilityWithTag(int visibility, String tag) {
        super.setVisibility(visibility);
        Logger.log("cw test:" + visibility + "^tag:" + tag);
    }

    public void onExitFullscreen() {
        setToolbarVisibility(VISIBLE, "backfs");
    }

    public void onWindowRemoved(int style) {
        toolbarContent.updateMultiWindowNum(style);
    }

    public void notifyHome() {
        getListener().applyState(this);
    }

    /**
     * Children get the key first; the bar's own navigation runs only when they leave it unhandled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event) || handleKeyEvent(event);
    }

    public void onSwitchMode() {
        refreshNavState();
        setToolbarVisibility(VISIBLE, "switchmode");
    }

    public void refreshState() {
        refreshNavState();
    }

    /**
     * Same forward rule as refreshNavState, for callers that only need the forward button updated.
     */
    public void updateForwardButton() {
        if (LeControlCenter.getInstance().getCurrentWrapper().canGoForward()) {
            getForwardButton().setEnabled(true);
        } else {
            getForwardButton().setEnabled(false);
        }
    }


    public ToolbarButton getBackButton() {
        return toolbarContent.getBackButton();
    }

    public ToolbarButton getForwardButton() {
        return toolbarContent.getForwardButton();
    }

    public ToolbarButton getHomeButton() {
        return toolbarContent.getHomeButton();
    }

    /**
     * Checks in the order home, explore, video home, user home, and returns the first match or
     * null.
     */
    public ToolbarListener getListener() {
        if (LeControlCenter.getInstance().isCurrentHomeWindow()) {
            return homeListener;
        } else if (LeControlCenter.getInstance().isCurrentExploreWindow()) {
            return exploreListener;
        } else if (LeControlCenter.getInstance().isCurrentVideoHomeWindow()) {
            return videoHomeListener;
        } else if (LeControlCenter.getInstance().isCurrentUserHomeWindow()) {
            return userHomeListener;
        }
        return null;
    }


    public ToolbarButton getMenuButton() {
        return getButton(3);
    }

    public ToolbarView.MultiWindowButton getMultiButton() {
        return (ToolbarView.MultiWindowButton) toolbarContent.getMultiButton();
    }

    public ToolbarView getToolbarContent() {
        return toolbarContent;
    }

    public ToolbarButton getUserHomeButton() {
        return toolbarContent.getPersonButton();
    }

    public ToolbarButton getVideoHomeButton() {
        return toolbarContent.getVideoHomeButton();
    }

    /**
     * On non-tablets the stop button replaces both forward and video home; on tablets only forward
     * is made visible and stop is not touched.
     */
    public void showStopButton() {
        if (!DeviceUtils.isTablet()) {
            toolbarContent.getForwardButton().setVisibility(GONE);
            toolbarContent.getVideoHomeButton().setVisibility(GONE);
            toolbarContent.getStopButton().setVisibility(VISIBLE);
        } else {
            toolbarContent.getForwardButton().setVisibility(VISIBLE);
        }
    }

    /**
     * Hides stop only on non-tablets, then always shows forward and hides video home.
     */
    public void showForwardButton() {
        if (!DeviceUtils.isTablet()) {
            toolbarContent.getStopButton().setVisibility(GONE);
        }
        toolbarContent.getForwardButton().setVisibility(VISIBLE);
        toolbarContent.getVideoHomeButton().setVisibility(GONE);
    }

    /**
     * Differs from showExploreButtons only in leaving home and news-list visibility unchanged.
     */
    public void showBackOnly() {
        toolbarContent.getBackButton().setVisibility(VISIBLE);
        toolbarContent.getCloseButton().setVisibility(GONE);
    }

    public void showExploreButtons() {
        toolbarContent.getBackButton().setVisibility(VISIBLE);
        toolbarContent.getCloseButton().setVisibility(GONE);
        toolbarContent.getHomeButton().setVisibility(GONE);
        toolbarContent.getNewsListButton().setVisibility(GONE);
    }

    /**
     * The explore-to-home button is shown only on a single display, but the person button is
     * hidden in every case; enableToolbarItems clears the labels.
     */
    public void showExploreMode() {
        if (!DisplayUtils.isMultiDisplay(getContext())) {
            toolbarContent.getExploreToHomeButton().setVisibility(VISIBLE);
        }
        toolbarContent.getPersonButton().setVisibility(GONE);
        enableToolbarItems();
    }

    /**
     * Reverse of showExploreMode: explore-to-home hidden, person shown, labels reset.
     */
    public void showUserHomeMode() {
        toolbarContent.getExploreToHomeButton().setVisibility(GONE);
        toolbarContent.getPersonButton().setVisibility(VISIBLE);
        disableToolbarItems();
    }

    /**
     * Home and news modes each show one of the home and news-list buttons and hide the other, and
     * both hide back.
     */
    public void showHomeMode() {
        toolbarContent.getBackButton().setVisibility(GONE);
        toolbarContent.getNewsListButton().setVisibility(GONE);
        toolbarContent.getHomeButton().setVisibility(VISIBLE);
    }

    public void showNewsMode() {
        toolbarContent.getBackButton().setVisibility(GONE);
        toolbarContent.getHomeButton().setVisibility(GONE);
        toolbarContent.getNewsListButton().setVisibility(VISIBLE);
    }

    @Override
    public void onEventRecieved(int eventID, Object data) {
        switch (eventID) {
            case 102:
                setToolbarVisibility(View.GONE, "imeshow");
                break;
            case 103:
                setToolbarVisibility(VISIBLE, "imehide");
                break;
            // Hides popups at once, then sends the current wrapper to home; a null wrapper skips
            // the switch.
            case 1001:
                LeControlCenter.getInstance().hidePopupWithoutAnimation();
                LeWindowWrapper currentWrapper = LeControlCenter.getInstance().getCurrentWrapper();
                LeExploreManager appWrapper = (LeExploreManager) currentWrapper;
                if (appWrapper != null) {
                    appWrapper.switchToHome(false);
                }
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ViewUtils.layoutAt(toolbarContent, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int toolbarHeight = ThemeDimens.getToolbarHeight();
        setMeasuredDimension(widthSize, toolbarHeight);
        ViewUtils.measureView(toolbarContent, widthSize, toolbarHeight);
    }

    /**
     * Shows video home in place of forward and stop.
     */
    public void showVideoHomeMode() {
        toolbarContent.getForwardButton().setVisibility(GONE);
        toolbarContent.getStopButton().setVisibility(GONE);
        toolbarContent.getVideoHomeButton().setVisibility(VISIBLE);
    }

    public void enableToolbarItems() {
        toolbarContent.clearLabels();
    }

    public void disableToolbarItems() {
        toolbarContent.resetLabels();
    }

    /**
     * Requests GONE, which always ends GONE, before detaching; addButtons requests VISIBLE before
     * reattaching, subject to isToolbarHidden.
     */
    public void removeButtons() {
        setToolbarVisibility(GONE, "rmbtns");
        toolbarContent.detachButtons();
    }

    public void setIsShowRefreshTag(boolean show) {
        toolbarContent.setIsShowRefreshTag(false);
    }

    public void addButtons() {
        setToolbarVisibility(VISIBLE, "addbtns");
        toolbarContent.attachButtons();
    }

    /**
     * Hides through super.setVisibility directly, skipping the log and the visibility rules; the
     * flag then keeps later setToolbarVisibility calls at GONE except in the single-display
     * multi-window case.
     */
    public void enterEditMode() {
        editMode = true;
        super.setVisibility(GONE);
    }

    public void exitEditMode() {
        // The flag is cleared before requesting VISIBLE so that isToolbarHidden no longer sees
        // edit mode.
        editMode = false;
        setToolbarVisibility(View.VISIBLE, "exitEditMode");
    }

    /**
     * The multi-window and game buttons are shown one at a time: each of these two methods shows
     * one and hides the other.
     */
    public void showMultiWindowButton() {
        toolbarContent.getMultiButton().setVisibility(VISIBLE);
        toolbarContent.getGameButton().setVisibility(GONE);
    }

    public void showGameButton() {
        toolbarContent.getGameButton().setVisibility(VISIBLE);
        toolbarContent.getMultiButton().setVisibility(GONE);

    }
}
