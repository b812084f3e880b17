/*
 * Lays its children out from the top-left corner and, while the window can go back, turns
 * single-finger horizontal swipes into edge tips. dispatchTouchEvent turns the raw x distance from
 * the touch start into a fraction of a threshold and feeds it to the left controller (rightward
 * swipes) or the right controller (leftward swipes). Those controllers drive the two processors,
 * whose values dispatchDraw uses to place and fade the tips. Processors that finish at zero report
 * back through onFinished, which tells the controllers they are closed. setWindow must be called
 * before any touch or measure of keyboard state, since those paths use window directly.
 */
package com.lenovo.browser.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.LeProcessor;
import com.lenovo.browser.core.ui.LeProcessor$LeProcessListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.explornic.LeExploreWindow;
import com.lenovo.browser.global.LeGlobalSettings;
import com.lenovo.webkit.basic.ModuleJudger;

public class LeContentView extends LeView implements LeProcessor$LeProcessListener {

    protected LeWindow window;

    /**
     * Shared by the left and right controllers; onFinished is called back by either processor
     * because this view registers itself as their listener.
     */
    protected int offsetX = -1, offsetY = -1;
    private int touchStartX, touchStartY, touchLastX, touchLastY;
    private boolean movingRight = false;
    private int moveCount = 0;
    private boolean gestureEnabled;
    private LeContentView$LeLeftController leftController;
    private LeContentView$LeRightController rightController;
    private LeGestureTipLeftDrawable leftGestureTip;
    private LeGestureTipRightDrawable rightGestureTip;
    LeProcessor leftProcessor;
    LeProcessor rightProcessor;

    public LeContentView(Context context) {
        super(context);
        leftProcessor = new LeProcessor();
        leftProcessor.setListener(this);

        leftGestureTip = new LeGestureTipLeftDrawable(getContext());

        rightProcessor = new LeProcessor();
        rightProcessor.setListener(this);
        rightGestureTip = new LeGestureTipRightDrawable(getContext());

        leftController = new LeContentView$LeLeftController(this);
        rightController = new LeContentView$LeRightController(this);
        setContentDescription("contentview");
    }

    // 单指、水平为主的滑动，且已有足够的移动事件
    private boolean isSwipeGesture(MotionEvent event) {
        boolean gestureSettingOn = LeGlobalSettings.gestureEnabled.getBoolean();
        // The slope test uses integer division: with a horizontal travel of 90 px, at most 30 px
        // of vertical travel is allowed. touchLastX and touchLastY are sampled only once per
        // gesture, at the move where moveCount is 3, so later moves don't widen or narrow the
        // test.
        boolean result = event.getPointerCount() <= 1 && moveCount >= 3 && Math.abs(touchLastY - touchStartY) <= Math
                .abs(touchLastX - touchStartX) / 3 && gestureSettingOn && !isSoftKeyboardVisible()
                && window.canShowClock(touchStartX < event.getRawX()) && window.isTitleVisible();
        return result;
    }

    private void refreshProcessors() {
        // Each update that reports a change requests another frame, and dispatchDraw calls this
        // again, so an animation keeps running until both updates return false.
        if (leftProcessor.update()) {
            invalidate();
        }
        if (rightProcessor.update()) {
            invalidate();
        }
    }

    // 约 2 厘米对应的像素
    private int getThreshold() {
        float xdpi = getResources().getDisplayMetrics().xdpi;
        // With an xdpi of 320 this gives (int) 251.97 = 251 px, so a release needs at least 0.8 ×
        // 251 ≈ 201 px of travel to count as a completed swipe.
        return (int) (xdpi * 0.78740156F);
    }

    @Override
    public void onFinished() {
        // Checks both processors, not only the one that finished, so a tip resting at zero is told
        // it is closed again.
        if (leftProcessor.getCurrentValue() == 0.0f) {
            leftController.notifyClosed();
        }
        if (rightProcessor.getCurrentValue() == 0.0f) {
            rightController.notifyClosed();
        }
    }

