/*
 * Container for an introduction hint: it stores the anchor point, alignment and mode, and show()
 * rebuilds a single child, an icon or a text bubble, that places itself from those fields. It can
 * be hosted in a float view through showAsFloat, whose callback calls show() once the float is
 * added. With autoHide, show() also posts a delayed dismiss, and dismiss() hides the float view;
 * without it, dismiss() only removes the child.
 */
package com.lenovo.browser.framework.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.ui.LeView;
import com.lenovo.browser.framework.LeFloatView$LeFloatCallback;

public class LeIntroductToast extends LeView {
    public int resId;
    public Point anchorPoint;
    private boolean imageMode;
    /**
     * Read by both child views; true places the icon or bubble to the right of the anchor.
     */
    boolean alignLeft = true;
    public boolean autoHide;
    /**
     * Only the first show() fades in; later calls replace the child without animation.
     */
    private boolean shown = false;

    public LeIntroductToast(Context context, int resId, boolean imageMode) {
        this(context, resId, imageMode, true);
    }

    public LeIntroductToast(Context context, int resId, boolean imageMode, boolean autoHide) {
        super(context);
        this.resId = resId;
        this.imageMode = imageMode;
        this.autoHide = autoHide;
    }

    private void showAt(Point pos, boolean animation) {
        // Clearing first keeps exactly one child after repeated show() calls.
        removeAllViews();
        anchorPoint = pos;
        View view;
        if (imageMode) {
            view = new LeIntroductToast$ImageTostView(this, getContext());
            addView(view);
            animateIn(animation, view);
        } else {
            view = new LeIntroductToast$ToastView(this, getContext());
            addView(view);
            animateIn(animation, view);
        }
    }

    private void animateIn(boolean animation, View view) {
        // ObjectAnimator exists only from API level 11; on older devices the child appears at
        // once.
        if (animation && Build.VERSION.SDK_INT >= 11) {
            ObjectAnimator oa = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
            oa.setInterpolator(new AccelerateInterpolator());
            oa.setDuration(900);
            oa.start();
        }
    }

    public void dismiss() {
        if (autoHide) {
            LeControlCenter.getInstance().hideFloatView(this);
        } else {
            removeAllViews();
        }
    }

    public void show(Point pos) {
        if (!shown) {
            showAt(pos, true);
            shown = true;
        } else {
            showAt(pos, false);
        }
        if (autoHide) {
            LeControlCenter.getInstance().postToUiThread(new LeIntroductToast$1(this), 10000);
        }
    }

    public LeFloatView$LeFloatCallback createFloatCallback() {
        return new LeIntroductToast$2(this);
    }

    public void showAsFloat(Point pos) {
        setPoit(pos);
        LeControlCenter.getInstance().showFloatView(this, createFloatCallback());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dismiss();
        // Any touch dismisses the toast, but returning false leaves the event unconsumed.
        return false;
    }

    public void setAlignLeft(boolean alignLeft) {
        this.alignLeft = alignLeft;
    }

    public void setPoit(Point pos) {
        anchorPoint = pos;
    }
}
