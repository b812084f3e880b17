/*
 * Lets a view be dragged with the finger by adding raw touch movement to its layout bounds,
 * clamped to a bounds rectangle. ACTION_DOWN records the reference point. Each ACTION_MOVE that
 * passes the threshold lays the view out at its new position and resets that reference. ACTION_UP
 * or ACTION_CANCEL then reports either a settle position or, for a nearly still press, a tap to
 * the listener. Subclasses supply the view and react through overridable hooks such as
 * getDragView, canDrag, onMove and onSettle.
 */
package com.lenovo.browser.core.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class SwipeHelper {
    /**
     * Set once a move passes the threshold; on release it chooses settle over tap and is then
     * cleared.
     */
    private boolean moved = false;
    private Context context;
    /**
     * While an axis is locked, movement along it never shifts the view.
     */
    private boolean horizontalLocked;
    private boolean verticalLocked;
    private int downRawX;
    private int downRawY;
    private boolean dragging;
    private int deltaX;
    private int deltaY;
    /**
     * The last position laid out by a move, used as the settle position on release.
     */
    private int lastLeft;
    private int lastTop;
    private int settleX;
    private int settleY;
    private Rect bounds;
    private SwipeHelper.SwipeListener listener;
    protected Point origin;

    public SwipeHelper(Context context) {
        this.context = context;
        // The drag area is 300 x 300 px from the origin until setBounds replaces it.
        this.bounds = new Rect(0, 0, 300, 300);
    }

    private void setSettle(int left, int top) {
        this.settleX = left;
        this.settleY = top;
    }

    /**
     * Fires onDragStart at most once per gesture; dragging is cleared after onDragEnd on release.
     */
    private void startDrag() {
        if(!this.dragging) {
            this.dragging = true;
            this.onDragStart();
        }

    }

    protected void onMove(int left, int top) {
    }

    public void setBounds(Rect rect) {
        this.bounds = rect;
    }

    public void onTouch(MotionEvent ev) {
        // getDragView returns null by default, so without an override a move updates only the
        // deltas and lays out nothing.
        View view = this.getDragView();
        this.handleTouch(view, ev);
    }

    public void initOrigin(View view) {
        // Records the view's position the first time only; later calls keep the first value.
        if(this.origin == null) {
            this.origin = new Point(view.getLeft(), view.getTop());
        }

    }

    public void handleTouch(View view, MotionEvent ev) {
        // The 5 dp threshold is converted to pixels with the current density, e.g. 10 px at
        // density 2.
        float density = this.context.getResources().getDisplayMetrics().density;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downRawX = (int) ev.getRawX();
                this.downRawY = (int) ev.getRawY();
                this.onPress(view);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a move has been applied, deltas are measured from the last point where the
                // view moved, not from the press.
                this.deltaX = (int) ev.getRawX() - this.downRawX;
                this.deltaY = (int) ev.getRawY() - this.downRawY;
                if (view != null) {
                    int viewLeft = view.getLeft();
                    int viewBottom = view.getBottom();
                    int viewRight = view.getRight();
                    int viewTop = view.getTop();
                    int viewWidth = view.getMeasuredWidth();
                    int viewHeight = view.getMeasuredHeight();
                    // Movements below 5dp do not move the view
                    boolean shifted = false;
                    horizontal:
                    if (!this.horizontalLocked) {
                        // A break leaves only this branch. If no axis moves, nothing is laid out
                        // and the reference point stays put. Small moves therefore add up until
                        // one passes the threshold.
                        if (Math.abs((float) this.deltaX) < density * 5.0F || !this.canDrag() || Math.abs(this.deltaX) < Math.abs(this.deltaY)) {
                            break horizontal;
                        }

                        this.moved = true;
                        this.startDrag();
                        shifted = true;
                        viewLeft += this.deltaX;
                        viewRight += this.deltaX;
                        // Example: bounds 0..300, width 100, left 250 and delta 80 give right 430,
                        // so the view is pinned to left 200 and right 300.
                        if (viewLeft < this.bounds.left) {
                            viewLeft = this.bounds.left;
                            viewRight = viewLeft + viewWidth;
                        }

                        if (viewRight > this.bounds.right) {
                            viewRight = this.bounds.right;
                            viewLeft = viewRight - viewWidth;
                        }
                    }
                    vertical:
                    if (!this.verticalLocked) {
                        // Breaking here leaves only this branch; a horizontal move is still laid out.
                        if (Math.abs((float) this.deltaY) < density * 5.0F) {
                            break vertical;
                        }
                        // moved is set as soon as the vertical delta passes the threshold, before
                        // canDrag and dominance are checked, so such a release goes to onSettle
                        // rather than a tap.
                        moved = true;
                        if (!this.canDrag() || Math.abs(this.deltaY) < Math.abs(this.deltaX)) {
                            break vertical;

                        }
                        this.startDrag();
                        shifted = true;
                        viewTop += this.deltaY;
                        viewBottom += this.deltaY;
                        if (viewTop < this.bounds.top) {
                            viewTop = this.bounds.top;
                            viewBottom = viewTop + viewHeight;
                        }
                        if (viewBottom > this.bounds.bottom) {
                            viewBottom = this.bounds.bottom;
                            viewTop = viewBottom - viewHeight;
                        }
                    }

                    // Leaves the switch without a layout, keeping the old reference point.
                    if (!shifted) {
                        break;
                    }
                    view.layout(viewLeft, viewTop, viewRight, viewBottom);
                    view.postInvalidate();
                    // Resets the reference to the current touch, so the next delta is incremental.
                    this.downRawX = (int) ev.getRawX();
                    this.downRawY = (int) ev.getRawY();
                    this.lastLeft = viewLeft;
                    this.lastTop = viewTop;
                    this.onMove(this.lastLeft, this.lastTop);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // settleX and settleY take the last laid-out position before onSettle runs.
                if (this.moved) {
                    this.setSettle(this.lastLeft, this.lastTop);
                    this.moved = false;
                    this.onSettle(this.settleX, this.settleY);
                } else if (this.listener != null && this.isTapEnabled()) {
                    this.deltaX = (int) ev.getRawX() - this.downRawX;
                    this.deltaY = (int) ev.getRawY() - this.downRawY;
                    // The tap tolerance is 3 raw pixels and is not scaled by density; downRaw
                    // still holds the press point here because no move was applied.
                    if (Math.abs(this.deltaX) < 3 && Math.abs(this.deltaY) < 3) {
                        this.listener.onTap(this);
                    }
                }
                // onDragEnd runs on every release while dragging still holds its value, and
                // dragging is cleared afterwards.
                this.onDragEnd();
                this.dragging = false;
                break;
        }

    }

    public void setListener(SwipeHelper.SwipeListener listener) {
        this.listener = listener;
    }

    protected boolean isTapEnabled() {
        return true;
    }

    protected void onSettle(int settleX, int settleY) {
    }

    protected void onPress(View v) {
    }

    protected boolean canDrag() {
        return true;
    }

    protected View getDragView() {
        return null;
    }

    protected void onDragStart() {
    }

    protected void onDragEnd() {
    }

    public boolean isDragging() {
        return this.dragging;
    }

    public void lockVertical() {
        this.verticalLocked = true;
    }

    public Rect getBounds() {
        return this.bounds;
    }

    public interface SwipeListener {
        void onTap(SwipeHelper helper);
    }
}
