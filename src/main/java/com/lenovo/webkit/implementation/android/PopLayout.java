/*
 * Hosts a stack of popup views over the page; the most recently added child is the top. Each child
 * is measured to exactly fill this layout and is placed with UIUtils.layoutChildAbsoluteCenter. A
 * touch-down outside the top child's bounds removes that child and is consumed. Every removal goes
 * through protectedRemoveView, which notifies IPopable children after they leave the layout.
 */
package com.lenovo.webkit.implementation.android;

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
        // With DEBUG false, onDraw is skipped and the translucent debug tint never shows.
        setWillNotDraw(!DEBUG);
        mTopViewRect = new Rect();
    }

    /**
     * Detaches the view first and then runs the IPopable callback, so the callback sees the view
     * already gone.
     */
    private View protectedRemoveView(View view){
        removeView(view);
        if(view instanceof IPopable){
            ((IPopable) view).dismissCallback();
        }
        return view;
    }
    
    public boolean dismissTopPopedView() {
        final int count = getChildCount();
        if(count == 0)
            return false;
        // Children are drawn in order, so the last one is on top.
        int pos = count - 1;
        View topView = getChildAt(pos);
        if(topView instanceof IPopable){
            // A top view that reports autoDismissable stays in place, and the call returns false.
            if(((IPopable) topView).autoDismissable()){
                return false;
            }
        }
        protectedRemoveView(getChildAt(pos));
        return true;

    }

    public boolean dismissView(View view) {
        // Returns false for null or for a view that is not a child here, and leaves the layout
        // unchanged.
        if(view!=null && indexOfChild(view) != -1){
            protectedRemoveView(view);
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev){
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getChildCount() != 0) {
                    View topView = getChildAt(getChildCount() - 1);
                    // Child bounds are in this layout's coordinates, the same space as the event's
                    // x and y.
                    mTopViewRect.set(topView.getLeft(), topView.getTop(), topView
                            .getRight(), topView.getBottom());
                    if (!mTopViewRect.contains((int)ev.getX(), (int)ev.getY())) {
                        protectedRemoveView(topView);
                        result = true;
                    }
                }
                break;
        }        
        // A consumed outside tap reaches no child. Every other event, including later moves and
        // ups of that gesture, goes through normal dispatch.
        return result?result:super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xAA770000);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            UIUtils.layoutChildAbsoluteCenter(this, child, width, height);
        }
    }
    

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the specs allow, as given by UIUtils.getMeasureSize, then forces each
        // child to exactly that size.
        int width = UIUtils.getMeasureSize(widthMeasureSpec);
        int height = UIUtils.getMeasureSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(UIUtils.makeExactlySize(width), UIUtils.makeExactlySize(height));
        }
    }

    public void removeAllPoped(){
        // walk backwards so removals do not shift the children still to visit
        for(int i = getChildCount() - 1; i >= 0; i--){
            dismissView(getChildAt(i));
        }
    }
    

    public void showPopView(View view) {
        addView(view);
    }

    public boolean sthPoped() {
        return getChildCount() != 0;
    }
}
