/*
 * Floating icon popup shown through LeControlCenter's float layer. showFloat stores the anchor
 * point and registers the view with a listener, and that listener's onViewAttached calls show.
 * show rebuilds a single FloatIconView child and fades it in only the first time. The icon's
 * bottom edge sits at the anchor, with its left or right edge there depending on anchorLeft.
 * Tapping the icon either broadcasts an event or dismisses the popup, touch-up elsewhere on the
 * container dismisses it, and with autoDismiss set each show schedules a dismissal 10 seconds
 * later.
 */
package com.lenovo.browser.framework.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.center.LeEventCenter;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.core.ui.BaseContainer;
import com.lenovo.browser.core.ui.IconButton;
import com.lenovo.browser.core.ui.ViewUtils;

import unnamed.FloatContainer;

public class FloatPopView extends BaseContainer {

    /**
     * Anchor point that FloatIconView.onLayout reads for its x and y, so it must be set before
     * layout runs.
     */
    public Point position;
    private boolean anchorLeft = true;
    public int iconRes;
    /**
     * Becomes true after the first show, so only that first show animates.
     */
    private boolean shown = false;
    public boolean autoDismiss;
    private boolean hideOnClick;

    public FloatPopView(Context context, int iconRes, boolean hideOnClick) {
        this(context, iconRes, hideOnClick, false);
    }

    public FloatPopView(Context context, int iconRes, boolean hideOnClick, boolean autoDismiss) {
        super(context);
        this.iconRes = iconRes;
        this.hideOnClick = hideOnClick;
        this.autoDismiss = autoDismiss;
    }

    /**
     * Removing every child first keeps at most one icon view, even when show is called repeatedly.
     */
    private void showPopup(Point point, boolean isAnim) {
        removeAllViews();

        position = point;
        FloatIconView floatIconView = new FloatIconView(getContext());
        addView(floatIconView);

        animateIn(isAnim, floatIconView);
    }

    private void animateIn(boolean isEnableAnim, View floatIconView) {
        // ObjectAnimator needs API 11, so on older platforms the icon appears at once without
        // fading.
        if (isEnableAnim && Build.VERSION.SDK_INT >= 11) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(floatIconView, "alpha", 0f, 1f);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(900);
            animator.start();
        }
    }

    public void dismiss() {
        LeControlCenter.getInstance().hideFloatView(this);
    }

    public void show(Point point) {
        if (!shown) {
            showPopup(point, true);
            shown = true;
        } else {
            showPopup(point, false);
        }

        // Each call posts its own delayed dismissal, so repeated shows queue several of them, one
        // per call.
        if (autoDismiss) {
            LeControlCenter.getInstance().postToUiThread(new SafeRunnable() {
                @Override
                public void runSafely() {
                    dismiss();
                }
            }, 10000);
        }
    }

    class FloatIconView extends BaseContainerView {
        IconButton iconView;

        public FloatIconView(Context context) {
            super(context);

            iconView = new IconButton(context);
            iconView.setClickable(true);
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With hideOnClick set, the tap broadcasts an event through LeEventCenter
                    // instead of calling dismiss directly.
                    if (hideOnClick) {
                        LeEventCenter.getInstance().broadcastEvent(5005);
                    } else {
                        dismiss();
                    }
                }
            });

            iconView.setIcon(iconRes);


            addView(iconView);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // With anchorLeft false the icon's right edge sits at the anchor, and the bottom edge
            // always sits at position.y. For an anchor of (300, 500) and a 48x48 icon, the
            // top-left corner is (300, 452) when left-anchored and (252, 452) otherwise.
            int xPos = position.x;
            if (!anchorLeft) {
                xPos -= iconView.getMeasuredWidth();
            }

            int yPos = position.y - iconView.getMeasuredHeight();
            ViewUtils.layoutAt(iconView, xPos, yPos);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int mMeasureWidth = MeasureSpec.getSize(widthMeasureSpec);
            int mMeasureHeight = MeasureSpec.getSize(heightMeasureSpec);
            // A spec of 0 is UNSPECIFIED with size 0, so the icon takes its natural size while the
            // container fills the whole space offered.
            iconView.measure(0, 0);
            setMeasuredDimension(mMeasureWidth, mMeasureHeight);
        }

    }

    public void showFloat(Point point) {
        setPoit(point);
        LeControlCenter.getInstance().showFloatView(this, createAnimListener(), true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                dismiss();
                return true;
        }
        return false;
    }

    // 关联动画控制
    public FloatContainer.FloatViewListener createAnimListener() {
        // Gives no enter animation and computes the container position as 0,0. FloatIconView then
        // places the icon itself from position.
        return new FloatContainer.FloatViewListener() {
            @Override
            public Animation createEnterAnimation(FloatContainer container) {
                return null;
            }

            @Override
            public int computeX(FloatContainer container) {
                return 0;
            }

            @Override
            public int computeY(FloatContainer container) {
                return 0;
            }

            @Override
            public void onViewAttached(FloatContainer container) {
                super.onViewAttached(container);
                // The icon is built only once the view is attached, using the point that showFloat
                // stored.
                show(position);
            }

            @Override
            public void onViewDetached(FloatContainer container) {
                super.onViewDetached(container);
            }

        };
    }

    public void setPoit(Point point) {
        position = point;
    }

}
