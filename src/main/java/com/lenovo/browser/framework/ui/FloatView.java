package com.lenovo.browser.framework.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.lenovo.browser.core.ui.ViewUtils;

import unnamed.FloatContainer;

/**
 * A view floating over the window in the float layer that the user can drag; it stays inside its
 * active rectangle. Its place is handed to the float layer by the listener from
 * createAnimationProvider().
 */
public class FloatView extends View {
    private Rect activeRect;
    private int posX = -1;
    private int posY = -1;
    private float lastX;
    private float lastY;

    public FloatView(Context context) {
        super(context);
    }

    /**
     * The screen area below the title bar height and above the toolbar height.
     */
    public static Rect getDefaultActiveRect(Context context) {
        int margin = ViewUtils.dpToPx(context, 48);
        return new Rect(0, margin, ViewUtils.getScreenWidth(context),
                ViewUtils.getScreenHeight(context) - margin);
    }

    public void setActiveRect(Rect rect) {
        activeRect = rect;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(posX + (int) (event.getRawX() - lastX), posY + (int) (event.getRawY() - lastY));
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(int x, int y) {
        Rect rect = activeRect != null ? activeRect : getDefaultActiveRect(getContext());
        x = Math.max(rect.left, Math.min(x, rect.right - getMeasuredWidth()));
        y = Math.max(rect.top, Math.min(y, rect.bottom - getMeasuredHeight()));
        posX = x;
        posY = y;
        if (getParent() instanceof View) {
            ((View) getParent()).requestLayout();
        }
    }

    /**
     * Places the view in the float layer: at first in the top right corner of the active area,
     * later where it was dragged to.
     */
    public FloatContainer.FloatViewListener createAnimationProvider() {
        return new FloatContainer.FloatViewListener() {
            @Override
            public int computeX(FloatContainer container) {
                if (posX < 0) {
                    Rect rect = activeRect != null ? activeRect : getDefaultActiveRect(getContext());
                    posX = rect.right - getMeasuredWidth();
                }
                return posX;
            }

            @Override
            public int computeY(FloatContainer container) {
                if (posY < 0) {
                    Rect rect = activeRect != null ? activeRect : getDefaultActiveRect(getContext());
                    posY = rect.top;
                }
                return posY;
            }
        };
    }
}
