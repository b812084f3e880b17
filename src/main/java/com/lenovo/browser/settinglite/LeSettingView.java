/*
 * Runs the settings screen as a paged gallery. Page 0 is the list of items. An option or
 * self-handled item adds its detail view as another page, and the gallery scrolls to it 100 ms
 * later. The title bar sits above the gallery, and an edit toolbar, hidden at first, sits at the
 * bottom. The back action, the panel callback and onClick each scroll back to page 0 from a detail
 * page, or else leave full screen. When page 0 settles, the detail views are removed and focus
 * returns to the item that opened them. Each touch-down records whether it hit a toggle, so the
 * panel can block its gestures during that press.
 */
package com.lenovo.browser.settinglite;

import android.content.Context;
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
import com.lenovo.browser.core.ui.LeGallery;
import com.lenovo.browser.core.ui.LeToggleButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.explornic.LeExploreWindow;
import unnamed.ControlCenterPanel;
import com.lenovo.browser.framework.ui.LeEditToolBar;
import com.lenovo.browser.framework.ui.TitleBar;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.framework.ui.LeSimpleDialog;
import com.lenovo.browser.framework.ui.LeSimpleDialog$OnClickListener;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.StatusBarHelper;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.LeThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for gallery paging, setting items, clicks and event-center events, so every
 * move between the list and a detail page passes through this view.
 */
