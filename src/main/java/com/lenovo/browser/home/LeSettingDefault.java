/*
 * A floating bottom panel that offers to make this browser the default. The outer LeSettingDefault
 * keeps a fixed height and places its single ToastSubView child lower by currentHeight.
 * createSlideAnimation rewrites currentHeight on every frame and requests layout, which moves the
 * child in or out. getFloatCallback centres the panel above the toolbar and schedules an automatic
 * hide after ten seconds. The close and confirm buttons also call hideToast, and when the
 * slide-out reaches full height the panel asks LeControlCenter to remove its float view.
 */
package com.lenovo.browser.home;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.lenovo.browser.LeMainActivity;
import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.framework.LeFloatView;
import com.lenovo.browser.framework.LeFloatView$LeFloatCallback;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.settinglite.LeDefaultAppManager;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeSettingDefault extends LeFrameViewGroup implements View.OnClickListener {
    /**
     * The panel height in pixels, 106 dp; at a density of 2 this is 212.
     */
    int height = ViewUtils.dpToPx(getContext(), 106);
    /**
     * Starts at the full height, so the child begins pushed entirely below the panel and
     * showToast's non-zero check passes on attach.
     */
    int currentHeight = height;
    /**
     * Field initializers run after super(context), so getContext() is already valid here.
     */
    private ToastSubView toastView = new ToastSubView(this, getContext());
    private LeSettingDefault listener;

    class ToastSubView extends LeFrameViewGroup implements OnClickListener {

        private int contentWidth;
        private int contentHeight;

        private IconButton closeButton;
        private TextButton confirmButton;
        private TextButton laterButton;


        private Paint textPaint;
        private Paint iconPaint;
        final LeSettingDefault parent;

        /**
         * onThemeChanged must run after createButtons because it styles confirmButton; it also
         * sets the paints before the first onDraw.
         */
        public ToastSubView(LeSettingDefault parent, Context context) {
            super(context);
            this.parent = parent;
            setWillNotDraw(false);
            initSizes();
            createButtons();
            onThemeChanged();
        }

        private void initSizes() {
            contentWidth = ViewUtils.dpToPx(getContext(), 153);
            contentHeight = ViewUtils.dpToPx(getContext(), 34);
        }

        private void createButtons() {
            // laterButton gets no click listener here; only close and confirm react to taps.
            laterButton = new TextButton(getContext(), R.string.setting_default_later);
            laterButton.setTextPressedColor(Color.WHITE);
            laterButton.setTextSize(ThemeDimens.getTextSize(4));
            laterButton.setTextColor(Color.WHITE);
            addView(laterButton);
            closeButton = new IconButton(getContext());
            closeButton.setIcon(getResources().getDrawable(R.drawable.setting_default_close));
            closeButton.setOnClickListener(this);
            addView(closeButton);
            confirmButton = new TextButton(getContext(), R.string.set_now);
            confirmButton.setOnClickListener(this);
            addView(confirmButton);
        }

        @Override
        public void onClick(View v) {
            // For the confirm button, the currently active main activity is passed to the
            // default-app manager.
            LeMainActivity mainAct = LeMainActivity.currentActivity;
            if (v == this.closeButton) {
                parent.hideToast();
                LeStatisticsManager.trackEvent("setting_close", "click", null, 0);
            } else if (v == this.confirmButton) {
                LeDefaultAppManager.getInstance().setLenovoBrowserForDefault(mainAct);
                parent.hideToast();
                LeStatisticsManager.trackEvent("setting_confirm", "click", null, 0);

            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Fills the whole child with a fixed ARGB colour before its buttons are drawn.
            canvas.drawColor(0xb2191919);
            textPaint.setColor(Color.WHITE);
            iconPaint.setColor(Color.WHITE);
            textPaint.setTextSize(ThemeDimens.getTextSize(4));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            ViewUtils.layoutAt(laterButton, 0, 0);
            // Centres confirm horizontally; for example, a 1080 px width and a 306 px content
            // width give 540 - 153 = 387.
            int leftButtonPos = Math.round(getWidth() / 2 - contentWidth / 2);
            // Places confirm half a content height below the vertical centre; for example, (212 -
            // 68) / 2 + 34 = 106.
            int topButtonPos = Math.round((this.getMeasuredHeight() - confirmButton.getMeasuredHeight()) / 2 + contentHeight / 2);
            ViewUtils.layoutAt(confirmButton, leftButtonPos, topButtonPos);
            // Pins the close button to the top-right corner.
            int rightButtonPos = Math.round(this.getMeasuredWidth() - closeButton.getMeasuredWidth());
            int closeButtonTopPos = Math.round(0.0f);
            ViewUtils.layoutAt(closeButton, rightButtonPos, closeButtonTopPos);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int size = MeasureSpec.getSize(widthMeasureSpec);
            ViewUtils.measureView(laterButton, size, ViewUtils.dpToPx(getContext(), 55));
            // The close button is a square one third of the panel height, for example 212 / 3 = 70
            // px.
            ViewUtils.measureView(closeButton, parent.height / 3, parent.height / 3);
            // The child is always as tall as the outer panel, so sliding it by currentHeight moves
            // it fully out at height and fully in at 0.
            setMeasuredDimension(size, parent.height);
            ViewUtils.measureView(confirmButton, contentWidth, contentHeight);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            textPaint = LeThemeOldApi.getTextPaint();
            iconPaint = LeThemeOldApi.getTextPaint();
            ViewUtils.setDrawableBackground(confirmButton, LeTheme.getDrawable("setting_default"));
            confirmButton.setTextSize(ThemeDimens.getTextSize(3));
            confirmButton.setTextColor(LeThemeOldApi.getSpecialButtonTextColor());
            confirmButton.setTextPressedColor(LeThemeOldApi.getSpecialButtonTextColor());
        }
    }

    public LeSettingDefault(Context context) {
        super(context);
        addView(toastView);
        // Registering a listener makes the outer view clickable, so taps on it are handled here
        // even though onClick does nothing.
        setOnClickListener(this);
    }

    private Animation createSlideAnimation(final View view, final boolean hide, int duration) {
        // Captured once, so the size of the slide does not change as currentHeight is rewritten
        // during the animation.
        final int targetHeight = currentHeight;
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if (hide) {
                    // Slide-in path: with a 212 px height, t = 0.5 gives 106 and t = 1 gives 0,
                    // which lays the child at the top and fully visible.
                    currentHeight = (int) (targetHeight * (1.0f - interpolatedTime));
                } else {
                    // Slide-out path: the offset grows from 0 toward targetHeight.
                    currentHeight = (int) (targetHeight * interpolatedTime);
                }
                // On the final slide-out frame, where interpolatedTime is 1, the offset equals
                // height and the float view is removed.
                if (!hide && currentHeight == height) {
                    LeControlCenter.getInstance().hideFloatView(LeSettingDefault.this);
                }
                // Each frame triggers onLayout, which is where the new currentHeight is applied to
                // the child.
                view.requestLayout();
            }
        };
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(duration);
        return animation;
    }

    public void showToast() {
        // If the child is already fully shown (offset 0), the slide-in is not replayed.
        if (currentHeight != 0) {
            Animation show = createSlideAnimation(this, true, 200);
            this.startAnimation(show);
        }
    }

    public void hideToast() {
        // Resetting to the full height makes the new animation's targetHeight equal to height, so
        // the slide-out always covers the whole panel.
        currentHeight = height;
        Animation hide = createSlideAnimation(this, false, 200);
        this.startAnimation(hide);
    }

    public LeFloatView$LeFloatCallback getFloatCallback() {
        return new LeFloatView$LeFloatCallback() {
            @Override
            public int computeLayoutX(LeFloatView contentView) {
                int parentWidth = contentView.getMeasuredWidth();
                // Centres the panel horizontally in the float container.
                int x = (parentWidth - LeSettingDefault.this.getMeasuredWidth()) / 2;
                return x;
            }

            @Override
            public int computeLayoutY(LeFloatView contentView) {
                Resources res = LeSettingDefault.this.getResources();
                int standardHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? ThemeDimens.getToolbarHeight() : 0;
                // Bottom-aligns the panel above the toolbar in portrait, or flush to the bottom in
                // landscape; for example, 1920 - 212 - 112 = 1596.
                int y = contentView.getMeasuredHeight() - LeSettingDefault.this.getMeasuredHeight() - standardHeight;
                return y;
            }

            @Override
            public void onFloatAdded(final LeFloatView view) {
                Logger.debug("LeClipBoardToast onShow");

                super.onFloatAdded(view);
                if (view != null) {
                    // On the first ACTION_DOWN the listener removes itself; returning false leaves
                    // the touch unconsumed.
                    view.setOnTouchListener(new OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    view.setOnTouchListener(null);
                            }
                            return false;
                        }
                    });
                }
                // hide the toast automatically after ten seconds
                LeThreadCore.getInstance().postDelayed(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        // Runs even if the user has already closed the panel, so hideToast may be
                        // called a second time.
                        LeSettingDefault.this.hideToast();
                    }
                }, 10000);
            }

            @Override
            public void onFloatRemoved(LeFloatView view) {
                Logger.debug("LeClipBoardToast onHide");
                super.onFloatRemoved(view);
                if (view != null) {
                    // Clears the float view's click handling once the panel is removed.
                    view.setOnClickListener(null);
                    view.setClickable(false);
                }
            }

        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the slide-in as soon as the float view attaches the panel.
        showToast();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The child's top edge is the only value that moves; the panel's own bounds stay fixed.
        ViewUtils.layoutAt(toastView, 0, currentHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(widthMeasureSpec);
        // The panel and its child are measured at the full width and at the fixed height, whatever
        // the height spec says.
        ViewUtils.measureView(toastView, widthSize, height);
        this.setMeasuredDimension(widthSize, height);
    }

    public void setListener(LeSettingDefault listener) {
        this.listener = listener;
    }
}
