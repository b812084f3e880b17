/*
 * Builds the browser's bottom toolbar: a view that draws the themed toolbar background, holds a
 * button area, and passes button clicks to its LeToolbarView. Eight buttons are created once, kept
 * in the buttons list and added to the area, each with a view id from the BUTTON_ constants and a
 * slot from 0 to 4; buttons that share a slot are swapped by visibility. The area gives each
 * button a fifth of the width and places it by its slot. Theme changes reload backgrounds and
 * icons, and the menu and refresh buttons draw a small tip dot while their flags are set.
 */
package com.lenovo.browser.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.LeScaleBitmapDrawable;
import com.lenovo.browser.core.ui.ToolbarButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ApkUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.explornic.LeExploreManager;
import com.lenovo.browser.framework.ui.ThemedToolbarButton;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint({"ViewConstructor", "NewApi"})
public class LeToolbarContent extends LeFrameViewGroup implements View.OnClickListener, View.OnLongClickListener {
    private ThemedToolbarButton backButton;
    private LeRefreshButton refreshButton;
    private ThemedToolbarButton forwardButton;
    private LeMultiWindowButton multiWindowButton;
    private LeMenuButton menuButton;
    private ThemedToolbarButton homeButton;
    private ThemedToolbarButton stopButton;
    private ThemedToolbarButton closeButton;

    // Owner that receives every click through onButtonClick and holds the tag preference updated
    // when the menu is clicked.
    private LeToolbarView toolbarView;
    private LeToolbarButtonArea buttonArea;

    // Package-private because LeToolbarButtonArea reads it. It is the top offset in the area's
    // layout and is subtracted from each button's measured height; initSizes sets it to 0dp.
    int bottomPadding;

    private Drawable background;
    // Bitmap drawn bottom-aligned under the regular background in onDraw; null means none is
    // drawn.
    private LeScaleBitmapDrawable customBackground; 
    // Both edge rects are rebuilt on every ACTION_DOWN, so they follow the current measured size.
    private Rect leftEdgeRect;
    private Rect rightEdgeRect;
    private int edgeWidth;
    // Read by LeMenuButton.onDraw and LeRefreshButton.onDraw to decide whether to draw the tip
    // dot; change them through setIsShowTag and setIsShowRefreshTag, which also redraw.
    boolean showTag = false;
    boolean showRefreshTag = false;

    // The order matters. Index 0 is the back button, whose width is the reference in the area's
    // layout, and attachButtons re-adds views in this order. Every entry is cast to
    // ThemedToolbarButton there.
    List buttons;

    // The call order is required: onThemeChanged reads buttonArea and the buttons, so it must run
    // after initButtons. setWillNotDraw(false) lets onDraw paint the backgrounds.
    public LeToolbarContent(Context context, LeToolbarView toolbarView) {
        super(context);

        this.toolbarView = toolbarView;

        buttons = new ArrayList();
        setWillNotDraw(false);

        initSizes();
        initButtons();
        onThemeChanged();
    }

    private void initSizes() {
        edgeWidth = ViewUtils.dpToPx(getContext(), 6);
        bottomPadding = ViewUtils.dpToPx(getContext(), 0);
    }

