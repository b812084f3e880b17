/*
 * Hosts one LeToolbarContent child, sizes it to the full width and the theme toolbar height, and
 * keeps its back, close, forward, refresh and stop buttons in step with the current window.
 * Visibility requests go through updateVisibility, which forces GONE unless shouldShowToolbar
 * allows the requested state, and the keyboard events 102 and 103 from LeEventCenter reuse that
 * path. Button clicks and attach notices go to the home or explore bridger, picked per call from
 * whether the current window is home. Key events that no child consumes fall through to
 * handleKeyEvent, which moves D-pad focus among the toolbar buttons or up to an open menu or
 * multi-window panel.
 */
package com.lenovo.browser.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.center.LeEventCenter.EventListener;
import com.lenovo.browser.core.LePrimitiveType;
import unnamed.PrefValue;
import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.DeviceUtils;
import com.lenovo.browser.core.utils.ChannelUtils;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.framework.LeControlView;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.window.LeHomeWindow;
import com.lenovo.browser.window.LeWindow;
import com.lenovo.browser.window.LeWindowWrapper;
import com.lenovo.webkit.LeWebView;

public class LeToolbarView extends ViewGroup implements EventListener {
    private LeToolbarContent toolbarContent;
    /**
     * Field initializers run after super(context), so getContext() already returns the
     * constructor's context here.
     */
    private LeHomeToolbarBridger homeBridger = new LeHomeToolbarBridger(getContext());
    private LeExploreToolbarBridger exploreBridger = new LeExploreToolbarBridger(getContext());
    /**
     * Set by enterEditMode and cleared by exitEditMode; while true, shouldShowToolbar returns
     * false, so every updateVisibility call yields GONE.
     */
    private boolean editMode;
    public PrefValue isShowTagPref;

    public LeToolbarView(Context context) {
        super(context);
        // Events 102 and 103 are handled in onEventRecieved, which hides or re-shows the toolbar.
        LeEventCenter.getInstance().registerObserver(this, 102);
        LeEventCenter.getInstance().registerObserver(this, 103);

        initViews();
    }

    /**
     * The context argument is not used; the height comes from ThemeDimens alone.
     */
    public static int getToolbarHeight(Context context) {
        return ThemeDimens.getToolbarHeight();
    }


    private void initViews() {
        toolbarContent = new LeToolbarContent(getContext(),this);
        // The preference must exist before isShowTag() reads it on the next lines; its default is
        // false.
        isShowTagPref = new PrefValue(LePrimitiveType.BOOLEAN, "toolbar_is_show_tag", false);
        // The tag is turned on only when ApkUtils allows it and the stored preference is still
        // false.
        if(ApkUtils.shouldShowTag()){
            if(!isShowTag()){
                toolbarContent.setIsShowTag(true);
            }
        }
        // Added as the only child; onMeasure and onLayout size and place only this view.
        addView(toolbarContent);
    }

    /**
     * With no current wrapper nothing changes. An explore window shows back, enabled, when its
     * explore history can go back, and otherwise swaps back for close. Any other window always
     * shows back, enabled only when it can go back. Forward always mirrors canGoForward.
     */
    private void updateNavButtons() {
        LeWindowWrapper current = LeControlCenter.getInstance().getCurrentWrapper();

        if (current == null) {
            return;
        }

        if (current.getModel().isExplore()) {
            // The cast relies on wrappers whose model reports isExplore being LeExploreManager
            // instances.
            LeExploreManager mgr = (LeExploreManager) current;
            if (mgr.canExploreGoBack()) {
                showBackButton();
                getBackButton().setEnabled(true);
            } else {
                showCloseButton();
            }
        } else {
            showBackButton();

            if (current.canGoBack()) {
                getBackButton().setEnabled(true);
            } else {
                getBackButton().setEnabled(false);
            }
        }

        if (current.canGoForward()) {
            getForwardButton().setEnabled(true);
        } else {
            getForwardButton().setEnabled(false);
        }
    }

    // Shown only in portrait on regular screens, outside fullscreen (except home) and edit mode.
    private boolean shouldShowToolbar() {
        boolean ret = false;

        LeWindowWrapper current = LeControlCenter.getInstance().getCurrentWrapper();
        if (current != null) {
            LeWindow window = current.getWindow();

            // A large screen or landscape orientation returns false whatever the window state.
            if (!DeviceUtils.isLargeScreen() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // A home window keeps the toolbar even in the FULL state; other windows need a
                // non-FULL state, and edit mode must be off.
                if ((window != null) && (window.getState() != LeWindow.STATES.FULL || (window instanceof LeHomeWindow)) && !editMode) {
                    ret = true;
                }
            }
        }

        return ret;
    }

