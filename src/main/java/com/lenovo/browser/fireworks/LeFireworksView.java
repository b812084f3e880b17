/*
 * Builds a full-screen page with a title bar at the top, a scrolling card list below it, a
 * floating back-to-top button, and a transparent overlay over the list that holds a short-lived
 * prompt strip. Children are measured and placed by hand. onMeasure sizes the title bar first so
 * the list and the overlay can take the remaining height, and onLayout stacks them below that
 * height. The list's scroll-direction callbacks show and hide the button, and the scrolling flag
 * is shared between onReachTop, onLeaveTop and onPullDown. setPrompt shows text and schedules a
 * hide message on a main-looper handler.
 */
package com.lenovo.browser.fireworks;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.LeMovableButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.framework.ui.StatusBarView;
import com.lenovo.browser.theme.LeThemeManager;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeFireworksView extends LeFrameViewGroup {

    /**
     * Transparent overlay laid out at the list's origin and measured to the list's size, so it
     * covers the list; it holds the prompt strip and is returned by getFloatView.
     */
    private FrameLayout floatView;
    LeFireworksListView listView;
    private StatusBarView titlebar;
    TextView promptView;

    LeMovableButton topButton;
    /**
     * Set by onReachTop and cleared by onLeaveTop; while it is true, onPullDown does not show the
     * top button.
     */
    boolean scrolling;

    /**
     * Starts true and is cleared after the first layout, so the top button is placed only once, at
     * the list's lower-right corner; later layout passes leave its position as it is.
     */
    private boolean positionPending = true; // whether set topbutton position
    private PromptHandler promptHandler;

    public LeFireworksView(Context context) {
        super(context);
        // The handler is created before initViews and bound to the main looper, so the delayed
        // hide from setPrompt runs on the UI thread whichever thread posts it.
        promptHandler = new PromptHandler(this, Looper.getMainLooper());
        initViews(context);
        // onThemeChanged touches titlebar, promptView and listView, so it must run after initViews
        // has created them.
        onThemeChanged();
    }

    private void initViews(Context context) {
        titlebar = new StatusBarView(context, context.getString(R.string.lenovo_control_fireworks_title));
        titlebar.setTitleSize(ViewUtils.dpToPx(getContext(), 19));
        titlebar.setBackAction(new SafeRunnable() {
            @Override
            public void runSafely() {
                LeControlCenter.getInstance().backFullScreen();
            }
        });
        addView(titlebar);

        listView = new LeFireworksListView(context);
        // The list reports scroll direction: pulling down reveals the top button and pulling up
        // hides it.
        listView.setOnScrollDirectionListener(new LeFireworksListView$OnScrollDirectionListener() {
            @Override
            public void onPullDown() {
                // Showing is suppressed while scrolling is true, that is between onReachTop and
                // onLeaveTop, so a pull at the top of the list does not bring the button back.
                if (topButton.getVisibility() != VISIBLE && !scrolling) {
                    topButton.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onPullUp() {
                if (topButton.getVisibility() != GONE) {
                    topButton.setVisibility(GONE);
                }
            }

            @Override
            public void onReachTop() {
                // Hides the button at the top, and keeps it hidden until onLeaveTop clears the
                // flag.
                scrolling = true;
                if (topButton.getVisibility() == VISIBLE) {
                    topButton.setVisibility(GONE);
                }
            }

            @Override
            public void onLeaveTop() {
                scrolling = false;
            }
        });
        addView(listView);

        // Starts hidden; only onPullDown makes it visible.
        topButton = new LeMovableButton(context, null);
        topButton.setIcon(R.drawable.fireworks_list_top_normal);
        topButton.setVisibility(GONE);
        topButton.setOnMovableClickListener(new LeMovableButton.LeOnMovableClickListener() {
            @Override
            public void onMovableClick(LeMovableButton button) {
                // Jumps straight to the first row and hides the button itself, since the jump may
                // not raise onReachTop first.
                listView.setSelection(0);
                topButton.setVisibility(GONE);
            }
        });
        addView(topButton);

        floatView = new FrameLayout(context);
        floatView.setBackgroundColor(Color.TRANSPARENT);
        addView(floatView);

        promptView = new TextView(context);
        promptView.setGravity(Gravity.CENTER);
        promptView.setVisibility(GONE);
        promptView.setTextSize(13.0f);

        // The prompt is a full-width strip 32dp tall, pinned to the top of the overlay, which
        // itself starts right under the title bar.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                ViewUtils.dpToPx(context, 32),
                Gravity.TOP);

        floatView.addView(promptView, params);
    }

    public FrameLayout getFloatView() {
        return floatView;
    }

    public LeFireworksListView getListView() {
        return listView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Relies on onMeasure having measured the title bar already; its height is the y offset
        // for both the list and the overlay.
        int titlebarHeight = titlebar.getMeasuredHeight();

        ViewUtils.layoutAt(listView, 0, titlebarHeight);
        ViewUtils.layoutAt(titlebar, 0, 0);
        if (positionPending) {
            int offset = ViewUtils.dpToPx(getContext(), 24);
            // Offsets the button 24dp in from the list's right and bottom edges. Example at 3x
            // density with a 1080px-wide list: the 40dp button is 120px and the offset is 72px, so
            // x = 1080 - 120 - 72 = 888. y is worked out the same way from the list's bottom edge,
            // which is titlebarHeight plus the list's height.
            ViewUtils.layoutAt(topButton, 0 + listView.getMeasuredWidth() - topButton.getMeasuredWidth() - offset,
                    titlebarHeight + listView.getMeasuredHeight() - topButton.getMeasuredHeight() - offset);
            positionPending = false;
        }

        ViewUtils.layoutAt(floatView, 0, titlebarHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as they are, whatever the mode, so the page always fills what its
        // parent offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);

        // The title bar is asked for 54dp, and the list and the overlay share whatever height
        // remains after its measured height. For example, at 3x density a 2000px page leaves 2000
        // - 162 = 1838px.
        ViewUtils.measureView(titlebar, width, ViewUtils.dpToPx(getContext(), 54));
        ViewUtils.measureView(listView, width, height - titlebar.getMeasuredHeight());

        int topButtonSize = ViewUtils.dpToPx(getContext(), 40);
        ViewUtils.measureView(topButton, topButtonSize, topButtonSize);
        ViewUtils.measureView(floatView, width, height - titlebar.getMeasuredHeight());
    }

    @Override
    public void onThemeChanged() {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            setBackgroundColor(0xFF1F2229);
            titlebar.setBackgroundColor(LeThemeOldApi.getTitlebarBg());
            titlebar.setTitleColor(LeThemeOldApi.getTitlebarText());
            titlebar.getBackButton().setNormalColor(0xFF696B6E);
            promptView.setBackgroundColor(0xFF494B4E);
            promptView.setTextColor(0xFF808080);
        } else {
            setBackgroundColor(0xFFFFFDF7);
            titlebar.setBackgroundColor(0xFF2FCABA);
            titlebar.setTitleColor(0xFFFFFFFF);
            titlebar.getBackButton().setNormalColor(0xFFFFFFFF);
            promptView.setTextColor(0xFF4BC2FF);
            promptView.setBackgroundColor(0xFFECF8FD);
        }
        listView.onThemeChanged();
    }

    /**
     * Removing any pending hide first restarts the 1200ms timer, so each prompt stays up a full
     * 1.2s after the latest call and is not cut short by an earlier message.
     */
    public void setPrompt(String text) {
        promptHandler.removeMessages(PromptHandler.PROMPT_HIDE);
        promptView.setText(text);
        promptView.setVisibility(View.VISIBLE);

        Message msg = promptHandler.obtainMessage(PromptHandler.PROMPT_HIDE);
        promptHandler.sendMessageDelayed(msg, 1200);
    }

    /**
     * Static nested handler holding the owning view; it handles only PROMPT_HIDE and ignores any
     * other what value.
     */
    static class PromptHandler extends Handler {
        public static final int PROMPT_HIDE = 1000;
        final LeFireworksView view;

        public PromptHandler(LeFireworksView view, Looper looper) {
            super(looper);
            this.view = view;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PROMPT_HIDE:
                    view.promptView.setVisibility(GONE);
                    break;
            }
        }
    }
}