    // Slots are shared by buttons: back and close use slot 0, and forward, stop and refresh use
    // slot 1, with close, stop and refresh starting GONE. Menu, home and multi-window take slots 2
    // to 4. This gives the five columns that the area's onMeasure divides the width into.
    private void initButtons() {
        buttonArea = new LeToolbarButtonArea(this, getContext());
        addView(buttonArea);

        backButton = new ThemedToolbarButton(getContext());
        backButton.setOnClickListener(this);
        backButton.setTag("toolbar_back");
        backButton.setId(BUTTON_BACK);
        backButton.setPos(0);
        backButton.setEnabled(false);

        buttons.add(backButton);
        buttonArea.addView(backButton);

        closeButton = new ThemedToolbarButton(getContext());
        closeButton.setOnClickListener(this);
        closeButton.setTag("toolbar_close");
        closeButton.setId(BUTTON_CLOSE);
        closeButton.setPos(0);
        closeButton.setVisibility(View.GONE);

        buttons.add(closeButton);
        buttonArea.addView(closeButton);

        forwardButton = new ThemedToolbarButton(getContext());
        forwardButton.setTag("toolbar_forward");
        forwardButton.setOnClickListener(this);
        forwardButton.setId(BUTTON_FORWARD);
        forwardButton.setPos(1);
        forwardButton.setEnabled(false);

        buttons.add(forwardButton);
        buttonArea.addView(forwardButton);

        stopButton = new ThemedToolbarButton(getContext());
        stopButton.setTag("toolbar_stop");
        stopButton.setOnClickListener(this);
        stopButton.setId(BUTTON_STOP);
        stopButton.setPos(1);
        stopButton.setIcon(R.drawable.toolbar_stop);
        stopButton.setVisibility(View.GONE);

        buttons.add(stopButton);
        buttonArea.addView(stopButton);

        refreshButton = new LeRefreshButton(this, getContext());
        refreshButton.setOnClickListener(this);
        refreshButton.setId(BUTTON_REFRESH);
        refreshButton.setPos(1);
        refreshButton.setIcon(R.drawable.menu_refresh);
        refreshButton.setVisibility(View.GONE);

        buttons.add(refreshButton);
        buttonArea.addView(refreshButton);

        menuButton = new LeMenuButton(this, getContext());
        menuButton.setOnClickListener(this);
        menuButton.setOnLongClickListener(this);
        menuButton.setTag("toolbar_menu");
        menuButton.setId(BUTTON_MENU);
        menuButton.setPos(2);
        buttons.add(menuButton);
        buttonArea.addView(menuButton);

        homeButton = new ThemedToolbarButton(getContext());
        homeButton.setOnClickListener(this);
        homeButton.setId(BUTTON_HOME);
        homeButton.setTag("toolbar_home");
        homeButton.setPos(3);
        buttons.add(homeButton);
        buttonArea.addView(homeButton);

        multiWindowButton = new LeMultiWindowButton(getContext());
        multiWindowButton.setOnClickListener(this);
        multiWindowButton.setId(BUTTON_MULTIWINDOW);
        multiWindowButton.setTag("toolbar_multiwin");
        multiWindowButton.setPos(4);
        multiWindowButton.setNum(1);
        buttons.add(multiWindowButton);
        buttonArea.addView(multiWindowButton);

        multiWindowButton.description = "multi btn";
        multiWindowButton.setContentDescription("multi btn");
    }

    // A linear search through the buttons list that returns the first button whose view id
    // matches, or null if none does. For example, BUTTON_CLOSE (5) finds closeButton even while it
    // is GONE.
    public ToolbarButton getButtonById(int id) {
        if (buttons != null) {
            Iterator itor = buttons.iterator();
            while (itor.hasNext()) {
                ToolbarButton button = (ToolbarButton) itor.next();
                if (button.getId() == id) {
                    return button;
                }
            }
        }
        return null;
    }

    // This removes buttonArea itself from this view, not just the buttons inside it.
    public void clearViews() {
        removeAllViews();
    }

    public void hideButtons() {
        buttonArea.detachButtons();
    }

    // setNum only updates the text and notifies the listener, so invalidate is needed to redraw
    // the count. updateMultiWindowNum below does the same two steps.
    public void setMultiWindowNum(int num) {
        multiWindowButton.setNum(num);
        multiWindowButton.invalidate();
    }

    public void showButtons() {
        buttonArea.attachButtons();
    }

    public void updateMultiWindowNum(int num) {
        multiWindowButton.setNum(num);
        multiWindowButton.invalidate();
    }

    public ToolbarButton getBackButton() {
        return backButton;
    }

    public ToolbarButton getCloseButton() {
        return closeButton;
    }

    public ToolbarButton getForwardButton() {
        return forwardButton;
    }

    public ToolbarButton getMultiButton() {
        return multiWindowButton;
    }

    public ToolbarButton getRefreshButton() {
        return refreshButton;
    }

    public ToolbarButton getStopButton() {
        return stopButton;
    }

    public List getToolbarButtons() {
        return buttons;
    }