    public ToolbarButton getButton(int which) {
        return toolbarContent.getButtonById(which);
    }

    /**
     * The requested value applies only when shouldShowToolbar passes: updateVisibility(VISIBLE,
     * "imehide") in landscape still gives GONE. The tag reaches setVisibilityInternal, which does
     * not use it.
     */
    public void updateVisibility(int visible, String tag) {
        setVisibilityInternal(shouldShowToolbar() ? visible : View.GONE, tag);
    }

    /**
     * The listener is resolved at click time, so the same button reports to the home bridger on
     * the home window and the explore bridger elsewhere.
     */
    public void onButtonClick(ToolbarButton v, int which) {
        getListener().onToolbarButtonClick(v, which);
    }

    public void onWebViewChanged(LeWebView newWebView) {
        updateNavButtons();
    }

    public void onLoadingStateChanged(LeWebView view, int state) {
        if (ChannelUtils.isLoading(state)) {
            updateLoadingButtons();
        } else {
            updateLoadDoneButtons();
        }
    }

    public void setMultiWindowSelected(boolean selected) {
        getMultiButton().setSelected(selected);
    }

    public boolean isShowTag(){
        return isShowTagPref.getBoolean();
    }

    /**
     * Only ACTION_DOWN is handled. If the toolbar itself holds focus, focus moves to the menu
     * button. Left and right move to the next focusable view inside this toolbar. Down is consumed
     * without moving. Up is consumed only when the menu or multi-window panel is showing, and
     * focus moves there.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        boolean bConsume = false;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            View focusedView = findFocus();
            if (focusedView == this) {
                getButton(3).requestFocus();
                bConsume = true;
            } else {
                View nextFocus = null;

                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        nextFocus = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_LEFT);
                        bConsume = true;
                        break;

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        nextFocus = FocusFinder.getInstance().findNextFocus(this, focusedView, View.FOCUS_RIGHT);
                        bConsume = true;
                        break;

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        bConsume = true;
                        break;

                    case KeyEvent.KEYCODE_DPAD_UP:
                        nextFocus = null;
                        LeControlView control = LeControlCenter.getInstance().getControlView();
                        if (control != null) {
                            if (control.isMenuShowing()) {
                                bConsume = true;
                                nextFocus = LeControlCenter.getInstance().getMenu();
                            } else if (control.isMultiWinShowing()) {
                                bConsume = true;
                                nextFocus = LeControlCenter.getInstance().getMultiWinLayout();
                            }
                        }
                        break;
                }

                // When a consumed key finds no target, the focused view requests focus again, so
                // focus stays in the toolbar.
                if (bConsume) {
                    if (nextFocus != null) {
                        nextFocus.requestFocus();
                    }else {
                        focusedView.requestFocus();
                    }
                }
            }
        }

        return bConsume;
    }

    /**
     * Leaves toolbarContent null, and nearly every other method dereferences it, so this must be
     * the last call on the view.
     */
    public void release() {
        removeAllViews();

        toolbarContent.clearViews();
        toolbarContent = null;
    }

    public void setContentMode(int mode) {
        toolbarContent.setMultiWindowNum(mode);
    }

    /**
     * Sets visibility directly and skips the shouldShowToolbar check; the tag only labels the
     * caller.
     */
    public void setVisibilityInternal(int visibility, String tag) {
        super.setVisibility(visibility);
    }
    public void hideForFullscreen() {
        updateVisibility(View.GONE, "enterfs");
    }
    public void setContentState(int state){
        toolbarContent.updateMultiWindowNum(state);
    }
    public void restoreFromFullscreen() {
        updateVisibility(View.VISIBLE, "backfs");
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children see the key first; handleKeyEvent runs only when none consumed it.
        return super.dispatchKeyEvent(event) || handleKeyEvent(event);
    }


    public ToolbarButton getBackButton() {
        return toolbarContent.getBackButton();
    }
    public ToolbarButton getForwardButton(){
        return toolbarContent.getForwardButton();
    }
    public LeToolbarListener getListener() {
        return LeControlCenter.getInstance().isCurrentHomeWindow() ? homeBridger : exploreBridger;
    }
    public ToolbarButton getMenuButton(){
        // Id 3 is also the default focus target in handleKeyEvent.
        return getButton(3);
    }
    public LeToolbarContent.LeMultiWindowButton getMultiButton(){
        return (LeToolbarContent.LeMultiWindowButton) toolbarContent.getMultiButton();
    }
    public ToolbarButton getRefreshButton(){
        return toolbarContent.getRefreshButton();
    }
    public LeToolbarContent getToolbarContent() {
        return toolbarContent;
    }


