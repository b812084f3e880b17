/*
 * Shows a restore prompt as a control-center float view at the bottom of the host, offering a
 * restore action and a close icon. The slide is driven by currentHeight, the vertical offset at
 * which the content is laid out. show animates it down to 0, bringing the content into view, and
 * hide animates it from 0 up to fullHeight, where the float view is removed. Once added, the float
 * callback dismisses the prompt on the first press on the host and schedules hide after ten
 * seconds. Removal reports onDismissed to the listener, while the restore button reports
 * onActionClicked.
 */
package com.lenovo.browser.restorecentre;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.TextButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.LeFloatView;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.LeTheme;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeRestorePrompt extends LeFrameViewGroup implements View.OnClickListener {

    private ToastSubView contentView;

    Drawable background;

    /**
     * 76 dp is both the prompt's height and the offset that pushes the content fully out of its
     * bounds.
     */
    int fullHeight = ViewUtils.dpToPx(getContext(), 76);

    /**
     * Starts fully offset, so the content stays out of view until show runs on attach.
     */
    int currentHeight = fullHeight;
    LeRestorePromptListener listener;

    public LeRestorePrompt(Context context) {
        super(context);
        contentView = new ToastSubView(getContext());
        addView(contentView);
        setOnClickListener(this);
    }

    /**
     * True shrinks the offset (used by show) and false grows it (used by hide). The start height
     * is captured when the animation is created. Example: with a start of 228 px and
     * interpolatedTime 0.5, the true branch gives 114.
     */
    private Animation createSlideAnimation(final View view, final boolean trueForHideFalseForShow, int duration) {
        final int startHeight = currentHeight;
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if (trueForHideFalseForShow) {
                    currentHeight = (int) (startHeight * (1 - interpolatedTime));
                } else {
                    currentHeight = (int) (startHeight * interpolatedTime);
                }
                // Removal happens only when a growing animation reaches fullHeight exactly. That
                // requires startHeight to equal fullHeight, which hide ensures.
                if (!trueForHideFalseForShow && currentHeight == fullHeight) {
                    LeControlCenter.getInstance().hideFloatView(LeRestorePrompt.this);
                }
                // The offset only takes effect in onLayout, so layout has to rerun on every frame.
                view.requestLayout();
            }
        };
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(duration);
        return anim;
    }

    public void show() {
        // Skipped when the offset is already 0, meaning the prompt is fully shown.
        if (currentHeight != 0) {
            startAnimation(createSlideAnimation(LeRestorePrompt.this, true, 200));
        }
    }

    public void hide() {
        // Resetting to fullHeight makes startHeight equal fullHeight, so the growing animation
        // ends exactly at fullHeight and triggers removal, even when hide starts from a partly
        // shown state.
        currentHeight = fullHeight;
        startAnimation(createSlideAnimation(LeRestorePrompt.this, false, 200));
    }

    /**
     * Removes the float view right away, without the slide.
     */
    public void dismiss() {
        LeControlCenter.getInstance().hideFloatView(LeRestorePrompt.this);
    }

    public LeFloatView.LeFloatCallback createFloatCallback() {
        return new LeFloatView.LeFloatCallback() {
            @Override
            public int computeX(LeFloatView target) {
                return (target.getMeasuredWidth() - getMeasuredWidth()) / 2;
            }

            @Override
            public int computeY(LeFloatView target) {
                // In portrait the prompt sits above the toolbar; in other orientations it sits at
                // the bottom edge. Example: a host 2000 px tall, a prompt 228 px tall and a
                // toolbar 150 px tall give y 1622.
                int offset = 0;
                int currentOrientation = getResources().getConfiguration().orientation;
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    offset = ThemeDimens.getToolbarHeight();
                }
                return target.getMeasuredHeight() - getMeasuredHeight() - offset;
            }

            @Override
            public void onFloatAdded(final LeFloatView target) {
                Logger.log("LeRestorePrompt onShow");
                super.onFloatAdded(target);
                Logger.debug("xyz show time : " + System.currentTimeMillis());
                final long showTime = System.currentTimeMillis();

                if (target != null) {
                    // The first press anywhere on the host dismisses the prompt, and the listener
                    // then removes itself. Returning false lets the touch carry on to the host's
                    // other handling.
                    target.setOnTouchListener(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN: {
                                    dismiss();
                                    target.setOnTouchListener(null);
                                    break;
                                }
                                default:
                                    break;
                            }
                            return false;
                        }
                    });
                }

                // Slide the prompt out automatically after ten seconds.
                Handler h = new Handler(Looper.getMainLooper());
                // Posted to the main looper, so hide runs on the UI thread.
                h.postDelayed(new SafeRunnable() {
                    @Override
                    public void runSafely() {
                        Logger.debug("xyz hide time : ---------------" + (System.currentTimeMillis() - showTime));
                        hide();
                    }
                }, 10000);

            }

            @Override
            public void onFloatRemoved(LeFloatView target) {
                super.onFloatRemoved(target);
                // Any removal path reports onDismissed: the end of the hide slide, dismiss, or the
                // host press.
                if (listener != null) {
                    listener.onDismissed();
                }
                if (target != null) {
                    // Clears the host's click listener and makes it non-clickable.
                    target.setOnClickListener(null);
                    target.setClickable(false);
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the slide-in as soon as the prompt is attached.
        show();
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The content is pushed down by currentHeight; at fullHeight it lies entirely below the
        // prompt's bounds.
        ViewUtils.layoutAt(contentView, 0, currentHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(widthMeasureSpec);
        ViewUtils.measureView(contentView, width, fullHeight);
        // The height is always fullHeight, whatever the spec allows.
        this.setMeasuredDimension(width, fullHeight);
    }

    /**
     * Draws a divider, the themed background and the prompt text split over two lines, and lays
     * out the close and restore buttons at the right edge.
     */
    class ToastSubView extends LeFrameViewGroup implements OnClickListener {

        private int textX;
        private int lineGap;
        private int actionWidth;
        private int actionHeight;
        private int textWidth;
        private int iconWidth;
        private int iconHeight;
        private int rightMargin;
        private int buttonGap;

        private String text;
        private String firstLine;
        private String secondLine;
        private Paint textPaint;
        private IconButton closeButton;
        private TextButton actionButton;

        private Drawable dividerDrawable;

        public ToastSubView(Context context) {
            super(context);
            // Without this, a ViewGroup skips onDraw.
            this.setWillNotDraw(false);
            initSizes();
            createButtons();
            // Must run after createButtons because it styles actionButton. It also sets the outer
            // background field that onDraw uses.
            onThemeChanged();
        }

        private void initSizes() {
            text = getResources().getString(R.string.lapp_browserrestore_page_restore);
            textX = ViewUtils.dpToPx(getContext(), 16);
            lineGap = ViewUtils.dpToPx(getContext(), 6);
            actionWidth = ViewUtils.dpToPx(getContext(), 80);
            actionHeight = ViewUtils.dpToPx(getContext(), 36);
            iconWidth = iconHeight = ViewUtils.dpToPx(getContext(), 14);
            rightMargin = ViewUtils.dpToPx(getContext(), 16);
            buttonGap = ViewUtils.dpToPx(getContext(), 20);
            textPaint = LeThemeOldApi.getTextPaint();
            // Splits by character count. Example: 11 characters gives a middle index of 5, so the
            // first line holds 5 characters and the second 6.
            if (text != null){
                // Split the prompt text into two halves, one per line.
                int beginIndex = 0;
                int endIndex = text.length() ;
                int middleIndex = endIndex/2;
                firstLine = text.substring(beginIndex, middleIndex);
                secondLine = text.substring(middleIndex, endIndex);
            }
        }

        private void createButtons() {
            closeButton = new IconButton(getContext());
            closeButton.setIcon(getResources().getDrawable(R.drawable.lapp_browserrestore_close_icon));
            closeButton.setOnClickListener(this);
            addView(closeButton);

            actionButton = new TextButton(getContext(), R.string.lapp_browserrestore_page_restore_button);
            actionButton.setOnClickListener(this);
            addView(actionButton);
        }

        @Override
        public void onClick(View v) {
            // Close only hides; the restore button notifies the listener first and then hides.
            if (v == closeButton) {
                hide();
            } else if (v == actionButton) {
                if (listener != null) {
                    listener.onActionClicked();
                }
                hide();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {

            // A divider 2 px tall runs along the top, and the background fills the area below it.
            dividerDrawable.setBounds(0,0,getMeasuredWidth(),2);
            dividerDrawable.draw(canvas);
            background.setBounds(0, 2, getMeasuredWidth(), getMeasuredHeight());
            background.draw(canvas);
            // The first baseline is centred for two lines within fullHeight; the second sits one
            // text height plus lineGap below it.
            int top = LeTextUtil.getTwoLineBaseline(fullHeight, textPaint, textPaint, lineGap);
            canvas.drawText(firstLine, textX, top, textPaint);
            top = top + lineGap + LeTextUtil.getTextHeight(textPaint);
            canvas.drawText(secondLine, textX, top, textPaint);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // The close button is vertically centred, rightMargin in from the right edge. Example:
            // width 1080, margin 48 and button 42 give x 990; a restore button 240 wide with a 60
            // gap then starts at 690.
            int closeButtonY = Math.round((getMeasuredHeight() - closeButton.getMeasuredHeight()) / 2);
            int closeButtonX = getMeasuredWidth() - rightMargin - closeButton.getMeasuredWidth();
            ViewUtils.layoutAt(closeButton, closeButtonX, closeButtonY);
            int actionButtonLeft = closeButtonX - buttonGap - actionButton.getMeasuredWidth();
            int actionButtonTop = Math.round((getMeasuredHeight() - actionButton.getMeasuredHeight()) / 2);
            ViewUtils.layoutAt(actionButton, actionButtonLeft, actionButtonTop);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewUtils.measureView(closeButton, iconWidth, iconHeight);
            textWidth = width - fullHeight - textX;
            ViewUtils.measureView(actionButton, actionWidth, actionHeight);
            this.setMeasuredDimension(width, fullHeight);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            // Replaces the paint set in initSizes with the theme's text color and size.
            textPaint = new Paint();
            textPaint.setColor(LeThemeOldApi.getDialogContentTextColor());
            textPaint.setTextSize(ThemeDimens.getTextSize(3));
            ViewUtils.setDrawableBackground(actionButton, LeTheme.getDrawable("special_button_bg"));
            actionButton.setTextSize(ThemeDimens.getTextSize(4));
            actionButton.setTextColor(LeThemeOldApi.getSpecialButtonTextColor());
            actionButton.setTextPressedColor(LeThemeOldApi.getSpecialButtonTextColor());
            dividerDrawable = LeTheme.getDrawable("navi_divide_line");
            background = LeTheme.getMultiWindowBackground();
        }
    }

    public void setListener(LeRestorePromptListener listener) {
        this.listener = listener;
    }

    public interface LeRestorePromptListener {
        void onActionClicked();
        void onDismissed();
    }
}