    // These values serve as view ids and as the id passed to onButtonClick. The numbers do not
    // follow slot order; for example, CLOSE is 5 but sits in slot 0.
    final static int BUTTON_BACK = 0;
    final static int BUTTON_CLOSE = 5;
    final static int BUTTON_FORWARD = 1;
    final static int BUTTON_HOME = 2;
    final static int BUTTON_MENU = 3;
    final static int BUTTON_MULTIWINDOW = 4;
    final static int BUTTON_STOP = 6;
    final static int BUTTON_REFRESH = 7;

    @Override
    public void onClick(View view) {
        // Clicking the menu while tags are supported hides the dot and records in the preference
        // that it was seen. The click is still forwarded afterwards.
        if (view.getId() == BUTTON_MENU && ApkUtils.isTagSupported()) {
            setIsShowTag(false);
            toolbarView.isShowTagPref.setValue(true);
        }
        // The cast holds because this listener is only set on ToolbarButton subclasses in
        // initButtons.
        toolbarView.onButtonClick((ToolbarButton) view, view.getId());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bitmap is aligned to the bottom edge. With a measured height of 48 and a bitmap
        // height of 60, it draws at y = -12, so its top 12 pixels are cut off. The regular
        // background is then drawn over it.
        if (customBackground != null) {
            Bitmap bitmap = customBackground.getBitmap(); 
            canvas.drawBitmap(bitmap, 0, getMeasuredHeight() - bitmap.getHeight(), null);
        }
        if (background != null) {
            // The drawable state is copied before drawing so that state-dependent backgrounds
            // match this view's current state.
            background.setState(getDrawableState());
            background.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            background.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            // Returning true on a down inside either strip keeps the whole gesture from reaching
            // the buttons. For example, at width 1080 with edgeWidth 18px, x from 0 to 17 or from
            // 1062 to 1079 is intercepted, since Rect.contains excludes the right edge.
            case MotionEvent.ACTION_DOWN:
                int x = (int) e.getX();
                int y = (int) e.getY();

                // touches starting on the left or right edge strip are intercepted
                leftEdgeRect = new Rect(0, 0, edgeWidth, getMeasuredHeight());
                rightEdgeRect = new Rect(getMeasuredWidth() - edgeWidth, 0, getMeasuredWidth(),
                        getMeasuredHeight());
                if (leftEdgeRect.contains(x, y) || rightEdgeRect.contains(x, y)) {
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(e);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The area fills this view, because onMeasure gives it this view's full measured size.
        ViewUtils.layoutAt(buttonArea, 0, 0);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true marks the menu long press as consumed. Long presses on any other view
        // fall through with false.
        if (view.getId() == BUTTON_MENU) {
            LeControlCenter.getInstance().getControlView().getTitlebarView().handleMenuLongPress();
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        int w = MeasureSpec.getSize(wSpec);
        // Height always comes from the theme dimension; hSpec is ignored. Width takes the spec
        // size whatever its mode.
        int h = ThemeDimens.getToolbarHeight();

        setMeasuredDimension(w, h);

        ViewUtils.measureView(buttonArea, w, h);
    }

    @Override
    public void onThemeChanged() {
        customBackground = LeTheme.getCustomToolBarBackground();
        background = LeTheme.getToolBarBackground();

        // Only backgrounds are refreshed while the buttons are detached. attachButtons reapplies
        // background and colours later through applyButtonTheme, but not these state icons.
        if (buttonArea.attached) {
            ViewUtils.setDrawableBackground(backButton, LeTheme.getDrawable("toolbar_icon_bg"));
            ViewUtils.setDrawableBackground(forwardButton, LeTheme.getDrawable("toolbar_icon_bg"));
            ViewUtils.setDrawableBackground(menuButton, LeTheme.getDrawable("toolbar_icon_bg"));
            ViewUtils.setDrawableBackground(homeButton, LeTheme.getDrawable("toolbar_icon_bg"));
            ViewUtils.setDrawableBackground(multiWindowButton, LeTheme.getDrawable("toolbar_icon_bg"));
            ViewUtils.setDrawableBackground(stopButton, LeTheme.getDrawable("toolbar_icon_bg"));
            ViewUtils.setDrawableBackground(refreshButton, LeTheme.getDrawable("toolbar_icon_bg"));
            ViewUtils.setDrawableBackground(closeButton, LeTheme.getDrawable("toolbar_icon_bg"));

            backButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_back", "toolbar_icon"));
            forwardButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_forward", "toolbar_icon"));
            menuButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_menu", "toolbar_icon"));
            homeButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_home", "toolbar_icon"));
            multiWindowButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_windows", "toolbar_icon"));
            stopButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_stop", "toolbar_icon"));

            // Unlike the others, refresh takes its colour from the menu_item_icon key.
            refreshButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("menu_refresh", "menu_item_icon"));
            closeButton.setStateIconDrawable(LeTheme.getDrawableWithStateColor("toolbar_close", "toolbar_icon"));
        }
    }

    // Holds the buttons and lays them out in five equal columns. The attached flag starts true
    // because initButtons adds every button before any detach.
    public static class LeToolbarButtonArea extends LeFrameViewGroup {
        final LeToolbarContent toolbarContent;
        public boolean attached = true;
        Drawable footIcon;

        public LeToolbarButtonArea(LeToolbarContent toolbarContent, Context context) {
            super(context);
            this.toolbarContent = toolbarContent;

            setWillNotDraw(false);
            footIcon = LeTheme.getDrawable("no_foot_icon");
        }

        /**
         * Used after re-attaching. It casts every list entry to ThemedToolbarButton, which holds
         * for each button created in initButtons.
         */
        private void applyButtonTheme() {
            Iterator itor = toolbarContent.buttons.iterator();
            while (itor.hasNext()) {
                ThemedToolbarButton button = (ThemedToolbarButton) itor.next();
                ViewUtils.setDrawableBackground(button, LeTheme.getDrawable("toolbar_icon_bg"));
                button.setNormalColor(LeThemeOldApi.getToolbarIcon());
                button.setPressedColor(LeThemeOldApi.getToolbarIconPress());
                button.setDisabledColor(LeThemeOldApi.getDisableColor());
            }
        }

        /**
         * The flag makes detach and attach idempotent. Repeated calls do nothing, so attachButtons
         * never adds a button twice.
         */
        public void detachButtons() {
            if (attached) {
                removeAllViews();
                attached = false;
            }
        }

        public void attachButtons() {
            if (!attached) {
                Iterator itor = toolbarContent.buttons.iterator();
                while (itor.hasNext()) {
                    ThemedToolbarButton button = (ThemedToolbarButton) itor.next();
                    addView(button);
                    // Re-attached buttons are marked as being in the toolbar. For the multi-window
                    // button, this decides which colour set its onDraw uses.
                    button.setInToolbar(true);
                }
                attached = true;
                applyButtonTheme();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // the footprint icon is only drawn in private browsing mode
            int x = getMeasuredWidth() - ViewUtils.dpToPx(getContext(), 43)
                    - footIcon.getIntrinsicWidth();
            boolean privacyMode = LeExploreManager.getPrivateBrowsingEnableSafely();
            footIcon.setBounds(x, 0, x + footIcon.getIntrinsicWidth(),
                    footIcon.getIntrinsicHeight());
            if (privacyMode) {
                footIcon.draw(canvas);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Two passes: buttons with a negative pos are packed left to right from x = 0, then
            // slotted buttons are placed by pos. Every pos set in initButtons is 0 to 4, so the
            // first pass places none of those.
            int top = toolbarContent.bottomPadding;
            int left = 0;
            if (attached) {
                Iterator itor = toolbarContent.buttons.iterator();
                while (itor.hasNext()) {
                    ToolbarButton button = (ToolbarButton) itor.next();
                    if (button.getPos() < 0) {
                        ViewUtils.layoutAt(button, left, top);
                        left += button.getMeasuredWidth();
                    }
                }
                itor = toolbarContent.buttons.iterator();
                while (itor.hasNext()) {
                    ToolbarButton button = (ToolbarButton) itor.next();
                    if (button.getPos() >= 0) {
                        // This centres each button against the back button's width. If every
                        // button measures to w/5, the offset is 0, and with w = 1080, pos 3 lands
                        // at x = 3 * 216 = 648.
                        final int offsetX =
                                (button.getMeasuredWidth() - ((ThemedToolbarButton) toolbarContent.buttons
                                        .get(0)).getMeasuredWidth()) / 2;
                        ViewUtils.layoutAt(button, offsetX + button.getPos() * button.getMeasuredWidth(), top);
                    }
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(w, h);
            if (attached) {
                // Each button gets a fifth of the width. For example, 1080 / 5 = 216, with integer
                // division dropping any remainder. Its height is reduced by bottomPadding.
                int locateView = w / 5;
                Iterator itor = toolbarContent.buttons.iterator();
                while (itor.hasNext()) {
                    ToolbarButton button = (ToolbarButton) itor.next();
                    ViewUtils.measureView(button, locateView, h - toolbarContent.bottomPadding);
                }
            }
        }

        @Override
        public void onThemeChanged() {
            // Only the foot icon is reloaded here; button theming is handled by
            // LeToolbarContent.onThemeChanged.
            footIcon = LeTheme.getDrawable("no_foot_icon");
        }
    }

    // Menu button that draws a 9dp tip dot while the owner's showTag flag is set.
    public static class LeMenuButton extends ThemedToolbarButton {
        final LeToolbarContent toolbarContent;
        private Drawable icon;
        private int iconWidth;

        private int iconHeight;

        public LeMenuButton(LeToolbarContent content, Context context) {
            super(context);
            toolbarContent = content;
            setWillNotDraw(false);

            icon = this.getResources().getDrawable(R.drawable.setting_tip_icon);
            iconWidth = ViewUtils.dpToPx(getContext(), 9);
            iconHeight = ViewUtils.dpToPx(getContext(), 9);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (toolbarContent.showTag) {
                int baseWidth = getIntrinsicWidth();
                int baseHeight = getIntrinsicHeight();
                // The dot's right edge is placed 1dp left of the right edge of the intrinsic-width
                // area centred in the view. For example, with a measured width of 216, intrinsic
                // width 72, a 27px dot and 1dp = 3px, x = 72 + 72 - 27 - 3 = 114.
                int x = baseWidth + (getMeasuredWidth() - baseWidth) / 2 - iconWidth
                        - ViewUtils.dpToPx(getContext(), 1);
                int y = (getMeasuredHeight() - baseHeight) / 2 + ViewUtils.dpToPx(getContext(), 2);
                icon.setBounds(x, y, x + iconWidth, y + iconHeight);
                icon.draw(canvas);
            }
        }
    }

    // Refresh button that draws the same 9dp tip dot while showRefreshTag is set.
    public static class LeRefreshButton extends ThemedToolbarButton {
        final LeToolbarContent toolbarContent;
        private Drawable icon;
        private int iconWidth;

        private int iconHeight;

        public LeRefreshButton(LeToolbarContent content, Context context) {
            super(context);
            toolbarContent = content;
            setWillNotDraw(false);

            icon = this.getResources().getDrawable(R.drawable.setting_tip_icon);
            iconWidth = ViewUtils.dpToPx(getContext(), 9);
            iconHeight = ViewUtils.dpToPx(getContext(), 9);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (toolbarContent.showRefreshTag) {
                int baseWidth = getIntrinsicWidth();
                int baseHeight = getIntrinsicHeight();
                // This differs from the menu dot only in its offsets. Here the dot's right edge
                // sits 3dp right of the centred intrinsic area, and it is 1dp lower instead of
                // 2dp.
                int x = baseWidth + (getMeasuredWidth() - baseWidth) / 2 - iconWidth
                        + ViewUtils.dpToPx(getContext(), 3);
                int y = (getMeasuredHeight() - baseHeight) / 2 + ViewUtils.dpToPx(getContext(), 1);
                icon.setBounds(x, y, x + iconWidth, y + iconHeight);
                icon.draw(canvas);
            }
        }
    }

    // Multi-window button that draws the window count as centred text and reports changes to an
    // optional LeMultiButtonListener.
    public static class LeMultiWindowButton extends ThemedToolbarButton {
        /**
         * Static, so it is shared by every instance: setNum on any multi-window button changes the
         * text that all of them draw.
         */
        private static String numText = "";

        protected Paint paint;

        public String description;
        private LeMultiButtonListener listener;
        private int num;
        protected int numColor = LeThemeOldApi.getToolbarIcon();

        public LeMultiWindowButton(Context context) {
            super(context);
            initPaint();
        }

        private void initPaint() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(ThemeDimens.getToolbarNumTextSize());
            // This goes through the overridden setSelected, but no listener can be set yet during
            // construction, so nothing is notified.
            setSelected(false);
        }

        /**
         * Forwards to the listener's onWindowClick when one is set, and otherwise does nothing.
         */
        public void applyBackground() {
            if (listener != null) {
                listener.onWindowClick();
            }
        }

        public void notifyWindowLongClick() {
            if (listener != null) {
                listener.onWindowLongClick();
            }
        }

        public int getNum() {
            return num;
        }

        public int getNumColor() {
            return numColor;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            getResources().getDisplayMetrics();
            int viewWidth = getMeasuredWidth();
            int viewHeight = getMeasuredHeight();
            final int initX = LeTextUtil.getCenteredTextX(viewWidth, paint, numText);
            final int initY = LeTextUtil.getTextBaseline(viewHeight, paint);
            // Pressed wins over selected, which wins over normal. inToolbar, set through
            // setInToolbar, chooses between the toolbar and title bar colour keys.
            if (inToolbar) {
                if (isPressed()) {
                    paint.setColor(LeTheme.getColor("toolbar_icon_pressed"));
                } else if (isSelected()) {
                    paint.setColor(LeTheme.getColor("toolbar_icon_selected"));
                } else {
                    paint.setColor(LeThemeOldApi.getToolbarIcon());
                }
            } else {

                if (isPressed()) {
                    paint.setColor(LeThemeOldApi.getTitlebarIconPress());
                } else if (isSelected()) {
                    paint.setColor(LeTheme.getColor("toolbar_icon_selected"));
                } else {
                    paint.setColor(LeThemeOldApi.getTitlebarIcon());
                }
            }
            canvas.drawText(numText, initX, initY, paint);
        }

        public void setListener(LeMultiButtonListener listener) {
            this.listener = listener;
        }

        /**
         * This does not redraw; the owner's setMultiWindowNum and updateMultiWindowNum call
         * invalidate afterwards.
         */
        public void setNum(int num) {
            this.num = num;

            numText = Integer.toString(num);
            if (listener != null) {
                listener.onNumChanged(num);
            }
        }

        public void setNumColor(int color) {
            numColor = color;
            if (listener != null) {
                listener.onNumColorChanged(color);
            }
            // paint is null only before initPaint runs. After that, a colour change also clears
            // the selection, which notifies onSelectedChanged(false).
            if (paint != null) {
                setSelected(false);
            }
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            if (listener != null) {
                listener.onSelectedChanged(selected);
            }
        }

        @Override
        public void setVisibility(int visibility) {
            super.setVisibility(visibility);
        }
    }

    // Callbacks from LeMultiWindowButton: setNum, setNumColor and setSelected report changes,
    // while applyBackground and notifyWindowLongClick trigger the window callbacks.
    public interface LeMultiButtonListener {
        public abstract void onNumChanged(int num);

        public abstract void onNumColorChanged(int color);

        public abstract void onSelectedChanged(boolean selected);

        public abstract void onWindowClick();

        public abstract void onWindowLongClick();

    }

    // postInvalidate queues the redraw on the UI thread, so this can be called from other threads.
    // The null check covers calls made before initButtons has created the button.
    public void setIsShowTag(boolean showTag) {
        this.showTag = showTag;
        if (menuButton != null) {
            menuButton.postInvalidate();
        }
    }

    public void setIsShowRefreshTag(boolean showTag) {
        this.showRefreshTag = showTag;
        if (refreshButton != null) {
            refreshButton.postInvalidate();
        }
    }
}