    public void onToolbarAttached() {
        getListener().onToolbarChanged(this);
    }

    public void onSwitchMode() {
        updateNavButtons();
        updateVisibility(VISIBLE, "switchmode");
    }

    public void refreshNavState() {
        updateNavButtons();
    }

    public void updateForwardButton() {
        // Unlike updateNavButtons, there is no null check, so callers need a current wrapper.
        if (LeControlCenter.getInstance().getCurrentWrapper().canGoForward()) {
            getForwardButton().setEnabled(true);
        }else {
            getForwardButton().setEnabled(false);
        }

    }

    /**
     * On large screens the forward button stays visible and refresh is hidden; on other screens
     * forward and refresh are hidden and stop is shown.
     */
    public void updateLoadingButtons() {
        if (DeviceUtils.isLargeScreen()) {
            getRefreshButton().setVisibility(View.GONE);
            getForwardButton().setVisibility(View.VISIBLE);
        } else {
                 toolbarContent.getForwardButton().setVisibility(View.GONE);
                 toolbarContent.getRefreshButton().setVisibility(View.GONE);
                 toolbarContent.getStopButton().setVisibility(View.VISIBLE);
        }
    }

    public void updateLoadDoneButtons() {
        // On the home window, back is disabled once loading ends, whatever the history.
        LeWindow window = LeControlCenter.getInstance().getCurrentShowingWindow();
        if (window != null && window instanceof LeHomeWindow) {
            toolbarContent.getBackButton().setEnabled(false);
        }
        if (DeviceUtils.isLargeScreen()) {
            toolbarContent.getRefreshButton().setVisibility(View.GONE);
            toolbarContent.getForwardButton().setVisibility(View.VISIBLE);
        } else {
                 toolbarContent.getStopButton().setVisibility(View.GONE);
                 toolbarContent.getRefreshButton().setVisibility(View.GONE);
                 toolbarContent.getForwardButton().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces stop and forward with refresh and re-enables back.
     */
    public void showRefreshButton() {
        toolbarContent.getBackButton().setEnabled(true);

        toolbarContent.getStopButton().setVisibility(View.GONE);
        toolbarContent.getForwardButton().setVisibility(View.GONE);
        toolbarContent.getRefreshButton().setVisibility(View.VISIBLE);
    }

    public void showCloseButton() {
        toolbarContent.getBackButton().setVisibility(View.GONE);
        toolbarContent.getCloseButton().setVisibility(View.VISIBLE);
    }

    public void showBackButton() {
        toolbarContent.getBackButton().setVisibility(View.VISIBLE);
        toolbarContent.getCloseButton().setVisibility(View.GONE);
    }

    public void removeButtons() {
        // Visibility is updated before the content buttons are hidden; addButtons uses the same
        // order.
        updateVisibility(View.GONE, "rmbtns");
        toolbarContent.hideButtons();
    }

    public void addButtons() {
        updateVisibility(View.VISIBLE, "addbtns");
        toolbarContent.showButtons();
    }

    @Override
    public void onEventRecieved(int type, Object data) {
        switch (type) {
            // Event 102 hides the toolbar and 103 asks for VISIBLE, which still needs
            // shouldShowToolbar to pass.
            case 102:
                updateVisibility(View.GONE, "imeshow");
                break;

            case 103:
                updateVisibility(View.VISIBLE, "imehide");
                break;
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The child is placed at the origin; its size comes from onMeasure.
        ViewUtils.layoutAt(toolbarContent, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width comes from the spec whatever its mode; height ignores heightMeasureSpec and always
        // equals the theme toolbar height.
        int wid = MeasureSpec.getSize(widthMeasureSpec);

        int hi = ThemeDimens.getToolbarHeight();
        setMeasuredDimension(wid, hi);

        ViewUtils.measureView(toolbarContent, wid, hi);
    }

    public void enterEditMode() {
        editMode = true;
        // Hides directly, bypassing updateVisibility; the editMode flag keeps later
        // updateVisibility calls at GONE.
        super.setVisibility(View.GONE);
    }

    public void exitEditMode() {
        editMode = false;
        // The toolbar reappears only if orientation, screen size and window state also allow it.
        updateVisibility(View.VISIBLE, "exitEditMode");
    }

    public void setIsShowRefreshTag(boolean isShowRefreshTag) {
        // The argument is ignored; false is always passed on.
        toolbarContent.setIsShowRefreshTag(false);
    }
}
