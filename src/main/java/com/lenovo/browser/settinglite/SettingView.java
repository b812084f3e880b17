/*
 * Hosts the settings panel: a title bar on top, a gallery below it whose screen 0 is the grouped
 * item list, and a delete button bar along the bottom. An item event from SettingItem appends one
 * sub page (an option view or a detail page) to the gallery and scrolls to screen 1 after 100 ms.
 * Settling back on screen 0 removes that page and gives focus back to the selected item. The
 * title-bar back action, onClick, the panel callback's onBack and the title bar text all follow
 * the current gallery screen. Touch-downs are tested against the toggle buttons so that the panel
 * callback can claim back while such a touch is in progress. Event ids 112 and 98 are observed
 * from construction until clearListener is called.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.LeToggleButton;
import com.lenovo.browser.core.ui.LeGallery;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.explornic.ExploreWindow;
import com.lenovo.browser.framework.ui.ButtonBar;
import com.lenovo.browser.framework.ui.DialogBuilder;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.framework.ui.TitleBar;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.ThemeDimens;

import java.util.ArrayList;
import java.util.List;

import unnamed.ControlCenterPanel;

public class SettingView extends BaseContainer implements View.OnClickListener, LeEventCenter.EventListener, LeGallery.LeGalleryListener, SettingItem.ItemEventListener {

    /**
     * Title for a detail page, copied from the item's state in onItemEvent and used by
     * onScreenChanged when the page left is not an option view.
     */
    private String title;
    private TitleBar titleBar;
    private LeGallery pager;
    private GroupedSettingView itemList;
    private ButtonBar clearButton;

    /**
     * Action run when the clear dialog is confirmed; while it is null, confirming does nothing.
     */
    SafeRunnable doRunnable;

    /**
     * Toggle buttons found under the main item list at construction time; hitTestClickable checks
     * only these, so buttons on sub pages added later are not included.
     */
    private List<LeToggleButton> clickableViews;

    /**
     * Set by a touch-down that lands on a collected toggle button and cleared on up or cancel;
     * while set, the panel callback reports back as handled.
     */
    private boolean touchInside;

	//需要显示的当前选中菜单项
    SettingItem selectedItem;
    /**
     * Option view in the sub screen; onScreenChanged reads its title and onScreenSettled removes
     * it from the gallery.
     */
    private OptionView subPage;
    private SettingPage detailPage;

    /**
     * This registers itself as the single static SettingItem event listener, so a later
     * SettingView replaces this one. clearListener() undoes the registration.
     */
    public SettingView(Context context, List<SettingItem> items) {
        // initViews must run before collectClickableViews, because the walk starts at itemList,
        // which initViews creates.
        super(context);
        setTag("setting_view");
        SettingItem.setEventListener(this);

        // Both ids are handled in onEventRecieved and are unregistered again in clearListener.
        LeEventCenter.getInstance().registerObserver(this, 112);
        LeEventCenter.getInstance().registerObserver(this, 98);

        initViews(items);

        clickableViews = new ArrayList<LeToggleButton>();
        collectClickableViews(itemList);

        updateBackground();
    }
    
    /**
     * Depth-first walk. A LeToggleButton that is also a ViewGroup is added itself, and its
     * descendants are searched too.
     */
    private void collectClickableViews(ViewGroup parent) {
        // Example: a list holding a row that holds a toggle adds the toggle on the second level of
        // recursion, and then also searches inside the toggle if it is a ViewGroup.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof LeToggleButton) {
                clickableViews.add((LeToggleButton) child);
            }
            if (child instanceof ViewGroup) {
                collectClickableViews((ViewGroup) child);
            }
        }
    }

    private void initViews(List<SettingItem> items) {
        titleBar = new StatusBarView(getContext(), getResources().getString(R.string.settings));
        titleBar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
            	// Hides the delete bar first, then goes back one level: from the sub screen to the
            	// main list, or out of full screen when the main list is already shown.
            	setClearVisible(false);
                if (isSubScreenShown()) {
                    showMainScreen();
                } else {
                    LeControlCenter.getInstance().exitFullScreen();
                }
            }
        });
        addView(titleBar);

        pager = new LeGallery(getContext());
        // Screen changes and settles are reported back to this view through the gallery listener
        // methods below.
        pager.setGalleryListener(this);
        pager.init();
        addView(pager);

        // init main page
        itemList = new GroupedSettingView(getContext(), items);
        // The main list is the gallery's first child, so screen 0 is always the list and
        // isSubScreenShown treats screen 1 as the sub page.
        pager.addView(itemList);

        ButtonBar.OnButtonClickListener listener = new ButtonBar.OnButtonClickListener() {
            @Override
            public void onButtonClick(int id) {
                showClearDialog();
            }
        };
        // A bar with a single delete button; any button click opens the confirmation dialog.
        clearButton = new ButtonBar(getContext(), 1, R.string.common_delete, 0, 0, listener) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                // Child views get the key first; only keys they leave unconsumed, with focus on a
                // direct child of the bar, are handled here.
                boolean res = super.dispatchKeyEvent(event);
                if (res) {
                    return res;
                }

                try {
                    View view = findFocus();
                    if (indexOfChild(view) >= 0) {
                        switch (event.getKeyCode()) {
                            // down
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                // Down is consumed so focus does not move past the bar.
                                return true;
                            // up
                            case KeyEvent.KEYCODE_DPAD_UP: {
                                // On screen 1, Up moves focus to the sub page and falls through
                                // the empty Left case into Right, returning true; on screen 0 it
                                // breaks and the key is returned unhandled.
                                if (pager.getCurScreen() == 1) {
                                    View current = pager.getChildAt(pager.getCurScreen());
                                    current.requestFocus();
                                } else break;
                            }
                            // left
                            case KeyEvent.KEYCODE_DPAD_LEFT: {
                            }
                            // right
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                return true;
                            default:
                                break;
                        }
                    }

                } catch (Exception e) {
                    // Any failure while resolving focus is logged, and the key is then reported as
                    // not handled.
                    Logger.error(e);
                }

                return false;
            }
        };
        // The bar starts hidden; setClearVisible shows it.
        clearButton.setVisibility(View.GONE);
        addView(clearButton);
        setClearButtonVisible(false);
    }

    /**
     * Compares raw screen coordinates with each toggle's screen bounds using strict inequalities,
     * so for a toggle spanning x 100 to 300, x = 150 is inside but x = 100 is not.
     */
    private boolean hitTestClickable(int x, int y) {
        for (LeToggleButton clickableView : clickableViews) {
            if (x > ViewUtils.getScreenX(clickableView) && x < ViewUtils.getScreenRight(clickableView) &&
                    y > ViewUtils.getScreenY(clickableView) && y < ViewUtils.getScreenBottom(clickableView)) {
                return true;
            }
        }
        return false;
    }

    private void updateBackground() {
        LeThemeManager themeManager = LeThemeManager.getInstance();
        // A custom theme uses the feature wallpaper; otherwise the night theme uses a fixed dark
        // grey and the other themes use the themed settings colour.
        if (themeManager.isCustomTheme()) {
            LeTheme.setFeatureWallpaper(this);
        } else {
            int color;
            if (themeManager.isNightTheme()) {
                color = Color.parseColor("#101010");
            } else {
                color = LeTheme.getColor("Settings_SettingView_BackgroundColor");
            }
            setBackgroundColor(color);
        }
    }
    
	/*
	 * 干掉首界面以外的其余子界面
	 * 谨慎修改！避免删除多了，或删除错了！
	 */
    private void removeOtherPages() {
        if (pager != null) {
            // Starts at index 1 so that the main list in slot 0 is never removed; any child from
            // there on that is not the main list is removed.
            int pagerCount = pager.getChildCount();
            for (int i = 1; i < pagerCount; i++) {
                if(itemList != pager.getChildAt(i)){//不是首界面的GroupedSettingView，那就干掉
                	pager.removeViewAt(i);
                }
            }
        }
    }

    /**
     * Confirming runs doRunnable if one has been set; cancelling does nothing here.
     */
    private void showClearDialog() {
        String title = getResources().getString(R.string.settings_clear_data_or_not);
        DialogBuilder builder = new DialogBuilder(getContext(), title);
        builder.setPositiveText(getResources().getString(R.string.settings_clear));
        builder.setDialogListener(new DialogBuilder.DialogListener() {
            @Override
            public void onConfirm() {
                if (null != doRunnable) {
                    doRunnable.runSafely();
                }
            }
        });
        builder.showWithAnimation();
    }

    private void showSubPageDelayed() {
        // Acts only when screen 1 is already current, and scrolls to it again after the same 100
        // ms delay that the item events use.
        if (isSubScreenShown()) {
            postDelayed(new SafeRunnable() {
                @Override
                public void runSafely() {
                    pager.scrollToScreen(1);
                }
            }, 100);
        }
    }

    /**
     * Once the panel is shown, isShowSettingView is true and afterShow is posted 50 ms later; on
     * leaving, the page below is entered from it: the pending changes are handed on and
     * isShowSettingView is false again.
     */
    public ControlCenterPanel.FeatureEntryCallback createFeatureEntryCallback(final SafeRunnable afterShow) {
        return new ControlCenterPanel.PlaybackControlsAdapter() {

            @Override
            public void onExit(View from) {
                // When leaving the panel in full-screen mode over the explore window, the status
                // bar is hidden again.
                if (ExploreWindow.FULLSCREEN_PREF.isEnabled() && LeControlCenter.getInstance().isCurrentExploreWindow()) {
                    LeControlCenter.getInstance().hideStatusBar();
                }
                // Every item on the main list is told to commit its pending change before the flag
                // is cleared.
                if (null != itemList.items) {
                    for (SettingItem item : itemList.items) {
                        item.notifyPendingChange();
                    }
                }
                LeSettingManager.isShowSettingView = false;
            }

            @Override
            public boolean isDismissible() {
                return true;
            }

            @Override
            public boolean handlesBack() {
                // Back is reported as handled while a touch that began on a toggle is in progress,
                // or whenever a screen above 0 is current; only on the idle main list does the
                // panel get to handle back itself.
                if (touchInside) {
                    return true;
                }

                int curScreen = pager.getCurScreen();
                return curScreen > 0;
            }

            @Override
            public void onShown() {
                super.onShown();
                if (null != afterShow) {
                    // afterShow runs 50 ms later through this view's message queue, not inside
                    // onShown.
                    postDelayed(afterShow, 50);
                }
                LeSettingManager.isShowSettingView = true;
            }

            public boolean isSubScreenShown() {
                return SettingView.this.isSubScreenShown();
            }

            @Override
            public void onBack() {
                // Hides the delete bar and scrolls the gallery back to the main list.
                setClearVisible(false);
                showMainScreen();
            }

        };
    }

    /**
     * 清除数据监听器
     */
    public void clearListener() {
        // Clears the static SettingItem listener even if a newer SettingView has since registered
        // itself.
        SettingItem.setEventListener(null);
        LeEventCenter.getInstance().unregisterObserver(this, 112);
        LeEventCenter.getInstance().unregisterObserver(this, 98);
    }

    @Override
    public void onScrollStart(int screen) {
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    /**
     * Screen 0 always shows the generic settings title; leaving an option view uses that option's
     * title; any other case uses the saved detail-page title.
     */
    @Override
    public void onScreenChanged(View from, int screen) {
	    //控制面板中title的显示的文字在这里修改
        if (screen == 0) {
            titleBar.setTitle(getResources().getString(R.string.common_setting));
        } else if (subPage != null && from instanceof OptionView) {
            titleBar.setTitle(subPage.optionData.title);
        } else {
            titleBar.setTitle(title);
        }
    }

    @Override
    public void onItemEvent(SettingItem item, OptionView optionView) {
        // The item and the page are recorded first, then older sub pages are removed, so the new
        // page becomes the gallery's second child and screen 1.
        selectedItem = item;
        subPage = optionView;
        removeOtherPages();
        // Reaching the bottom edge of the option list moves focus down to the delete bar and
        // reports the edge as handled.
        subPage.setListener(new OptionView.BottomEdgeListener() {
            @Override
            public boolean onBottomEdge() {
                clearButton.requestFocus(View.FOCUS_DOWN);
                return true;
            }
        });
        pager.addView(subPage);
        // The scroll is posted with a 100 ms delay rather than run directly after addView.
        postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                pager.scrollToScreen(1);
            }
        }, 100);
    }

    @Override
    public void onItemEvent(SettingItem item, SettingPage detailPart) {
        selectedItem = item;
        // Same order as the option-view overload; this variant also saves the item's title for
        // onScreenChanged.
        detailPage = detailPart;
        removeOtherPages();
        pager.addView(detailPart);
        // The title is saved here because onScreenChanged reads it for non-option pages.
        title = item.state.title;
        postDelayed(new SafeRunnable() {
            @Override
            public void runSafely() {
                pager.scrollToScreen(1);
            }
        }, 100);
    }

    public void setClearVisible(boolean visible) {
        // Shows or hides the whole bar, while setClearButtonVisible toggles only the bar's child
        // with id 0.
        clearButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void dismissItems() {
        // Resets every item on the main list; a null item list is skipped.
        if (null != itemList.items) {
            for (SettingItem item : itemList.items) {
                item.reset();
            }
        }
    }

    @Override
    public void onScreenSettled(View from, int screen) {
        if (screen == 0) {
            setClearButtonVisible(false);
            setClearVisible(false);
            // selectedItem is set only in onItemEvent, so returning to screen 0 expects an item
            // event to have happened first.
            selectedItem.view.requestFocus();
            // Both kinds of sub page are removed, then removeOtherPages clears any other extra
            // child.
            pager.removeView(subPage);
			pager.removeView(detailPage);
			removeOtherPages();
        }
    }

    public void setClearButtonVisible(boolean visible) {
        (visible ? clearButton.findViewById(0): clearButton.findViewById(0)).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
	* 设置清除数据按钮是否可用
	*/
    public void setClearActionEnabled(boolean enabled) {
        (enabled ? clearButton.findViewById(0) : clearButton.findViewById(0)).setEnabled(enabled);
    }

    public void showMainPage() {
        setClearVisible(false);
        // Uses setToScreen, while showMainScreen uses scrollToScreen.
        pager.setToScreen(0);
    }

    public boolean isSubScreenShown() {
        // Screen 1 is the only screen that holds a sub page.
        return pager.getCurScreen() == 1;
    }

    /**
     * 确认触摸事件在条目范围内
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A second finger going down is consumed here and never reaches the children.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
            return true;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Raw coordinates are used because hitTestClickable compares them with screen
                // positions.
                boolean inside = hitTestClickable((int) ev.getRawX(), (int) ev.getRawY());
                touchInside = inside;
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                touchInside = false;
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void showMainScreen() {
        pager.scrollToScreen(0);
    }

    public void setDoRunnable(SafeRunnable doRunnable) {
        this.doRunnable = doRunnable;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Id 0 behaves like the title-bar back action, but afterwards it hides the bar's
            // button with id 0 instead of the whole bar.
            case 0: {
                if (isSubScreenShown()) {
                    showMainScreen();
                } else {
                    LeControlCenter.getInstance().exitFullScreen();
                }
                setClearButtonVisible(false);
                break;
            }
            default:
                break;
        }
    }

    SettingItemStateView.ItemListener itemListener;

    public void setItemListener(SettingItemStateView.ItemListener listener) {
        itemListener = listener;
    }

    /**
     * Event 112 re-scrolls to an already shown sub page. Event 98 pushes pending changes to every
     * item, the same as leaving the panel.
     */
    @Override
    public void onEventRecieved(int eventId, Object object) {
        switch (eventId) {
            // The event is ignored unless the sub screen is already current.
            case 112: {
                showSubPageDelayed();
                break;
            }

            case 98: {
                // Commits pending changes on every item, as onExit does when the panel is left.
                if (null != itemList.items) {
                    for (SettingItem item : itemList.items) {
                        item.notifyPendingChange();
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int titleHeight = titleBar.getMeasuredHeight();
        // The gallery starts directly below the title bar's measured height; the delete bar is
        // aligned to the bottom edge of this view.
        ViewUtils.layoutAt(pager, 0, titleHeight);
        ViewUtils.layoutAt(titleBar, 0, 0);
        int height = getMeasuredHeight() - clearButton.getMeasuredHeight();
        ViewUtils.layoutAt(clearButton, 0, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Title bar and delete bar are measured at full width with a height spec of 0.
        ViewUtils.measureView(titleBar, width, 0);
        ViewUtils.measureView(clearButton, width, 0);
        // Example: a height of 1920, a title-bar height of 144 and a 72-pixel status bar on KitKat
        // or later leave 1704 for the gallery.
        int contentHeight = height - ThemeDimens.getTitlebarHeight();
        if (StatusBarHelper.isKitKatOrLater()) {
            int statusBarHeight = ViewUtils.getStatusBarHeight(LeMainActivity.currentActivity);
            contentHeight -= statusBarHeight;
        }
        ViewUtils.measureView(pager, width, contentHeight);
    }

    @Override
    public void onThemeChanged() {
        updateBackground();
    }

}
