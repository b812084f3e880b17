/*
 * Draws a draggable selection handle (orientation 0 left, 1 center, 2 right) over a
 * SelectableEditText through AnchoredPopup. For side handles, touch events go first to the
 * editor's left or right handler; otherwise a move calls dragTo, which asks the editor to move the
 * cursor and re-anchors the handle at the returned point. The center handle also runs a long-press
 * check and, after release, detaches itself 5 s later unless touched again. Theme changes reach
 * updateTheme both through the ThemeListener callback and through an event-center observer,
 * tinting the drawable in dark theme.
 */
package com.lenovo.browser.framework.edittext;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;

import com.lenovo.browser.R;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.ui.ThemeListener;
import com.lenovo.browser.core.ui.ViewUtils;
import com.lenovo.browser.core.utils.ColorFilters;
import com.lenovo.browser.theme.LeThemeManager;

@SuppressLint({"NewApi", "RtlHardcoded", "ClickableViewAccessibility"})
public class SelectionHandle extends AnchoredPopup implements ThemeListener {
    // Loaded lazily for the chosen orientation; all three come from the same drawable resource.
    private Drawable leftDrawable;
    private Drawable rightDrawable;
    private Drawable middleDrawable;
    private Drawable handleDrawable;
    // 0 = left handle, 1 = center handle, 2 = right handle
    private int orientation;

    private SelectableEditText editor;
    protected int rawTouchX;
    protected int rawTouchY;
    protected int touchX;
    protected int touchY;
    // Y within the handle at ACTION_DOWN; dragTo subtracts it so the finger's offset inside the
    // handle does not shift the cursor.
    private int touchDownY = 0;
    // Distance a center-handle drag may move before it cancels the pending long press.
    protected int touchSlop;
    protected boolean longPressTriggered;
    private LongPressChecker longPressChecker;

