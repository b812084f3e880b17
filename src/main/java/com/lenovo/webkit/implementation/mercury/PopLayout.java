/*
 * Full-size container that stacks popup views, with the most recently added child on top. All
 * children are measured from this layout's own width and height and laid out centred by UIUtils. A
 * touch down outside the top child's bounds removes that child and consumes the event. Every
 * removal goes through protectedRemoveView, which calls dismissCallback on IPopable children after
 * they have left the layout.
 */
package com.lenovo.webkit.implementation.mercury;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lenovo.webkit.utils.UIUtils;

public class PopLayout extends ViewGroup {

    private static final boolean DEBUG = false;

    private Rect mTopViewRect;

    public PopLayout(Context context, ViewGroup parent) {
        super(context);
        setWillNotDraw(true);
        mTopViewRect = new Rect();
    }

    /**
     * The view is removed first and then notified, so dismissCallback runs when the view is no
     * longer a child.
     */
    private View protectedRemoveView(View view) {
        removeView(view);
        if (view instanceof IPopable) {
            ((IPopable) view).dismissCallback();
        }
        return view;
    }

    /**
     * 移除最顶部的view，可自动消失的view除外
     *
     * @return 如果移除了view，返回 true， 否则返回 false
     */
    public boolean dismissTopPopedView() {
        int count = getChildCount();

        if (count == 0) {
            return false;
        }

        // Only the topmost child is considered. If it is auto-dismissable, false is returned and
        // lower children are left untouched.
        View popedView = getChildAt(count - 1);
        if (popedView instanceof IPopable) {
            IPopable popable = (IPopable) popedView;
            if (popable.autoDismissable())
                return false;
            else
                protectedRemoveView(getChildAt(count - 1));
        } else {
            protectedRemoveView(getChildAt(count - 1));
        }
        return true;
    }

    /**
     * @return true if popLayout contains the view, and view removed, false
     * otherwise.
     */
    public boolean dismissView(View view) {
        // indexOfChild returns -1 for a view that is not a direct child of this layout, so such a
        // view is neither removed nor notified.
        if (view == null || indexOfChild(view) == -1)
            return false;
        protectedRemoveView(view);
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 当点到区域外时，对开着的popOption的关闭操作
        int action = event.getAction();
        // Only ACTION_DOWN is checked. Event X/Y are in this layout's coordinates, the same frame
        // as the child's left/top/right/bottom. For example, a child at (100,200)-(300,400) is
        // removed by a down at (50,250); the rest of that gesture then goes to normal dispatch.
        if (action == MotionEvent.ACTION_DOWN) {
            if (getChildCount() != 0) {
                View view = getChildAt(getChildCount() - 1);
                mTopViewRect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                if (!mTopViewRect.contains((int) event.getX(), (int) event.getY())) {
                    protectedRemoveView(view);
                    return true;
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xaa770000);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            UIUtils.layoutChildAbsoluteCenter(this, getChildAt(i), width, height);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = UIUtils.getMeasureSize(widthMeasureSpec);
        int height = UIUtils.getMeasureSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child gets a measure spec built from this layout's full size, whatever size it
            // would ask for on its own.
            getChildAt(i).measure(UIUtils.makeExactlySize(width), UIUtils.makeExactlySize(height));
        }
        setMeasuredDimension(width, height);
    }

    public void removeAllPoped() {
        // 从后往前移除，避免删除时跳过子view
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // Unlike dismissTopPopedView, this also removes auto-dismissable children, and each
            // IPopable still receives dismissCallback.
            dismissView(getChildAt(i));
        }
    }

    public void showPopView(View popOption) {
        addView(popOption);
    }

    /**
     * True for any child, including auto-dismissable ones that dismissTopPopedView would refuse to
     * remove.
     */
    public boolean sthPoped() {
        return getChildCount() != 0;
    }

}