public class LeSettingView extends LeView implements View.OnClickListener, LeEventCenter.EventListener,
        LeGallery.LeGalleryListener, LeSettingItem.LeItemListener {

    /**
     * Its title is rewritten on every page change by onScreenChanged.
     */
    private TitleBar titlebar;
    /**
     * Detail-page title, set only in onSelfHandleClick from the clicked item's model; it stays
     * null until such a click happens.
     */
    private String title;
    LeGallery gallery;

    LeEditToolBar toolBar;
    LeSettingContentView contentView;
    private LeOptionView optionView;
    private LeSelfHandleView selfHandleView;
    /**
     * Runs when the reset dialog's positive button is pressed; if unset, that press does nothing.
     */
    SafeRunnable doRunnable;
    LeItemView.LeItemViewListener itemListener;
    /**
     * True from an ACTION_DOWN inside a toggle button until the next UP or CANCEL;
     * shouldBlockGesture reads it.
     */
    boolean inToggleButton;
    /**
     * Holds the LeToggleButton instances found under contentView at construction; it is filled
     * only once.
     */
    private List toggleButtons;

    /**
     * The item whose detail page was opened most recently; its view regains focus when page 0
     * settles.
     */
    LeSettingItem currentItem;

    /**
     * Registers itself as the single static LeSettingItem listener and as an observer of event
     * 112; release() clears the item listener and removes the event observer.
     */
    public LeSettingView(Context context, List items) {
        super(context);

        setTag("setting_view");

        LeSettingItem.setListener(this);
        LeEventCenter.getInstance().registerObserver(this, 112);
        initViews(items);
        toggleButtons = new ArrayList();
        // Must follow initViews, because contentView is created there.
        collectToggleButtons(contentView);

        applyTheme();
    }

    /**
     * Depth-first walk: a toggle that is also a ViewGroup is both added and searched further.
     */
    private void collectToggleButtons(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View subView = viewGroup.getChildAt(i);
            if (subView instanceof LeToggleButton) {
                toggleButtons.add((LeToggleButton) subView);
            }

            if (subView instanceof ViewGroup) {
                collectToggleButtons((ViewGroup) subView);
            }
        }
    }

    /**
     * Order matters: the title bar is added first, then the gallery with contentView as page 0,
     * then the toolbar. The toolbar starts GONE with its button hidden.
     */
    private void initViews(List items) {
        titlebar = new StatusBarView(getContext(),
                getResources().getString(R.string.lenovo_setting_title));
        // Back from a detail page returns to the list; back from the list leaves full screen.
        titlebar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                setEditToolBarVisible(false);
                if (isOnDetailScreen()) {
                    scrollToMainScreen();
                } else {
                    LeControlCenter.getInstance().exitFullScreen();
                }
            }
        });
        addView(titlebar);

        gallery = new LeGallery(getContext());
        gallery.setGalleryListener(this);
        gallery.init();

        addView(gallery);

        contentView = new LeSettingContentView(getContext(), items);
        gallery.addView(contentView);

        LeEditToolBar.LeEditToolBarListener editToolBarListener = new LeEditToolBar.LeEditToolBarListener() {
            @Override
            public void onButtonClick(int id) {
                showResetDialog();
            }
        };
        // Overrides key dispatch so that unhandled arrow keys stay inside the toolbar. Up moves
        // focus to the detail page when page 1 is current; on page 0, up is left unconsumed.
        toolBar = new LeEditToolBar(getContext(), 1,
                2131165328, 0, editToolBarListener) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                boolean hasConsumed = super.dispatchKeyEvent(event);
                if (!hasConsumed) {
                    try { // arrow keys pressed on the toolbar do not leave the setting view
                        // Applies only when the focused view is a direct child of the toolbar;
                        // indexOfChild returns -1 otherwise.
                        if (indexOfChild(findFocus()) >= 0) {
                            switch (event.getKeyCode()) {
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    if (gallery.getCurScreen() == 1) {
                                        gallery.getChildAt(gallery.getCurScreen()).requestFocus();
                                        hasConsumed = true;
                                    }
                                    break;
                                case KeyEvent.KEYCODE_DPAD_RIGHT:
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                case KeyEvent.KEYCODE_DPAD_LEFT:
                                    hasConsumed = true;
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }

                return hasConsumed;
            }
        };
        toolBar.setVisibility(GONE);
        addView(toolBar);

        setToolBarButtonVisible(false);
    }

    /**
     * Compares raw screen coordinates with each toggle's on-screen bounds, excluding the edges.
     * For example, a toggle spanning x 100 to 200 does not register a touch at exactly x 100.
     */
    private boolean hitToggleButton(int x, int y) {
        for (Object toggleButton1 : toggleButtons) {
            LeToggleButton toggleButton = (LeToggleButton) toggleButton1;
            if (x > ViewUtils.getScreenX(toggleButton) && x < ViewUtils.getScreenRight(toggleButton)
                    && y > ViewUtils.getScreenY(toggleButton) && y < ViewUtils.getScreenBottom(toggleButton)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A custom theme paints the feature wallpaper; any other theme uses the plain background
     * color.
     */
    private void applyTheme() {
        if (LeThemeManager.getInstance().isCustomTheme()) {
            LeTheme.setFeatureWallpaper(this);
        } else {
            setBackgroundColor(LeTheme.getColor("Settings_SettingView_BackgroundColor"));
        }
    }

    /**
     * Walks the gallery pages from index 1 and removes those that are not contentView; page 0 is
     * never removed.
     */
    private void removeExtraPages() {
        if (gallery != null) {
            int itemCount = gallery.getChildCount();
            for (int i = 1; i < itemCount; i++) {
                View view = gallery.getChildAt(i);
                if (contentView != view) {
                    gallery.removeViewAt(i);
                }
            }
        }
    }

    /**
     * Builds the callback the control-center panel uses while this view is shown. Gestures are
     * blocked during a toggle press or on a detail page. Back is handled here only on page 1.
     * Showing the view reloads every item's value. Exiting posts exitRunnable 50 ms later on this
     * view.
     */
    public ControlCenterPanel.FeatureEntryCallback createFeatureCallback(SafeRunnable exitRunnable) {
        ControlCenterPanel.FeatureEntryCallback mFeatureCallback = new ControlCenterPanel.PlaybackControlsAdapter() {

            @Override
            public boolean shouldBlockGesture(boolean reverse) {
                return inToggleButton || gallery.getCurScreen() > 0;
            }

            @Override
            public boolean isFullScreen() {
                return true;
            }

            @Override
            public void onBack() {
                setEditToolBarVisible(false);
                scrollToMainScreen();
            }

            @Override
            public boolean handlesBack() {
                return isOnDetailScreen();
            }

            @Override
            public void onShow(View exitButton) {
                // The status bar is hidden only when the full-screen preference is on and the
                // current window is the explore window.
                if (LeExploreWindow.FULL_SCREEN.getBoolean() && LeControlCenter.getInstance().isCurrentExploreWindow()) {
                    LeControlCenter.getInstance().hideStatusBar();
                }

                if (contentView.items != null) {
                    for (Object item : contentView.items) {
                        LeSettingItem settingItem = (LeSettingItem) item;
                        settingItem.loadValue();
                    }
                }
            }

            @Override
            public void onExit(View exitedView) {
                super.onExit(exitedView);
                if (exitRunnable != null) {
                    LeSettingView.this.postDelayed(exitRunnable, 50L);
                }
            }
        };
        return mFeatureCallback;

    }

    public void release() {
        LeSettingItem.setListener(null);
        LeEventCenter.getInstance().unregisterObserver(this, 112);
    }

    public void onPageSelected(int screen) {

    }

    public void onScrolled(int xOffset, int yOffset, int xScrolled,
                           int yScrolled) {
    }

    /**
     * Page 0 shows the fixed list title. On other pages, the option's title is shown when the
     * incoming view is a LeOptionView; otherwise the stored title is shown.
     */
    @Override
    public void onScreenChanged(View view, int newScreen) {
        if (newScreen == 0) {
            titlebar.setTitle(getResources().getString(
                    R.string.lenovo_setting_lite_title));
        } else if (optionView != null) {
            if (view instanceof LeOptionView) {
                titlebar.setTitle(optionView.optionValue.optionTitle);
            } else {
                titlebar.setTitle(title);
            }
        } else {
            titlebar.setTitle(title);
        }

    }

    @Override
    public void onScreenSettled(View view, int currentScreen) {
        // Cleanup waits until the scroll back to page 0 has settled, so the detail views are
        // removed only after they have left the screen.
        if (currentScreen == 0) {
            setToolBarButtonVisible(false);
            setEditToolBarVisible(false);
            currentItem.view.requestFocus();
            gallery.removeView(optionView);
            gallery.removeView(selfHandleView);
            removeExtraPages();
        }
    }

    /**
     * Replaces any earlier detail page with this option view and posts the scroll to page 1, so
     * the scroll runs after the view has been added.
     */
    @Override
    public void onOptionClick(LeSettingItem item, LeOptionView optionChoiceTwoView) {
        currentItem = item;
        optionView = optionChoiceTwoView;

        removeExtraPages();

        optionView.setListener(new LeOptionView.LeSettingChooserListenerChangedListener() {

            // When focus leaves the option list, it moves down to the toolbar, and the move is
            // reported as handled.
            @Override
            public boolean onFocusLeave() {
                toolBar.requestFocus(View.FOCUS_DOWN);
                return true;
            }
        });

        gallery.addView(optionView);
        LeSettingView.this
                .postDelayed(
                        new SafeRunnable() {
                            @Override
                            public void runSafely() {
                                gallery.scrollToScreen(1);
                            }
                        },
                        100L);
    }

    @Override
    public void onSelfHandleClick(LeSettingItem item, LeSelfHandleView selfHandleChoiceTwoView) {
        currentItem = item;
        selfHandleView = selfHandleChoiceTwoView;

        removeExtraPages();

        gallery.addView(selfHandleView);
        // Stored so that onScreenChanged can show it once the gallery reaches this page.
        title = item.model.title;
        LeSettingView.this.postDelayed(new SafeRunnable() {

            @Override
            public void runSafely() {
                gallery.scrollToScreen(1);
            }
        },
                100L);
    }

    public void setEditToolBarVisible(boolean isVisible) {
        if (isVisible) {
            toolBar.setVisibility(VISIBLE);
        } else {
            toolBar.setVisibility(GONE);
        }
    }

    public void refreshItems() {
        if (contentView.items != null) {
            for (Object item : contentView.items) {
                LeSettingItem settingItem = (LeSettingItem) item;
                settingItem.applyValue();
            }
        }
    }

    /**
     * Looks up the toolbar child with id 0 and shows or hides it.
     */
    public void setToolBarButtonVisible(boolean visible) {
        if (visible) {
            toolBar.findViewById(0).setVisibility(VISIBLE);
        } else {
            toolBar.findViewById(0).setVisibility(GONE);
        }
    }

    public void returnToMainScreen() {
        setEditToolBarVisible(false);
        gallery.setToScreen(0);
    }

    public void setToolBarButtonEnabled(boolean enabled) {
        if (enabled) {
            toolBar.findViewById(0).setEnabled(true);
        } else {
            toolBar.findViewById(0).setEnabled(false);
        }
    }

    /**
     * Only index 1 counts as the detail page.
     */
    public boolean isOnDetailScreen() {
        return gallery.getCurScreen() == 1;
    }

    public void scrollToMainScreen() {
        gallery.scrollToScreen(0);
    }

    /**
     * ACTION_POINTER_DOWN is consumed here, so the event never reaches the children. The inner
     * switch tests the unmasked action, so it matches only the first pointer's down, up or cancel.
     * That down uses raw coordinates, which is why hitToggleButton compares against screen bounds.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean isConsume;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            // an additional finger going down is swallowed
            case MotionEvent.ACTION_POINTER_DOWN:
                isConsume = true;
                break;
            default:
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        inToggleButton = hitToggleButton((int) ev.getRawX(), (int) ev.getRawY());
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        inToggleButton = false;
                        break;
                }
                isConsume = super.dispatchTouchEvent(ev);
                break;

        }

        return isConsume;
    }

    /**
     * Handles id 0, the same id as the toolbar button. It moves back one level like the title
     * bar's back action, then hides that button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 0:
                if (isOnDetailScreen()) {
                    scrollToMainScreen();
                } else {
                    LeControlCenter.getInstance().exitFullScreen();
                }
                setToolBarButtonVisible(false);
                break;
            default:
                break;

        }
    }

    /**
     * Event 112 is the only one handled; any other event is ignored.
     */
    @Override
    public void onEventRecieved(int event, Object arg) {
        switch (event) {
            case 112:
                scrollToDetailPage();
                break;
        }

    }

    /**
     * Acts only while page 1 is already current, scrolling to it again after 100 ms.
     */
    private void scrollToDetailPage() {
        if (isOnDetailScreen()) {
            this.postDelayed(new SafeRunnable() {
                @Override
                public void runSafely() {
                    gallery.scrollToScreen(1);
                }
            }, 100L);
        }

    }

    /**
     * Places the title bar at the top and the gallery directly below the title bar's measured
     * height. The toolbar is pinned to the bottom by its own height: with a view height of 1000
     * and a toolbar height of 120, the toolbar starts at y 880, over the gallery.
     */
    @Override
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        int startY = titlebar.getMeasuredHeight();
        ViewUtils.layoutAt(gallery, 0, startY);
        ViewUtils.layoutAt(titlebar, 0, 0);
        int startHeight = getMeasuredHeight() - toolBar.getMeasuredHeight();
        ViewUtils.layoutAt(toolBar, 0, startHeight);
    }

    /**
     * Takes the full given size. The gallery height subtracts the theme title-bar height and, on
     * KitKat or later, the status bar height. For example, 1920 - 144 - 72 = 1704.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        ViewUtils.measureView(titlebar, widthSize,
                0);
        ViewUtils.measureView(toolBar, widthSize, 0);

        int galleryHeight = heightSize - ThemeDimens.getTitlebarHeight();
        if (StatusBarHelper.isKitKatOrLater()) {
            galleryHeight -= ViewUtils.getStatusBarHeight(LeMainActivity.currentActivity);
        }
        ViewUtils.measureView(gallery, widthSize, galleryHeight);
    }

    @Override
    public void onThemeChanged() {
        applyTheme();
    }

    public void setDoRunnable(SafeRunnable runnable) {
        this.doRunnable = runnable;
    }

    public void setItemListener(LeItemView.LeItemViewListener listener) {
        this.itemListener = listener;
    }

    /**
     * Asks for confirmation before resetting; the toolbar button's listener opens it, and only the
     * positive button runs doRunnable.
     */
    final void showResetDialog() {
        String message = getResources().getString(R.string.lenovo_setting_lite_reset_message);
        LeSimpleDialog dialog = new LeSimpleDialog(getContext(), message);
        dialog.setPositiveButtonText(getResources().getString(R.string.le_button_ok));
        dialog.setClickListener(new LeSimpleDialog$OnClickListener() {

            @Override
            public void onPositiveClick() {
                if (doRunnable != null) {
                    doRunnable.runSafely();
                }
            }
        });
        dialog.show();
    }
}