    // Detaches the handle; for the center handle it also tells the editor the handle is gone.
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            detach();
            if (orientation == 1) {
                editor.onCenterHandleHide();
            }
        }
    };

    public SelectionHandle(int orientation, SelectableEditText attachTo) {
        super(attachTo);
        this.editor = attachTo;
        this.orientation = orientation;
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();

        // Must run before updateTheme, which uses handleDrawable.
        setOrientation(orientation);
        setWillNotDraw(false);
        updateTheme();

        // The listener is never unregistered; it holds this handle only weakly, so a detached
        // handle can still be collected.
        LeEventCenter.getInstance().registerObserver(
                createThemeObserver(this),
                200);
    }

    private static LeEventCenter.EventListener createThemeObserver(SelectionHandle handle) {
        final WeakReference<SelectionHandle> handleRef = new WeakReference<SelectionHandle>(handle);
        return new LeEventCenter.EventListener() {
            @Override
            public void onEventRecieved(int what, Object arg) {
                SelectionHandle target = handleRef.get();
                if (target != null) {
                    target.updateTheme();
                }
            }
        };
    }

    private Drawable loadDrawable(int id) {
        // API 21 and above load the drawable against the context theme.
        if (Build.VERSION.SDK_INT >= 21) {
            return getResources().getDrawable(id,
                    getContext().getTheme());
        } else {
            return getResources().getDrawable(id);
        }
    }

    void dragTo(float rawX, float rawY) {
        Layout layout = editor.getLayout();
        // Uses the first line's height; the target y is raw y minus the touch-down offset minus
        // half a line, e.g. rawY 900, touchDownY 10, line height 40 gives 870.
        int lineHeight = layout.getLineBottom(0) - layout.getLineTop(0);
        float relRawY = rawY - touchDownY - lineHeight / 2;

        Point point = editor.moveCursor(orientation, Math.round(rawX),
                Math.round(relRawY));

        // A -1 coordinate means the editor found no position, so the handle stays where it is.
        if (point.x != -1 && point.y != -1) {
            setAnchorPosition(point.x, point.y);
        }
    }

    private void updateTheme() {
        if (LeThemeManager.getInstance().isDarkTheme()) {
            handleDrawable.setColorFilter(ColorFilters.getNightColorFilter());
        } else {
            handleDrawable.clearColorFilter();
        }
    }

    private void setOrientation(int orientation) {
        switch (orientation) {
            case 0:
                if (leftDrawable == null) {
                    leftDrawable = loadDrawable(R.drawable.edittext_select);
                }
                handleDrawable = leftDrawable;
                break;
            case 1:
                if (middleDrawable == null) {
                    middleDrawable = loadDrawable(R.drawable.edittext_select);
                }
                handleDrawable = middleDrawable;
                break;
            case 2:
            default:
                if (rightDrawable == null) {
                    rightDrawable = loadDrawable(R.drawable.edittext_select);
                }
                handleDrawable = rightDrawable;
                break;
        }
        // Centres the drawable horizontally on the anchor point, with its top edge at the anchor's
        // y.
        handleOffsetX = Math.round(handleDrawable.getIntrinsicWidth() / 2f);

        handleOffsetY = 0;
        invalidate();
    }

    public void cancelAutoHide() {
        removeCallbacks(hideRunnable);
    }

    public void scheduleAutoHide() {
        // Hides the handle 5000 ms after this call unless cancelAutoHide removes the runnable
        // first.
        postDelayed(hideRunnable, 5000);
    }

    @Override
    void detach() {
        // Removes any pending hide so it cannot run again after this detach.
        cancelAutoHide();
        super.detach();
    }

    protected void startLongPressCheck() {
        longPressTriggered = false;
        cancelLongPressCheck();

        if (longPressChecker == null) {
            longPressChecker = new LongPressChecker();
        }
        // Records the window attach count so a detach and reattach before the timeout keeps the
        // check from firing.
        longPressChecker.recordAttachCount();
        postDelayed(longPressChecker, ViewConfiguration.getLongPressTimeout());
    }

    protected void cancelLongPressCheck() {
        if (longPressChecker != null) {
            removeCallbacks(longPressChecker);
        }
    }

    private final class LongPressChecker implements Runnable {
        private int attachCount;

        public void recordAttachCount() {
            attachCount = getWindowAttachCount();
        }

        @Override
        public void run() {
            // Fires only if the handle is still in a parent, still in the same attachment, and a
            // long-click listener handled the event.
            if (getParent() != null && attachCount == getWindowAttachCount()
                    && performLongClick()) {
                longPressTriggered = true;
            }
        }
    }

    public int getHandleHeight() {
        // Never less than 30 dp, even when the drawable is shorter.
        int result = Math.max(handleDrawable.getIntrinsicHeight(),
                ViewUtils.dpToPx(getContext(), 30));
        return result;
    }

    @Override
    protected void onDraw(Canvas c) {
        // Stretches the drawable to the measured size, which onMeasure sets to its intrinsic size.
        handleDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
        handleDrawable.draw(c);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(handleDrawable.getIntrinsicWidth(),
                handleDrawable.getIntrinsicHeight());
    }

    @Override
    public void onThemeChanged() {
        updateTheme();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // On touch down, tells the editor which side handle is in use before the event is passed
        // to it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (orientation == 0) {
                editor.setCurrentTouchLeft(true);
            } else if (orientation == 2) {
                editor.setCurrentTouchLeft(false);
            }
        }

        // When the editor consumes the event, the handle's own processing below is skipped.
        if (orientation == 0) {
            if (editor.onLeftTouchEvent(event)) {
                return true;
            }
        } else if (orientation == 2) {
            if (editor.onRightTouchEvent(event)) {
                return true;
            }
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Side handles consume the down here, with no long-press check and no
                // cancelAutoHide.
                touchDownY = (int) event.getY();

                if (orientation == 1) {
                    touchX = (int) event.getX();
                    touchY = (int) event.getY();
                    rawTouchX = (int) event.getRawX();
                    rawTouchY = (int) event.getRawY();
                    longPressTriggered = false;
                    startLongPressCheck();
                }else {
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // Every handle drags; for the center handle, moving beyond touchSlop also cancels
                // the pending long press.
                dragTo(event.getRawX(), event.getRawY());

                if (orientation == 1) {
                    if (Math.abs(event.getRawX() - rawTouchX) > touchSlop
                            || Math.abs(event.getRawY() - rawTouchY) > touchSlop) {
                        cancelLongPressCheck();
                    }
                } else {
                    return true;
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (orientation == 1) {
                    // If the long press already fired, its runnable has run and there is nothing
                    // to remove.
                    if (!longPressTriggered) {
                        cancelLongPressCheck();
                    }

                    // The center handle schedules its hide on release; the next down or move
                    // cancels it below.
                    scheduleAutoHide();
                }
                return true;
            }
            default:
                // Other actions are not handled.
                return false;
        }
        // Reached only by the center handle on down or move, keeping it visible while it is being
        // touched.
        cancelAutoHide();
        return true;
    }

}