    protected boolean isSoftKeyboardVisible() {
        boolean visible = false;
        // In this mode, text selection in the explore view stands in for the keyboard. Otherwise
        // the keyboard is inferred when the window's height doesn't fill the screen: for example,
        // a 1920 px screen with a 72 px status bar expects 1848 px, and any other height counts as
        // visible.
        if (ModuleJudger.getInstance().useMercury() && window instanceof LeExploreWindow) {
            visible = ((LeExploreWindow) window).getExploreView().isInSelectionMode();
        } else {
            boolean fullScreen = LeExploreWindow.fullScreen.getBoolean();
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            int windowHeight = window.getMeasuredHeight();
            if (fullScreen) {
                if (windowHeight != displayMetrics.heightPixels) {
                    visible = true;
                }
            } else {
                int statusBarHeight = ViewUtils.getStatusBarHeight((Activity) getContext());
                if (statusBarHeight + windowHeight != displayMetrics.heightPixels) {
                    visible = true;
                }
            }
        }
        return visible;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // At value 0 the left tip sits one full width off the left edge and is transparent. At 1
        // it rests at x = 0 with alpha 255, and at 0.5 it is half in view with alpha 127.
        int translateX = (int) (-leftGestureTip.getIntrinsicWidth() * (1.0F - leftProcessor.getCurrentValue()));
        int translateY = (getMeasuredHeight() - leftGestureTip.getIntrinsicHeight()) / 2;
        leftGestureTip.setAlpha((int) (leftProcessor.getCurrentValue() * 255));
        ViewUtils.drawDrawable(canvas, leftGestureTip, translateX, translateY);
        // The right tip slides in from the right edge the same way, and it reuses the left tip's
        // vertical centring, which relies on both tips having the same height.
        translateX = (int) (getMeasuredWidth() - rightGestureTip.getIntrinsicWidth() * rightProcessor.getCurrentValue());
        rightGestureTip.setAlpha((int) (rightProcessor.getCurrentValue() * 255));
        ViewUtils.drawDrawable(canvas, rightGestureTip, translateX, translateY);
        refreshProcessors();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        LeContentView content = this;
        boolean result = false;
        // Multi-touch skips gesture tracking entirely and goes straight to the children.
        if (event.getPointerCount() > 1) {
            result = super.dispatchTouchEvent(event);
            return result;
        }

        if (event.getAction() == 0) {
            // Gesture tracking is decided once per gesture, on ACTION_DOWN, and holds until the
            // next down.
            gestureEnabled = window.canGoBack();
        }

        if (!gestureEnabled) {
            result = super.dispatchTouchEvent(event);
        } else {
            float currentTouchTimes = 0.0f;
            float previousTouchTimes = 0.0f;

            // touchStartX is -1 after an up or cancel, so both fractions stay 0 until a new down
            // sets the start. The direction decided at moveCount 3 picks which fraction is filled,
            // and the other stays 0.
            if (touchStartX != -1) {
                if (movingRight) {
                    previousTouchTimes = (event.getRawX() - touchStartX) / getThreshold();
                } else {
                    currentTouchTimes = (touchStartX - event.getRawX()) / getThreshold();
                }
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if ((content.isSwipeGesture(event))) {
                        leftController.drag(previousTouchTimes);
                        rightController.drag(currentTouchTimes);
                    } else {
                        // Once the movement stops qualifying as a swipe, both tips animate back
                        // from their current fractions.
                        leftController.close(previousTouchTimes);
                        rightController.close(currentTouchTimes);
                    }
                    if (moveCount == 3) {
                        touchLastX = (int) event.getRawX();
                        touchLastY = (int) event.getRawY();
                        if (touchStartX < touchLastX) {
                            movingRight = true;
                        } else {
                            movingRight = false;
                        }
                    }
                    ++moveCount;
                    break;
                case MotionEvent.ACTION_DOWN:
                    touchStartX = (int) event.getRawX();
                    touchStartY = (int) event.getRawY();
                    moveCount = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (content.isSwipeGesture(event)) {
                        // Below 0.8 the tip just animates away. At or above 0.8, a rightward swipe
                        // calls the window's onDestroyView, a leftward one calls onStart, and the
                        // input is hidden in both cases.
                        if (previousTouchTimes < 0.8) {
                            leftController.close(previousTouchTimes);
                        } else {
                            leftController.closeImmediately();
                            window.onDestroyView();

                            LeControlCenter.getInstance().hideInput();
                        }

                        if (currentTouchTimes < 0.8) {
                            rightController.close(currentTouchTimes);
                        } else {
                            rightController.closeImmediately();

                            window.onStart();
                            LeControlCenter.getInstance().hideInput();
                        }
                    }
                    touchStartX = -1;
                    touchStartY = -1;
                default:
                    break;
            }
            // Tracking never consumes the event, so children still receive every touch.
            result = super.dispatchTouchEvent(event);
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // When restoreFullScreen reports true, the view steals the gesture from its children
            // at its very first event.
            if (window.restoreFullScreen()) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child .getMeasuredHeight());//从左上角开始布局
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Every child gets this view's own specs, and the view then takes the spec sizes as
            // they are, whatever the spec mode.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public void setWindow(LeWindow window) {
        this.window = window;
    }
}
