/*
 * Shows a floating toast with a title and the copied URL, drawn by an inner view that the outer
 * view slides up and down by changing offsetY and relaying out. The outer view owns the shared
 * state that the inner view reads: toastHeight, offsetY and clipUrl. It slides in on attach. A
 * float callback centres it, places it above the toolbar in portrait, and schedules a slide-out
 * after five seconds. The first touch on the float view dismisses it at once, and a finished
 * slide-out hides the float view.
 */
package com.lenovo.browser.home.view;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.LeThreadCore;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.LeTextUtil;
import com.lenovo.browser.framework.LeFloatView;
import com.lenovo.browser.framework.LeFloatView$LeFloatCallback;
import com.lenovo.browser.framework.ui.LeFrameViewGroup;
import com.lenovo.browser.home.LeHomeManager;
import unnamed.NewsListControl;
import com.lenovo.browser.statistics.LeStatisticsManager;
import com.lenovo.browser.theme.ThemeDimens;
import com.lenovo.browser.theme.view.LeThemeOldApi;

public class LeClipBoardToast extends LeFrameViewGroup implements View.OnClickListener {

    /**
     * Height of both views; the inner view's action button is measured as a toastHeight by
     * toastHeight square.
     */
    int toastHeight;
    private ToastSubView contentView;
    /**
     * Vertical shift of the content: 0 is fully shown and toastHeight is fully slid down.
     */
    int offsetY;
    String clipUrl;

    protected LeClipBoardToast() {
        super(null);
    }

    static class ToastSubView extends LeFrameViewGroup implements View.OnClickListener {

        LeClipBoardToast toast;
        private int paddingLeft;
        private int lineGap;
        private IconButton actionButton;
        private Paint titlePaint;
        private Paint urlPaint;
        private String title;
        private int textWidth;

        protected ToastSubView() {
            super(null);
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();

            titlePaint = LeThemeOldApi.getTextPaint();
            urlPaint = LeThemeOldApi.getTextPaint();
        }

        @Override
        public void onClick(View v) {
            // The inner view's click handler only slides the toast out; the outer handler also
            // opens the URL.
            toast.slideOut();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Fills the whole view with a fixed color before the text is drawn over it.
            canvas.drawColor(0xB2191919);
            titlePaint.setColor(Color.WHITE);
            urlPaint.setColor(Color.WHITE);
            titlePaint.setTextSize(ThemeDimens.getTextSize(3));
            urlPaint.setTextSize(ThemeDimens.getTextSize(2));
            int titleX = paddingLeft;
            // The baseline is chosen so the title and URL lines, separated by lineGap, fit in
            // toastHeight.
            int titleY = LeTextUtil.getTwoLineBaseline(toast.toastHeight,
                    titlePaint, urlPaint, lineGap);
            canvas.drawText(title, titleX, titleY, titlePaint);

            // The clipped URL is drawn on a second line below the title
            int urlX = titleX;
            int urlY = titleY + lineGap + LeTextUtil.getTextHeight(urlPaint);
            // The URL is cut to textWidth so it cannot run under the action button on the right.
            canvas.drawText(LeTextUtil.ellipsize(toast.clipUrl,
                    urlPaint, textWidth), urlX, urlY, urlPaint);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right,
                int bottom) {
            // Pins the action button to the right edge at the top.
            ViewUtils.layoutAt(actionButton, getMeasuredWidth()
                    - actionButton.getMeasuredWidth(), 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewUtils.measureView(actionButton, toast.toastHeight, toast.toastHeight);
            // Text space is what is left after the square button and the left padding, e.g. 1080 -
            // 150 - 30 = 900.
            textWidth = width - toast.toastHeight - paddingLeft;
            setMeasuredDimension(width, toast.toastHeight);
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the copied URL in a new window, then hides the toast and records the click.
        LeControlCenter.getInstance().goUrlInNewWindow(clipUrl);
        slideOut();
        LeStatisticsManager.trackEvent("clipboard", "click", null, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The content moves down as offsetY grows, which is how the slide animation shows.
        ViewUtils.layoutAt(contentView, 0, offsetY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(widthMeasureSpec);
        ViewUtils.measureView(contentView, width, toastHeight);
        setMeasuredDimension(width, toastHeight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach to a window tries a slide-in; slideIn does nothing while offsetY is 0.
        slideIn();
    }

    public void slideIn() {
        if (offsetY != 0) {
            startAnimation(createSlideAnimation(this, true, 200));
        }
    }

    public void slideOut() {
        // slideOut sets offsetY first because createSlideAnimation reads it as startOffset, so the
        // slide runs from 0 to toastHeight.
        offsetY = toastHeight;
        startAnimation(createSlideAnimation(this, false, 200));

        NewsListControl.NewsListListener newsListViewControlInterface = LeHomeManager
                .getInstance().getNewsListViewControlInterface();
        if (newsListViewControlInterface != null) {
            // Both slideOut and dismiss tell the news list that the toast is hidden, if a listener
            // is registered.
            newsListViewControlInterface.onClipBoardToastHidden();
        }
    }

    public void dismiss() {
        // Hides the float view right away, with no animation.
        LeControlCenter.getInstance().hideFloatView(this);

        NewsListControl.NewsListListener newsListViewControlInterface = LeHomeManager
                .getInstance().getNewsListViewControlInterface();
        if (newsListViewControlInterface != null) {
            newsListViewControlInterface.onClipBoardToastHidden();
        }
    }

    /**
     * Animates the vertical offset of the content view; the float view is
     * hidden once a slide-out reaches the full toast height.
     */
    private Animation createSlideAnimation(final View target,
            final boolean showing, int duration) {
        final int startOffset = offsetY;
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime,
                    Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                if (showing) {
                    // Showing moves offsetY from startOffset down to 0, e.g. 150 at time 0 and 75
                    // at time 0.5.
                    offsetY = (int) (startOffset * (1 - interpolatedTime));
                } else {
                    offsetY = (int) (startOffset * interpolatedTime);
                }
                // Only the last frame of a slide-out reaches startOffset, which equals
                // toastHeight, so the float view is hidden then.
                if (!showing && offsetY == toastHeight) {
                    LeControlCenter.getInstance().hideFloatView(
                            LeClipBoardToast.this);
                }
                // The relayout makes onLayout place the content at the new offsetY.
                target.requestLayout();
            }
        };

        a.setInterpolator(new DecelerateInterpolator());
        a.setDuration(duration);
        return a;
    }

    static class Callback extends LeFloatView$LeFloatCallback {

        /**
         * Must be set before the float view calls these callbacks, since every method reads it.
         */
        LeClipBoardToast toast;

        @Override
        public int computeLayoutX(LeFloatView view) {
            int parentWidth = view.getMeasuredWidth();
            // Centres horizontally, e.g. (1080 - 900) / 2 = 90.
            return (parentWidth - toast.getMeasuredWidth()) / 2;
        }

        @Override
        public int computeLayoutY(LeFloatView view) {
            int bottomMargin = 0;
            int orientation = toast.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                bottomMargin = ThemeDimens.getToolbarHeight();
            }
            // Bottom-aligns the toast, in portrait above the toolbar, e.g. 1920 - 150 - 144 =
            // 1626.
            return view.getMeasuredHeight() - toast.getMeasuredHeight()
                    - bottomMargin;
        }

        @Override
        public void onFloatAdded(final LeFloatView view) {
            Logger.debug("LeClipBoardToast onShow");
            super.onFloatAdded(view);
            if (view != null) {
                // Any touch on the float view dismisses the toast
                view.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_DOWN dismisses, and the listener then removes itself so it
                        // fires only once.
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            toast.dismiss();
                            view.setOnTouchListener(null);
                            break;
                        default:
                            break;
                        }
                        // Returning false leaves the touch to the float view's other handlers.
                        return false;
                    }
                });
            }

            // Slide the toast out automatically after five seconds
            LeThreadCore.getInstance().postDelayed(new SafeRunnable() {

                @Override
                public void runSafely() {
                    // This runs even if the toast was already dismissed or slid out by then.
                    toast.slideOut();
                }
            }, 5000);
        }

        @Override
        public void onFloatRemoved(LeFloatView view) {
            Logger.debug("LeClipBoardToast onHide");
            super.onFloatRemoved(view);

            if (view != null) {
                // Clears any click handling left on the float view.
                view.setOnClickListener(null);
                view.setClickable(false);
            }
        }
    }
}
